/*
 * Shows details of one epic, built either from an Epic object passed as a serializable extra or
 * from a string id. The activity is also the listener for a color picker dialog and passes chosen
 * colors on to the TaigaEpicTabFragment. Activity results are routed to the fragment found under
 * that fragment class's name as its tag.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.epic_details.TaigaEpicTabFragment;
import de.drarator.taiga.pojo.taigaQhash.Epic;

public class TaigaEpicsActivity extends SuperToolbarActivity
        implements ColorPickerDialogListener {

    /**
     * This key is public, so callers can put the string id into an intent themselves.
     */
    public static final String EXTRA_EPIC_STRING_ID = "extra_epic_string_id";
    private static final String EXTRA_EPIC = "extra_epic";
    private TaigaEpicTabFragment mFragment;

    /**
     * Closing the picker without choosing a color needs no handling here.
     */
    @Override
    public void onDialogDismissed(int i) {
    }

    @Override
    public void onColorSelected(int i, int i1) {
        // Both values go to the fragment unchanged.
        mFragment.onColorSelected(i,i1);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_epic_details);

        Epic epic = (Epic) getIntent().getSerializableExtra(EXTRA_EPIC);
        String epicStringId = getIntent().getStringExtra(EXTRA_EPIC_STRING_ID);
        // An Epic object wins over the string id when both extras are set. With neither set, the
        // fragment is created with a null id.
        if (null != epic) {
            mFragment = TaigaEpicTabFragment.newInstance(epic);
        } else {
            mFragment = TaigaEpicTabFragment.newInstance(epicStringId);
        }
        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context context, Epic epic) {
        Intent intent = new Intent(context,TaigaEpicsActivity.class);
        intent.putExtra(EXTRA_EPIC, epic);
        return intent;
    }

    public static Intent newIntent(Context context, String taskId) {
        Intent intent = new Intent(context, TaigaEpicsActivity.class);
        intent.putExtra(EXTRA_EPIC_STRING_ID, taskId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment is looked up by its class name as tag instead of through mFragment, so a
        // fragment under that tag must be present whenever a result arrives.
        getSupportFragmentManager()
                .findFragmentByTag(TaigaEpicTabFragment.class.getName())
                .onActivityResult(requestCode,resultCode, intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}

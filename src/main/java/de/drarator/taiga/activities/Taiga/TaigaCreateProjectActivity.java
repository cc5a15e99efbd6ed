/*
 * Opens a project creation screen whose title and fragment depend on a type string from the
 * intent. onCreateActivity picks the toolbar title from that type, then passes the same type to
 * CreateProjectFragment. Activity results are forwarded to that fragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.add_project.CreateProjectFragment;

public class TaigaCreateProjectActivity extends SuperToolbarActivity {

    private CreateProjectFragment mFragment;
    /**
     * This key is public, so other code can set the type itself; newIntent uses the same key.
     */
    public static String TYPE_EXTRA = "project_type";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String type = getIntent().getStringExtra(TYPE_EXTRA);
        // A null or empty type becomes "kanban", so the kanban title is shown and the fragment
        // receives "kanban".
        type = TextUtils.isEmpty(type)?"kanban":type;
        switch (type){
            case "scrum":getSupportActionBar().setTitle(R.string.title_new_scrum_project);break;
            case "kanban":getSupportActionBar().setTitle(R.string.title_new_kanban_project);break;
            case "duplicate":getSupportActionBar().setTitle(R.string.title_duplicate_project);break;
            // Any other string, for example "foo", gets the duplicate title, but the fragment is
            // still created with "foo" unchanged.
            default:
                getSupportActionBar().setTitle(R.string.title_duplicate_project);break;
        }
        mFragment = CreateProjectFragment.newInstance(type);
        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context context, String type){
        Intent intent = new Intent(context,TaigaCreateProjectActivity.class);
        intent.putExtra(TYPE_EXTRA,type);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mFragment.onActivityResult(requestCode,resultCode, intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}

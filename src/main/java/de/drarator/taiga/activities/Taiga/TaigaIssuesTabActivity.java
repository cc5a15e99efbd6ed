/*
 * Shows details of one issue in a TaigaIssuesTabFragment, which also receives the activity's
 * results. The issue comes either from an Issue object passed as a serializable extra or from a
 * string id.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.issues.issues_details.TaigaIssuesTabFragment;
import de.drarator.taiga.pojo.taigaQhash.Issue;

public class TaigaIssuesTabActivity extends SuperToolbarActivity {

    private static final String EXTRA = "extra_item";
    /**
     * This key is public, so callers can set the string id directly. The object key stays private
     * and is set only through newIntent.
     */
    public static final String EXTRA_ISSUE_STRING = "extra_issue_string";
    TaigaIssuesTabFragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_issue_details);

        Issue issue = (Issue) getIntent().getSerializableExtra(EXTRA);
        String issueId = getIntent().getStringExtra(EXTRA_ISSUE_STRING);
        // The Issue object takes priority when both extras exist. With neither set, the fragment
        // is created from a null id.
        if (null != issue) {
            mFragment = TaigaIssuesTabFragment.newInstance(issue);
        } else {
            mFragment = TaigaIssuesTabFragment.newInstance(issueId);
        }
        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context context, Issue issue) {
        Intent intent = new Intent(context,TaigaIssuesTabActivity.class);
        intent.putExtra(EXTRA, issue);
        return intent;
    }

    public static Intent newIntent(Context context, String issueId) {
        Intent intent = new Intent(context, TaigaIssuesTabActivity.class);
        intent.putExtra(EXTRA_ISSUE_STRING, issueId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go to the fragment held in the field set by onCreateActivity, not to one found
        // by a tag lookup as on the epic screen.
        mFragment.onActivityResult(requestCode,resultCode, intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}

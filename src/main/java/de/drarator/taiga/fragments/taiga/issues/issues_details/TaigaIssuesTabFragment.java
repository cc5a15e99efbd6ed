/*
 * Hosts the tabs of one issue (details, comments, attachments and watchers) in a ViewPager and
 * holds the Issue they all read and replace through getIssue and setIssue. The fragment is built
 * either from an Issue or from a "ref;project id" string. updateIssue loads the issue by reference
 * from the server, adds the four tabs on the first success and refreshes only the details tab on
 * later ones. The options menu offers delete, which first shows a confirmation dialog; its OK
 * result sends the delete request, and the activity is finished on success.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Issue;

import retrofit.client.Response;

public class TaigaIssuesTabFragment extends SuperFragment {
    /**
     * Argument key for the text form that onAttachFragment splits into issueId and projectId.
     */
    public static final String EXTRA_ISSUE_STRING = "issue_string";
    private static final int REQUEST_CODE_DELETE = 1011;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    private Issue mIssue;
    private static final String EXTRA_ISSUE_ITEM = "extra_issue_item";
    private FragmentViewPagerAdapter mAdapter;
    /**
     * Text parts of the string argument. Both stay null when the fragment was built from an Issue.
     */
    private String issueId, projectId;

    public static TaigaIssuesTabFragment newInstance(Issue issue) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ISSUE_ITEM, issue);
        TaigaIssuesTabFragment fragment = new TaigaIssuesTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TaigaIssuesTabFragment newInstance(String issue) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ISSUE_STRING, issue);
        TaigaIssuesTabFragment fragment = new TaigaIssuesTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onAttachFragment(Activity activity) {


        if (getArguments() != null) {
            // Each factory sets only one of the two arguments, so the other one comes back null
            // here.
            mIssue = (Issue) getArguments().getSerializable(EXTRA_ISSUE_ITEM);
            String data = getArguments().getString(EXTRA_ISSUE_STRING);

            // Format: "<issue ref>;<project id>"
            if (!TextUtils.isEmpty(data)) {
                // Expects at least two parts. For example, "42;7" gives issueId "42" and projectId
                // "7".
                String[] parts = data.split(";");
                issueId = parts[0];
                projectId = parts[1];
            }
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.taiga_delete_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) callChoiseDialog();

        return super.onOptionsItemSelected(item);
    }

    private void callChoiseDialog() {
        MultipleChoiseDialogFragment dialog = MultipleChoiseDialogFragment.getInstance(getString(R.string.title_accept_delete), getString(R.string.title_delete), getString(R.string.cancel));
        // The dialog reports back to this fragment with REQUEST_CODE_DELETE, which
        // onActivityResult turns into deleteIssue.
        dialog.setTargetFragment(this, REQUEST_CODE_DELETE);
        dialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    private void deleteIssue() {
        if (mIssue == null) {
            showToast(R.string.error_server);
        } else {
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().deleteIssue(mIssue.getId(), new TaigaCallback<Boolean>(getActivity()) {
                @Override
                public void onSuccess(Boolean aBoolean, Response response) {
                    closeProgressDialog();
                    // Closes the hosting activity once the server confirms the delete.
                    getActivity().finish();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_issues_tab;
    }

    @Override
    public View onCreateViewFragment(View view) {
        setHasOptionsMenu(true);
        mViewPager.setAdapter(mAdapter);
        // A limit of 10 exceeds the four tabs, so every tab stays created while the user swipes.
        // Other tabs reach into them through the adapter.
        mViewPager.setOffscreenPageLimit(10);

        mTabs.setViewPager(mViewPager);

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        mTabs.setOnPageChangeListener(pageChangeListener);
        // Loads the issue. The tabs are only added once this request succeeds.
        updateIssue();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Forwards the permission result to the tab currently on screen. Any exception thrown
            // from that tab is discarded.
            mAdapter.getItem(mViewPager.getCurrentItem()).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Throwable e) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward results to the attachments tab
        Fragment fragment = mAdapter.getItem(2);
        // Every result reaches the attachments tab, whatever its request code, before this
        // fragment checks for its own delete code.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirmation dialog's OK answer starts the delete.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DELETE) {
            deleteIssue();
        }
    }

    public Issue getIssue() {
        return mIssue;
    }

    public void setIssue(Issue issue) {
        mIssue = issue;
    }

    public void updateIssue() {
        getIssueByRef();
    }

    private void getIssueByRef() {
        Integer id;
        // Once an issue is known, its own ref is used. The string ref is parsed only before the
        // first load, and an unparsable one stops here with a toast.
        if (getIssue() != null) id = getIssue().getRef();
        else {
            try {
                id = Integer.valueOf(issueId);
            } catch (Exception e) {
                showToast(R.string.unknown_error);
                return;
            }
        }
        showProgressDialog(R.string.please_wait);
        // The project id comes from the string argument whenever one was given, and otherwise from
        // the user's current project. Example: built from "42;7", the first call asks for ref 42
        // in project 7.
        AppMain.getTaigaClient().getIssueByRef(id, !TextUtils.isEmpty(issueId) ? Integer.valueOf(projectId) : UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<Issue>(getActivity(), false) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                closeProgressDialog();
                // The issue is stored before the isAdded check, so it is kept even when the
                // fragment is no longer attached and no UI may be touched.
                setIssue(issue);
                if (!isAdded()) return;
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(issue.getSubject());
                // An empty adapter marks the first load, and the tabs are added in this order. The
                // watchers tab relies on details being at index 0, and onActivityResult relies on
                // attachments being at index 2.
                if (mAdapter.getCount() == 0) {
                    mAdapter.addFragment(TabIssuesDetailsFragment.newInstance(), getString(R.string.title_details));
                    mAdapter.addFragment(TabIssuesCommentsFragment.newInstance(), getString(R.string.title_comments));
                    mAdapter.addFragment(TabIssuesAttachmentsFragment.newInstance(), getString(R.string.title_attachments));
                    mAdapter.addFragment(TabIssuesWatcherFragment.newInstance(), getString(R.string.title_watchers));
                    mTabs.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Later loads only redraw the details tab from the newly stored issue.
                    TabIssuesDetailsFragment fragment = (TabIssuesDetailsFragment) mAdapter.getItem(0);
                    fragment.updateScreen();
                }
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // A 404 response is reported as not found. Any other failure shows the error held
                // by the callback.
                if (getError().getResponse() != null && getError().getResponse().getStatus() == 404)
                    showToast(getString(R.string.title_not_found));
                else showToastError(getError());

            }
        });
    }
}

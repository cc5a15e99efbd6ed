/*
 * Shows one user story as five tabs (details, related tasks, comments, attachments, watchers) in a
 * ViewPager under a tab strip, and offers deleting it from the options menu. The story arrives in
 * the arguments either as a serialized UserStory or as a "ref;project" string, which
 * onAttachFragment unpacks into fields. updateUserStory then loads the story by ref and project
 * from the Taiga client and stores the server copy. On the first success it fills the adapter with
 * the tabs, and later loads only refresh the details tab. Deleting goes through a confirmation
 * dialog whose answer returns through onActivityResult, after which deleteUserstory calls the
 * server and finishes the host activity.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import retrofit.client.Response;

public class TaigaUserstoryTabFragment extends SuperFragment {

    private static final String EXTRA = "EXTRA_U_STORY";
    /**
     * Target request code given to the confirmation dialog; onActivityResult deletes only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_DELETE = 1011;
    /**
     * Created once in onCreateFragment and empty until the first successful load, which is how
     * updateUserStory tells a first load from a refresh.
     */
    private FragmentViewPagerAdapter mAdapter;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;

    @BindView(R.id.pager)
    ViewPager mViewPager;
    /**
     * Holds the argument story until a load succeeds, then the server copy; null when the fragment
     * was built from the string form and nothing has loaded yet.
     */
    private UserStory userStory;
    /**
     * First part of the "ref;project" argument, used as the ref for getUserStoryByRef when no
     * story object is held; projectId below holds the second part and is used the same way for the
     * project.
     */
    private String userstoryId;
    /**
     * Argument key for the "ref;project" string, for example "42;7" for ref 42 in project 7.
     */
    public static final String EXTRA_USERSTORY_STRING = "extra_userstory_string";
    private String projectId;

    public UserStory getUserStory() {
        return userStory;
    }

    public void setUserStory(UserStory userStory) {
        this.userStory = userStory;
    }

    public void update() {
        updateUserStory();
    }

    public static TaigaUserstoryTabFragment newInstance(UserStory userStory) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA, userStory);
        TaigaUserstoryTabFragment fragment = new TaigaUserstoryTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stored with putSerializable but read back with getString, which returns it because the value
     * is a String.
     */
    public static TaigaUserstoryTabFragment newInstance(String userstoryId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USERSTORY_STRING, userstoryId);
        TaigaUserstoryTabFragment fragment = new TaigaUserstoryTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_issues_tab;
    }

    /**
     * Uses the child fragment manager so the tab fragments are managed as children of this
     * fragment.
     */
    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.taiga_delete_menu, menu);
    }

    /**
     * Sets this fragment as the dialog's target under REQUEST_CODE_DELETE so the dialog can report
     * the user's answer to this fragment's onActivityResult.
     */
    private void callChoiseDialog() {
        MultipleChoiseDialogFragment choiseDialog = MultipleChoiseDialogFragment.getInstance(getString(R.string.title_accept_delete), getString(R.string.title_delete), getString(R.string.cancel));
        choiseDialog.setTargetFragment(this, REQUEST_CODE_DELETE);
        choiseDialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * Does nothing when no story is held; on success closes the host activity, since the story it
     * showed is gone; on failure only hides the progress dialog.
     */
    private void deleteUserstory() {
        if (userStory == null)
            return;
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().deleteUserStory(userStory.getId(), new TaigaCallback<Boolean>(getActivity()) {
            @Override
            public void onSuccess(Boolean aBoolean, Response response) {
                closeProgressDialog();
                getActivity().finish();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only opens the confirmation dialog; the delete itself waits for the dialog result, and
        // the item is still passed on to super.
        if (item.getItemId() == R.id.action_delete) {
            callChoiseDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        setHasOptionsMenu(true);
        mViewPager.setAdapter(mAdapter);
        // A limit of 10 exceeds the five tabs, so no tab is destroyed when the user swipes away
        // from it.
        mViewPager.setOffscreenPageLimit(10);
        mTabs.setViewPager(mViewPager);
        mTabs.setTextColor(Color.WHITE);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        };

        mTabs.setOnPageChangeListener(pageChangeListener);
        updateUserStory();

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mAdapter.getItem(mViewPager.getCurrentItem()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttachFragment(Activity context) {
        // Example: the argument "42;7" gives userstoryId "42" and projectId "7"; with a serialized
        // story instead, both stay null and the story's own ref and project are used.
        if (getArguments() != null) {
            userStory = (UserStory) getArguments().getSerializable(EXTRA);
            String userstoryString = getArguments().getString(EXTRA_USERSTORY_STRING);
            if (!TextUtils.isEmpty(userstoryString)) {
                String[] split = userstoryString.split(";");
                userstoryId = split[0];
                projectId = split[1];
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Position 3 is the attachments tab in the order updateUserStory adds them; it receives
        // every result first, then the delete answer is handled here.
        Fragment f = mAdapter.getItem(3);
        if (f != null)
            f.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_DELETE) {
                deleteUserstory();
            }
        }
    }

    private void updateUserStory() {
        // With no story, no projectId argument and no current project there is nothing to query,
        // so no request is sent and no tabs are added.
        if (getUserStory() == null && TextUtils.isEmpty(projectId) && UserStore.getInstance().getCurrentProject() == null)
            return;
        showProgressDialog(R.string.please_wait);
        // The ref is taken from the loaded story if there is one, else the parsed userstoryId,
        // else 0. The project is the loaded story's own, else the projectId argument, else the
        // current project.
        // Integer.valueOf throws on non-numeric text.
        AppMain.getTaigaClient().getUserStoryByRef(getUserStory() != null ? getUserStory().getRef() : TextUtils.isEmpty(userstoryId) ? 0 : Integer.valueOf(userstoryId), getUserStory() != null ? getUserStory().getProject() : !TextUtils.isEmpty(projectId) ? Integer.valueOf(projectId) : UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<UserStory>(getActivity()) {
            @Override
            public void onSuccess(UserStory serverUserStory, Response response) {
                closeProgressDialog();
                // The server copy is stored before the isAdded check, so it is kept even when the
                // fragment is no longer added and only the UI steps are skipped.
                setUserStory(serverUserStory);
                if (!isAdded()) return;

                if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null)
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(serverUserStory.getSubject());
                // An empty adapter means first load: five tabs are added in a fixed order that
                // onActivityResult relies on (index 3 is attachments). Any later load only asks
                // the details tab at index 0 to redraw.
                if (mAdapter.getCount() == 0) {
                    mAdapter.addFragment(TabUserstoryDetailsFragment.newInstance(), getString(R.string.title_details));
                    mAdapter.addFragment(TabUserstoryTasksFragment.newInstance(), getString(R.string.title_related_tasks));
                    mAdapter.addFragment(TabUserstoryCommentsFragment.newInstance(), getString(R.string.title_comments));
                    mAdapter.addFragment(TabUserstoryAttachmentsFragment.newInstance(), getString(R.string.title_attachments));
                    mAdapter.addFragment(new TabUserstoryWatcherFragment(), getString(R.string.title_watchers));
                    // The strip builds its tabs only when told; before the pager moves, or it
                    // finds no tab to scroll to.
                    mTabs.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                } else {
                    ((TabUserstoryDetailsFragment) mAdapter.getItem(0)).updateScreen();
                }

            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // A 404 response shows a not-found toast; any other failure, including one without
                // a response, goes to the generic error toast.
                if (getError().getResponse() != null && getError().getResponse().getStatus() == 404)
                    TaigaUserstoryTabFragment.this.showToast(getString(R.string.title_not_found));
                else
                    showToastError(getError());
            }
        });
    }
}

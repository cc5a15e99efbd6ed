/*
 * Shows an epic as five tabs (details, user stories, comments, attachments and watchers) and lets
 * the user delete it. The epic arrives either as a serialized Epic argument or as an "id;project"
 * string. updateEpic then loads it by reference number and project from the Taiga client. The
 * first successful load fills the tab adapter, and later loads refresh only the details tab. The
 * delete menu item opens a confirmation whose answer returns through onActivityResult; that
 * triggers the delete call, which finishes the activity on success.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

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
import de.drarator.taiga.pojo.taigaQhash.Epic;

import retrofit.client.Response;

public class TaigaEpicTabFragment extends SuperFragment {

    private static final String EXTRA = "EXTRA_EPIC";
    /**
     * Argument key for an "epicRef;projectId" string, used when no Epic object is passed.
     */
    public static final String EXTRA_EPIC_STRING = "EXTRA_EPIC_STRING_ID";

    /**
     * Holds either the Epic from the arguments or the latest one loaded by updateEpic; it is
     * replaced on each successful load.
     */
    private Epic epic;
    private String epicId;
    private String projectId;

    private FragmentViewPagerAdapter mAdapter;
    /**
     * Request code the delete confirmation returns with. onActivityResult deletes only for this
     * code with RESULT_OK.
     */
    public static final int REQUEST_CODE_DELETE = 1011;

    @BindView(R.id.tabs) PagerSlidingTabStrip mTabs;
    @BindView(R.id.pager) ViewPager mViewPager;

    public Epic getEpic() {
        return epic;
    }

    public void setEpic(Epic epic) {
        this.epic = epic;
    }

    /**
     * Reloads the epic from the server; when the tabs already exist, only the details tab is
     * refreshed.
     */
    public void update() {
        updateEpic();
    }

    public static TaigaEpicTabFragment newInstance(Epic epic) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA, epic);

        TaigaEpicTabFragment fragment = new TaigaEpicTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TaigaEpicTabFragment newInstance(String epic) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_EPIC_STRING, epic);

        TaigaEpicTabFragment fragment = new TaigaEpicTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.taiga_delete_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The delete item opens a confirmation instead of deleting directly, and super still runs
        // for every item.
        if (item.getItemId() == R.id.action_delete) {
            callChoiseDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    private void callChoiseDialog() {

        MultipleChoiseDialogFragment instance = MultipleChoiseDialogFragment.getInstance(getString(R.string.title_accept_delete), getString(R.string.title_delete), getString(R.string.cancel));
        instance.setTargetFragment(this, REQUEST_CODE_DELETE);
        // The dialog is shown with the activity's fragment manager but still targets this
        // fragment, so its answer comes back to onActivityResult here.
        instance.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    public void deleteEpic() {
        showProgressDialog(R.string.please_wait);

        // Deletes by the loaded epic's id, not its reference number. onActivityResult calls this
        // only when epic is non-null.
        AppMain.getTaigaClient().deleteEpic(epic.getId(), new TaigaCallback<Boolean>(getActivity()) {
            @Override
            public void onSuccess(Boolean status, Response response) {
                closeProgressDialog();
                // On success the activity closes; on failure only the progress dialog closes and
                // the screen stays.
                getActivity().finish();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        setHasOptionsMenu(true);

        mViewPager.setAdapter(mAdapter);
        // Ten exceeds the five tabs, so every tab stays alive while the user switches.
        mViewPager.setOffscreenPageLimit(10);
        mTabs.setViewPager(mViewPager);

        mTabs.setTextColor(Color.WHITE);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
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

        // Runs on each view creation, so a server load happens even when an Epic object was passed
        // in.
        updateEpic();

        return rootView;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_issues_tab;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Forwards to the tab the pager currently shows.
        Fragment fragmentToShow = mAdapter.getItem(mViewPager.getCurrentItem());
        fragmentToShow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttachFragment(Activity context) {

        if (getArguments() != null) {
            // Both argument forms are read. When an Epic object is present, updateEpic takes its
            // ref in preference to the string id.
            epic = (Epic) getArguments().getSerializable(EXTRA);

            String stringId = getArguments().getString(EXTRA_EPIC_STRING);
            if (!TextUtils.isEmpty(stringId)) {
                // For example, "12;5" gives epicId "12" and projectId "5".
                String[] split = stringId.split(";");
                epicId = split[0];
                projectId = split[1];
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the fourth tab, attachments at index 3, receives activity results, and only once
        // all tabs exist.
        Fragment fragmentToShow = mAdapter.getCount() > 3 ? mAdapter.getItem(3) : null;

        if (fragmentToShow != null) {
            fragmentToShow.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // The delete code is checked after forwarding, so the attachments tab also sees it.
        switch (requestCode) {
            case REQUEST_CODE_DELETE:
                if (resultCode == Activity.RESULT_OK && epic != null) {
                    deleteEpic();
                }
                break;
        }
    }

    public void onColorSelected(int dialogId, int color) {

        // Colour choices go to the details tab at index 0; the cast relies on updateEpic adding
        // tabs in its fixed order.
        TabEpicDetailsFragment fragment = (TabEpicDetailsFragment) mAdapter.getItem(0);
        fragment.onColorSelected(dialogId, color);
    }

    private void updateEpic() {

        Integer refNumber;

        // A passed Epic supplies its ref. Otherwise the string id must parse as an integer, and if
        // it does not, an error toast is shown and nothing loads.
        if (getEpic() != null) {
            refNumber = getEpic().getRef();
        } else {
            try {
                refNumber = Integer.valueOf(epicId);
            } catch (Exception e) {
                showToast(R.string.unknown_error);
                return;
            }
        }

        showProgressDialog(R.string.please_wait);
        // The project comes from the string argument when an id string was given, and otherwise
        // from the user's current project. For example, arguments "12;5" request ref 12 in project
        // 5.
        AppMain.getTaigaClient().getEpicByRef(refNumber, !TextUtils.isEmpty(epicId) ? Integer.valueOf(projectId)
                                : UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<Epic>(getActivity()) {
            @Override
            public void onSuccess(Epic epic, Response response) {
                closeProgressDialog();
                // The epic is stored before the isAdded check, so it is kept even if the fragment
                // left its activity during the request.
                setEpic(epic);

                // After detaching, getString throws and there is no activity to update, so all UI
                // work stops here.
                if (!isAdded()) {
                    return;
                }

                if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(epic.getSubject());
                }

                // The first load builds all five tabs in a fixed order, which onActivityResult
                // (index 3) and onColorSelected (index 0) rely on.
                if (mAdapter.getCount() == 0) {
                    mAdapter.addFragment(TabEpicDetailsFragment.newInstance(), getString(R.string.title_details));
                    mAdapter.addFragment(TabEpicUserstoriesFragment.newInstance(), getString(R.string.title_user_stories));
                    mAdapter.addFragment(TabEpicCommentsFragment.newInstance(), getString(R.string.title_comments));
                    mAdapter.addFragment(TabEpicAttachmentsFragment.newInstance(), getString(R.string.title_attachments));
                    mAdapter.addFragment(new TabEpicWatcherFragment(), getString(R.string.title_watchers));

                    // the strip builds its tabs only when told, before the pager moves
                    mTabs.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Later loads, for example from update, refresh only the details tab.
                    TabEpicDetailsFragment fragment = (TabEpicDetailsFragment) mAdapter.getItem(0);
                    fragment.updateScreen();
                }
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }
}

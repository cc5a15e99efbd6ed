/*
 * Hosts two tabs for adding user stories to an epic: a form for a new story and a list of existing
 * ones, shown in a ViewPager with a tab strip. When attached it reads an "id;subject" string from
 * its arguments. It passes the id to its child tabs through getEpicId and shows the subject as the
 * action bar subtitle. Activity results and permission results go to the tab currently on screen.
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
import android.view.View;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;

import de.drarator.taiga.R;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.fragments.SuperFragment;

public class TaigaEpicAddUserstoryTabFragment extends SuperFragment {

    private static final String EXTRA = "EXTRA_EPIC";
    /**
     * Argument key for one string holding the epic id and subject separated by a semicolon; for
     * example, "42;Login" gives epicId "42" and subject "Login".
     */
    public static final String EXTRA_EPIC_STRING = "EXTRA_EPIC_STRING_ID";

    /**
     * Set in onAttachFragment from the argument string; child tabs read it through getEpicId.
     */
    private String epicId;
    private String subject;

    private FragmentViewPagerAdapter mAdapter;

    @BindView(R.id.tabs) PagerSlidingTabStrip mTabs;
    @BindView(R.id.pager) ViewPager mViewPager;

    public String getEpicId() {
        return epicId;
    }

    /**
     * Re-applies the subtitle. The tabs are added only once, so calling this again leaves the
     * pager contents unchanged.
     */
    public void update() {
        updateEpic();
    }

    public static TaigaEpicAddUserstoryTabFragment newInstance(String epic) {

        Bundle args = new Bundle();
        // Stored with putSerializable but read back with getString, which works because a String
        // is both.
        args.putSerializable(EXTRA_EPIC_STRING, epic);

        TaigaEpicAddUserstoryTabFragment fragment = new TaigaEpicAddUserstoryTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The adapter is built once per fragment and outlives view recreation, which is why
        // updateEpic checks its count before adding tabs.
        mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        setHasOptionsMenu(true);

        mViewPager.setAdapter(mAdapter);
        // A limit of 10 exceeds the two tabs, so both stay created and keep their input while the
        // user switches between them.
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

        // Called after the strip is attached to the pager, so the tabs added in updateEpic appear
        // in the strip.
        updateEpic();

        return rootView;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_issues_tab;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Forwards the result to whichever tab the pager currently shows, using the current index
        // into the adapter.
        Fragment fragmentToShow = mAdapter.getItem(mViewPager.getCurrentItem());
        fragmentToShow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttachFragment(Activity context) {

        if (getArguments() != null) {

            String stringId = getArguments().getString(EXTRA_EPIC_STRING);
            if (!TextUtils.isEmpty(stringId)) {
                // The first part becomes the id and the second the subject. Later parts are
                // dropped, so a subject that itself contains a semicolon keeps only the text
                // before it.
                String[] split = stringId.split(";");
                epicId = split[0];
                subject = split[1];
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The visible tab gets the result before the base class handles it.
        Fragment fragmentToShow = mAdapter.getItem(mViewPager.getCurrentItem());

        if (fragmentToShow != null) {
            fragmentToShow.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateEpic() {

        // The subtitle is set only when an activity is attached and has a support action bar. The
        // cast assumes the host is an AppCompatActivity.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(subject);
        }

        // An empty adapter marks the first call; later calls skip this block so the tabs are never
        // added twice.
        if (mAdapter.getCount() == 0) {
            mAdapter.addFragment(TaigaEpicAddNewUserStoryFragment.newInstance(), getString(R.string.title_tab_add_new_userstory));
            mAdapter.addFragment(TaigaEpicAddExistingUserstoryFragment.newInstance(), getString(R.string.title_tab_add_existing_userstory));

            // the strip builds its tabs only when told, before the pager moves
            mTabs.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
        }

    }
}

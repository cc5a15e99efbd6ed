/*
 * Backlog screen for one project, shown as two tabs in a ViewPager: user stories and sprints.
 * newInstance stores the project id in the arguments and onAttachFragment reads it back.
 * onCreateFragment then builds both child fragments with that id, so the id must be read before
 * the children are created. The adapter is made in onCreateFragment and attached in
 * onCreateViewFragment. Callers refresh a tab through updateMilestones or updateUserStories.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;

import de.drarator.taiga.R;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.fragments.SuperFragment;

public class TaigaBacklogFragment extends SuperFragment {

    /**
     * Keeps its initial empty value when the fragment has no arguments.
     */
    private String mProjecId = "";
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;

    private static final String EXTRA = "extra_project_id";

    private FragmentViewPagerAdapter mAdapter;
    private Fragment mFragment1;
    private Fragment mFragment2;

    public static TaigaBacklogFragment newInstance(String projectId) {
        Bundle args = new Bundle();
        args.putString(EXTRA, projectId);
        TaigaBacklogFragment fragment = new TaigaBacklogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The child fragment manager ties both tab fragments to this fragment instead of the
        // hosting activity.
        mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        mFragment1 = TaigaUserstoryFragment.newInstance(mProjecId);
        mFragment2 = TaigaMilestonesFragment.newInstance(mProjecId);

        // Tab order is stories first, then sprints. The update methods depend on mFragment1 and
        // mFragment2 matching that order.
        mAdapter.addFragment(mFragment1, getString(R.string.title_stories));
        mAdapter.addFragment(mFragment2, getString(R.string.title_nav_sprints));

    }

    public void updateMilestones(){
        // The cast holds because mFragment2 is created as a milestones fragment. If this runs
        // before onCreateFragment, the field is null and the call throws.
        TaigaMilestonesFragment fragment = (TaigaMilestonesFragment) mFragment2;
        fragment.loadMilestones();
    }

    public void updateUserStories() {
        TaigaUserstoryFragment fragment = (TaigaUserstoryFragment) mFragment1;
        // Asks the stories tab to reload, passing 1 to getUStories.
        fragment.getUStories(1);
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // getString returns null if the key is absent, and that null then goes to both child
            // fragments.
            mProjecId = getArguments().getString(EXTRA);
        }
    }

    @Override
    public View onCreateViewFragment(View view) {
        mViewPager.setAdapter(mAdapter);
        // ViewPager keeps up to this many pages alive on each side. With only two tabs, neither is
        // torn down when the user switches tabs.
        mViewPager.setOffscreenPageLimit(10);
        mTabs.setViewPager(mViewPager);
        mTabs.setTextColor(Color.WHITE);

        // Every callback is empty, so page changes trigger no action here.
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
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
        mTabs.setOnPageChangeListener(listener);
        return view;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_main_tab_taiga;
    }

}

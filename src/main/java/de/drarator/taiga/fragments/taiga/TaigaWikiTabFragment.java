package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaEditWikiPageActivity;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.WikiPage;

import retrofit.client.Response;

/**
 * Shows one wiki page as Details and Attachments tabs, or an empty view with a create button when
 * the page does not exist.
 */
public class TaigaWikiTabFragment extends SuperFragment {
    /**
     * argument keys
     */
    private static final String EXTRA_PAGE_TITLE = "extra_page_title";
    private static final String EXTRA_PAGE_PROJECT_ID = "extra_page_project_id";
    public static final int REQUEST_CODE_EDIT_ADD = 112;
    /**
     * editing an existing page; backing out of it keeps the page open, deleting it closes it
     */
    public static final int REQUEST_CODE_EDIT = 113;


    /**
     * wiki page
     */
    private WikiPage mWikiPage;
    private String mTitle = "";
    /**
     * poject ID
     */
    private Integer projecId = 0;


    /**
     * used for switching between tabs
     */
    private FragmentViewPagerAdapter mAdapter;

    /**
     * attachments fragment -> has to be created before tabs and set global
     */
    private TaigaWikiAttachmentsTabFragment mAttachmentsFragment;


    ///////////////////////////////////////
    //view elements
    ///////////////////////////////////////

    /**
     * ViewPager is where we display the child fragments
     */
    @BindView(R.id.pager)
    ViewPager mViewPager;
    /**
     * PagerSlidingTabStrip used for selection of the different tabs
     */
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    /**
     * empty view wiki - if wiki link is empty
     */
    @BindView(R.id.llEmpty)
    LinearLayout mLlEmpty;


    public static TaigaWikiTabFragment newInstance(Integer projectId, String detailPage) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PAGE_TITLE, detailPage);
        args.putInt(EXTRA_PAGE_PROJECT_ID, projectId);

        TaigaWikiTabFragment fragment = new TaigaWikiTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_wiki_tab_taiga;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // create an adapter for the view pager
        mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateViewFragment(View view) {
        // assign the adapter to the ViewPager
        mViewPager.setAdapter(mAdapter);
        // Keeps up to 10 pages on each side alive; with two tabs, neither page is destroyed while
        // swiping.
        mViewPager.setOffscreenPageLimit(10);
        // assign the viewPager to the tab strip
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
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWikiPage();
    }

    public void addTabs() {
        mLlEmpty.setVisibility(View.GONE);
        // Created before the tabs are added and kept in a field so permission and activity results
        // can be forwarded to it.
        mAttachmentsFragment = TaigaWikiAttachmentsTabFragment.newInstance();

        // add the different fragments
        mAdapter.addFragment(TaigaWikiDetailsTabFragment.newInstance(mTitle), getString(R.string.title_details));
        mAdapter.addFragment(mAttachmentsFragment, getString(R.string.title_attachments));
        // the strip builds its tabs only when told, before the pager moves
        mTabs.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mAttachmentsFragment is null until addTabs has run after a first successful load.
        mAttachmentsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that are not from the edit request go to the attachments tab.
        if (resultCode == Activity.RESULT_OK && requestCode != REQUEST_CODE_EDIT_ADD) {
            mAttachmentsFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Cancelling creation of a missing page closes the host activity, since there is no page
        // to show.
        // A deleted page (the editor answers RESULT_FIRST_USER) closes it as well.
        if (requestCode == REQUEST_CODE_EDIT_ADD && resultCode == Activity.RESULT_CANCELED
                || requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_FIRST_USER) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttachFragment(Activity childFragment) {
        if (getArguments() != null) {
            // getString gives null if the title key is absent, replacing the "" default.
            projecId = getArguments().getInt(EXTRA_PAGE_PROJECT_ID);
            mTitle = getArguments().getString(EXTRA_PAGE_TITLE);
        }
    }


    private void loadWikiPage() {
        showProgressDialog(R.string.please_wait);

        // Request Wiki page
        AppMain.getTaigaClient().getWikiPage(mTitle, projecId, new TaigaCallback<WikiPage>(getActivity(), false) {
            @Override
            public void onSuccess(WikiPage page, Response response) {
                closeProgressDialog();
                // Later loads replace mWikiPage and redraw the details; the tabs built on the first load stay.
                mWikiPage = page;
                // only add the tabs once & when resuming
                if (mAdapter.getCount() == 0)
                    addTabs();
                else
                    // the details tab's own reload on resume may answer before this page did
                    ((TaigaWikiDetailsTabFragment) mAdapter.getItem(0)).getProject();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // A 404 means the page does not exist yet and switches to the empty view. A
                // failure with no HTTP response, or any other status, shows a toast.
                if (getError().getResponse() != null && getError().getResponse().getStatus() == 404) {
                    setEmptyWikiMode();
                } else {
                    showToastError(getError());
                }
            }
        });

    }

    private void setEmptyWikiMode() {
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    public WikiPage getWikiPage() {
        return mWikiPage;
    }

    public void setWikiPage(WikiPage wikiPage) {
        mWikiPage = wikiPage;
    }

    /**
     * Reloads the page from the server; tabs already added are not rebuilt.
     */
    public void updateWikiPage() {
        loadWikiPage();
    }

    @OnClick(R.id.btnWikiCreate)
    public void onClick() {
        // Started through the activity with REQUEST_CODE_EDIT_ADD; a cancelled result for that
        // code finishes the activity in onActivityResult.
        getActivity().startActivityForResult(TaigaEditWikiPageActivity.newIntent(getActivity(), -1, "", -1, mTitle, projecId), REQUEST_CODE_EDIT_ADD);
    }
}

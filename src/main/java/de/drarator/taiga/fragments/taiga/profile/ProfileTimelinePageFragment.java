/*
 * Displays a paged list of timeline entries for one profile in a RecyclerView. The profile id
 * comes from the fragment arguments. getTimeline fetches one page at a time from the Taiga client,
 * wraps each TimelineObject in a StatusRowItem and appends it to the list the adapter shares. An
 * endless scroll listener requests the following pages, and tapping an entry reads the view's tag
 * to open the matching user story, task, issue or wiki screen.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaIssuesTabActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.activities.Taiga.TaigaWikiTabActivity;
import de.drarator.taiga.adapters.TimelineProfileAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.interfaces.EndlessRecyclerViewScrollListener;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.TimelineObject;
import de.drarator.taiga.pojo.taigaQhash.TimelineTypes.StatusRowItem;
import de.drarator.taiga.pojo.taigaQhash.TimelineTypes.TimelineInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Shows activities
 */

public class ProfileTimelinePageFragment extends SuperFragment {

    @BindView(R.id.rvTimeline)
    RecyclerView rvTimeline;


    /**
     * Bundle key under which newInstance stores the profile id and onAttachFragment reads it back.
     */
    private static final String EXTRA = "extra_id";
    /**
     * Starts non-null, and onAttachFragment reads it with a non-null default, so the equals call
     * in getTimeline always has an object to call on.
     */
    private String mProfileId = "";
    private TimelineProfileAdapter mTimelineAdapter;
    /**
     * Backing list shared with mTimelineAdapter; pages are appended to it and it is cleared when
     * the view is recreated.
     */
    private List<TimelineInterface> mInterfaceList;


    /**
     * Stores the user id in the arguments Bundle; onAttachFragment later copies it into
     * mProfileId.
     */
    public static ProfileTimelinePageFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(EXTRA, userId);
        ProfileTimelinePageFragment fragment = new ProfileTimelinePageFragment();
        fragment.setArguments(args);
        return (fragment);

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The list is created once per fragment and handed to the adapter, so items added later
        // show up after notifyDataSetChanged without building a new adapter.
        mInterfaceList = new ArrayList<>();
        mTimelineAdapter = new TimelineProfileAdapter(getContext(), mInterfaceList);

    }

    @Override
    public View onCreateViewFragment(View baseView) {

        setTitle(getString(R.string.title_timeline));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        rvTimeline.setLayoutManager(layoutManager);
        // Clearing before page 1 is loaded keeps a recreated view from showing the earlier pages
        // again ahead of the fresh first page.
        mInterfaceList.clear();
        mTimelineAdapter.notifyDataSetChanged();
        rvTimeline.setAdapter(mTimelineAdapter);
        getTimeline(1);


        mTimelineAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    // The tag is split on semicolons, and fields 1 and 2 identify the item. The
                    // first kind whose word appears anywhere in the tag wins, so the order of
                    // these checks decides the target when a tag contains more than one of the
                    // words.
                    String parts[] = v.getTag().toString().split(";");
                    if (v.getTag().toString().contains("userstory")) {
                        startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), parts[1] + ";" + parts[2]));
                    } else if (v.getTag().toString().contains("task")) {
                        startActivity(TaigaTasksTabActivity.newIntent(getActivity(), parts[1] + ";" + parts[2]));
                    } else if (v.getTag().toString().contains("issue")) {
                        startActivity(TaigaIssuesTabActivity.newIntent(getActivity(), parts[1] + ";" + parts[2]));
                    } else if (v.getTag().toString().contains("wiki")) {
                        // The wiki screen takes field 2 as an integer and field 1 twice;
                        // Integer.valueOf throws NumberFormatException if field 2 is not numeric.
                        startActivity(TaigaWikiTabActivity.newIntent(getActivity(), Integer.valueOf(parts[2]), parts[1], parts[1]));
                    } else if (v.getTag().toString().contains("milestone")) {

                    }
                }
            }
        });

        /**
         * Create Scroll Listener
         */
        rvTimeline.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The reported page is advanced by one before fetching, because
                // onCreateViewFragment has already loaded page 1; a callback reporting page 1
                // fetches page 2.
                getTimeline(page + 1);
            }
        });


        return baseView;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            mProfileId = getArguments().getString(EXTRA, "");
        }
    }

    /**
     * Chooses the endpoint by comparing the profile id with the logged-in user's id. Equal ids
     * call getProfileTimeline, and any other id calls getPersonalTimeline with the flag true. Both
     * callbacks append to mInterfaceList without clearing it, so pages appear in the order their
     * responses arrive.
     */
    private void getTimeline(final int page) {
        showProgressDialog("");
        // Passed to each TaigaCallback as false; errors are reported by the onFailure overrides
        // below.
        Boolean showError = false;
        if (mProfileId.equals(String.valueOf(UserStore.getInstance().getTaigaUser().getId()))) {

            AppMain.getTaigaClient().getProfileTimeline(mProfileId, page, new TaigaCallback<List<TimelineObject>>(getActivity(), showError) {
                @Override
                public void onSuccess(List<TimelineObject> object, Response response) {
                    closeProgressDialog();
                    // Each TimelineObject becomes a StatusRowItem placed after the items already
                    // shown; an empty page adds nothing.
                    for (int i = 0; i < object.size(); i++) {
                        StatusRowItem item = new StatusRowItem(object.get(i));
                        mInterfaceList.add(item);
                    }
                    mTimelineAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                    // A 404 response closes the dialog without a message. Any other status, or an
                    // error with no response at all, is shown as a toast.
                    if (getError().getResponse() == null || getError().getResponse().getStatus() != 404) {
                        showToastError(getError());
                    }
                }

            });
        } else {
            AppMain.getTaigaClient().getPersonalTimeline(mProfileId, true, page, new TaigaCallback<List<TimelineObject>>(getActivity(), showError) {
                @Override
                public void onSuccess(List<TimelineObject> object, Response response) {
                    closeProgressDialog();
                    for (int i = 0; i < object.size(); i++) {
                        StatusRowItem item = new StatusRowItem(object.get(i));
                        mInterfaceList.add(item);
                    }
                    mTimelineAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                    if (getError().getResponse() == null || getError().getResponse().getStatus() != 404) {
                        showToastError(getError());
                    }
                }

            });
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_profile_timeline;
    }
}

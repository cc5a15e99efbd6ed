/*
 * Shows a paged activity timeline for the project stored in UserStore, puts that project's logo,
 * name and description in the action bar, and offers like and watch actions in the menu. Loading
 * page 1 (on creation and on swipe refresh) clears the list, adds the timeline rows, then calls
 * getProjectMembers, which puts a members row at the top, then getProjects, which refreshes the
 * stored project and builds the toolbar view. Later pages come from the endless scroll listener
 * and only add rows. The isLoading flag covers that whole chain, so one load runs at a time; a
 * failure clears it, and so does the end of the chain while the fragment is attached. Like and
 * watch requests also end in getProjects, which refreshes the fan and watcher flags and the menu
 * icons.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.activities.Taiga.TaigaDnDTaskboardActivity;
import de.drarator.taiga.activities.Taiga.TaigaEpicsActivity;
import de.drarator.taiga.activities.Taiga.TaigaIssuesTabActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaProjectDescriptionActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.activities.Taiga.TaigaWikiTabActivity;
import de.drarator.taiga.adapters.TimelineAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.interfaces.EndlessRecyclerViewScrollListener;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.TimelineObject;
import de.drarator.taiga.pojo.taigaQhash.TimelineTypes.MembersRowItem;
import de.drarator.taiga.pojo.taigaQhash.TimelineTypes.StatusRowItem;
import de.drarator.taiga.pojo.taigaQhash.TimelineTypes.TimelineInterface;
import de.drarator.taiga.views.DeprecatedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class TaigaTimelineFragment extends SuperFragment {


    @BindView(R.id.lvList)
    RecyclerView rvList;
    @BindView(R.id.srLayout)
    SwipeRefreshLayout srLayout;

    /**
     * Backs the adapter. After a page-1 load, index 0 holds the members row and each timeline
     * entry from every loaded page follows as one status row.
     */
    private List<TimelineInterface> mTimelineObjects;
    private TimelineAdapter timelineAdapter;
    /**
     * Kept so the icon code can reach items by position: item 0 gets the like icon and item 1 the
     * watch icon.
     */
    private Menu mMenu;


    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mTimelineObjects = new ArrayList<>();
        timelineAdapter = new TimelineAdapter(getActivity(), mTimelineObjects);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    /**
     * Brings back the plain title in the action bar, undoing the custom project view that
     * getProjects installs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SuperToolbarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        ((SuperToolbarActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_timeline;
    }

    @Override
    public View onCreateViewFragment(View root) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(timelineAdapter);
        // Tags are read as "type;rest". The type word is matched with contains in this fixed
        // order, so the first match wins, and the text after the first ';' is passed on. For
        // example "task;42" with current project 7 opens the task screen with "42;7".
        timelineAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {
                    if (v.getTag().toString().contains("userstory"))
                        startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), v.getTag().toString().substring(v.getTag().toString().indexOf(";") + 1) + ";" + UserStore.getInstance().getCurrentProject().getId()));
                    else if (v.getTag().toString().contains("task"))
                        startActivity(TaigaTasksTabActivity.newIntent(getActivity(), v.getTag().toString().substring(v.getTag().toString().indexOf(";") + 1) + ";" + UserStore.getInstance().getCurrentProject().getId()));
                    else if (v.getTag().toString().contains("issue"))
                        startActivity(TaigaIssuesTabActivity.newIntent(getActivity(), v.getTag().toString().substring(v.getTag().toString().indexOf(";") + 1) + ";" + UserStore.getInstance().getCurrentProject().getId()));
                    else if (v.getTag().toString().contains("wiki"))
                        startActivity(TaigaWikiTabActivity.newIntent(getActivity(), UserStore.getInstance().getCurrentProject().getId(), v.getTag().toString().substring(v.getTag().toString().indexOf(";") + 1), v.getTag().toString().substring(v.getTag().toString().indexOf(";") + 1)));
                    else if (v.getTag().toString().contains("milestone")) {
                        // Milestone tags are split on ';' and need at least three parts: part 1 is
                        // parsed as an integer and part 2 is passed as text, so "milestone;5;abc"
                        // gives 5 and "abc". A non-numeric part 1 throws NumberFormatException.
                        String[] mSplitter = v.getTag().toString().split(";");
                        startActivity(TaigaDnDTaskboardActivity.newIntent(getActivity(), Integer.valueOf(mSplitter[1]).intValue(), mSplitter[2]));
                    } else if (v.getTag().toString().contains("epic"))
                        startActivity(TaigaEpicsActivity.newIntent(getActivity(), v.getTag().toString().substring(v.getTag().toString().indexOf(";") + 1) + ";" + UserStore.getInstance().getCurrentProject().getId()));
                }
            }
        });
        rvList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Only page 1 clears and rebuilds the list, so any listener page of 1 or more,
                // shifted to 2 or more here, adds rows.
                getTimeline(page + 1);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load. Refresh asks for page 1 again, but the request is dropped if a chain is
        // still running, and the spinner stops at once either way.
        getTimeline(1);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTimeline(1);
                srLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.project, menu);

        // With no stored project, or no known fan flag, the menu keeps the icons it was inflated
        // with.
        if (UserStore.getInstance().getCurrentProject() != null && UserStore.getInstance().getCurrentProject().getIs_fan() != null) {
            if (UserStore.getInstance().getCurrentProject().getIs_fan())
                mMenu.getItem(0).setIcon(DeprecatedUtils.getDrawable(getActivity(), R.drawable.ic_project_like_active));
            else
                mMenu.getItem(0).setIcon(DeprecatedUtils.getDrawable(getActivity(), R.drawable.ic_project_like));

            if (UserStore.getInstance().getCurrentProject().getIs_watcher())
                mMenu.getItem(1).setIcon(DeprecatedUtils.getDrawable(getActivity(), R.drawable.ic_project_watch_active));
            else
                mMenu.getItem(1).setIcon(DeprecatedUtils.getDrawable(getActivity(), R.drawable.ic_project_watch));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, handled or not.
        switch (item.getItemId()) {

            case R.id.projectLike:

                likeUnlikeProject();
                break;

            case R.id.projectWatch:


                callWatchDialog();

                break;
        }
        return true;
    }

    private void callWatchDialog() {
        // Dialog positions 0, 1 and 2 become, in onActivityResult, notify level 2, notify level 1
        // and unwatch.
        String[] items = {getString(R.string.title_receive_all), getString(R.string.title_only), getString(R.string.title_not_watch)};
        ListDialogFragment dialogFragment = ListDialogFragment.getInstance(items, getString(R.string.title_watching));
        // Request code 111 routes the dialog's choice back to onActivityResult here.
        dialogFragment.setTargetFragment(this, 111);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 111) {
                // Notify level for each watch option of the dialog; the last option unwatches
                int[] mIntArray = {2, 1};
                // A missing extra counts as position 0, which gives level 2. Position 1 gives
                // level 1, and 2 or more unwatches.
                int result = data.getIntExtra("extra_selected_item", 0);
                if (result < 2)
                    watchProject(mIntArray[result]);
                else
                    unwatchProject();
            }
        }
    }

    /**
     * Sends the chosen notify_level for the current project. On success the chain goes on to
     * getProjects, which closes the progress dialog; on failure the dialog is closed here.
     */
    private void watchProject(int level) {

        showProgressDialog(R.string.please_wait);
        try {
            HashMap<String, Integer> parameters = new HashMap<>();
            parameters.put("notify_level", level);

            AppMain.getTaigaClient().watchProject(UserStore.getInstance().getCurrentProject().getId(), parameters, new TaigaCallback<Void>(getActivity()) {
                @Override
                public void onSuccess(Void result, Response response) {
                    getProjects();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same flow as watchProject but with no level; getProjects closes the dialog after success.
     */
    private void unwatchProject() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().unwatchProject(UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<Void>(getActivity()) {
            @Override
            public void onSuccess(Void result, Response response) {
                getProjects();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * The current fan flag picks unlike or like. The menu icon changes only after getProjects
     * stores the refreshed project and rebuilds the menu.
     */
    private void likeUnlikeProject() {
        showProgressDialog(R.string.please_wait);
        if (UserStore.getInstance().getCurrentProject().getIs_fan()) {
            AppMain.getTaigaClient().unlikeProject(UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<Void>(getActivity()) {
                @Override
                public void onSuccess(Void result, Response response) {
                    getProjects();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        } else {
            AppMain.getTaigaClient().likeProject(UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<Void>(getActivity()) {
                @Override
                public void onSuccess(Void result, Response response) {
                    getProjects();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Set by getTimeline and cleared by whichever step of the chain ends it, so later calls are
     * dropped rather than queued.
     */
    Boolean isLoading = false;

    private void getTimeline(final int page) {
        // Calls that come in during a load are ignored, for example a refresh while a scroll page
        // is loading.
        if (isLoading)
            return;
        // With no stored project or project id there is no request and no progress dialog.
        if (UserStore.getInstance().getCurrentProject() == null ||
                UserStore.getInstance().getCurrentProject().getId() == null)
            return;
        isLoading = true;
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getTimeline(UserStore.getInstance().getCurrentProject().getId(), page, new TaigaCallback<List<TimelineObject>>(getActivity(), false) {
            @Override
            public void onSuccess(List<TimelineObject> result, Response response) {

                // On page 1 the list is cleared and the adapter told at once, so it never holds
                // positions past the new list size.
                if (page == 1) {
                    mTimelineObjects.clear();
                    timelineAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < result.size(); i++) {

                    StatusRowItem statusRowItem = new StatusRowItem(result.get(i));
                    mTimelineObjects.add(statusRowItem);

                }

                // Page 1 keeps isLoading set and the dialog open until the members and projects
                // steps finish; later pages end here and redraw.
                if (page == 1) {
                    getProjectMembers();
                } else {
                    isLoading = false;
                    closeProgressDialog();
                    timelineAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure() {
                isLoading = false;
                closeProgressDialog();
                // A 404 is not reported to the user; any other failure, or one with no response,
                // shows a toast.
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404)
                    showToastError(getError());
            }
        });
    }

    private void getProjectMembers() {
        AppMain.getTaigaClient().getProject(UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers result, Response response) {
                MembersRowItem membersRowItem = new MembersRowItem(result.getMembers());
                // Placed at index 0 after the status rows were added, so the members row always
                // comes first on page 1.
                mTimelineObjects.add(0, membersRowItem);
                timelineAdapter.notifyDataSetChanged();
                // Goes on to the last step, which closes the dialog and clears isLoading.
                getProjects();
            }

            @Override
            public void onFailure() {
                isLoading = false;
                closeProgressDialog();

            }
        });
    }

    private void getProjects() {
        // Fetches the user's projects again and stores the one whose id equals the current
        // project's id, so UserStore has fresh fan and watcher flags. If none matches, the stored
        // project keeps its old values.
        AppMain.getTaigaClient().getProjects(UserStore.getInstance().getTaigaUser().getId(), "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {
            @Override
            public void onSuccess(List<Project> result, Response response) {
                closeProgressDialog();
                if (result != null && !result.isEmpty()) {
                    for (int i = 0; i < result.size(); i++) {
                        // Compares int values, not Integer objects, so ids match even when they
                        // are different boxed objects.
                        if (result.get(i).getId().intValue() == UserStore.getInstance().getCurrentProject().getId().intValue()) {
                            UserStore.getInstance().setSelectedProject(result.get(i));
                            break;
                        }
                    }
                }
                // View work needs the host activity, so it is skipped when the fragment is
                // detached; isLoading then stays set.
                if (isAdded()) {
                    View customView = LayoutInflater.from(getActivity()).inflate(R.layout.timeline_custom_view, null);
                    TextView tvProjectName = (TextView) customView.findViewById(R.id.tvProjectName);
                    TextView tvProjectDescription = (TextView) customView.findViewById(R.id.tvProjectFull);
                    ImageView ivProjectLogo = (ImageView) customView.findViewById(R.id.ivProjectLogo);
                    TextView tvMore = (TextView) customView.findViewById(R.id.tvMore);
                    tvProjectName.setText(UserStore.getInstance().getCurrentProject().getName());
                    tvProjectDescription.setText(UserStore.getInstance().getCurrentProject().getDescription());

                    DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_empty_project)
                            .showImageOnFail(R.drawable.ic_empty_project)
                            .build();

                    ImageLoader.getInstance().displayImage(UserStore.getInstance().getCurrentProject().getLogoSmallUrl(), ivProjectLogo, displayImageOptions);
                    ((SuperToolbarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
                    ((SuperToolbarActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                    ((SuperToolbarActivity) getActivity()).getSupportActionBar().setCustomView(customView);
                    // Rebuilds the options menu, so onCreateOptionsMenu runs again and the icons
                    // follow the refreshed flags.
                    getActivity().invalidateOptionsMenu();
                    tvMore.setText(DeprecatedUtils.fromHtml(getString(R.string.title_more)));
                    // After layout, the "more" link is shown only if the last line of the
                    // description is cut off with an ellipsis. The listener stays registered, runs
                    // on every draw, and never hides the link again.
                    ViewTreeObserver vto = tvProjectDescription.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {

                            Layout layout = tvProjectDescription.getLayout();
                            if (layout != null) {
                                int lines = layout.getLineCount();
                                if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                                    tvMore.setVisibility(View.VISIBLE);
                                }

                            }
                            // Returning true lets the draw go on.
                            return true;
                        }
                    });
                    tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserStore.getInstance().getCurrentProject() != null)
                                startActivity(new Intent(getActivity(), TaigaProjectDescriptionActivity.class));
                        }
                    });

                    isLoading = false;
                }

            }

            @Override
            public void onFailure() {
                // The progress dialog and the loading guard are released even though the toolbar
                // view was not built.
                isLoading = false;

                closeProgressDialog();
            }
        });


    }


}

/*
 * Lists the watchers of the parent's user story and lets the user add one through a developer
 * dialog or remove one by clicking a row. The story stores watchers only as ids, so
 * updateWatcherData loads the project members and builds a named Watcher row for each id found
 * among them, caching the members for the dialog. Adding and removing both change the parent
 * story's watcher list, send the whole story with updateUserStory, and on success store the
 * returned story, rebuild the rows and update the details tab on page 0 of the parent's pager. On
 * failure the local change is undone.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.adapters.WatcherListAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.pojo.taigaQhash.Watcher;

import java.util.ArrayList;

import retrofit.client.Response;

public class TabUserstoryWatcherFragment extends SuperFragment {

    @BindView(R.id.btnFab)
    FloatingActionButton btnFab;
    @BindView(R.id.lvList)
    ListView lvList;

    private WatcherListAdapter mAdapter;
    /**
     * These display rows are derived from the story's id list and shared with the adapter, so they
     * are refilled in place.
     */
    private ArrayList<Watcher> mWatcherList;
    /**
     * This stays null until the first project load succeeds; until then the floating button does
     * nothing.
     */
    private ProjectMembers mProject;
    /**
     * A copy of the watcher ids taken before a removal, which sendWatchers restores if the update
     * fails.
     */
    private ArrayList<Integer> mPreviousWatchers;

    public TabUserstoryWatcherFragment() {
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_watchers_list;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mWatcherList = new ArrayList<>();
        mAdapter = new WatcherListAdapter(getContext(), mWatcherList);
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        lvList.setAdapter(mAdapter);
        lvList.setEmptyView(rootView.findViewById(android.R.id.empty));
        // Watchers are loaded when the view is created, not on each resume.
        updateWatcherData();
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every row whose id matches the tag; i-- rechecks the slot the next
                // element shifted into. For example, ids [3,5,5] with tag 5 remove the row at
                // index 1, then recheck index 1 and remove the second 5, leaving [3].
                for(int i=0;i<mWatcherList.size();i++){
                    if(mWatcherList.get(i).getId().equals(Integer.valueOf(v.getTag().toString()))){
                        mWatcherList.remove(i--);
                    }
                }
                // Only ids that are still shown as rows make up the new watcher list, kept in
                // display order.
                ArrayList<Integer> mNeededList = new ArrayList<Integer>();
                for (int i = 0; i < mWatcherList.size(); i++) {
                    mNeededList.add(mWatcherList.get(i).getId());
                }
                // The snapshot is taken before the story's list is changed, so a failed update can
                // restore it.
                mPreviousWatchers = new ArrayList<Integer>(getCurrentObject().getWatchers());
                // The list owned by the parent's story is changed in place, and that story object
                // is what gets sent.
                getCurrentObject().getWatchers().clear();
                getCurrentObject().getWatchers().addAll(mNeededList);
                sendWatchers();
            }
        });
        return rootView;
    }

    @OnClick(R.id.btnFab)
    public void callWatchersDialog() {
        if (mProject == null) {
            return;
        }
        // Request code 110 here must match the check in onActivityResult.
        DeveloperListDialogFrament dialog = DeveloperListDialogFrament.newInstance(mProject.getMembers(), getString(R.string.title_watchers));
        // With this fragment set as the target, the dialog's selection comes back through this
        // fragment's onActivityResult.
        dialog.setTargetFragment(this, 110);
        dialog.show(getFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 110) {
                    // The extra is a position in mProject.getMembers(), the same list given to the
                    // dialog; it defaults to 0 when absent.
                    int index = data.getIntExtra("extra_selected_item", 0);
                    addWatcher(mProject.getMembers().get(index).getId());
                }
            }
        }
    }

    private void addWatcher(final int id) {
        // The id is appended before the request because the whole story, including watchers, is
        // sent.
        getCurrentObject().getWatchers().add(id);
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateUserStory(getCurrentObject().getId(), getCurrentObject(), new TaigaCallback<UserStory>(getActivity()) {
            @Override
            public void onSuccess(UserStory userStory, Response response) {
                // The story returned by the server replaces the parent's copy.
                setCurrentObject(userStory);
                closeProgressDialog();
                updateWatcherData();
                ((TabUserstoryDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaUserstoryTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0)).update();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // Integer.valueOf makes this remove the id value; remove with a plain int would
                // remove by position instead.
                getCurrentObject().getWatchers().remove(Integer.valueOf(id));
            }
        });
    }

    public void updateWatcherData() {
        // The request is skipped when there is no story or the story has no id yet.
        if(getCurrentObject()!=null&&getCurrentObject().getId()!=null){
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().getProject(getCurrentObject().getProject(), new TaigaCallback<ProjectMembers>(getActivity()) {
                @Override
                public void onSuccess(ProjectMembers members, Response response) {
                    closeProgressDialog();
                    mProject = members;
                    mWatcherList.clear();
                    // For each watcher id, in order, the members are scanned for a matching id. An
                    // id with no matching member gets no row, and a repeated id gets one row each
                    // time.
                    for (int i = 0; i < getCurrentObject().getWatchers().size(); i++) {
                        for (int j = 0; j < members.getMembers().size(); j++) {
                            // The Integer is unboxed and compared with the int, so this compares
                            // numbers rather than references.
                            if (Integer.valueOf(getCurrentObject().getWatchers().get(i)) == members.getMembers().get(j).getId().intValue()) {
                                Watcher member = new Watcher();
                                member.setId(members.getMembers().get(j).getId());
                                member.setName(members.getMembers().get(j).getFull_name_display());
                                member.setPhoto_url(members.getMembers().get(j).getPhoto());
                                mWatcherList.add(member);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    private void sendWatchers() {
        // Unlike addWatcher, no progress dialog is shown for this request.
        AppMain.getTaigaClient().updateUserStory(getCurrentObject().getId(), getCurrentObject(), new TaigaCallback<UserStory>(getActivity()) {
            @Override
            public void onSuccess(UserStory userStory, Response response) {
                setCurrentObject(userStory);
                updateWatcherData();
                ((TabUserstoryDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaUserstoryTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0)).update();
            }

            @Override
            public void onFailure() {
                // The snapshot is restored in place and the rows are rebuilt, so the removed
                // watcher reappears.
                getCurrentObject().getWatchers().clear();
                getCurrentObject().getWatchers().addAll(mPreviousWatchers);
                updateWatcherData();
            }
        });
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    /**
     * Requires the parent to be TaigaUserstoryTabFragment; the story lives there.
     */
    public UserStory getCurrentObject() {
        return ((TaigaUserstoryTabFragment) getParentFragment()).getUserStory();
    }

    public void setCurrentObject(UserStory userStory) {
        ((TaigaUserstoryTabFragment) getParentFragment()).setUserStory(userStory);
    }

    /**
     * Delegates refreshing to the parent fragment.
     */
    public void update() {
        ((TaigaUserstoryTabFragment) getParentFragment()).update();
    }
}

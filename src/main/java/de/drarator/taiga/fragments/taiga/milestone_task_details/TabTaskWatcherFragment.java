/*
 * Shows the watchers of the task held by the parent TaigaTasksTabFragment and lets the user add
 * one from a member picker or remove one by clicking it in the list. The task lives in the parent:
 * getCurrentObject and setCurrentObject read and replace it there, so this fragment must be a
 * child of that class. updateWatcherData loads the project members and rebuilds mWatcherList by
 * matching the task's watcher ids against them. Adding and removing both change the task's watcher
 * ids and send the whole task with updateTask. On success they store the returned task, reload the
 * list and refresh the details tab at pager position 0; on failure they put the earlier ids back.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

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
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.Watcher;

import java.util.ArrayList;

import retrofit.client.Response;

public class TabTaskWatcherFragment extends SuperFragment {
    @BindView(R.id.lvList)
    ListView lvList;
    @BindView(R.id.btnFab)
    FloatingActionButton btnFab;

    /**
     * Adapter over mWatcherList; the list is cleared and refilled in place so the adapter keeps
     * seeing the same instance.
     */
    private WatcherListAdapter mAdapter;
    private ArrayList<Watcher> mWatcherList;
    /**
     * Member list from the last successful getProject call; null until then, which makes the add
     * button do nothing.
     */
    private ProjectMembers mProject;
    /**
     * Watcher ids from just before a removal, copied so sendWatchers can roll back when the update
     * fails.
     */
    private ArrayList<Integer> mPreviousWatchers;

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_watchers_list;
    }

    @Override
    public void onAttachFragment(Activity context) {
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The list is created before the adapter so both share one instance.
        mWatcherList = new ArrayList<>();
        mAdapter = new WatcherListAdapter(getContext(), mWatcherList);
    }

    @Override
    public View onCreateViewFragment(View v) {
        lvList.setAdapter(mAdapter);
        lvList.setEmptyView(v.findViewById(android.R.id.empty));
        updateWatcherData();
        // Each row's tag holds a watcher id as text, and every entry with that id is removed. The
        // i-- rechecks the index the next entry slides into: ids [3,5,5,7] with tag "5" remove
        // index 1, then index 1 again, leaving [3,7].
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mWatcherList.size(); i++) {
                    if (mWatcherList.get(i).getId().equals(Integer.valueOf(v.getTag().toString()))) {
                        mWatcherList.remove(i--);
                    }
                }

                // The remaining ids replace the task's watchers in place, after a copy of the old
                // ones is saved for rollback.
                ArrayList<Integer> newListId = new ArrayList<>();
                for (int i = 0; i < mWatcherList.size(); i++) {
                    newListId.add(mWatcherList.get(i).getId());
                }
                mPreviousWatchers = new ArrayList<>(getCurrentObject().getWatchers());
                getCurrentObject().getWatchers().clear();
                getCurrentObject().getWatchers().addAll(newListId);

                sendWatchers();

            }
        });
        return v;
    }

    /**
     * Opens the member picker with this fragment as target and request code 110, so the chosen
     * member comes back through onActivityResult.
     */
    @OnClick(R.id.btnFab)
    public void callWatchersDialog() {
        if (mProject == null) {
            return;
        }
        DeveloperListDialogFrament frament = DeveloperListDialogFrament.newInstance(mProject.getMembers(), getString(R.string.title_watchers));
        frament.setTargetFragment(this, 110);
        frament.show(getFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 110:
                    // The extra is an index into mProject's member list, the same list handed to
                    // the dialog; if the extra is missing, 0 picks the first member.
                    addWatcher(mProject.getMembers().get(data.getIntExtra("extra_selected_item", 0)).getId());
                    break;
            }
        }
    }

    /**
     * Adds the id to the task first and then sends the whole task, so the failure path has to undo
     * the add.
     */
    private void addWatcher(final int id) {
        getCurrentObject().getWatchers().add(id);

        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateTask(getCurrentObject().getId(), getCurrentObject(), new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                setCurrentObject(task);
                closeProgressDialog();
                updateWatcherData();

                // Gets the details tab as item 0 of the parent's pager adapter and refreshes it so
                // it shows the new watchers; the cast chain relies on that parent and pager
                // layout.
                TabTaskDetailsFragment mDetailsFragment = (TabTaskDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaTasksTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0);
                mDetailsFragment.update();
            }

            @Override
            public void onFailure() {
                // Removes by value through Integer.valueOf; remove(id) with the plain int would
                // remove by index instead.
                getCurrentObject().getWatchers().remove(Integer.valueOf(id));
                closeProgressDialog();
            }
        });
    }

    /**
     * Shows the progress dialog before checking for a task. For each watcher id in order, it scans
     * all members; each match becomes a Watcher with the member's id, display name and photo, and
     * ids with no matching member add nothing.
     */
    public void updateWatcherData() {
        showProgressDialog(R.string.please_wait);

        if (getCurrentObject() == null) {
            return;
        }

        AppMain.getTaigaClient().getProject(getCurrentObject().getProject(),
                new TaigaCallback<ProjectMembers>(getActivity()) {
                    @Override
                    public void onSuccess(ProjectMembers projectMembers, Response response) {
                        closeProgressDialog();

                        mProject = projectMembers;

                        mWatcherList.clear();
                        for (int i = 0; i < getCurrentObject().getWatchers().size(); i++) {
                            for (int y = 0; y < projectMembers.getMembers().size(); y++) {
                                // Compares intValue so two Integer objects with equal values
                                // match; == on the boxed values would compare references.
                                if (getCurrentObject().getWatchers().get(i).intValue() == projectMembers.getMembers().get(y).getId().intValue()) {
                                    Watcher item = new Watcher();
                                    item.setId(projectMembers.getMembers().get(y).getId());
                                    item.setName(projectMembers.getMembers().get(y).getFull_name_display());
                                    item.setPhoto_url(projectMembers.getMembers().get(y).getPhoto());
                                    mWatcherList.add(item);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                }
        );
    }


    /**
     * Expects the caller to have already written the new watcher ids and saved mPreviousWatchers;
     * unlike addWatcher, it shows no progress dialog.
     */
    private void sendWatchers() {
        AppMain.getTaigaClient().updateTask(getCurrentObject().getId(), getCurrentObject(), new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                setCurrentObject(task);
                updateWatcherData();

                TabTaskDetailsFragment mDetailsFragment = (TabTaskDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaTasksTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0);
                mDetailsFragment.update();
            }

            @Override
            public void onFailure() {
                // Restores the saved ids and reloads, so the list matches what the server still
                // holds.
                getCurrentObject().getWatchers().clear();
                getCurrentObject().getWatchers().addAll(mPreviousWatchers);
                updateWatcherData();
            }
        });
    }


    /**
     * Reads the task from the parent fragment; a parent of any other type makes the cast throw
     * ClassCastException.
     */
    public Task getCurrentObject() {
        return ((TaigaTasksTabFragment) getParentFragment()).getTask();
    }

    public void setCurrentObject(Task value) {
        ((TaigaTasksTabFragment) getParentFragment()).setTask(value);
    }

    public void update() {
        ((TaigaTasksTabFragment) getParentFragment()).updateTask();
    }
}

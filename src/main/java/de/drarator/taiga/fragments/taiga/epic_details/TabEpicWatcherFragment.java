/*
 * Shows and edits the watchers of the epic held by the parent TaigaEpicTabFragment.
 * updateWatcherData fetches the epic's project members and matches each watcher id on the epic to
 * a member, so the list can show that member's name and photo. The add button opens a member
 * dialog. Its result appends the chosen member's id to the epic. Tapping a listed watcher removes
 * it from the epic. Both paths send the whole epic through updateEpic. When the update succeeds,
 * the returned epic replaces the parent's copy, the list reloads and the details tab at pager
 * position 0 is refreshed.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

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
import de.drarator.taiga.pojo.taigaQhash.Epic;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.Watcher;

import java.util.ArrayList;

import retrofit.client.Response;

public class TabEpicWatcherFragment extends SuperFragment {
    @BindView(R.id.btnFab)
    FloatingActionButton btnFab;
    @BindView(R.id.lvList)
    ListView lvList;
    /**
     * Backing list of mAdapter. It is cleared and refilled in place, never reassigned, so the
     * adapter keeps showing the same list object.
     */
    private ArrayList<Watcher> mWatcherList;
    private WatcherListAdapter mAdapter;
    // datamanager to save the assignable users
    private ProjectMembers mProject;

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_watchers_list;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Created before the view exists, so onCreateViewFragment can attach the adapter at once.
        mWatcherList = new ArrayList<>();
        mAdapter = new WatcherListAdapter(getContext(), mWatcherList);
    }

    @Override
    public View onCreateViewFragment(View view) {
        lvList.setAdapter(mAdapter);
        lvList.setEmptyView(view.findViewById(android.R.id.empty));
        // Returns without a request when the parent has no epic or the epic has no id yet.
        updateWatcherData();
        // Set onclick
        mAdapter.setOnClickListener(new View.OnClickListener() {
            // The clicked view's tag is parsed as a watcher id. Each matching entry is removed.
            // The i-- after a removal makes the loop look again at the element that shifted into
            // slot i. With ids [5, 7, 7] and tag 7, the removal at i=1 leaves [5, 7], and the next
            // pass, at i=1 again, removes the second 7 too.
            @Override
            public void onClick(View v) {
                // get Watcher in the list
                for (int i = 0; i < mWatcherList.size(); i++) {
                    // find Watcher with id
                    if (mWatcherList.get(i).getId().equals(Integer.valueOf(v.getTag().toString()))) {
                        // remove this Watcher out of the list
                        mWatcherList.remove(i--);
                    }
                }
                // copy watchers to array list
                ArrayList<Integer> intList = new ArrayList<>();
                // The epic's watcher ids are rebuilt only from the remaining list entries. An id
                // on the epic that matched no project member never entered mWatcherList, so it is
                // dropped here as well.
                for (int i = 0; i < mWatcherList.size(); i++) {
                    intList.add(mWatcherList.get(i).getId());
                }
                // push new modified watchers to epic
                getCurrentObject().getWatchers().clear();
                // This changes the parent's epic in place before the server call, so the request
                // in sendWatchers carries the new watcher ids.
                getCurrentObject().getWatchers().addAll(intList);
                // and push an update to server
                sendWatchers();
            }
        });
        return view;
    }

    @OnClick(R.id.btnFab)
    public void callWatchersDialog() {
        // Does nothing until updateWatcherData has stored the project members.
        if (mProject == null)
            return;
        DeveloperListDialogFrament frament = DeveloperListDialogFrament.newInstance(mProject.getMembers(),
                getString(R.string.title_watchers));
        // Request code 110 is what onActivityResult checks to recognise this dialog's result.
        frament.setTargetFragment(this, 110);
        frament.show(getFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 110) {
            // get the assigned developer
            int id = data.getIntExtra("extra_selected_item", 0);
            // The extra is read as a position in mProject's member list, the same list handed to
            // the dialog, and falls back to 0 when the extra is missing.
            ProjectMembers.Member member = mProject.getMembers().get(id);
            addWatcher(member.getId());
        }
    }

    /**
     * Adding the assigned watcher to the existing watchers
     *
     * @param id the id of the new assigned watcher
     */
    private void addWatcher(final int id) {
        // The id is appended before the request so that the epic sent to the server already
        // includes the new watcher.
        getCurrentObject().getWatchers().add(id);
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateEpic(getCurrentObject().getId(), getCurrentObject(), new TaigaCallback<Epic>(getActivity()) {
            @Override
            public void onSuccess(Epic epic, Response response) {
                // The server's epic replaces the parent's copy, so later edits start from the
                // saved state.
                setCurrentObject(epic);
                closeProgressDialog();
                updateWatcherData();
                // Casts the parent, its pager adapter and the item at position 0 to reach the
                // details tab, so that tab refreshes from the updated epic.
                TabEpicDetailsFragment fragment = (TabEpicDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaEpicTabFragment) TabEpicWatcherFragment.this.getParentFragment()).mViewPager.getAdapter()).getItem(0);
                fragment.update();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // Integer.valueOf makes this call List.remove(Object), which removes the id by
                // value. A plain int would pick remove(int) and remove by position.
                getCurrentObject().getWatchers().remove(Integer.valueOf(id));
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Load the watcher list of the current epic
     */
    public void updateWatcherData() {
        if (getCurrentObject() == null || getCurrentObject().getId() == null)
            return;
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getProject(getCurrentObject().getProject(), new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers projectMemberses, Response response) {
                closeProgressDialog();
                // Cached for the add button and for resolving the dialog result.
                mProject = projectMemberses;
                mWatcherList.clear();
                // iterate over all watcher and map the values with the users from projectMemberses
                // to get the photo_url and the name
                for (int i = 0; i < getCurrentObject().getWatchers().size(); i++) {
                    for (int j = 0; j < projectMemberses.getMembers().size(); j++) {
                        // Watcher ids are compared with member ids as int values. The list follows
                        // the epic's watcher order, and watchers without a matching member are
                        // skipped. With watchers [3, 9] and member ids [9, 4], the list ends up
                        // holding only the member with id 9.
                        if (Integer.valueOf(getCurrentObject().getWatchers().get(i)).intValue() == projectMemberses.getMembers().get(j).getId().intValue()) {
                            // create watcher object and add it to the list
                            Watcher watcher = new Watcher();
                            watcher.setId(projectMemberses.getMembers().get(j).getId());
                            watcher.setName(projectMemberses.getMembers().get(j).getFull_name_display());
                            watcher.setPhoto_url(projectMemberses.getMembers().get(j).getPhoto());
                            mWatcherList.add(watcher);
                        }
                    }
                }
                // The list was changed in place, so the adapter must be told before it redraws.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Send the selected watchers to the server
     */
    private void sendWatchers() {
        // Unlike addWatcher, no progress dialog is shown. On failure only a toast appears, and the
        // watcher list already written onto the parent's epic stays as it is.
        AppMain.getTaigaClient().updateEpic(getCurrentObject().getId(), getCurrentObject(), new TaigaCallback<Epic>(getActivity()) {
            @Override
            public void onSuccess(Epic task, Response response) {
                setCurrentObject(task);
                updateWatcherData();
                TabEpicDetailsFragment fragment = (TabEpicDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaEpicTabFragment) TabEpicWatcherFragment.this.getParentFragment()).mViewPager.getAdapter()).getItem(0);
                fragment.update();
            }

            @Override
            public void onFailure() {
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Get the current object from the parent fragment
     *
     * @return the current object
     */
    public Epic getCurrentObject() {
        // Throws a ClassCastException if the parent fragment is not a TaigaEpicTabFragment.
        return ((TaigaEpicTabFragment) getParentFragment()).getEpic();
    }

    /**
     * Set th updated object to the parent fragment
     *
     * @param object the actual object
     */
    public void setCurrentObject(Epic object) {
        ((TaigaEpicTabFragment) getParentFragment()).setEpic(object);
    }

    /**
     * Update the object in the parent fragment
     */
    public void update() {
        ((TaigaEpicTabFragment) getParentFragment()).update();
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }
}

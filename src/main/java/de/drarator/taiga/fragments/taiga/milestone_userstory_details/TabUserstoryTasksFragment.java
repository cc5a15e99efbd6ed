/*
 * Shows the tasks of the user story held by the parent TaigaUserstoryTabFragment and reloads them
 * from the Taiga client on every resume, on pull-to-refresh and after a successful delete. The
 * task list is created once and shared with the adapter, so each reload clears and refills it in
 * place and then notifies the adapter. Row clicks and delete clicks carry the task id in the view
 * tag: a row click opens the task tab screen, and a delete click calls the server. The floating
 * button opens the add-task screen for the story's project, id and milestone. The story is never
 * stored here; every access goes through the parent fragment.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddTaskActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.adapters.UserstoryTaskAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TabUserstoryTasksFragment extends SuperFragment {

    @BindView(R.id.lvList)
    ListView lvList;
    @BindView(R.id.srLayout)
    SwipeRefreshLayout srLayout;
    @BindView(R.id.btnFab)
    FloatingActionButton btnFab;

    private UserstoryTaskAdapter mAdapter;
    /**
     * The adapter holds this exact list instance, so it must be changed in place with clear and
     * addAll and never reassigned, or the adapter would keep showing the old list.
     */
    private List<Task> mTasks;

    public TabUserstoryTasksFragment() {
    }

    public static TabUserstoryTasksFragment newInstance() {
        // The bundle is left empty because all data comes from the parent fragment at use time.
        Bundle b = new Bundle();
        TabUserstoryTasksFragment fragment = new TabUserstoryTasksFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mTasks = new ArrayList<>();
        // The adapter gets the list that getTasks later refills.
        mAdapter = new UserstoryTaskAdapter(getContext(), mTasks);
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows tasks created or edited in the activities started from
        // this screen.
        getTasks();
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        lvList.setAdapter(mAdapter);
        TextView tv = (TextView) rootView.findViewById(android.R.id.empty);
        tv.setText(getString(R.string.title_no_tasks));
        lvList.setEmptyView(tv);

        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTasks();
                // The swipe spinner is stopped at once rather than when the response arrives;
                // getTasks shows its own progress dialog while the request runs.
                srLayout.setRefreshing(false);
            }
        });
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the task id as text, which is parsed and compared with each task's
                // id. For example, tag "42" opens the task whose id is 42.
                for (int i = 0; i < mTasks.size(); i++) {
                    if (mTasks.get(i).getId().intValue() == Integer.valueOf(v.getTag().toString()).intValue()) {
                        startActivity(TaigaTasksTabActivity.newIntent(getContext(), mTasks.get(i)));
                    }
                }
            }
        });
        mAdapter.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag text is passed to the client unchanged as the task id.
                deleteTask(v.getTag().toString());
            }
        });
        return rootView;
    }

    private void deleteTask(String id) {
        AppMain.getTaigaClient().deleteTask(id, new TaigaCallback<Boolean>(getActivity()) {
            @Override
            public void onSuccess(Boolean aBoolean, Response response) {
                // After a delete the whole list is fetched again instead of the row being removed
                // locally.
                getTasks();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void getTasks() {
        // The dialog is closed in both the success and the failure callback.
        showProgressDialog(R.string.please_wait);
        // Tasks are requested by the project and id of the parent's current story.
        AppMain.getTaigaClient().getUserStoryTasks(getCurrentObject().getProject(), getCurrentObject().getId(), new TaigaCallback<List<Task>>(getActivity()) {
            @Override
            public void onSuccess(List<Task> taskList, Response response) {
                closeProgressDialog();
                // The server result replaces the whole list contents.
                mTasks.clear();
                mTasks.addAll(taskList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }


    @OnClick(R.id.btnFab)
    public void addTask() {
        // The project, story id and milestone are passed along so the new task belongs to this
        // story.
        startActivity(TaigaAddTaskActivity.newIntent(getContext(), getCurrentObject().getProject(), getCurrentObject().getId(), getCurrentObject().getMilestone()));
    }


    /**
     * This cast only works while the fragment is hosted as a child of TaigaUserstoryTabFragment;
     * under any other parent it throws ClassCastException.
     */
    public UserStory getCurrentObject() {
        return ((TaigaUserstoryTabFragment) getParentFragment()).getUserStory();
    }

    /**
     * Writes through to the parent, which owns the story.
     */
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

/*
 * Shows one task in a tabbed pager with details, comments, attachments and watchers tabs, and
 * offers a delete action from the options menu. The task comes from either a serialized Task
 * argument or a "<taskRef>;<projectId>" string argument, which onAttachFragment reads into mTask,
 * taskID and projectId. onCreateViewFragment wires the pager to the tab strip and calls
 * getTaskByRef. Its callback stores the fetched task and, on the first load only, adds the four
 * tabs. Deleting goes menu item, then confirm dialog, then onActivityResult with
 * REQUEST_CODE_DELETE, then deleteTask, which finishes the hosting activity on success.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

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
import de.drarator.taiga.network.TaigaService;
import de.drarator.taiga.pojo.taigaQhash.Task;

import retrofit.client.Response;

public class TaigaTasksTabFragment extends SuperFragment {

	/**
	 * Argument key for a string of the form "<taskRef>;<projectId>", which onAttachFragment splits
	 * into taskID and projectId.
	 */
	public static final String EXTRA_TASK_STRING_ID = "extra_task_string_id";
	/**
	 * Argument key for a serialized Task; when it is present, getTaskByRef takes the ref and
	 * project from it rather than from the string.
	 */
	private static final String EXTRA_TASK = "extra_task";

	@BindView(R.id.pager)
	ViewPager mViewPager;

	@BindView(R.id.tabs)
	PagerSlidingTabStrip mTabs;

	private Task mTask = null;
	/**
	 * taskID and projectId stay "" unless the string argument was given; getTaskByRef treats "" as
	 * absent.
	 */
	private String taskID = "";
	private String projectId = "";
	private FragmentViewPagerAdapter mAdapter;

	/**
	 * Given to the confirm dialog as its target request code; onActivityResult matches it to start
	 * the delete.
	 */
	private static final int REQUEST_CODE_DELETE = 1011;

	public void setTask(Task task) {
		mTask = task;
	}

	public Task getTask() {
		return mTask;
	}

	/**
	 * Refetches the task; because the adapter already holds tabs by then, the callback only
	 * refreshes the details tab.
	 */
	public void updateTask() {
		getTaskByRef();
	}

	public static TaigaTasksTabFragment newInstance(Task object) {

		Bundle args = new Bundle();

		args.putSerializable(EXTRA_TASK, object);

		TaigaTasksTabFragment frag = new TaigaTasksTabFragment();
		frag.setArguments(args);

		return frag;
	}

	public static TaigaTasksTabFragment newInstance(String objectIdAndProject) {

		Bundle args = new Bundle();

		args.putSerializable(EXTRA_TASK_STRING_ID, objectIdAndProject);

		TaigaTasksTabFragment frag = new TaigaTasksTabFragment();
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreateFragment(Bundle savedInstanceState) {
		mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
	}

	@Override
	public View onCreateViewFragment(View root) {
		setHasOptionsMenu(true);

		mViewPager.setAdapter(mAdapter);
		// A limit of 10 pages on each side keeps all four tabs created while the user swipes
		// between them.
		mViewPager.setOffscreenPageLimit(10);
		mTabs.setViewPager(mViewPager);
		mTabs.setTextColor(Color.WHITE);

		// Every method of this listener is empty, so page changes trigger nothing here.
		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};

		// Attach the page change listener to the tab strip
		mTabs.setOnPageChangeListener(pageChangeListener);

		getTaskByRef();

		return root;
	}

	@Override
	public int onInflateViewFragment() {
		return R.layout.fragment_issues_tab;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the tab visible at the moment the result arrives receives it.
		mAdapter.getItem(mViewPager.getCurrentItem()).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onAttachFragment(Activity activity) {
		if (getArguments() != null) {
			// getSerializable returns null when no Task was passed, which leaves mTask null.
			mTask = (Task) getArguments().getSerializable(EXTRA_TASK);
			String idAndProjectString = getArguments().getString(EXTRA_TASK_STRING_ID);
			if (!TextUtils.isEmpty(idAndProjectString)) {
				// Format: "<taskRef>;<projectId>"
				String[] split = idAndProjectString.split(";");
				// For "42;7", taskID becomes "42" and projectId "7".
				taskID = split[0];
				projectId = split[1];
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Index 2 is the attachments tab, following the order in which getTaskByRef adds tabs;
		// before the tabs exist the result goes nowhere.
		Fragment fragment = mAdapter.getCount() > 2 ? mAdapter.getItem(2) : null;
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);

		// Both the confirming result and a loaded task are needed, since deleteTask reads
		// getTask().getId().
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DELETE && mTask != null) {
			deleteTask();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.taiga_delete_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_delete) {
			callChoiseDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	private void callChoiseDialog() {
		MultipleChoiseDialogFragment dialog = MultipleChoiseDialogFragment.getInstance(
				getString(R.string.title_accept_delete),
				getString(R.string.title_delete),
				getString(R.string.cancel));

		// The target fragment and request code route the dialog's answer back to this fragment's
		// onActivityResult.
		dialog.setTargetFragment(this, REQUEST_CODE_DELETE);

		dialog.show(getActivity().getSupportFragmentManager(), "TAG");
	}

	public void deleteTask() {

		// The progress dialog stays up until the callback; on failure the screen remains open, on
		// success the activity is finished.
		showProgressDialog(R.string.please_wait);

		String taskId = getTask().getId().toString();
		AppMain.getTaigaClient().deleteTask(taskId, new TaigaCallback<Boolean>(getActivity()) {
			@Override
			public void onSuccess(Boolean success, Response response) {
				closeProgressDialog();
				getActivity().finish();
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
			}
		});
	}

	/**
	 * The ref comes from mTask if set, otherwise from taskID ("" gives 0). The project comes from
	 * mTask if set, otherwise from projectId, otherwise from the user's current project. With no
	 * project source, nothing is requested.
	 */
	private void getTaskByRef() {

		if(mTask == null && taskID == null) {
			return;
		}

		// This return stops the fallback expression below from calling getId() on a null current
		// project.
		if(mTask == null && TextUtils.isEmpty(projectId) && UserStore.getInstance().getCurrentProject() == null) {
			return;
		}

		showProgressDialog(R.string.please_wait);

		TaigaService taigaClient = AppMain.getTaigaClient();
		taigaClient.getTasksByRef(
				((mTask!=null)?mTask.getRef():((taskID.length()>0)?(Integer.valueOf(taskID)):0)),

				(mTask != null) ? mTask.getProject() : (!TextUtils.isEmpty(projectId)) ?
						(Integer.valueOf(projectId)) :
				UserStore.getInstance().getCurrentProject().getId(),

				new TaigaCallback<Task>(getActivity()) {

					@Override
					public void onSuccess(Task task, Response response) {
						closeProgressDialog();

						// The task is stored before the attachment check, so a fragment that has
						// since left its activity still keeps the newest data.
						setTask(task);

						// The response can arrive after the fragment was detached, when the action
						// bar and getString are not usable.
						if(getActivity() == null || !isAdded()) {
							return;
						}
						((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(task.getSubject());

						// Tabs are added only on the first successful load; later loads, such as
						// those from updateTask, keep the tabs and refresh the details tab.
						if(mAdapter.getCount() == 0) {

							mAdapter.addFragment(TabTaskDetailsFragment.newInstance(),
									getString(R.string.title_details));

							mAdapter.addFragment(TabTaskCommentsFragment.newInstance(),
									getString(R.string.title_comments));

							mAdapter.addFragment(TabTaskAttachmentsFragment.newInstance(),
									getString(R.string.title_attachments));

							mAdapter.addFragment(new TabTaskWatcherFragment(),
									getString(R.string.title_watchers));

							// The strip builds its tabs only when told; before the pager moves, or
							// it finds no tab to scroll to.
							mTabs.notifyDataSetChanged();
							mAdapter.notifyDataSetChanged();

						} else {
							((TabTaskDetailsFragment) mAdapter.getItem(0)).updateScreen();
						}
					}

					@Override
					public void onFailure() {
						closeProgressDialog();
					}

				});
	}
}

/*
 * Screen for creating a sprint, or editing one, within a project. It reads a project id and an
 * optional milestone id from its arguments and loads the project's user stories. When editing, it
 * then loads the milestone to fill in the title, dates and already assigned stories. Stories are
 * picked from a list dialog whose choice comes back through onActivityResult. Each row in
 * mLlStories is tagged with its story id, and that tag is the shared key for duplicate checks,
 * removal and saving. Saving validates the form, creates or updates the sprint, then assigns each
 * listed story to the returned milestone one request at a time before finishing the activity.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Milestone;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.utils.DateFormater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.client.Response;

public class TaigaAddSprintFragment extends SuperFragment {
	/**
	 * Passed to the list dialog as its target request code; onActivityResult acts only on results
	 * carrying it.
	 */
	public static final int REQUEST_CODE = 110;

	@BindView(R.id.etTitle)
	EditText mEtTitle;
	@BindView(R.id.tvDateStart)
	TextView mTvDateStart;
	@BindView(R.id.llDateStart)
	LinearLayout mLlDateStart;
	@BindView(R.id.tvDateEnd)
	TextView mTvDateEnd;
	@BindView(R.id.llDateEnd)
	LinearLayout mLlDateEnd;
	@BindView(R.id.llAddStory)
	LinearLayout mLlAddStory;
	@BindView(R.id.llStories)
	LinearLayout mLlStories;
	@BindView(R.id.tvNoUserStories)
	TextView mTvNoUserStories;
	@BindView(R.id.scrollView)
	ScrollView mScrollView;

	private int mProjectId;
	private int mMilestoneId;
	/**
	 * Null until loadMilestone succeeds; saveSprint will not run an edit while it is null.
	 */
	private Milestone currentMilestone;

	/**
	 * Parallel to sUserStories: label i describes story i, and the index the dialog returns is
	 * read back into this list.
	 */
	private List<UserStory> mUserStories;
	private String[] sUserStories;

	/**
	 * Stories queued by updateUS for the sequential sendAllUs chain, walked by currentUs.
	 */
	private List<UserStory> tmp;

	/**
	 * Gets year, zero-based month and day; the day and month+1 are padded to two digits and the
	 * year is not, so day 5 with month index 0 yields "05.01." followed by the year.
	 */
	DatePickerDialog.OnDateSetListener mOnDateStartSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int i, int i1, int i2) {
			mTvDateStart.setText(String.format("%02d.%02d.%d", i2, (i1 + 1), i));
		}
	};

	DatePickerDialog.OnDateSetListener mOnDateEndSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int i, int i1, int i2) {
			mTvDateEnd.setText(String.format("%02d.%02d.%d", i2, (i1 + 1), i));
		}
	};

	@Override
	public int onInflateViewFragment() {
		return R.layout.fragment_add_sprint;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.settings, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_save_settings:
				saveSprint();
				break;
		}
		// Returns true for every item, including ones this switch does not handle.
		return true;

	}

	/**
	 * No milestone_id is stored, so onAttachFragment falls back to -1 and the screen creates a new
	 * sprint.
	 */
	public static TaigaAddSprintFragment newInstance(int projectId) {
		Bundle bundle = new Bundle();
		bundle.putInt("project_id", projectId);
		TaigaAddSprintFragment f = new TaigaAddSprintFragment();
		f.setArguments(bundle);
		return f;
	}

	public static TaigaAddSprintFragment newInstance(int projectId, int milestoneId) {
		Bundle bundle = new Bundle();
		bundle.putInt("project_id", projectId);
		bundle.putInt("milestone_id", milestoneId);
		TaigaAddSprintFragment f = new TaigaAddSprintFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreateFragment(final Bundle savedInstanceState) {
		// mUserStories must exist before getUserStories and onActivityResult write to or read from
		// it.
		tmp = new ArrayList<>();
		mUserStories = new ArrayList<>();
	}

	@Override
	public View onCreateViewFragment(final View view) {
		setHasOptionsMenu(true);
		if (mMilestoneId != -1) {
			setTitle(getString(R.string.title_edit_sprint));
		}
		// Stories are fetched first; loadMilestone is chained from their success, so the picker
		// labels exist before milestone rows are added.
		getUserStories();
		return view;
	}

	@Override
	public void onAttachFragment(final Activity activity) {
		// Without arguments both ids stay at the int default 0, so mMilestoneId is 0 rather than
		// -1 and the edit path is taken.
		if (getArguments() != null) {
			mProjectId = getArguments().getInt("project_id");
			// -1 marks a new sprint
			mMilestoneId = getArguments().getInt("milestone_id", -1);
		}
	}

	@OnClick(R.id.llAddStory)
	void onAddStoryClicked() {
		// sUserStories stays null until getUserStories succeeds and is passed as is.
		ListDialogFragment listDialogFragment = ListDialogFragment.getInstance(sUserStories, getString(R.string.title_select_user_story));
		listDialogFragment.setTargetFragment(this, REQUEST_CODE);
		listDialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
	}

	private void getUserStories() {
		showProgressDialog(R.string.please_wait);
		AppMain.getTaigaClient().getUserStories(null, mProjectId, true, null, null, null, new TaigaCallback<List<UserStory>>(getActivity()) {
			@Override
			public void onSuccess(List<UserStory> userStories, Response response) {
				closeProgressDialog();
				mUserStories.clear();
				mUserStories.addAll(userStories);
				// Each label is "#ref | subject | points", with "?" for empty points; ref 12,
				// subject "Login" and no points give "#12 | Login | ?".
				sUserStories = new String[mUserStories.size()];
				for (int i = 0; i < mUserStories.size(); i++) {
					sUserStories[i] = "#" + mUserStories.get(i).getRef() + " | " + mUserStories.get(i).getSubject() + " | " +
							(TextUtils.isEmpty(mUserStories.get(i).getTotal_points()) ? "?" : mUserStories.get(i).getTotal_points());

				}
				if (mMilestoneId != -1) {
					loadMilestone();
				}
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
			}
		});
	}

	@OnClick(R.id.llDateStart)
	void onDateStartClicked() {
		createPicker(mOnDateStartSetListener);
	}

	@OnClick(R.id.llDateEnd)
	void onDateEndClicked() {
		createPicker(mOnDateEndSetListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && requestCode == REQUEST_CODE) {
				// The extra is an index into mUserStories; if it is missing, index 0 picks the
				// first story.
				addUserStory(mUserStories.get(data.getIntExtra("extra_selected_item", 0)));
			}
		}
	}

	private void addUserStory(UserStory story) {
		for (int i = 0; i < mLlStories.getChildCount(); i++) {
			// Every row carries its story id as a string tag, so a story already listed is
			// rejected with a toast instead of being added twice.
			if (mLlStories.getChildAt(i).getTag().equals(String.valueOf(story.getId()))) {
				showToast(getString(R.string.title_already_added));
				return;
			}
		}
		mTvNoUserStories.setVisibility(View.GONE);
		mLlStories.setVisibility(View.VISIBLE);
		View child = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_user_story, null);
		TextView tvTitle = (TextView) child.findViewById(R.id.tvTitle);
		TextView tvRef = (TextView) child.findViewById(R.id.tvRef);
		ImageView ivPhoto = (ImageView) child.findViewById(R.id.ivDashPhoto);
		TextView tvPoints = (TextView) child.findViewById(R.id.tvPoints);
		LinearLayout llRemove = (LinearLayout) child.findViewById(R.id.llRemove);
		llRemove.setVisibility(View.VISIBLE);
		if (story.getAssigned_to_extra_info() != null) {
			ImageLoader.getInstance().displayImage(story.getAssigned_to_extra_info().getPhoto(), ivPhoto);
		}
		tvTitle.setText(story.getSubject());
		tvRef.setText("#" + story.getRef());
		tvPoints.setText(TextUtils.isEmpty(story.getTotal_points()) ? "?" : story.getTotal_points());
		llRemove.setTag(String.valueOf(story.getId()));
		// The remove button shares the row's tag; findViewWithTag checks each row before that
		// row's children, so the row itself is the view removed.
		llRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = mLlStories.findViewWithTag(v.getTag().toString());
				if (view != null) {
					mLlStories.removeView(view);
				}
				// The row is always removed, but only a story belonging to the loaded milestone
				// gets an immediate server update that clears its milestone; stories added in this
				// session are just dropped from the list.
				if (currentMilestone != null) {
					for (int i = 0; i < currentMilestone.getUser_stories().size(); i++) {
						if (currentMilestone.getUser_stories().get(i).getId().intValue() == Integer.valueOf(v.getTag().toString()).intValue()) {
							UserStory story = currentMilestone.getUser_stories().get(i);
							story.setMilestone(null);
							sendUs(story);
							return;
						}
					}
				}

			}
		});
		// This tag is the key read by the duplicate check above and by updateUS when saving.
		child.setTag(String.valueOf(story.getId()));
		mLlStories.addView(child);
	}

	private void createPicker(DatePickerDialog.OnDateSetListener listener) {
		// The picker always opens on today's date, whatever the date field already shows.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dpd = DatePickerDialog.newInstance(
				listener,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)
		);
		dpd.setAccentColor(getResources().getColor(R.color.taiga_main_color));
		dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
	}

	private void saveSprint() {
		if (mEtTitle.getText().toString().length() == 0) {
			mEtTitle.setError(getString(R.string.fields_empty));
			return;
		}
		// Checks run in order: empty title marks the field; empty dates show a toast; neither
		// starts a request.
		if (mTvDateStart.getText().toString().length() == 0 || mTvDateEnd.getText().toString().length() == 0) {
			showToast(getString(R.string.title_dates_empty_error));
			return;
		}
		// In edit mode, saving silently does nothing until the milestone has loaded.
		if (mMilestoneId != -1 && currentMilestone == null) {
			return;
		}
		showProgressDialog(R.string.please_wait);
		if (mMilestoneId == -1) {
			// Dates are converted from the displayed form to the form sent to the server with the
			// given pattern pair.
			AppMain.getTaigaClient().createSprint(mProjectId, mEtTitle.getText().toString(),
					mTvDateStart.getText().toString().length() > 0 ? DateFormater.getFormatedDate(mTvDateStart.getText().toString(), "dd.mm.yyyy", "yyyy-mm-dd") : null,
					mTvDateEnd.getText().toString().length() > 0 ? DateFormater.getFormatedDate(mTvDateEnd.getText().toString(), "dd.mm.yyyy", "yyyy-mm-dd") : null,
					new TaigaCallback<Milestone>(getActivity()) {
						@Override
						public void onSuccess(Milestone milestone, Response response) {
							closeProgressDialog();
							// With no story rows the activity finishes at once; otherwise each
							// story is assigned to the milestone the server returned.
							if (mLlStories.getChildCount() == 0) {
								getActivity().finish();
							} else {
								updateUS(milestone);
							}
						}

						@Override
						public void onFailure() {
							closeProgressDialog();
						}
					});
		} else {
			// Edits are written into the loaded milestone object, which is then sent whole.
			currentMilestone.setName(mEtTitle.getText().toString());
			currentMilestone.setEstimated_start(DateFormater.getFormatedDate(mTvDateStart.getText().toString(), "dd.mm.yyyy", "yyyy-mm-dd"));
			currentMilestone.setEstimated_finish(DateFormater.getFormatedDate(mTvDateEnd.getText().toString(), "dd.mm.yyyy", "yyyy-mm-dd"));
			AppMain.getTaigaClient().updateSprint(mMilestoneId, currentMilestone, new TaigaCallback<Milestone>(getActivity()) {
				@Override
				public void onSuccess(Milestone milestone, Response response) {
					closeProgressDialog();
					if (mLlStories.getChildCount() == 0) {
						getActivity().finish();
					} else {
						updateUS(milestone);
					}
				}

				@Override
				public void onFailure() {
					closeProgressDialog();
				}
			});
		}

	}

	/**
	 * Position in tmp of the story being sent; reset by updateUS.
	 */
	private int currentUs = 0;

	private void updateUS(Milestone milestone) {
		currentUs = 0;
		tmp = new ArrayList<>();
		// Only rows whose id matches a story in mUserStories are queued; rows tagged "4" and "9"
		// with fetched ids 4 and 7 queue only story 4.
		for (int i = 0; i < mLlStories.getChildCount(); i++) {
			for (int j = 0; j < mUserStories.size(); j++) {
				if (mLlStories.getChildAt(i).getTag().toString().equals(String.valueOf(mUserStories.get(j).getId()))) {
					mUserStories.get(j).setMilestone(milestone.getId());
					tmp.add(mUserStories.get(j));
				}
			}
		}
		if (tmp.size() > 0) {
			// Sends just the first story; sendAllUs sends the rest one after another.
			sendAllUs(tmp.get(currentUs));
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Sends one story without finishing the activity; the remove button uses it to detach a story
	 * from the milestone.
	 */
	private void sendUs(UserStory userStory) {
		showProgressDialog(R.string.please_wait);
		AppMain.getTaigaClient().updateUserStory(userStory.getId(), userStory, new TaigaCallback<UserStory>(getActivity()) {
			@Override
			public void onSuccess(UserStory userStory, Response response) {
				closeProgressDialog();
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
			}
		});
	}

	private void sendAllUs(UserStory userStory) {
		showProgressDialog(R.string.please_wait);
		AppMain.getTaigaClient().updateUserStory(userStory.getId(), userStory, new TaigaCallback<UserStory>(getActivity()) {
			@Override
			public void onSuccess(UserStory userStory, Response response) {
				// With two queued stories, the first success moves to index 1 and sends it; the
				// second makes the index 2, which closes the dialog and finishes.
				currentUs++;
				if (currentUs < tmp.size()) {
					sendAllUs(tmp.get(currentUs));
				} else {
					closeProgressDialog();
					getActivity().finish();
				}
			}

			@Override
			public void onFailure() {
				// A failure stops the chain, leaving the remaining stories unsent and the activity
				// open.
				closeProgressDialog();
			}
		});
	}

	private void loadMilestone() {
		showProgressDialog(R.string.please_wait);
		AppMain.getTaigaClient().getMilestone(mMilestoneId, new TaigaCallback<Milestone>(getActivity()) {
			@Override
			public void onSuccess(Milestone milestone, Response response) {
				closeProgressDialog();
				// Set before the form is filled, which unlocks the edit path in saveSprint.
				currentMilestone = milestone;
				mEtTitle.setText(milestone.getName());
				// Reverses the conversion saveSprint applies, turning the server form into the
				// displayed form.
				mTvDateStart.setText(DateFormater.getFormatedDate(milestone.getEstimated_start(), "yyyy-mm-dd", "dd.mm.yyyy"));
				mTvDateEnd.setText(DateFormater.getFormatedDate(milestone.getEstimated_finish(), "yyyy-mm-dd", "dd.mm.yyyy"));
				// Each story is added through addUserStory, so its row gets the id tag and remove
				// button like a newly picked one.
				for (int i = 0; i < milestone.getUser_stories().size(); i++) {
					addUserStory(milestone.getUser_stories().get(i));
				}
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
			}
		});
	}

}

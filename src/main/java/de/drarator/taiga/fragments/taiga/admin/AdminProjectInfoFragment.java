/*
 * Loads the current project from the server, shows its settings in an admin form, and lets the
 * user save edits or delete the project. On view creation the project is fetched by slug and
 * passed to updateUI, which keeps it in mProject and fills every field. The options menu then
 * sends a partial update built from the form, or deletes the project after a confirmation dialog.
 * Avatar and owner changes go through other screens: the file picker (after a storage permission
 * check) and a member list dialog both report back in onActivityResult. That method either uploads
 * the logo or starts an ownership transfer.
 */
package de.drarator.taiga.fragments.taiga.admin;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.ProjectSettings;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Project info
 */

public class AdminProjectInfoFragment extends SuperFragment {

	@BindView(R.id.ivAvatar) CircleImageView mIvAvatar;
	@BindView(R.id.ibDeleteAvatar) ImageButton mIbDeleteAvatar;
	@BindView(R.id.etTitle) EditText mEtTitle;
	@BindView(R.id.etDescription) EditText mEtDescription;
	@BindView(R.id.etLooking) EditText mEtLooking;
	@BindView(R.id.etTag) EditText mEtTag;
	@BindView(R.id.flTags) FlowLayout mFlTags;
	@BindView(R.id.ivOwner) CircleImageView mIvOwner;
	@BindView(R.id.tvOwner) TextView mTvOwner;
	@BindView(R.id.tvChangeOwner) TextView mTvChangeOwner;
	@BindView(R.id.scLooking) SwitchCompat mScLooking;
	@BindView(R.id.scFeedback) SwitchCompat mScFeedback;
	@BindView(R.id.scPrivate) SwitchCompat mScPrivate;

	/**
	 * Set only by updateUI and replaced whole on each call, so tag edits and saving depend on a
	 * load having finished. Tag chips change its tag list in place, and saveProject sends that
	 * same list.
	 */
	private ProjectSettings mProject;
	/**
	 * Request codes that tell results apart in onRequestPermissionsResult and onActivityResult;
	 * each one must differ from the others.
	 */
	private static final int REQUEST_CODE_PERMISSION = 110;
	private static final int REQUEST_CODE_CHANGE_OWNER = 120;
	public static final int REQUEST_CODE_SELECT_IMAGE = 130;


	@Override
	public int onInflateViewFragment() {
		return R.layout.fragment_project_info;
	}

	@Override
	public View onCreateViewFragment(View v) {
		// On the keyboard's Done action the trimmed text is added as a tag and the input is
		// cleared. Blank text still consumes the action but adds nothing. Any other action returns
		// false so default handling continues. No duplicate check is made, so an existing tag can
		// be added twice.
		mEtTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (mEtTag.getText().toString().trim().length() > 0) {
						mProject.getTags().add(mEtTag.getText().toString().trim());
						updateTags();
						mEtTag.setText(null);
					}
					return true;
				}
				return false;
			}
		});
		return v;
	}

	@Override
	public void onAttachFragment(Activity activity) {

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The dialog is shown before the null check, so the early return below has to close it
		// itself.
		showProgressDialog();
		super.onViewCreated(view, savedInstanceState);
		if (UserStore.getInstance().getCurrentProject() == null) {
			closeProgressDialog();
			return;
		}

		// A failed fetch finishes the host activity, because the form cannot be used without
		// mProject.
		AppMain.getTaigaClient().getProjectBySlug(UserStore.getInstance().getCurrentProject().getSlug(), new TaigaCallback<ProjectSettings>(getActivity()) {
			@Override
			public void onSuccess(ProjectSettings projectSettings, Response response) {
				updateUI(projectSettings);
				closeProgressDialog();
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
				getActivity().finish();
			}
		});
	}

	/**
	 * Also called with the server's reply after a logo upload or removal. Each call resets every
	 * field to the returned values.
	 */
	private void updateUI(ProjectSettings project) {
		mProject = project;
		mEtTitle.setText(project.getName());
		mEtDescription.setText(project.getDescription());
		mTvOwner.setText(project.getOwner().getFull_name_display());
		mEtLooking.setText(project.getLooking_for_people_note());
		ImageLoader.getInstance().displayImage(project.getLogo_big_url(), mIvAvatar, new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.ic_empty_project)
				.showImageOnFail(R.drawable.ic_empty_project)
				.build());

		ImageLoader.getInstance().displayImage(project.getOwner().getPhoto(), mIvOwner);
		mScFeedback.setChecked(project.is_contact_activated());
		mScLooking.setChecked(project.is_looking_for_people());
		mScPrivate.setChecked(project.is_private());

		// The switch state is applied on the next line, because this listener only reacts to
		// changes made after it is set.
		mScLooking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateLookingVisibility(isChecked);
			}
		});
		updateLookingVisibility(mScLooking.isChecked());

		updateTags();
	}

	private void updateLookingVisibility(boolean visible) {
		mEtLooking.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Hiding the note also empties it. With the switch off, saveProject therefore sends "" as
		// looking_for_people_note.
		if (!visible) {
			mEtLooking.setText(null);
		}
	}

	/**
	 * Rebuilds every chip from mProject's tag list. Each delete icon carries its tag's text in
	 * setTag so the click handler can match it.
	 */
	private void updateTags() {
		mFlTags.removeAllViews();
		for (String tag : mProject.getTags()) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.tag, null);
			TextView tv = (TextView) v.findViewById(R.id.tvTextTag);
			ImageView im = (ImageView) v.findViewById(R.id.imgDeleteTag);
			tv.setText(tag);
			v.setTag(tag);
			im.setTag(tag);
			mFlTags.addView(v);
			im.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks backwards so removing by index does not skip the next entry. It
					// removes every entry equal to the chip's text, e.g. tags [a, b, a] with a
					// clicked leave [b].
					for (int i = mProject.getTags().size() - 1; i >= 0; i--) {
						if (mProject.getTags().get(i).equals(v.getTag().toString()))
							mProject.getTags().remove(i);
					}
					updateTags();
				}
			});
		}
	}

	@Override
	public void onCreateFragment(Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_admin_project_info, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_delete:
				delete();
				break;

			case R.id.action_save:
				saveProject();
				break;
		}
		// Reports every item as handled, including ids not listed above.
		return true;
	}

	private void delete() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.text_admin_project_info_delete_title)
				.setMessage(R.string.text_admin_project_info_delete_text)
				.setPositiveButton(R.string.title_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteProject();
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void deleteProject() {
		showProgressDialog();
		AppMain.getTaigaClient().deleteProject(UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<Void>(getActivity()) {
			@Override
			public void onSuccess(Void aVoid, Response response) {
				closeProgressDialog();
				getActivity().finish();
				// Clears the selected project, then reopens the main activity with CLEAR_TOP so
				// screens above it are dropped.
				UserStore.getInstance().setSelectedProject(null);
				Intent intent = new Intent(getActivity(), TaigaMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
			}
		});
	}

	private void saveProject() {
		showProgressDialog();

		// Partial update: only these keys are sent, with text fields trimmed. "tags" is the same
		// list object that the chips edit.
		HashMap<String, Object> changedProject = new HashMap<>();
		changedProject.put("name", mEtTitle.getText().toString().trim());
		changedProject.put("description", mEtDescription.getText().toString().trim());
		changedProject.put("is_contact_activated", mScFeedback.isChecked());
		changedProject.put("is_looking_for_people", mScLooking.isChecked());
		changedProject.put("is_private", mScPrivate.isChecked());
		changedProject.put("looking_for_people_note", mEtLooking.getText().toString().trim());
		changedProject.put("tags", mProject.getTags());

		AppMain.getTaigaClient().updateProject(mProject.getId(), changedProject, new TaigaCallback<ProjectSettings>(getActivity()) {
			@Override
			public void onSuccess(ProjectSettings projectSettings, Response response) {
				closeProgressDialog();
				showToast(R.string.title_saved);
				getActivity().finish();
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
			}
		});
	}

	/**
	 * The three clickable views are wired to this method in AdminProjectInfoFragment_ViewBinding.
	 */
	@OnClick({R.id.ibDeleteAvatar, R.id.ivAvatar, R.id.tvChangeOwner})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ibDeleteAvatar:
				onDeleteAvatarClick();
				break;

			case R.id.ivAvatar:
				onChangeAvatarClick();
				break;

			case R.id.tvChangeOwner:
				onChangeOwnerClick();
				break;
		}
	}

	private void onChangeOwnerClick() {
		// The dialog gets mProject's member list and returns the picked position through the
		// target fragment with REQUEST_CODE_CHANGE_OWNER.
		DeveloperListDialogFrament developerListDialogFrament =
				DeveloperListDialogFrament.newInstance(mProject.getMembers(),
						getString(R.string.title_project_info_change_owner));
		developerListDialogFrament.setTargetFragment(this, REQUEST_CODE_CHANGE_OWNER);
		developerListDialogFrament.show(getActivity().getSupportFragmentManager(), TAG);
	}

	private void onDeleteAvatarClick() {
		showProgressDialog();
		AppMain.getTaigaClient().removeProjectLogo(
				UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<ProjectSettings>(getContext()) {
			@Override
			public void onSuccess(ProjectSettings projectSettings, Response response) {
				closeProgressDialog();
				updateUI(projectSettings);
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
			}
		});
	}

	private void onChangeAvatarClick() {
		// Picking an image needs storage access. Without it, the request's answer arrives in
		// onRequestPermissionsResult, which opens the picker once granted.
		if (!PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			PermissionUtil.requestPermissions(AdminProjectInfoFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION);
		} else {
			getImage();
		}
	}

	public void getImage() {
		Intent intent = new Intent(getContext(), FilePickerActivity.class);
		// Case-sensitive match on the name's ending: "a.png" and "b.jpg" pass, while "c.jpeg" and
		// "D.PNG" do not.
		intent.putExtra("arg_file_filter", Pattern.compile(".*(png|jpg)$"));
		intent.putExtra("arg_show_hidden", true);
		startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_CODE_PERMISSION) {
			// An empty result array (a cancelled request) or a denial does nothing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getImage();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Two separate checks; the request codes differ, so at most one branch runs.
		if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
			String path = data.getStringExtra("result_file_path");
			changeLogo(path);
		}
		if (requestCode == REQUEST_CODE_CHANGE_OWNER && resultCode == Activity.RESULT_OK) {
			// -1 is the fallback when the extra is absent, and changeOwner ignores that value.
			changeOwner(data.getIntExtra("extra_selected_item", -1));
		}
	}

	private void changeOwner(int selectedItem) {
		if (selectedItem == -1) {
			return;
		}
		// The index refers to the same members list that was given to the dialog.
		ProjectMembers.Member member = mProject.getMembers().get(selectedItem);
		showProgressDialog();

		HashMap<String, Object> params = new HashMap<>();
		// Only the chosen member's id is sent. On success just a toast is shown; the owner shown
		// on screen is left unchanged.
		params.put("user", member.getId());
		AppMain.getTaigaClient().startProjectTransfer(UserStore.getInstance().getCurrentProject().getId(),
				params, new TaigaCallback<Void>(getActivity()) {
					@Override
					public void onSuccess(Void aVoid, Response response) {
						closeProgressDialog();
						showToast(R.string.toast_ptoject_info_change_owner_succes);
					}

					@Override
					public void onFailure() {
						closeProgressDialog();
					}
				});

	}

	public void changeLogo(String path) {
		showProgressDialog();
		// Wraps the file at the path the picker returned in result_file_path for upload.
		final TypedFile file = new TypedFile("", new File(path));
		AppMain.getTaigaClient().changeProjectLogo(UserStore.getInstance().getCurrentProject().getId(), file,
				new TaigaCallback<ProjectSettings>(getActivity()) {
					@Override
					public void onSuccess(ProjectSettings projectSettings, Response response) {
						closeProgressDialog();
						updateUI(projectSettings);
					}

					@Override
					public void onFailure() {
						closeProgressDialog();
					}
				});
	}
}

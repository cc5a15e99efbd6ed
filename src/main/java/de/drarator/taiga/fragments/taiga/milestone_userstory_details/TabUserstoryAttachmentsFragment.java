/*
 * Lists the attachments of the user story owned by the parent TaigaUserstoryTabFragment and lets
 * the user open, delete or upload them. A row click opens the row's tag as a browser URL, and the
 * adapter's click listener deletes by tag. Uploads start with callFile or callImage, which check
 * the storage permission and either open the file picker (request code 1) or the gallery (request
 * code 111), or request the permission with code 120 or 110. onActivityResult passes the chosen
 * path to sendAttachment. After any delete or upload, getAttachments(true) reloads the list and
 * asks the parent pager's details tab to update.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.AttachmentsAdapter;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.utils.IntentUtils;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TabUserstoryAttachmentsFragment extends SuperFragment {

	 @BindView(R.id.lvAttachments) ListView lvAttachments;

	 @BindView(R.id.btnFab) FloatingActionMenu btnFab;

	 @BindView(R.id.actionImage) FloatingActionButton actionImage;

	 @BindView(R.id.actionFile) FloatingActionButton actionFile;

	/**
	 * This same list instance is handed to the adapter, so getAttachments refills it in place
	 * rather than replacing it.
	 */
	private List<Attachment> mAttachmentsList;
	private AttachmentsAdapter mAttachmentsAdapter;

	public static TabUserstoryAttachmentsFragment newInstance() {

		Bundle args = new Bundle();

		TabUserstoryAttachmentsFragment frag = new TabUserstoryAttachmentsFragment();
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreateFragment(Bundle savedInstanceState) {
		mAttachmentsList = new ArrayList<>();
		mAttachmentsAdapter = new AttachmentsAdapter(getContext(), mAttachmentsList);
	}

	@Override
	public View onCreateViewFragment(View rootView) {

		lvAttachments.setAdapter(mAttachmentsAdapter);

		// The view with android.R.id.empty is shown in place of the list while it has no rows.
		lvAttachments.setEmptyView(rootView.findViewById(android.R.id.empty));

		getAttachments(false);

		lvAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The clicked row's tag is converted to a string and opened as a browser URL.
				Intent intent = IntentUtils.getBrowserIntent(view.getTag().toString());
				startActivity(intent);
			}
		});

		mAttachmentsAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				// The delete button's tag is passed as the attachment identifier; success reloads
				// with isUpdate true, and failure leaves the list as it is.
				AppMain.getTaigaClient().removeUserStoryAttachment(view.getTag().toString(), new TaigaCallback<Boolean>(getActivity()) {
					@Override
					public void onSuccess(Boolean success, Response response) {
						getAttachments(true);
					}

					@Override
					public void onFailure() {

					}
				});
			}
		});

		return rootView;
	}

	@Override
	public int onInflateViewFragment() {
		return R.layout.fragment_tab_task_attachments;
	}

	private void getAttachments(final boolean isUpdate) {
		// The progress dialog is shown before the null check, so the early return has to close it
		// again.
		showProgressDialog(R.string.please_wait);

		if (getCurrentObject() == null) {
			closeProgressDialog();
			return;
		}

		AppMain.getTaigaClient().getUserStoryAttachments(getCurrentObject().getId(), getCurrentObject().getProject(), new TaigaCallback<ArrayList<Attachment>>(getActivity()) {

			@Override
			public void onSuccess(ArrayList<Attachment> response, Response raw) {
				closeProgressDialog();
				mAttachmentsList.clear();
				mAttachmentsList.addAll(response);
				mAttachmentsAdapter.notifyDataSetChanged();

				// isUpdate is true only after a delete or upload; the parent's pager item 0 is
				// cast to the details tab and told to update.
				if(isUpdate) {
					((TabUserstoryDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaUserstoryTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0)).update();
				}
			}

			@Override
			public void onFailure() {
				closeProgressDialog();
			}
		});
	}

	@OnClick(R.id.actionFile)
	public void callFile() {
		btnFab.close(true);
		if (PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			getFile();
		} else {
			// Request code 120 makes onRequestPermissionsResult continue with getFile once access
			// is granted.
			PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 120);
		}
	}

	public void getFile() {
		Intent intentm = new Intent(getContext(), FilePickerActivity.class);
		intentm.putExtra("arg_file_filter", Pattern.compile(".*."));
		intentm.putExtra("arg_directories_filter", true);
		intentm.putExtra("arg_show_hidden", true);
		getActivity().startActivityForResult(intentm, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 110 continues to the gallery and 120 to the file picker; a denial or an empty grant
		// array does nothing.
		switch (requestCode) {
			case 110: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getImage();
				}
				break;
			}
			case 120: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getFile();
				}
				break;
			}
		}
	}

	@OnClick(R.id.actionImage)
	public void callImage() {
		btnFab.close(true);
		if (PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			getImage();
		} else {
			PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 110);
		}
	}

	public void getImage() {
		// Request code 111 is the one onActivityResult reads the chosen photos from.
		GalleryActivity.openActivity(getActivity(), false, 1, 111);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The file picker returns the chosen path under "result_file_path".
		if ((requestCode == 1) && resultCode == Activity.RESULT_OK) {
			String path = data.getStringExtra("result_file_path");
			sendAttachment(path);
		}
		// For code 110, RESULT_OK opens the file picker and any other result opens the gallery.
		if (requestCode == 110) {
			if (resultCode == Activity.RESULT_OK) {
				getFile();
			} else {
				getImage();
			}
		}
		if (requestCode == 111) {
			if (data != null && requestCode == 111) {
				// Only the first entry of the "PHOTOS" list is uploaded.
				List<String> savedFilesUriList = (List<String>) data.getSerializableExtra("PHOTOS");
				sendAttachment(savedFilesUriList.get(0));
			}
		}
	}

	private void sendAttachment(String filePath) {
		// An empty MediaType means the type is unknown; a Throwable from getMimeType also leaves
		// it empty, which leads to the error toast.
		String MediaType = "";

		try {
			MediaType = getMimeType(filePath);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(MediaType)) {
			showProgressDialog(R.string.please_wait);
			// The detected MIME type only decides whether to upload; the TypedFile itself is given
			// an empty type string.
			TypedFile fileData = new TypedFile("", new File(filePath));

			AppMain.getTaigaClient().addUserStoryAttachment(getCurrentObject().getId(), getCurrentObject().getProject(), fileData, new TaigaCallback<Attachment>(getActivity()) {
				@Override
				public void onSuccess(Attachment attachment, Response response) {
					closeProgressDialog();
					getAttachments(true);
				}

				@Override
				public void onFailure() {
					closeProgressDialog();
				}
			});
		} else {
			showToast(getString(R.string.title_file_uploading_error));
		}
	}

	/**
	 * The extension comes from MimeTypeMap, or, when that is empty, from the text after the last
	 * dot, provided the dot follows the last slash. For "dir/photo.PNG" that yields "PNG", which
	 * is lowercased to "png" before the lookup. For "dir.v2/file" there is no fallback. The method
	 * returns null when no MIME type maps to the extension.
	 */
	public static String getMimeType(String url) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (TextUtils.isEmpty(extension) && url != null && url.lastIndexOf('.') > url.lastIndexOf('/')) {
			extension = url.substring(url.lastIndexOf('.') + 1);
		}
		String mimeType = null;
		if (extension != null) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
		}
		return mimeType;
	}

	/**
	 * Casts the parent, so this tab works only as a child of TaigaUserstoryTabFragment.
	 */
	public UserStory getCurrentObject() {
		return ((TaigaUserstoryTabFragment) getParentFragment()).getUserStory();
	}

	public void setCurrentObject(UserStory task) {
		((TaigaUserstoryTabFragment) getParentFragment()).setUserStory(task);
	}

	public void update() {
		((TaigaUserstoryTabFragment) getParentFragment()).update();
	}

	/**
	 * Nothing is read here; the user story is always taken from the parent.
	 */
	@Override
	public void onAttachFragment(Activity activity) {
	}
}

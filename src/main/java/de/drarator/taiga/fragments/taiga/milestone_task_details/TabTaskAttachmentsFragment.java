/*
 * Shows a task's attachments in a list and lets the user open, delete or upload them through the
 * Taiga client. The task itself lives in the parent TaigaTasksTabFragment and is read through
 * getCurrentObject, so this tab holds only the attachment list and its adapter. Uploads start from
 * the floating menu: callFile or callImage checks the storage permission,
 * onRequestPermissionsResult resumes after a grant, a picker is launched, and onActivityResult
 * passes the chosen path to sendAttachment. Each successful delete or upload reloads the list with
 * getAttachments(true), which also asks the details tab at pager position 0 to refresh.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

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
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.utils.IntentUtils;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TabTaskAttachmentsFragment extends SuperFragment {

    private static final String EXTRA_TASK = "extra_task";
    private static final String EXTRA_PROJECT = "extra_project";

    @BindView(R.id.lvAttachments)
    ListView lvAttachments;

    @BindView(R.id.btnFab)
    FloatingActionMenu btnFab;

    @BindView(R.id.actionFile)
    FloatingActionButton actionFile;

    @BindView(R.id.actionImage)
    FloatingActionButton actionImage;


    private AttachmentsAdapter mAttachmentsAdapter;
    private List<Attachment> mAttachmentsList;


    /**
     * The arguments bundle is left empty; the task comes from the parent fragment, not from
     * arguments.
     */
    public static TabTaskAttachmentsFragment newInstance() {
        Bundle args = new Bundle();
        TabTaskAttachmentsFragment fragment = new TabTaskAttachmentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_task_attachments;
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }

    @Override
    public void onCreateFragment(Bundle args) {
        // getAttachments refills this same list instance, which is the one handed to the adapter
        // here.
        mAttachmentsList = new ArrayList<>();
        mAttachmentsAdapter = new AttachmentsAdapter(getContext(), mAttachmentsList);
    }

    @Override
    public View onCreateViewFragment(View view) {
        lvAttachments.setAdapter(mAttachmentsAdapter);
        lvAttachments.setEmptyView(view.findViewById(android.R.id.empty));
        // Loads with updateDetails false, so opening the tab does not refresh the details tab.
        getAttachments(false);

        lvAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // The clicked row's tag, as text, is passed to IntentUtils.getBrowserIntent, so
                // each row view must carry a tag or toString throws.
                Intent browserIntent = IntentUtils.getBrowserIntent(v.getTag().toString());
                startActivity(browserIntent);
            }
        });

        mAttachmentsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete control's tag, as text, is sent as the attachment id; a failed delete
                // is ignored and the list stays as it was.
                AppMain.getTaigaClient().removeTaskAttachment(view.getTag().toString(), new TaigaCallback<Boolean>(getActivity()) {
                    @Override
                    public void onSuccess(Boolean response, Response response2) {
                        getAttachments(true);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        return view;
    }

    /**
     * Returns without a request or progress dialog when the parent has no task or the task lacks
     * an id or project. On success the list is cleared and refilled in place and the adapter
     * notified; with updateDetails true the parent's pager item 0 is cast to
     * TabTaskDetailsFragment and updated, so that position must hold that fragment.
     */
    private void getAttachments(final boolean updateDetails) {
        if (getCurrentObject() == null || getCurrentObject().getId() == null || getCurrentObject().getProject() == null)
            return;

        showProgressDialog(R.string.please_wait);


        AppMain.getTaigaClient().getAttachments(getCurrentObject().getId(), getCurrentObject().getProject(), new TaigaCallback<ArrayList<Attachment>>(getActivity()) {
            @Override
            public void onSuccess(ArrayList<Attachment> attachments, Response response2) {
                closeProgressDialog();
                mAttachmentsList.clear();
                mAttachmentsList.addAll(attachments);
                mAttachmentsAdapter.notifyDataSetChanged();
                if (updateDetails)
                    ((TabTaskDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaTasksTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0)).update();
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
        // Request code 120 is matched in onRequestPermissionsResult, which calls getFile after a
        // grant; a denial does nothing.
        if (PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getFile();
        } else {
            PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 120);
        }
    }

    public void getFile() {
        Intent i = new Intent(getContext(), FilePickerActivity.class);
        // The pattern ".*." accepts any name of one or more characters, so no file type is
        // filtered out.
        i.putExtra("arg_file_filter", Pattern.compile(".*."));
        i.putExtra("arg_directories_filter", true);
        i.putExtra("arg_show_hidden", true);

        // Started from the activity with request code 1; onActivityResult reads that code's path
        // from the extra result_file_path.
        getActivity().startActivityForResult(i, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 110:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImage();
                }
                break;
            case 120:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getFile();
                }
        }

    }

    @OnClick(R.id.actionImage)
    public void callImage() {
        btnFab.close(true);
        if (PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getImage();
        } else {
            // Request code 110 leads back to getImage through onRequestPermissionsResult once
            // storage access is granted.
            PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 110);
        }
    }

    public void getImage() {
        // Request code 111 is the one onActivityResult matches to read the picked photo list.
        GalleryActivity.openActivity(getActivity(), false, 1, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            sendAttachment(data.getStringExtra("result_file_path"));
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK)
                getFile();
            else
                getImage();
        }
        if (requestCode == 111 && data != null) {
            // Only the first path in the PHOTOS list is uploaded; this branch checks that data
            // exists but not the result code.
            sendAttachment(((List<String>) data.getSerializableExtra("PHOTOS")).get(0));
        }
    }

    private void sendAttachment(String path) {
        // Any Throwable from getMimeType, such as one from a null path, is treated like an unknown
        // type. A null or empty MIME type shows the upload error toast and sends nothing;
        // otherwise the file is uploaded against the current task's id and project, and a success
        // reloads the list and refreshes the details tab.
        String mimeType = null;
        try {
            mimeType = getMimeType(path);
        } catch (Throwable e) {
            e.printStackTrace();
            mimeType = null;
        }
        if (!TextUtils.isEmpty(mimeType)) {
            showProgressDialog(R.string.please_wait);
            TypedFile typedFile = new TypedFile(mimeType, new File(path));
            AppMain.getTaigaClient().addTaskAttachment(getCurrentObject().getId(), getCurrentObject().getProject(), typedFile, new TaigaCallback<Attachment>(getActivity()) {
                @Override
                public void onSuccess(Attachment response, Response response2) {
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
     * Everything up to the last slash is stripped before looking for a dot, so a dot in a
     * directory name is ignored: "/a.b/notes" gives name "notes" and extension "". For
     * "/docs/report.pdf" the name is "report.pdf", the last dot is at index 6 and "pdf" is looked
     * up in Android's MimeTypeMap; a path with no slash is used whole, since lastIndexOf returns
     * -1.
     */
    public static String getMimeType(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1) : "";
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Reads the task from the parent, which must be a TaigaTasksTabFragment or the cast fails; the
     * comments tab reads the same task the same way.
     */
    public Task getCurrentObject() {
        return ((TaigaTasksTabFragment) getParentFragment()).getTask();
    }

    /**
     * Writes through to the parent, so later getCurrentObject calls here and in the comments tab
     * see the new task.
     */
    public void setCurrentObject(Task mCurrentTask) {
        (((TaigaTasksTabFragment) getParentFragment())).setTask(mCurrentTask);
    }

    public void update() {
        ((TaigaTasksTabFragment) getParentFragment()).updateTask();
    }
}

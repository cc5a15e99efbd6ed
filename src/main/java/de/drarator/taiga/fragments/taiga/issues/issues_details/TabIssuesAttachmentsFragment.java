/*
 * Lists the attachments of the issue held by the parent TaigaIssuesTabFragment and lets the user
 * add or delete them. getAttachments loads them from the server into the single list the adapter
 * holds, and after a delete or upload it also tells the details tab to refresh. Adding works in
 * stages. A floating-menu action checks the storage permission and requests it if needed. It then
 * opens the file picker or the gallery, and the chosen path comes back through onActivityResult to
 * sendAttachment, which derives a MIME type before uploading. Every access to the issue goes
 * through getCurrentObject, so the parent must be a TaigaIssuesTabFragment.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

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
import de.drarator.taiga.pojo.taigaQhash.Issue;
import de.drarator.taiga.utils.IntentUtils;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TabIssuesAttachmentsFragment extends SuperFragment {

    @BindView(R.id.btnFab)
    FloatingActionMenu btnFab;
    @BindView(R.id.actionImage)
    FloatingActionButton actionImage;
    @BindView(R.id.actionFile)
    FloatingActionButton actionFile;
    @BindView(R.id.lvAttachments)
    ListView lvAttachments;

    /**
     * This is the same instance passed to the adapter, so it is only ever cleared and refilled.
     */
    private List<Attachment> mAttachmentsList;
    private AttachmentsAdapter mAttachmentsAdapter;

    /**
     * Stores no arguments; the issue comes from the parent fragment instead.
     */
    public static TabIssuesAttachmentsFragment newInstance() {
        Bundle args = new Bundle();
        TabIssuesAttachmentsFragment fragment = new TabIssuesAttachmentsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mAttachmentsList = new ArrayList<>();
        mAttachmentsAdapter = new AttachmentsAdapter(getContext(), mAttachmentsList);
    }

    @Override
    public View onCreateViewFragment(View view) {
        
        lvAttachments.setAdapter(mAttachmentsAdapter);
        lvAttachments.setEmptyView(view.findViewById(android.R.id.empty));

        // With false, the first load only fills the list and leaves the details tab alone.
        getAttachments(false);
        
        lvAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag, set by the adapter, becomes the address of a browser intent.
                Intent intent = IntentUtils.getBrowserIntent(view.getTag().toString());
                startActivity(intent);
            }
        });

        // The adapter's click listener acts as the delete action. It passes the clicked view's tag
        // to removeIssueAttachment, and a successful delete reloads with needUpdate true.
        mAttachmentsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMain.getTaigaClient().removeIssueAttachment(v.getTag().toString(), new TaigaCallback<Boolean>(getActivity()) {
                    @Override
                    public void onSuccess(Boolean aBoolean, Response response) {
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

    @Override
    public void onAttachFragment(Activity activity) {

    }

    /**
     * Does nothing, not even showing the dialog, when the parent holds no issue. With needUpdate
     * true, a successful load also takes the pager adapter's item at index 0 as the
     * TabIssuesDetailsFragment and calls its update, so the details tab reflects the added or
     * removed attachment.
     */
    private void getAttachments(boolean needUpdate) {
        
        if (getCurrentObject() != null) {
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().getIssueAttachments(getCurrentObject().getId(), getCurrentObject().getProject(),
                    new TaigaCallback<ArrayList<Attachment>>(getActivity()) {
                        @Override
                        public void onSuccess(ArrayList<Attachment> attachments, Response response) {
                            closeProgressDialog();
                            mAttachmentsList.clear();
                            mAttachmentsList.addAll(attachments);
                            mAttachmentsAdapter.notifyDataSetChanged();

                            if(needUpdate) {
                                // Relies on the parent's pager keeping the details tab at position
                                // 0; any other order makes the cast below fail.
                                FragmentViewPagerAdapter adapter = (FragmentViewPagerAdapter) ((TaigaIssuesTabFragment) getParentFragment()).mViewPager.getAdapter();
                                TabIssuesDetailsFragment detailsFragment = (TabIssuesDetailsFragment) adapter.getItem(0);
                                detailsFragment.update();
                            }
                        }

                        @Override
                        public void onFailure() {
                            closeProgressDialog();
                        }
                    });
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_task_attachments;
    }

    /**
     * Closes the menu first. It then picks a file right away, or requests WRITE_EXTERNAL_STORAGE
     * with code 120, which onRequestPermissionsResult turns into getFile once granted.
     */
    @OnClick(R.id.actionFile)
    public void callFile() {
        btnFab.close(true);
        if (PermissionUtil.isHavePermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            getFile();
        } else {
            PermissionUtil.requestPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE", 120);
        }
    }

    public void getFile() {
        Intent intent = new Intent(getContext(), FilePickerActivity.class);
        // The regex .*. accepts any name of at least one character, and hidden entries are listed
        // as well.
        intent.putExtra("arg_file_filter", Pattern.compile(".*."));
        intent.putExtra("arg_directories_filter", true);
        intent.putExtra("arg_show_hidden", true);
        // Request code 1 is the one onActivityResult reads result_file_path for.
        getActivity().startActivityForResult(intent, 1);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 120: {
                // Only the first result is checked, because each request asks for a single
                // permission; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getFile();
                }
                return;
            }
            case 110: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImage();
                }
                return;
            }
        }

    }


    /**
     * Follows the same flow as callFile with code 110, which leads to getImage once granted.
     */
    @OnClick(R.id.actionImage)
    public void callImage() {
        btnFab.close(true);
        if (PermissionUtil.isHavePermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            getImage();
        } else {
            PermissionUtil.requestPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
        }

    }

    public void getImage() {
        // 111 matches the branch in onActivityResult that reads the PHOTOS list.
        GalleryActivity.openActivity(getActivity(), false, 1, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen path under result_file_path.
            String fileName = data.getStringExtra("result_file_path");
            sendAttachment(fileName);
        }

        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) getFile();
            else getImage();
        }

        if (requestCode == 111 && data != null) {
            List<String> photoPath = (List<String>) data.getSerializableExtra("PHOTOS");
            // Only the first selected photo is uploaded.
            String path = photoPath.get(0);
            sendAttachment(path);

        }
    }


    /**
     * The local named extension holds a MIME type. An exception from getMimeType is printed and
     * leaves it empty, and an empty or null type shows the upload error toast instead of sending.
     */
    private void sendAttachment(String fileName) {
        String extension = "";

        try {
            extension = getMimeType(fileName);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (!TextUtils.isEmpty(extension)) {
            showProgressDialog(R.string.please_wait);
            // The MIME type becomes the content type of the file at that path. A successful upload
            // reloads with needUpdate true, so the details tab updates too.
            TypedFile typedFile = new TypedFile(extension, new File(fileName));
            AppMain.getTaigaClient().addAttachment(getCurrentObject().getId(), getCurrentObject().getProject(),
                    typedFile, new TaigaCallback<Attachment>(getActivity()) {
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
        } else showToast(getString(R.string.title_file_uploading_error));

    }

    /**
     * Only the last path segment is examined, so dots in folder names are ignored. For example,
     * /storage/Docs.v2/Report.PDF gives the name Report.PDF with the dot at index 6 and the
     * extension pdf, which MimeTypeMap maps to application/pdf. A name without a dot returns null
     * without any lookup, and so does an extension MimeTypeMap does not know.
     */
    public static String getMimeType(String filePath) throws Throwable {
        String type = null;
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Casts the parent fragment, so this fails outside a TaigaIssuesTabFragment. The returned
     * issue may be null, which getAttachments checks.
     */
    public Issue getCurrentObject() {
        return ((TaigaIssuesTabFragment) getParentFragment()).getIssue();
    }

    /**
     * Writes the issue back to the parent, where the tabs read it.
     */
    public void setCurrentObject(Issue task) {
        ((TaigaIssuesTabFragment) getParentFragment()).setIssue(task);
    }

    /**
     * Hands reloading of the issue to the parent fragment.
     */
    public void update() {
        ((TaigaIssuesTabFragment) getParentFragment()).updateIssue();
    }
}

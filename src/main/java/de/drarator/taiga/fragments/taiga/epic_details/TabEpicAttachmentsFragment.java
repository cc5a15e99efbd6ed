/*
 * Shows the file attachments of the epic held by the parent TaigaEpicTabFragment, opens one in a
 * browser on tap, deletes one through its delete button, and uploads a picked file or gallery
 * image. The list and adapter are built in onCreateFragment, then bound and first filled in
 * onCreateViewFragment. getAttachments fetches from the Taiga client and refills the list in
 * place. After a delete or an upload it reloads with update set, which also refreshes the details
 * tab at pager index 0. The epic is never stored here: every read and write goes through
 * getParentFragment(), so this fragment must sit inside a TaigaEpicTabFragment.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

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
import de.drarator.taiga.pojo.taigaQhash.Epic;
import de.drarator.taiga.utils.IntentUtils;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TabEpicAttachmentsFragment extends SuperFragment {

    @BindView(R.id.lvAttachments)
    ListView lvAttachments;

    @BindView(R.id.btnFab)
    FloatingActionMenu btnFab;

    @BindView(R.id.actionImage)
    FloatingActionButton actionImage;

    @BindView(R.id.actionFile)
    FloatingActionButton actionFile;

    /**
     * Also carries the delete-button listener; that button's tag holds the attachment id sent to
     * the server.
     */
    private AttachmentsAdapter mAttachmentsAdapter;

    /**
     * Cleared and refilled rather than reassigned, because this instance is the one handed to the
     * adapter's constructor.
     */
    private List<Attachment> mAttachmentsList;



    public TabEpicAttachmentsFragment() {
        // Required empty public constructor

    }

    /**
     * The bundle stays empty; the epic comes from the parent fragment, not from arguments.
     */
    public static TabEpicAttachmentsFragment newInstance() {
        Bundle args = new Bundle();

        TabEpicAttachmentsFragment fragment = new TabEpicAttachmentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

        // Built before any view exists so onCreateViewFragment can attach the adapter right away.
        mAttachmentsList = new ArrayList<>();
        mAttachmentsAdapter = new AttachmentsAdapter(getContext(), mAttachmentsList);

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_task_attachments;
    }

    @Override
    public View onCreateViewFragment(final View rootView) {

        lvAttachments.setAdapter(mAttachmentsAdapter);
        lvAttachments.setEmptyView(rootView.findViewById(android.R.id.empty));
        // Initial load passes false, so the details tab is not refreshed on first display.
        getAttachments(false);

        lvAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag must be set to the attachment's URL; a null tag makes toString()
                // throw.
                Intent browserIntent = IntentUtils.getBrowserIntent(view.getTag().toString());
                startActivity(browserIntent);
            }
        });
        mAttachmentsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful delete reloads the list with update set, so the details tab
                // refreshes too.
                AppMain.getTaigaClient().removeEpicAttachment(v.getTag().toString(), new TaigaCallback<Boolean>(getActivity()) {
                    @Override
                    public void onSuccess(Boolean aBoolean, Response response) {
                        getAttachments(true);
                    }

                    @Override
                    public void onFailure() {
                        showToast(R.string.error_server);
                    }
                });
            }
        });

        return rootView;
    }

    /**
     * The progress dialog is shown before the null check, so the early return must close it again.
     * On success the list is cleared and refilled with the server's result. When update is true,
     * the chain of casts (parent, its pager adapter, item 0) reaches TabEpicDetailsFragment and
     * calls its update().
     */
    private void getAttachments(final boolean update) {
        showProgressDialog(R.string.please_wait);

        if(getCurrentObject() == null) {
            closeProgressDialog();
            return;
        }
        AppMain.getTaigaClient().getEpicAttachments(getCurrentObject().getId(),getCurrentObject().getProject(), new TaigaCallback<ArrayList<Attachment>>(getActivity()) {
            @Override
            public void onSuccess(ArrayList<Attachment> attachments, Response response) {
                closeProgressDialog();

                mAttachmentsList.clear();
                mAttachmentsList.addAll(attachments);
                mAttachmentsAdapter.notifyDataSetChanged();
                // refresh the details tab (first page of the parent's view pager)
                if (update) {
                    ((TabEpicDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaEpicTabFragment) getParentFragment()).mViewPager
                            .getAdapter()).getItem(0)).update();
                }
            }

            @Override
            public void onFailure() {
                closeProgressDialog();

                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Closes the action menu first. Request code 120 ties a permission answer back to the file
     * picker in onRequestPermissionsResult.
     */
    @OnClick(R.id.actionFile)
    public void callFile() {
        btnFab.close(true);
        if (PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            getFile();
        else {
            PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 120);
        }
    }

    public void getFile() {
        Intent intent2 = new Intent(getContext(), FilePickerActivity.class);
        // The unescaped dots are wildcards, so ".*." matches any name of at least one character,
        // not only names with an extension.
        intent2.putExtra("arg_file_filter", Pattern.compile(".*."));
        intent2.putExtra("arg_directories_filter", true);
        intent2.putExtra("arg_show_hidden", true);
        // Started through the host activity with request code 1, the value onActivityResult checks
        // before uploading.
        getActivity().startActivityForResult(intent2, 1);
    }

    /**
     * A grant for 120 opens the file picker and a grant for 110 opens the gallery. A denial, or a
     * cancel that leaves the arrays empty, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 120:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getFile();
                }

                break;
            case 110:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImage();
                }

                break;
        }
    }

    /**
     * Same flow as callFile, but request code 110 leads to the image gallery once the permission
     * is granted.
     */
    @OnClick(R.id.actionImage)
    public void callImage() {
        btnFab.close(true);

        if (PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            getImage();
        else {
            PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 110);
        }

    }

    public void getImage() {
        // 111 is the request code that onActivityResult checks for gallery results.
        GalleryActivity.openActivity(getActivity(), false, 1, 111);

    }

    /**
     * Code 1 with RESULT_OK uploads the path stored under "result_file_path". Code 110 opens the
     * file picker on RESULT_OK and reopens the gallery otherwise. Code 111 uploads a gallery pick
     * whenever data is present, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String filePath = data.getStringExtra("result_file_path");

            sendAttachment(filePath);
        }

        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                getFile();

            } else {
                getImage();
            }
        }
        if (requestCode == 111) {
            if (data != null) {
                List<String> urls = (List<String>) data.getSerializableExtra("PHOTOS");
                // Only the first selected path is uploaded, so the list must hold at least one
                // entry.
                sendAttachment(urls.get(0));
            }
        }

    }

    /**
     * The MIME lookup only decides whether an upload happens. Any throwable from it, such as on a
     * null path, leaves the type empty and shows the upload error toast. For example
     * "/sdcard/doc.pdf" gives "pdf", which maps to a type, so it is sent; "/sdcard/README" has no
     * extension, gives null and is rejected.
     */
    private void sendAttachment(String path) {
        String tmpFileType = "";
        try {
            tmpFileType = getMimeType(path);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (!TextUtils.isEmpty(tmpFileType)) {
            showProgressDialog(R.string.please_wait);
            // The detected type is not passed to TypedFile; it was used only for the check above.
            TypedFile issueFile = new TypedFile("", new File(path));

            // On success the list reloads with update set, so the details tab shows the new
            // attachment too.
            AppMain.getTaigaClient().addEpicAttachment(getCurrentObject().getId(), getCurrentObject().getProject(), issueFile, new TaigaCallback<Attachment>(getActivity()) {
                @Override
                public void onSuccess(Attachment task, Response response) {
                    closeProgressDialog();

                    getAttachments(true);
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();

                    showToast(R.string.error_server);
                }
            });
        } else {
            showToast(getString(R.string.title_file_uploading_error));
        }
    }

    /**
     * Tries MimeTypeMap's own extension parsing first. If that yields nothing, falls back to the
     * text after the last dot, but only when that dot comes after the last slash. For example
     * "/a/b.tar.gz" gives "gz", while "dir.v2/file" has its last dot at index 3, before the slash
     * at 6, so there is no fallback. Returns null when no type is known for the extension.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension) && url.lastIndexOf('.') > url.lastIndexOf('/')) {
            extension = url.substring(url.lastIndexOf('.') + 1);
        }
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Throws ClassCastException if the parent is not a TaigaEpicTabFragment; getAttachments
     * handles a null epic, the upload path does not check.
     */
    public Epic getCurrentObject() {
        return ((TaigaEpicTabFragment) getParentFragment()).getEpic();
    }

    public void setCurrentObject(Epic issue) {
        ((TaigaEpicTabFragment) getParentFragment()).setEpic(issue);
    }

    public void update() {
        ((TaigaEpicTabFragment) getParentFragment()).update();
    }


    /**
     * Left empty; no work is needed on attach.
     */
    @Override
    public void onAttachFragment(Activity activity) {

    }
}

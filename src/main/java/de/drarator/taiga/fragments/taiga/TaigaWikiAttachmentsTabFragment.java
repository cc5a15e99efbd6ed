/*
 * Shows the attachments of the wiki page held by the parent wiki tab fragment, lets the user open
 * or delete each one, and uploads a new file or image picked through an external picker. The list
 * field and the adapter share one list instance, which every reload clears and refills in place
 * from the server response. An upload runs through a storage permission check, the picker launch,
 * onActivityResult and sendAttachment. A successful upload or delete calls getWikiAttachments
 * again. Views must be bound before onCreateViewFragment runs, since it wires listeners on them.
 */
package de.drarator.taiga.fragments.taiga;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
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
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.WikiPage;
import de.drarator.taiga.utils.IntentUtils;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TaigaWikiAttachmentsTabFragment extends SuperFragment {
    public static final int REQUEST_CODE_PERMISSION = 111;

    @BindView(R.id.lvAttachments)
    ListView lvAttachments;
    @BindView(R.id.btnFab)
    FloatingActionMenu btnFab;
    @BindView(R.id.actionImage)
    FloatingActionButton actionImage;
    @BindView(R.id.actionFile)
    FloatingActionButton actionFile;

    @BindView(R.id.srLayout)
    SwipeRefreshLayout srLayout;

    /**
     * Same list instance handed to attachmentsAdapter in onCreateFragment; it is only changed in
     * place, so the adapter keeps seeing the current data.
     */
    private List<Attachment> mAttachments;
    private AttachmentsAdapter attachmentsAdapter;

    /**
     * The arguments bundle stays empty; the page comes from the parent fragment through getObject.
     */
    public static TaigaWikiAttachmentsTabFragment newInstance() {
        Bundle args = new Bundle();
        TaigaWikiAttachmentsTabFragment fragment = new TaigaWikiAttachmentsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume(){
        super.onResume();
        getWikiAttachments();
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mAttachments = new ArrayList<>();
        attachmentsAdapter = new AttachmentsAdapter(getActivity(), mAttachments);
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        lvAttachments.setAdapter(attachmentsAdapter);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWikiAttachments();
                // The swipe spinner is hidden right away, not when the request ends; the progress
                // dialog shown by getWikiAttachments covers the load.
                srLayout.setRefreshing(false);
            }
        });
        lvAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's tag, turned into a string, is the address opened in the browser.
                Intent intent = IntentUtils.getBrowserIntent(view.getTag().toString());
                startActivity(intent);
            }
        });
        attachmentsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag, as a string, names the attachment to delete; the list is
                // reloaded only on success, and a failure leaves it unchanged.
                AppMain.getTaigaClient().deleteWikiAttachment(v.getTag().toString(), new TaigaCallback<Boolean>(getActivity()) {
                    @Override
                    public void onSuccess(Boolean aBoolean, Response response) {
                        getWikiAttachments();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        return rootView;
    }


    /**
     * Requires getObject to return a page, since its id and project select the attachments; on
     * success the shared list is replaced in place and the adapter notified, and both outcomes
     * close the progress dialog.
     */
    private void getWikiAttachments(){
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getWikiAttachments(getObject().getId(), getObject().getProject(), new TaigaCallback<List<Attachment>>(getActivity()) {
            @Override
            public void onSuccess(List<Attachment> wikiPageAttachments, Response response) {
                closeProgressDialog();
                mAttachments.clear();
                mAttachments.addAll(wikiPageAttachments);
                attachmentsAdapter.notifyDataSetChanged();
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

    @OnClick(R.id.actionFile)
    public void callFile(){
        btnFab.close(true);
        if (PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            getFile();
        }else{
            PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 120);
        }
    }

    /**
     * Starts the file picker from the host activity with request code 1; the filter ".*." matches
     * any name of at least one character, and directories and hidden entries are shown.
     */
    public void getFile(){
        Intent i = new Intent(getContext(), FilePickerActivity.class);
        i.putExtra("arg_file_filter", Pattern.compile(".*."));
        i.putExtra("arg_directories_filter", true);
        i.putExtra("arg_show_hidden", true);
        getActivity().startActivityForResult(i, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 120: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getFile();
                }
                break;
            }
            case 110: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImage();
                }
            }
        }
    }

    @OnClick(R.id.actionImage)
    public void callImage(){
        btnFab.close(true);
        if (PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            getImage();
        }else{
           PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 110);
        }
    }

    public void getImage(){
        // Uses request code 111, the code for which onActivityResult reads the PHOTOS extra.
        GalleryActivity.openActivity(getActivity(), false, 1, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the file picker's; its chosen path arrives in the result_file_path extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            sendAttachment(data.getStringExtra("result_file_path"));
        }
        if ((requestCode == 110)){
            if (resultCode == Activity.RESULT_OK) {
                getFile();
            } else {
                getImage();
            }
        }

        // Only the first path in the PHOTOS list is uploaded.
        if ((requestCode == 111) && (null != data)){
            List<String> imagesEncodedList;

            imagesEncodedList = (List<String>) data.getSerializableExtra("PHOTOS");
            sendAttachment(imagesEncodedList.get(0));

        }
    }

    /**
     * Derives the MIME type from the path. If the lookup throws or no type is known, the type
     * stays empty and the upload error toast is shown instead of sending. After a successful
     * upload the attachment list is reloaded.
     */
    private void sendAttachment(String attachmentPath){
        String mimeType = "";

        try{
            mimeType = getMimeType(attachmentPath);
        }catch (Throwable e){
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mimeType)){
            showProgressDialog(R.string.please_wait);
            TypedFile mFile = new TypedFile(mimeType, new File(attachmentPath));

            AppMain.getTaigaClient().createWikiAttachment(getObject().getId(), getObject().getProject(), mFile, new TaigaCallback<Attachment>(getActivity()) {
                @Override
                public void onSuccess(Attachment wikiPageAttachment, Response response) {
                    closeProgressDialog();
                    getWikiAttachments();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }else{
            showToast(getString(R.string.title_file_uploading_error));
        }


    }


    /**
     * Takes the extension MimeTypeMap finds in the URL; if that is empty, it takes the text after
     * the last dot of the file name. For "notes.v2.pdf" the fallback gives "pdf" and then
     * "application/pdf". Returns null when no type maps to the extension.
     */
    public static String getMimeType(String url) throws Throwable {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension) && url != null) {
            String name = new File(url).getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                extension = name.substring(dot + 1);
            }
        }
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Casts the parent fragment, so this fragment must be a child of TaigaWikiTabFragment; any
     * other parent type makes the cast throw.
     */
    public WikiPage getObject() {
        return ((TaigaWikiTabFragment) getParentFragment()).getWikiPage();
    }

    public void setObject(WikiPage mysighting) {
        ((TaigaWikiTabFragment)  getParentFragment()).setWikiPage(mysighting);
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_wiki_attachments;
    }
}

/*
 * Lets the user compose a new issue for one project and submits it through a chain of network
 * calls. On view creation it loads severities, then priorities, then issue types for the project
 * id taken from the fragment arguments, and selects the first entry of each. Tapping a row opens a
 * list dialog whose choice returns through onActivityResult and is stored as an id in that
 * TextView's tag. Tags typed into the tag field and files picked with the file picker collect in
 * mTags and mAttachments. Saving creates the issue, then updates its tags if there are any, then
 * uploads the attachments one after another, and finishes the activity when the chain completes.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.CatalogDetails;
import de.drarator.taiga.pojo.taigaQhash.Issue;
import de.drarator.taiga.pojo.taigaQhash.IssueStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TaigaAddIssueFragment extends SuperFragment {
    /**
     * Request codes for the list dialogs; onActivityResult matches them to decide which catalog
     * the returned position indexes. Code 1, used for the file picker, must stay distinct from
     * these.
     */
    private static final int CODE_SEVERITY = 111;
    private static final int CODE_PRIORITY = 112;
    private static final int CODE_TYPE = 113;
    /**
     * Argument key holding the project id as a string; it must parse as an integer for the catalog
     * and attachment calls.
     */
    private static final String EXTRA = "extra_project_id";
    private static final int CODE_STATUS = 110;
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.etTags)
    EditText etTag;
    @BindView(R.id.llAttachments)
    LinearLayout llAttachments;
    @BindView(R.id.tvSeverity)
    TextView tvSeverity;
    @BindView(R.id.tvPriority)
    TextView tvPriority;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.flTags)
    FlowLayout flTags;
    @BindView(R.id.tvNoAttachments)
    TextView tvNoAttachments;
    /**
     * Stays empty until onAttachFragment reads the argument, and getSeverity loads nothing while
     * it is empty.
     */
    private String mProjectId = "";
    /**
     * Issue returned by the server after creation and replaced after the tag update; its id and
     * version drive the follow-up calls.
     */
    private Issue mIssue;
    private int status = 0;
    private List<IssueStatus> issueStatusList;
    private String[] statuses;
    private List<String> mTags;
    private List<String> mAttachments;
    /**
     * Index into mAttachments of the file currently uploading; reset to 0 before each upload chain
     * starts.
     */
    private int current_attachment = 0;
    /**
     * Catalogs from the server; a position returned by the selection dialog indexes into one of
     * these, so the list must not change between showing the dialog and receiving its result.
     */
    private List<CatalogDetails> mListTypes;
    private List<CatalogDetails> mListSeverities;
    private List<CatalogDetails> mListPriorities;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Save is the only item acted on, but true is returned for any item, which marks every
        // selection as consumed here.
        if (itemId == R.id.menu_save_settings) {
            createIssue();
        }
        return true;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_add_ussue;
    }

    /**
     * Factory that stores the project id in the arguments, where onAttachFragment reads it back.
     */
    public static TaigaAddIssueFragment newInstance(String mId) {
        Bundle args = new Bundle();
        args.putString(EXTRA, mId);
        TaigaAddIssueFragment fragment = new TaigaAddIssueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mTags = new ArrayList<>();
        issueStatusList = new ArrayList<>();
        mListTypes = new ArrayList<>();
        mListSeverities = new ArrayList<>();
        mListPriorities = new ArrayList<>();
        mAttachments = new ArrayList<>();
    }


    @Override
    public View onCreateViewFragment(View rootView) {
        setHasOptionsMenu(true);
        // Pressing Done adds non-empty text as a tag, redraws the chips and clears the field; Done
        // on empty text is still consumed by returning true even though nothing is added.
        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (etTag.getText().toString().length() > 0) {
                        mTags.add(etTag.getText().toString());
                        updateTags();
                        etTag.setText(null);
                    }
                    return true;
                }
                return false;
            }
        });
        getSeverity();
        return rootView;
    }

    private void createIssue() {
        // Only the title is required; an empty one shows an error on the field and nothing is
        // sent.
        if (etTitle.getText().toString().length() == 0) {
            etTitle.setError(getString(R.string.fields_empty));
            return;
        }
        showProgressDialog(R.string.please_wait);
        // Type, priority and severity are sent as the ids stored in the TextView tags, or as empty
        // strings when a catalog failed to load and no tag was set.
        AppMain.getTaigaClient().createIssue(mProjectId, etTitle.getText().toString(),
                etDescription.getText().toString(), tvType.getTag() != null ? tvType.getTag().toString() : "",
                tvPriority.getTag() != null ? tvPriority.getTag().toString() : "",
                tvSeverity.getTag() != null ? tvSeverity.getTag().toString() : "",
                new TaigaCallback<Issue>(getActivity()) {
                    @Override
                    public void onSuccess(Issue issue, Response response) {
                        closeProgressDialog();
                        mIssue = issue;

                        // Follow-up order: tags first, whose callback then starts the attachments;
                        // with neither, the issue is complete and the activity closes here.
                        if (mTags != null && mTags.size() > 0) {
                            sendTags();
                        } else if (mAttachments != null && mAttachments.size() > 0) {
                            if (mAttachments != null && mAttachments.size() > 0) {
                                current_attachment = 0;
                                sendAttachment(mAttachments.get(current_attachment));
                            }
                        } else {
                            showToast(getString(R.string.title_saved));
                            getActivity().finish();
                        }

                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }


    /**
     * Rebuilds every chip from mTags, so it is called after any change to the list to keep the
     * FlowLayout in step.
     */
    private void updateTags() {
        flTags.removeAllViews();
        for (String value : mTags) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.tag, null);
            TextView tvTagText = (TextView) v.findViewById(R.id.tvTextTag);
            ImageView imgDeleteTag = (ImageView) v.findViewById(R.id.imgDeleteTag);

            tvTagText.setText(value);
            v.setTag(value);
            // The value is kept as a tag on the delete icon so its click handler knows which text
            // to remove.
            imgDeleteTag.setTag(value);
            flTags.addView(v);
            imgDeleteTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mTags.size(); i++) {
                        if (mTags.get(i).equals(v.getTag().toString())) {
                            // Decrementing i after a removal re-checks the index the next element
                            // shifted into, so every copy of the value goes, e.g. tags [a, b, b]
                            // with b deleted leaves [a].
                            mTags.remove(i--);
                        }
                    }
                    updateTags();
                }
            });
        }
    }

    private void sendTags() {
        Map<String, Object> mMap = new HashMap<>();
        // The body carries the whole tag list together with the version from mIssue, which is why
        // mIssue must already hold the issue returned by creation.
        mMap.put("tags", mTags);
        mMap.put("version", mIssue.getVersion());
        AppMain.getTaigaClient().updateTags(mIssue.getId(), mMap, new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                mIssue = issue;

                if (mAttachments != null && mAttachments.size() > 0) {
                    current_attachment = 0;
                    sendAttachment(mAttachments.get(current_attachment));
                } else {
                    showToast(getString(R.string.title_saved));
                    getActivity().finish();
                }
            }

            // A failed tag update does not stop the save: the attachments still upload, or the
            // activity closes as saved.
            @Override
            public void onFailure() {
                if (mAttachments != null && mAttachments.size() > 0) {
                    current_attachment = 0;
                    sendAttachment(mAttachments.get(current_attachment));
                } else {
                    showToast(getString(R.string.title_saved));
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Reads the project id from the arguments set by newInstance; without arguments it stays
        // empty.
        if (getArguments() != null) {
            mProjectId = getArguments().getString(EXTRA);
        }
    }

    @OnClick(R.id.llSeverity)
    void onSeverityClicked() {
        // The dialog lists names only; its result is a position into mListSeverities, which
        // setSeverity turns back into an id.
        String[] lists = new String[mListSeverities.size()];
        for (int i = 0; i < mListSeverities.size(); i++) {
            lists[i] = mListSeverities.get(i).getName();
        }
        callStatusDialog(lists, CODE_SEVERITY);
    }

    @OnClick(R.id.llPriority)
    void onPriorityClicked() {
        String[] lists = new String[mListPriorities.size()];
        for (int i = 0; i < mListPriorities.size(); i++) {
            lists[i] = mListPriorities.get(i).getName();
        }
        callStatusDialog(lists, CODE_PRIORITY);
    }

    @OnClick(R.id.llType)
    void onTypeClicked() {
        String[] lists = new String[mListTypes.size()];
        for (int i = 0; i < mListTypes.size(); i++) {
            lists[i] = mListTypes.get(i).getName();
        }
        callStatusDialog(lists, CODE_TYPE);
    }

    private void callStatusDialog(String[] statuses, int code) {
        ListDialogFragment dialogFragment = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_status));
        // Setting this fragment as target with the request code lets the dialog report its choice
        // back here under that code.
        dialogFragment.setTargetFragment(this, code);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request code 1 is the file picker, whose chosen path
        // arrives in the result_file_path extra; the catalog codes carry a position in
        // extra_selected_item, defaulting to 0.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String filePath = data.getStringExtra("result_file_path");
                addFile(filePath);
            }
            if (requestCode == CODE_SEVERITY) {
                int mPos = data.getIntExtra("extra_selected_item", 0);
                setSeverity(mPos);
            }
            if (requestCode == CODE_PRIORITY) {
                int mPos = data.getIntExtra("extra_selected_item", 0);
                setPriority(mPos);
            }
            if (requestCode == CODE_TYPE) {
                int mPos = data.getIntExtra("extra_selected_item", 0);
                setType(mPos);
            }
        }
    }

    /**
     * Shows the name at mPos and stores its id as the view's tag for createIssue. An empty catalog
     * leaves the view untouched; otherwise mPos must lie within the list, e.g. a list of 3 accepts
     * 0 to 2.
     */
    private void setSeverity(int mPos) {
        if (mListSeverities.size() > 0) {
            tvSeverity.setText(mListSeverities.get(mPos).getName());
            tvSeverity.setTag(mListSeverities.get(mPos).getId());
        }
    }

    private void setPriority(int mPos) {
        if (mListPriorities.size() > 0) {
            tvPriority.setText(mListPriorities.get(mPos).getName());
            tvPriority.setTag(mListPriorities.get(mPos).getId());
        }
    }

    private void setType(int mPos) {
        if (mListTypes.size() > 0) {
            tvType.setText(mListTypes.get(mPos).getName());
            tvType.setTag(mListTypes.get(mPos).getId());
        }
    }

    /**
     * One progress dialog spans the whole chain: this call opens it, each step starts the next on
     * success, and it closes when types arrive or when any step fails. A failure ends the chain,
     * so the later catalogs stay empty.
     */
    private void getSeverity() {
        if (TextUtils.isEmpty(mProjectId)) {
            return;
        }
        showProgressDialog(R.string.please_wait);
        // Integer.valueOf throws if the project id is not numeric.
        AppMain.getTaigaClient().getSeverities(Integer.valueOf(mProjectId), new TaigaCallback<List<CatalogDetails>>(getActivity()) {
            @Override
            public void onSuccess(List<CatalogDetails> issueStatuses, Response response) {
                mListSeverities.clear();
                mListSeverities.addAll(issueStatuses);

                // Selects the first severity as the default so createIssue has an id even if the
                // user never opens the dialog.
                setSeverity(0);
                getPriority();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void getPriority() {
        AppMain.getTaigaClient().getPriorities(Integer.valueOf(mProjectId), new TaigaCallback<List<CatalogDetails>>(getActivity()) {
            @Override
            public void onSuccess(List<CatalogDetails> issueStatuses, Response response) {
                mListPriorities.clear();
                mListPriorities.addAll(issueStatuses);

                setPriority(0);
                getType();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void getType() {
        AppMain.getTaigaClient().getIssueTypes(Integer.valueOf(mProjectId), new TaigaCallback<List<CatalogDetails>>(getActivity()) {
            @Override
            public void onSuccess(List<CatalogDetails> issueStatuses, Response response) {
                closeProgressDialog();
                mListTypes.clear();
                mListTypes.addAll(issueStatuses);

                setType(0);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    @OnClick(R.id.llAddAttachment)
    void onAddAttachmentClicked() {
        getFile();
    }

    public void getFile() {

        Intent intent = new Intent(getContext(), FilePickerActivity.class);
        intent.putExtra("arg_file_filter", Pattern.compile(".*."));
        intent.putExtra("arg_directories_filter", true);
        intent.putExtra("arg_show_hidden", true);
        // Request code 1 is the value onActivityResult checks for a picked file.
        getActivity().startActivityForResult(intent, 1);
    }

    public void addFile(String filePath) {
        // Adding a file swaps the empty message for the list.
        tvNoAttachments.setVisibility(View.GONE);
        llAttachments.setVisibility(View.VISIBLE);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_attachments, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) v.findViewById(R.id.tvDescription);
        LinearLayout llRemove = (LinearLayout) v.findViewById(R.id.llRemove);
        TextView tvSize = (TextView) v.findViewById(R.id.tvSize);

        tvDescription.setVisibility(View.GONE);

        // Keeps the name without directory or extension, e.g. "/sdcard/docs/report.pdf" becomes
        // "report". Without a dot after its last slash, the whole name is kept.
        int dot = filePath.lastIndexOf(".");
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, dot > filePath.lastIndexOf("/") ? dot : filePath.length());
        tvTitle.setText(fileName);

        // The extension is the text after the last dot, e.g. "pdf" for report.pdf, shown
        // uppercased; a path without a dot yields the whole path.
        String type = filePath.substring(filePath.lastIndexOf(".") + 1);
        File file = new File(filePath);
        // Sizes above 1024 bytes show as kilobytes with one decimal, e.g. 2560 bytes gives "2.5
        // Kb"; 1024 bytes or fewer show as a plain byte count.
        String fileInfo = (file.length() > 1024) ? String.format("%.1f Kb", file.length() / 1024.0f) : String.format("%d bytes", file.length());
        tvSize.setText(String.format("%s, %s", type.toUpperCase(), fileInfo));

        // The row and its remove button share the path as tag, so the remove handler can find the
        // row with findViewWithTag and drop the path from mAttachments.
        v.setTag(filePath);
        llRemove.setTag(filePath);
        mAttachments.add(filePath);
        llRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    if (mAttachments.get(i).equals(v.getTag().toString())) {
                        mAttachments.remove(i);
                    }
                }
                llAttachments.removeView(llAttachments.findViewWithTag(v.getTag().toString()));
                // When the last row goes, the empty message returns; the list container itself
                // stays visible.
                if (llAttachments.getChildCount() == 0) {
                    tvNoAttachments.setVisibility(View.VISIBLE);
                }
            }
        });
        llAttachments.addView(v);
    }

    /**
     * Uploads one file and, on success, advances current_attachment and uploads the next, so files
     * go one at a time in mAttachments order; after the last one the activity closes. A failed
     * upload ends the chain and leaves the screen open.
     */
    private void sendAttachment(String filePath) {
        String type = "";
        try {
            type = TaigaAddIssueFragment.getMimeType(filePath);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // A file with no known MIME type stops the upload chain with an error toast before
        // anything is sent; the issue and any earlier uploads remain.
        if (TextUtils.isEmpty(type)) {
            showToast(getString(R.string.title_file_uploading_error));
            return;
        }
        showProgressDialog(R.string.please_wait);
        TypedFile attach = new TypedFile(type, new File(filePath));
        // Sent with the issue id and the numeric project id, so mIssue must already be set by
        // createIssue.
        AppMain.getTaigaClient().addAttachment(mIssue.getId(), Integer.valueOf(mProjectId), attach, new TaigaCallback<Attachment>(getActivity()) {
            @Override
            public void onSuccess(Attachment attachment, Response response) {
                closeProgressDialog();
                current_attachment++;
                if (current_attachment < mAttachments.size()) {
                    sendAttachment(mAttachments.get(current_attachment));
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Looks up the MIME type by extension and returns null when the platform map has no entry for
     * it.
     */
    public static String getMimeType(String url) throws Throwable {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // If the platform gives no extension, the text after the last dot is used, but only when
        // that dot follows the last slash, e.g. "/a.b/file" yields no extension.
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
     * Resets the form to its empty state and reselects the first entry of each loaded catalog.
     */
    private void clearViews() {
        mAttachments.clear();
        mTags.clear();
        etTitle.setText(null);
        etDescription.setText(null);
        etTag.setText(null);
        flTags.removeAllViews();
        llAttachments.removeAllViews();
        llAttachments.setVisibility(View.GONE);

        setType(0);
        setSeverity(0);
        setPriority(0);
    }
}

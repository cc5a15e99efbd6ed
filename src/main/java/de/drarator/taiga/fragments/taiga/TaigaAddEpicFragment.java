/*
 * Collects the fields for a new Taiga epic in a form and submits them as a chain of server calls.
 * On view creation it loads the project's epic statuses to fill a status picker and preselect one,
 * and it wires tag entry, the blocked switch and a default color. Tags and picked file paths build
 * up in mTags and mAttachments, and each is mirrored by rows in a layout so the user can remove
 * entries. Saving from the menu creates the epic. Its success callback then sends the tags, then
 * uploads the attachments one at a time through current_attachment, and finishes the host activity
 * when the chain ends.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.Epic;
import de.drarator.taiga.pojo.taigaQhash.EpicStatus;
import de.drarator.taiga.pojo.taigaQhash.Role;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TaigaAddEpicFragment extends SuperFragment {
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.etBlockReason)
    EditText etBlockReason;
    @BindView(R.id.etTags)
    EditText etTag;
    @BindView(R.id.scBlocked)
    SwitchCompat scBlocked;
    @BindView(R.id.scClient)
    SwitchCompat scClient;
    @BindView(R.id.scTeam)
    SwitchCompat scTeam;
    @BindView(R.id.ltColorSelected)
    LinearLayout ltColorSelected;
    @BindView(R.id.flTags)
    FlowLayout flTags;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.llStatus)
    LinearLayout llStatus;
    @BindView(R.id.llAttachments)
    LinearLayout llAttachments;
    @BindView(R.id.tvNoAttachments)
    TextView tvNoAttachments;

    /**
     * Request code given to the status list dialog; onActivityResult matches it to read the chosen
     * position.
     */
    private static final int CODE_STATUS = 110;
    public static final int REQUEST_CODE_PERMISSION = 112;

    private Integer mProjectId;
    private Integer mEpicId;
    /**
     * Statuses loaded from the server, in the same order as the names in statuses, so a dialog
     * position indexes both.
     */
    private List<EpicStatus> epicStatusesList;
    private String[] statuses;
    /**
     * Last position picked in the status dialog, not a status id.
     */
    private Integer status;

    private List<Role> mRoles;

    private List<String> mAttachments;
    private List<String> mTags;

    /**
     * Cleared together with the form in clearViews.
     */
    private Map<String, String> sendDictionary;

    /**
     * ARGB color int; createEpic drops the alpha byte when it formats it.
     */
    private int selectedColor;
    private Epic mEpic;

    /**
     * -1 means no status was requested, so getTaskStatuses preselects the first one.
     */
    private int mStatus = -1;
    private static final String EXTRA_PROJECT_ID = "extra_project_id";
    private static final String EXTRA_PROJECT_STATUS = "extra_project_status";
    /**
     * Index into mAttachments of the file being uploaded; it is reset to 0 before each upload
     * chain starts.
     */
    private int current_attachment = 0;

    public static TaigaAddEpicFragment newInstance(String projectId) {
        Bundle bundle = new Bundle();
        // Integer.valueOf throws NumberFormatException on a non-numeric id here, since this
        // overload does not catch it.
        bundle.putInt(EXTRA_PROJECT_ID, Integer.valueOf(projectId));
        TaigaAddEpicFragment fragment = new TaigaAddEpicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TaigaAddEpicFragment newInstance(String projectId, String status) {
        Bundle bundle = new Bundle();
        // An empty or null status becomes -1, which getTaskStatuses reads as no preselection.
        Integer statusId = !TextUtils.isEmpty(status) ? Integer.valueOf(status) : -1;
        try {
            bundle.putInt(EXTRA_PROJECT_ID, Integer.valueOf(projectId));
        } catch (Exception e) {
            bundle.putInt(EXTRA_PROJECT_ID, 0);
        }
        bundle.putInt(EXTRA_PROJECT_STATUS, statusId);
        TaigaAddEpicFragment fragment = new TaigaAddEpicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings, menu);
    }

    /**
     * Only the save item triggers createEpic, but true is returned for every item, so every
     * selection counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save_settings) {
            createEpic();
        }
        return true;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        epicStatusesList = new ArrayList<>();

        mTags = new ArrayList<>();
        mRoles = new ArrayList<>();
        mAttachments = new ArrayList<>();

        sendDictionary = new HashMap<>();
    }

    @Override
    public View onCreateViewFragment(View viewFragment) {

        setHasOptionsMenu(true);

        // Needs mProjectId to be set already, because the status request is built from it.
        getTaskStatuses();

        // Default color; it matches the first preset and the starting color of the picker in
        // onSelectColorClicked.
        selectedColor = -202417;
        ltColorSelected.setBackgroundColor(-202417);

        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's done action, non-empty text is appended as a tag (duplicates
                // allowed), the tag row is rebuilt and the field is cleared. The action is
                // consumed even when the field is empty, so the keyboard does not handle it
                // further.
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

        scBlocked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etBlockReason.setVisibility(View.VISIBLE);
                    // The reason field sits near the bottom of the form, so the view scrolls down
                    // to show it once it becomes visible.
                    scrollToBottom();
                } else
                    etBlockReason.setVisibility(View.GONE);
            }
        });

        return viewFragment;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            mProjectId = getArguments().getInt(EXTRA_PROJECT_ID);
            mStatus = getArguments().getInt(EXTRA_PROJECT_STATUS);
        }
    }

    private void createEpic() {
        // An empty title stops the save with an error on the field, before any request is sent.
        if (etTitle.getText().toString().length() == 0) {
            etTitle.setError(getString(R.string.fields_empty));
            return;
        }

        // The tag holds the chosen status id, set by setStatus. If nothing was picked, the first
        // loaded status is used. If none were loaded, an empty string is sent as the status.
        if (tvStatus.getTag() == null) {
            if (epicStatusesList != null && epicStatusesList.size() > 0) {
                tvStatus.setTag(epicStatusesList.get(0).getId());
            }
        }

        showProgressDialog(R.string.please_wait);

        // The color goes out as six uppercase hex digits after masking off alpha: for example -1
        // is 0xFFFFFFFF, which masks to 0xFFFFFF and is sent as "#FFFFFF". The block reason is
        // sent only while the blocked switch is on.
        AppMain.getTaigaClient().createEpic(String.valueOf(mProjectId),
                etTitle.getText().toString(),
                etDescription.getText().toString(), tvStatus.getTag() != null ? tvStatus.getTag().toString() : "", null,
                scTeam.isChecked(),
                scClient.isChecked(),
                scBlocked.isChecked(), String.format("#%06X", (0xFFFFFF & selectedColor)),
                scBlocked.isChecked() ? etBlockReason.getText().toString() : null,
                new TaigaCallback<Epic>(getActivity()) {

                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        closeProgressDialog();
                        mEpic = epic;
                        // Tags and attachments cannot be part of the create call, so they follow
                        // as separate requests against the new epic's id. Tags go first, and
                        // sendTags starts the attachment uploads itself.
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
                        showToast(R.string.error_server);
                    }
                });

    }

    /**
     * Sends the whole tag list together with the version taken from the last epic response. The
     * success callback stores the returned epic so that later calls see the new version.
     */
    private void sendTags() {
        Map<String, Object> tagsArray = new HashMap<>();
        tagsArray.put("tags", mTags);
        tagsArray.put("version", mEpic.getVersion());

        AppMain.getTaigaClient().updateEpicTags(mEpic.getId(), tagsArray, new TaigaCallback<Epic>(getActivity()) {
            @Override
            public void onSuccess(Epic epic, Response response) {
                mEpic = epic;
                if (mAttachments != null && mAttachments.size() > 0) {
                    current_attachment = 0;
                    sendAttachment(mAttachments.get(current_attachment));
                } else {
                    showToast(getString(R.string.title_saved));
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure() {
                // A failed tag update does not stop the save: attachments are still uploaded, or
                // the activity finishes with the saved message.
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

    @OnClick(R.id.llStatus)
    void onStatusClicked() {
        callStatusDialog();
    }

    /**
     * position indexes epicStatusesList. The isAdded check skips view updates when a callback
     * arrives after the fragment has been detached.
     */
    private void setStatus(int position) {
        if (!isAdded())
            return;
        if (epicStatusesList.size() > 0) {
            tvStatus.setText(epicStatusesList.get(position).getName());
            tvStatus.setTag(epicStatusesList.get(position).getId());
        }

    }

    private void callStatusDialog() {
        // statuses is filled only by getTaskStatuses, so the dialog shows the names loaded there.
        ListDialogFragment fragment = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_status));
        // Setting the target fragment routes the picked position back to onActivityResult under
        // CODE_STATUS.
        fragment.setTargetFragment(this, CODE_STATUS);
        fragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    private void getTaskStatuses() {
        showProgressDialog(R.string.please_wait);

        AppMain.getTaigaClient().getEpicStatuses(mProjectId, new TaigaCallback<List<EpicStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<EpicStatus> epicStatuses, Response response) {
                // The list is cleared first so that a reload from clearViews replaces the statuses
                // instead of appending to them.
                epicStatusesList.clear();
                epicStatusesList.addAll(epicStatuses);

                statuses = new String[epicStatusesList.size()];

                for (int i = 0; i < epicStatusesList.size(); i++) {
                    statuses[i] = epicStatusesList.get(i).getName();
                }
                // Looks for the status whose id equals the requested mStatus; if no id matches,
                // nothing is preselected and createEpic later falls back to the first status.
                if (mStatus != -1) {
                    for (int i = 0; i < epicStatusesList.size(); i++) {
                        if (epicStatusesList.get(i).getId().intValue() == mStatus) {
                            setStatus(i);
                            break;
                        }
                    }
                } else {
                    setStatus(0);
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    private void getRoles() {
        AppMain.getTaigaClient().getRoles(mProjectId,
                new TaigaCallback<List<Role>>(getActivity()) {
                    @Override
                    public void onSuccess(List<Role> model, Response response) {
                        closeProgressDialog();

                        mRoles.clear();
                        for (int i = 0; i < model.size(); i++) {
                            // Only roles reporting isComputable are kept in mRoles.
                            if (model.get(i).isComputable()) {
                                mRoles.add(model.get(i));
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                        showToast(R.string.please_wait);
                    }
                });
    }

    @OnClick(R.id.imAddAttachments)
    void onAddAttachmentClicked() {
        // Asks for storage permission first; once it is granted, onRequestPermissionsResult opens
        // the picker.
        if (!PermissionUtil.isHavePermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            PermissionUtil.requestPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    REQUEST_CODE_PERMISSION);
        else
            getFile();
    }

    @OnClick(R.id.ltSelectColor)
    void onSelectColorClicked() {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setShowAlphaSlider(false);
        builder.setShowColorShades(false);
        // Preset palette offered in the picker; the alpha slider and shade rows are turned off, so
        // only these opaque presets and custom colors are offered.
        int colors[] = {-202417, -1190912, -3891200, -7675340, -9186794, -11625978, -2893873, -217282, -689920, -3253248, -9265201, -13343324,
                -14660985, -7828859, -5406808, -9088901, -10734234, -1103575, -3407872, -6029312, -14540254};
        builder.setPresets(colors);
        builder.setColor(-202417);
        builder.show(getActivity());
    }

    /**
     * Color picker callback; it updates both the swatch and the value that createEpic sends.
     */
    public void onColorSelected(int dialogId, int color) {
        selectedColor = color;
        ltColorSelected.setBackgroundColor(color);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, because a single permission is requested.
        if (requestCode == REQUEST_CODE_PERMISSION) // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getFile();
    }

    public void getFile() {
        Intent intent = new Intent(getContext(), FilePickerActivity.class);
        // The regex ".*." matches any name of at least one character, so no file type is filtered
        // out.
        intent.putExtra("arg_file_filter", Pattern.compile(".*."));
        intent.putExtra("arg_directories_filter", true);
        intent.putExtra("arg_show_hidden", true);
        // Request code 1 is the one onActivityResult reads as a picked file path.
        getActivity().startActivityForResult(intent, 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a dismissed picker or dialog leaves the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String filePath = data.getStringExtra("result_file_path");
                    addFile(filePath);
                    break;
                case CODE_STATUS:
                    tvStatus.setEnabled(false);
                    // The dialog returns a list position, defaulting to 0 when the extra is
                    // absent, and setStatus maps it to a status.
                    status = data.getIntExtra("extra_selected_item", 0);
                    setStatus(status);
                    break;
            }
        }
    }

    public void addFile(String filePath) {
        tvNoAttachments.setVisibility(View.GONE);
        llAttachments.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View attachmentsView = inflater.inflate(R.layout.list_item_attachments, null);
        TextView title = (TextView) attachmentsView.findViewById(R.id.tvTitle);
        TextView description = (TextView) attachmentsView.findViewById(R.id.tvDescription);
        LinearLayout remove = (LinearLayout) attachmentsView.findViewById(R.id.llRemove);
        TextView size = (TextView) attachmentsView.findViewById(R.id.tvSize);

        description.setVisibility(View.GONE);

        // The file name may have no extension
        int nameStart = filePath.lastIndexOf("/") + 1;
        int dotIndex = filePath.lastIndexOf(".");
        boolean hasExtension = dotIndex >= nameStart;

        String titleFile = hasExtension ? filePath.substring(nameStart, dotIndex) : filePath.substring(nameStart);

        title.setText(titleFile);

        String extension = "";
        extension = hasExtension ? filePath.substring(dotIndex + 1) : "";

        File file = new File(filePath);

        String fileSize = "";

        // Strictly greater than 1024, so exactly 1024 bytes shows as "1024 bytes", while 2048
        // shows as "2.0 Kb".
        if (file.length() > 1024) {
            fileSize = String.format("%.1f Kb", (float) file.length() / 1024);
        } else {
            fileSize = String.format("%d bytes", file.length());
        }

        size.setText(String.format("%s, %s", extension.toUpperCase(), fileSize));

        // The row and its remove button share the path as their tag. The remove handler uses that
        // tag to find the path in mAttachments and the row in llAttachments.
        attachmentsView.setTag(filePath);
        remove.setTag(filePath);

        mAttachments.add(filePath);

        remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    String path = mAttachments.get(i);

                    if (path.equals(v.getTag().toString())) {
                        mAttachments.remove(i);
                    }
                }

                llAttachments.removeView(llAttachments.findViewWithTag(v.getTag().toString()));
                // When the last row is removed, the empty-list message is shown again.
                if (llAttachments.getChildCount() == 0)
                    tvNoAttachments.setVisibility(View.VISIBLE);
            }
        });

        llAttachments.addView(attachmentsView);
    }

    private void sendAttachment(String attachmentPath) {
        String mimeType = "";

        try {
            mimeType = getMimeType(attachmentPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Files whose type cannot be resolved are not uploaded. The user gets an upload error, and
        // the chain stops without finishing the activity.
        if (!TextUtils.isEmpty(mimeType)) {
            showProgressDialog(R.string.please_wait);

            TypedFile file = new TypedFile(mimeType, new File(attachmentPath));
            AppMain.getTaigaClient().addEpicAttachment(mEpic.getId(), mProjectId, file, new TaigaCallback<Attachment>(getActivity()) {
                @Override
                public void onSuccess(Attachment attachment, Response response) {
                    closeProgressDialog();

                    // Each successful upload starts the next one, so uploads run strictly in
                    // order. The activity finishes only after the last one; a failure shows an
                    // error and leaves the remaining files unsent.
                    current_attachment++;
                    if (current_attachment < mAttachments.size())
                        sendAttachment(mAttachments.get(current_attachment));
                    else
                        getActivity().finish();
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
     * Returns the platform MIME type for the path's extension, or null when none is known. When
     * the platform extension lookup yields nothing, the text after the last dot is used instead,
     * but only if that dot comes after the last slash.
     */
    public static String getMimeType(String url) throws Throwable {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension) && url.lastIndexOf('.') > url.lastIndexOf('/')) {
            extension = url.substring(url.lastIndexOf('.') + 1);
        }
        if (extension != null) {
            // The extension is lowercased first because MimeTypeMap matches lowercase extensions,
            // so "PDF" still resolves.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        return mimeType;
    }

    private void updateTags() {
        // Rebuilds every tag view from mTags, so the row always mirrors the list after an add or a
        // delete.
        flTags.removeAllViews();
        for (String tag : mTags) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View tagView = inflater.inflate(R.layout.tag, null);
            TextView textTag = (TextView) tagView.findViewById(R.id.tvTextTag);
            ImageView delete = (ImageView) tagView.findViewById(R.id.imgDeleteTag);

            textTag.setText(tag);

            tagView.setTag(tag);
            delete.setTag(tag);

            flTags.addView(tagView);

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // remove(i--) steps back after each removal so the entry shifted into slot i
                    // is checked too, and every copy goes. For example, deleting "a" from
                    // ["a","a","b"] leaves ["b"].
                    for (int i = 0; i < mTags.size(); i++) {
                        String taggg = mTags.get(i);

                        if (taggg.equals(v.getTag().toString())) {
                            mTags.remove(i--);
                        }
                    }

                    updateTags();
                }
            });
        }
    }

    private void scrollToBottom() {
        // Posting defers the scroll until after the next layout pass, when the newly visible
        // reason field has been measured.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Resets the form and both lists, then reloads the statuses so that one is preselected again.
     */
    private void clearViews() {

        mAttachments.clear();
        mTags.clear();
        sendDictionary.clear();
        etBlockReason.setText(null);
        etTitle.setText(null);
        etDescription.setText(null);
        etTag.setText(null);

        flTags.removeAllViews();
        llAttachments.removeAllViews();
        llAttachments.setVisibility(View.GONE);

        scBlocked.setChecked(false);
        scClient.setChecked(false);
        scTeam.setChecked(false);

        getTaskStatuses();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_add_epic;
    }
}

/*
 * Builds a form for creating a user story in a Taiga project and submits it through the app's
 * Taiga client. When the view is created, a chain of callbacks loads the project's user story
 * statuses, then its points, then its computable roles, and draws one points row per role. One
 * progress dialog spans that whole chain. Choices from list dialogs come back through
 * onActivityResult, which fills the status label's tag and two maps keyed by role id. Saving
 * creates the story first, then sends the tags with the returned version, then uploads the
 * attachments one at a time, and closes the activity once the chain completes.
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

import com.google.gson.Gson;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.Point;
import de.drarator.taiga.pojo.taigaQhash.Role;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.pojo.taigaQhash.UserStoryStatus;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TaigaAddUserStoryFragment extends SuperFragment {
    private static final String EXTRA_PROJECT_ID = "extra_project_id";
    private static final String EXTRA_PROJECT_STATUS = "extra_project_status";
    /**
     * Request code for the status list dialog. onActivityResult tells it apart from
     * REQUEST_CODE_POINTS and from the file picker's code 1.
     */
    private static final int CODE_STATUS = 110;

    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.scBlocked)
    SwitchCompat scBlocked;
    @BindView(R.id.scClient)
    SwitchCompat scClient;
    @BindView(R.id.scTeam)
    SwitchCompat scTeam;
    @BindView(R.id.llStatus)
    LinearLayout llStatus;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.llPoints)
    LinearLayout llPoints;
    @BindView(R.id.tvPointsCount)
    TextView tvPointsCount;
    @BindView(R.id.etTags)
    EditText etTag;
    @BindView(R.id.flTags)
    FlowLayout flTags;
    @BindView(R.id.llAttachments)
    LinearLayout llAttachments;
    @BindView(R.id.tvNoAttachments)
    TextView tvNoAttachments;
    @BindView(R.id.etBlockReason)
    EditText etBlockReason;

    /**
     * Status id to preselect once the statuses load. The value -1 means no preselection, so the
     * first status is shown instead.
     */
    private int mStatus = -1;
    private Integer mUserStoryId;
    private Integer mProjectId;
    /**
     * Full paths of the picked files, in the order they were added. Uploads follow this order,
     * with current_attachment as the index.
     */
    private List<String> mAttachments;
    /**
     * Status names in the same order as taskStatusesList, so an index chosen in the status dialog
     * maps straight back to a status object.
     */
    private String[] statuses;
    private List<UserStoryStatus> taskStatusesList;
    private List<Point> mPoints;
    private List<String> mTags;
    private List<Role> mRoles;
    private UserStory mUserStory;
    /**
     * Maps a role id, as a string, to the numeric value of the chosen point. It is used only to
     * compute the displayed total.
     */
    private Map<String, String> pointsDictionary;
    /**
     * Maps a role id to the chosen point's id. Gson turns it into the JSON points object sent with
     * the new story.
     */
    private Map<String, String> sendDictionary;
    /**
     * Role id of the points row that was clicked last. The result of the points dialog is stored
     * under this key.
     */
    private String currentPointId = "";
    public static final int REQUEST_CODE_POINTS = 111;
    public static final int REQUEST_CODE_PERMISSION = 112;
    private float pointsCount = 0;
    /**
     * Index into mAttachments of the file being uploaded. It is reset to 0 before each upload
     * chain starts.
     */
    private int current_attachment = 0;
    private Integer status;

    public static TaigaAddUserStoryFragment newInstance(String projectId) {
        Bundle args = new Bundle();
        // Throws NumberFormatException if projectId is not a whole number. No status is stored, so
        // onAttachFragment later falls back to -1 for it.
        args.putInt(EXTRA_PROJECT_ID, Integer.valueOf(projectId));

        TaigaAddUserStoryFragment fragment = new TaigaAddUserStoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty strings fall back to project 0 and status -1 (no preselection). Non-numeric text still
     * throws NumberFormatException from Integer.valueOf.
     */
    public static TaigaAddUserStoryFragment newInstance(String projectId, String projectStatus) {
        Bundle args = new Bundle();
        Integer projectStatusInt = !TextUtils.isEmpty(projectStatus) ? Integer.valueOf(projectStatus) : -1;
        args.putInt(EXTRA_PROJECT_ID, !TextUtils.isEmpty(projectId) ? Integer.valueOf(projectId) : 0);
        args.putInt(EXTRA_PROJECT_STATUS, projectStatusInt);

        TaigaAddUserStoryFragment fragment = new TaigaAddUserStoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings, menu);
    }

    /**
     * Every item is reported as handled, but only the save item triggers an action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save_settings) {
            createUserStory();
        }
        return true;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_add_userstory;
    }

    /**
     * The lists and maps are created here, before any view or callback can use them. The network
     * callbacks clear and refill them rather than replacing them, so these are the only instances.
     */
    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        taskStatusesList = new ArrayList<>();
        mPoints = new ArrayList<>();
        mTags = new ArrayList<>();
        mRoles = new ArrayList<>();
        mAttachments = new ArrayList<>();
        pointsDictionary = new HashMap<>();
        sendDictionary = new HashMap<>();
    }

    @Override
    public View onCreateViewFragment(View parentView) {
        // getTaskStatuses reads mProjectId, so onAttachFragment must already have copied the
        // arguments by this point.
        setHasOptionsMenu(true);
        getTaskStatuses();
        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done consumes the key event even when the field is empty, and in that case
                // nothing is added. Duplicate tags are accepted.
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
                // Turning the switch on reveals the block reason field and scrolls down to it. The
                // reason is sent only while the switch stays on.
                if (isChecked) {
                    etBlockReason.setVisibility(View.VISIBLE);
                    scrollToBottom();
                } else {
                    etBlockReason.setVisibility(View.GONE);
                }
            }
        });
        return parentView;
    }

    /**
     * Without arguments, mProjectId stays null and mStatus keeps its default of -1.
     */
    @Override
    public void onAttachFragment(Activity activity) {
        if (this.getArguments() != null) {
            mProjectId = this.getArguments().getInt(EXTRA_PROJECT_ID);
            mStatus = this.getArguments().getInt(EXTRA_PROJECT_STATUS, -1);
        }
    }


    /**
     * Requires a non-empty title and sets an error on the field otherwise. If no status was chosen
     * or preselected, it falls back to the first loaded status. If no statuses loaded at all, an
     * empty status string is sent.
     */
    private void createUserStory() {
        if (etTitle.getText().toString().length() == 0) {
            etTitle.setError(getString(R.string.fields_empty));
            return;
        }
        if (tvStatus.getTag() == null) {
            if (taskStatusesList != null && taskStatusesList.size() > 0) {
                tvStatus.setTag(taskStatusesList.get(0).getId());
            }
        }

        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().createUserStory(
                String.valueOf(mProjectId),
                etTitle.getText().toString(),
                etDescription.getText().toString(),
                tvStatus.getTag() != null ? tvStatus.getTag().toString() : "",
                null,
                scTeam.isChecked(),
                scClient.isChecked(),
                scBlocked.isChecked(),
                new Gson().toJson(sendDictionary),
                scBlocked.isChecked() ? etBlockReason.getText().toString() : null,
                new TaigaCallback<UserStory>(getActivity()) {
                    @Override
                    public void onSuccess(UserStory userStory, Response response) {
                        // After creation, the steps run in a fixed order: tags if any, otherwise
                        // attachments if any, otherwise a toast and finish. Each later step needs
                        // the id that is stored in mUserStory here.
                        closeProgressDialog();
                        mUserStory = userStory;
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
     * Tags are added in a second request because they need the created story's id. The story's
     * current version from the creation response is sent with them. Either outcome goes on to the
     * attachment uploads, so a failed tag update still lets the files be sent.
     */
    private void sendTags() {
        Map<String, Object> body = new HashMap<>();
        body.put("tags", mTags);
        body.put("version", mUserStory.getVersion());
        AppMain.getTaigaClient().updateUserStoryTags(
                mUserStory.getId(),
                body,
                new TaigaCallback<UserStory>(getActivity()) {
                    @Override
                    public void onSuccess(UserStory userStory, Response response) {
                        // The stored story is replaced with the updated one, which keeps its id
                        // for the attachment uploads.
                        mUserStory = userStory;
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
                        if (mAttachments != null && mAttachments.size() > 0) {
                            current_attachment = 0;
                            sendAttachment(mAttachments.get(current_attachment));
                        } else {
                            getActivity().finish();
                        }
                    }
                }
        );
    }

    @OnClick(R.id.llStatus)
    void onStatusClicked() {
        callStatusDialog();
    }

    /**
     * This runs from network and dialog callbacks, so it checks that the fragment is still
     * attached before it touches views. The status tag holds the status id that createUserStory
     * sends.
     */
    private void setStatus(int position) {
        if (!isAdded()) return;
        if (taskStatusesList.size() > 0) {
            tvStatus.setText(taskStatusesList.get(position).getName());
            tvStatus.setTag(taskStatusesList.get(position).getId());
        }
    }

    private void callStatusDialog() {
        ListDialogFragment fragment = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_status));
        fragment.setTargetFragment(this, CODE_STATUS);
        fragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * This is the first step of the load chain: statuses, then getPoints, then getRoles, then
     * drawPoints. The progress dialog opened here is closed only by getRoles' success or by a
     * failure at any step.
     */
    private void getTaskStatuses() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getUStoryStatuses(mProjectId, new TaigaCallback<List<UserStoryStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<UserStoryStatus> taskStatuses, Response response) {
                taskStatusesList.clear();
                taskStatusesList.addAll(taskStatuses);
                statuses = new String[taskStatusesList.size()];
                for (int i = 0; i < taskStatusesList.size(); i++) {
                    statuses[i] = taskStatusesList.get(i).getName();
                }
                // A preset status id that matches none of the loaded statuses leaves the label
                // unset. createUserStory then falls back to the first status.
                if (mStatus != -1) {
                    for (int i = 0; i < taskStatusesList.size(); i++) {
                        if (taskStatusesList.get(i).getId() == mStatus) {
                            setStatus(i);
                            break;
                        }
                    }
                } else {
                    setStatus(0);
                }
                getPoints();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });

    }

    /**
     * The point at index 0 of the response is dropped, so dialog indexes later refer to the
     * shortened list. The total label starts at zero until a point is chosen.
     */
    private void getPoints() {
        AppMain.getTaigaClient().getPoints(mProjectId, new TaigaCallback<List<Point>>(getActivity()) {
            @Override
            public void onSuccess(List<Point> points, Response response) {
                mPoints.clear();
                mPoints.addAll(points);
                if (mPoints.size() > 0) {
                    mPoints.remove(0);
                }
                tvPointsCount.setText(String.format(getString(R.string.title_points_total), 0));
                getRoles();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Only roles for which isComputable is true are kept, and each of them gets a points row.
     */
    private void getRoles() {
        AppMain.getTaigaClient().getRoles(mProjectId, new TaigaCallback<List<Role>>(getActivity()) {
            @Override
            public void onSuccess(List<Role> roles, Response response) {
                closeProgressDialog();
                mRoles.clear();
                for (int i = 0; i < roles.size(); i++) {
                    if (roles.get(i).isComputable()) {
                        mRoles.add(roles.get(i));
                    }
                }
                drawPoints();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Each row is tagged with its role id as a string. onActivityResult later finds the row with
     * findViewWithTag(currentPointId) to show the chosen point name. The rows are appended to
     * llPoints without clearing it first, so clearViews empties it before reloading.
     */
    private void drawPoints() {
        llPoints.setVisibility(View.VISIBLE);
        for (int i = 0; i < mRoles.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_points, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvCount = (TextView) view.findViewById(R.id.tvCount);
            tvName.setText(mRoles.get(i).getName());
            tvCount.setText("?");
            view.setTag(String.valueOf(mRoles.get(i).getId()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked row's tag records which role the next dialog result belongs to.
                    currentPointId = view.getTag().toString();
                    String[] items = new String[mPoints.size()];
                    for (int i = 0; i < mPoints.size(); i++) {
                        items[i] = String.valueOf(mPoints.get(i).getName());
                    }
                    ListDialogFragment fragment = ListDialogFragment.getInstance(items, getString(R.string.title_details_points));
                    fragment.setTargetFragment(TaigaAddUserStoryFragment.this, REQUEST_CODE_POINTS);
                    fragment.show(getActivity().getSupportFragmentManager(), "TAG");
                }
            });
            llPoints.addView(view);
        }
    }

    @OnClick(R.id.llAttachments)
    void onAddAttachmentClicked() {
        // The file picker opens at once if storage write permission is already held. Otherwise it
        // opens only after onRequestPermissionsResult reports a grant, and a denial does nothing.
        if (!PermissionUtil.isHavePermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionUtil.requestPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_PERMISSION);
        } else {
            getFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getFile();
            }
        }
    }

    /**
     * The picker is started with request code 1, which onActivityResult handles as a chosen file
     * path. The pattern ".*." accepts any name of one or more characters, and hidden files are
     * shown too.
     */
    public void getFile() {
        Intent intent = new Intent(getContext(), FilePickerActivity.class);
        intent.putExtra("arg_file_filter", Pattern.compile(".*."));
        intent.putExtra("arg_directories_filter", true);
        intent.putExtra("arg_show_hidden", true);
        getActivity().startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    addFile(data.getStringExtra("result_file_path"));
                    break;
                case CODE_STATUS:
                    // The dialog result is a position in taskStatusesList, and setStatus turns it
                    // into a name and an id.
                    tvStatus.setEnabled(false);
                    status = data.getIntExtra("extra_selected_item", 0);
                    setStatus(status);
                    break;
                case REQUEST_CODE_POINTS:
                    // The selected index points into mPoints after its first entry was removed.
                    // The chosen point's id goes into sendDictionary and its value into
                    // pointsDictionary, both keyed by the current role.
                    String newPoint = mPoints.get(data.getIntExtra("extra_selected_item", 0)).getName();

                    sendDictionary.put(currentPointId, String.valueOf(mPoints.get(data.getIntExtra("extra_selected_item", 0)).getId()));
                    pointsDictionary.put(currentPointId, String.valueOf(mPoints.get(data.getIntExtra("extra_selected_item", 0)).getValue()));
                    TextView tvCount = ((TextView) llPoints.findViewWithTag(currentPointId).findViewById(R.id.tvCount));
                    tvCount.setText(newPoint);
                    // The total adds up every role's chosen value. For example, role 5 set to "1"
                    // and role 7 set to "2.5" shows 3.5. If any stored value is empty, the method
                    // returns and the label keeps its old text. A value that fails to parse resets
                    // the running sum to 0, and later values add on from there.
                    Collection<String> values = pointsDictionary.values();
                    pointsCount = 0;
                    for (String item : values) {
                        if (TextUtils.isEmpty(item))
                            return;
                        try {
                            pointsCount += Float.valueOf(item);
                        } catch (Exception ignored) {
                            pointsCount = 0;
                        }
                    }
                    tvPointsCount.setText(String.valueOf(pointsCount));
                    break;
            }
        }
    }


    /**
     * The path is split into a display name and an upper-cased extension. For example,
     * "/sdcard/docs/report.pdf" gives the title "report" and "PDF". Sizes above 1024 bytes are
     * shown in Kb, so 2048 bytes shows as "2.0 Kb", while exactly 1024 shows as "1024 bytes".
     */
    public void addFile(String name) {
        tvNoAttachments.setVisibility(View.GONE);
        llAttachments.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_attachments, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        LinearLayout llRemove = (LinearLayout) view.findViewById(R.id.llRemove);
        TextView tvSize = (TextView) view.findViewById(R.id.tvSize);
        String format;
        tvDescription.setVisibility(View.GONE);
        // Without a "." after the last "/", the whole file name is the title and the format is empty.
        int slashIndex = name.lastIndexOf("/");
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex <= slashIndex) {
            dotIndex = name.length();
        }
        tvTitle.setText(name.substring(slashIndex + 1, dotIndex));
        format = name.substring(Math.min(dotIndex + 1, name.length()));
        String fileSize;
        File file = new File(name);
        if (file.length() > 1024) {
            fileSize = String.format("%.1f Kb", file.length() / 1024.0f);
        } else {
            fileSize = String.format("%d bytes", file.length());
        }
        tvSize.setText(String.format("%s, %s", format.toUpperCase(), fileSize));
        // The row and its remove button both carry the path as their tag. The remove handler uses
        // it to drop the path from mAttachments and to find the row to delete.
        view.setTag(name);
        llRemove.setTag(name);
        mAttachments.add(name);
        llRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    if (mAttachments.get(i).equals(view.getTag().toString())) {
                        mAttachments.remove(i);
                    }
                }
                llAttachments.removeView(llAttachments.findViewWithTag(view.getTag().toString()));
                // The empty-state label comes back once the last attachment row is gone.
                if (llAttachments.getChildCount() == 0) {
                    tvNoAttachments.setVisibility(View.VISIBLE);
                }
            }
        });
        llAttachments.addView(view);
    }

    /**
     * The file's MIME type comes from its extension. With no known type, the file is not sent, a
     * toast is shown, and the chain stops without finishing the activity. Each success moves
     * current_attachment forward and uploads the next path, and the activity finishes after the
     * last one. A failure stops the chain where it is.
     */
    private void sendAttachment(String path) {
        String mimeType = "";
        try {
            mimeType = getMimeType(path);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (!TextUtils.isEmpty(mimeType)) {
            showProgressDialog(R.string.please_wait);
            File file = new File(path);
            TypedFile typedFile = new TypedFile(mimeType, file);
            AppMain.getTaigaClient().addUserStoryAttachment(mUserStory.getId(),
                    mProjectId,
                    typedFile,
                    new TaigaCallback<Attachment>(getActivity()) {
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
        } else {
            showToast(getString(R.string.title_file_uploading_error));
        }
    }

    /**
     * When the URL helper yields an empty extension, the text after the last dot is used, but only
     * if that dot comes after the last slash. For "/sdcard/a.pdf", the extension is "pdf" and the
     * map returns "application/pdf". An extension the map does not know gives null.
     */
    public static String getMimeType(String url) throws Throwable {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension) && url.lastIndexOf('.') > url.lastIndexOf('/')) {
            extension = url.substring(url.lastIndexOf('.') + 1);
        }
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }

    /**
     * All tag chips are rebuilt from mTags each time. Each chip's remove button deletes every
     * entry equal to its tag, and the i-- keeps the index on the element that shifts down after a
     * removal.
     */
    private void updateTags() {
        flTags.removeAllViews();
        for (String tag : mTags) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTextTag);
            ImageView imgRemove = (ImageView) view.findViewById(R.id.imgDeleteTag);
            tvTitle.setText(tag);
            view.setTag(tag);
            imgRemove.setTag(tag);
            flTags.addView(view);
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < mTags.size(); i++) {
                        if (mTags.get(i).equals(view.getTag().toString())) {
                            mTags.remove(i--);
                        }
                    }
                    updateTags();
                }
            });
        }
    }

    /**
     * The scroll is posted so it runs after the newly shown block reason field has been laid out.
     */
    private void scrollToBottom() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * The form's inputs, tags, points and attachments are reset. Statuses, points and roles are
     * then loaded again, and that reload redraws the points rows that were just removed.
     */
    private void clearViews() {
        mAttachments.clear();
        mTags.clear();
        pointsDictionary.clear();
        sendDictionary.clear();
        etBlockReason.setText(null);
        etTitle.setText(null);
        etDescription.setText(null);
        etTag.setText(null);
        flTags.removeAllViews();
        llPoints.removeAllViews();
        llAttachments.removeAllViews();
        llAttachments.setVisibility(View.GONE);
        scBlocked.setChecked(false);
        scClient.setChecked(false);
        scTeam.setChecked(false);
        getTaskStatuses();
    }

}

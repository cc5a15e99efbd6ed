/*
 * Builds a form for creating a task in a Taiga project and submits it as a chain of network calls.
 * When the view is created it loads the project's task statuses and then its members, with one
 * progress dialog kept open across both requests, so the status and assignee pickers have data.
 * Picker dialogs and the file picker report back through onActivityResult. The chosen status and
 * member ids are kept as view tags, and the picked file paths go into mAttachments. Saving checks
 * the subject and creates the task. With the returned Task it then sends the tag list if there is
 * one, uploads the attachments one at a time, and finally closes the activity.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.TaskStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TaigaAddTaskFragment extends SuperFragment {

    /**
     * These are the argument keys for the project and user story ids. The milestone id uses a
     * literal key that onAttachFragment reads back.
     */
    private final static String EXTRA = "extra_project_id";
    private final static String EXTRA_2 = "extra_user_story_id";
    private int mProjectId;
    /**
     * In mMilestoneId, 0 means no milestone, and in mUserStoryId, Integer.MIN_VALUE means no user
     * story. createTask sends null for either.
     */
    private int mUserStoryId;
    private int mMilestoneId;
    private List<TaskStatus> taskStatusesList;
    /**
     * Holds the names from taskStatusesList in the same order, so an index picked in the status
     * dialog selects the matching TaskStatus.
     */
    private String[] statuses;
    private List<String> mTags;
    private List<String> mAttachments;
    /**
     * Holds the task returned by the server. Each successful create or tag call replaces it, so
     * the next call uses its current id and version.
     */
    private Task mTask;
    /**
     * Index in mAttachments of the file being uploaded. It is reset to zero before the first
     * upload and advanced after each success.
     */
    private int current_attachment = 0;
    private ArrayList<ProjectMembers.Member> mProjectMembers;
    /**
     * Request codes that tell onActivityResult which dialog answered. The file picker uses code 1
     * instead.
     */
    private static final int CODE_STATUS = 110;
    private static final int CODE_PERFORMER = 111;

    @BindView(R.id.etSubject) EditText etSubject;
    @BindView(R.id.etDescription) EditText etDescription;
    @BindView(R.id.llStatus) LinearLayout llStatus;
    @BindView(R.id.llAssignedTo) LinearLayout llAssignedTo;
    @BindView(R.id.tvStatus) TextView tvStatus;
    @BindView(R.id.tvAssignedTo) TextView tvAssignedTo;
    @BindView(R.id.etTags) EditText etTag;
    @BindView(R.id.llAddAttachment) LinearLayout llAddAttachment;
    @BindView(R.id.llAttachments) LinearLayout llAttachments;
    @BindView(R.id.scOverwhelmed) SwitchCompat scOverhelmed;
    @BindView(R.id.scBlocked) SwitchCompat scBlocked;
    @BindView(R.id.etBlockReason) EditText etBlockReason;
    @BindView(R.id.flTags) FlowLayout flTags;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.tvNoAttachments) TextView tvNoAttachments;

    public TaigaAddTaskFragment() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate((R.menu.settings), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the save item triggers createTask.
        if (item.getItemId() == R.id.menu_save_settings) {
            createTask();
        }
        return true;
    }

    /**
     * putInt unboxes each argument, so none may be null. Pass 0 for no milestone and
     * Integer.MIN_VALUE for no user story; createTask turns those values into null.
     */
    public static TaigaAddTaskFragment newInstance(Integer projectId, Integer userStoryId,
                                                   Integer milestoneId) {
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA, projectId);
        arguments.putInt(EXTRA_2, userStoryId);
        arguments.putInt("extra_milestone", milestoneId);
        TaigaAddTaskFragment fragment = new TaigaAddTaskFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The lists are created here and filled later by network callbacks and user input.
        mProjectMembers = new ArrayList<>();
        taskStatusesList = new ArrayList<>();
        mTags = new ArrayList<>();
        mAttachments = new ArrayList<>();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_add_task;
    }

    @Override
    public View onCreateViewFragment(View view) {
        setHasOptionsMenu(true);
        // Pressing done on the tag field adds any non-empty text as a tag, redraws the chips and
        // clears the field. The same text can be added more than once. Other actions return false
        // and get default handling.
        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(etTag.getText().toString().length()>0) {
                        mTags.add(etTag.getText().toString());
                        updateTags();
                        etTag.setText(null);
                    }
                    return true;
                }
                return false;
            }
        });
        // Starts the chain that loads statuses and then members. mProjectId must already be set
        // from the arguments.
        getTaskStatuses();
        scBlocked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The block reason is shown, and createTask sends it, only while the blocked
                // switch is on.
                etBlockReason.setVisibility(isChecked? View.VISIBLE: View.GONE);
                if (isChecked) scrollToBottom();
            }
        });
        return view;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Without arguments all three ids stay 0. createTask then sends no milestone, but it does
        // send user story 0.
        if (getArguments() != null) {
            mProjectId = getArguments().getInt(EXTRA);
            mUserStoryId = getArguments().getInt(EXTRA_2);
            mMilestoneId = getArguments().getInt("extra_milestone");
        }
    }

    @OnClick(R.id.llStatus)
    void onStatusClicked() {
        callStatusDialog();
    }

    @OnClick(R.id.llAssignedTo)
    void onAssignedToClicked() {
        // The dialog is handed mProjectMembers, which is empty until updateWatcherData succeeds.
        // The chosen position returns under CODE_PERFORMER.
        DeveloperListDialogFrament fragment = DeveloperListDialogFrament.newInstance(mProjectMembers
                , getString(R.string.title_assign_to));
        fragment.setTargetFragment(this, CODE_PERFORMER);
        fragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. The selected item extra is a
        // position in the list that was shown, not a server id, and the default 0 picks the first
        // entry.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case CODE_PERFORMER:
                    setPerformer(data.getIntExtra("extra_selected_item", 0));
                    break;
                case CODE_STATUS:
                    setStatus(data.getIntExtra("extra_selected_item", 0));
                    break;
                // Code 1 is the request code getFile passes when it starts the file picker.
                case 1:
                    addFile(data.getStringExtra("result_file_path"));
                    break;
            }
        }
    }

    private void setPerformer(int id) {
        // Shows the member's display name and keeps the member's server id in the view tag;
        // createTask sends that id as the assignee.
        tvAssignedTo.setText(mProjectMembers.get(id).getFull_name_display());
        tvAssignedTo.setTag(mProjectMembers.get(id).getId());
    }

    private void setStatus(int id) {
        // Shows the status name and keeps its server id in the tag; createTask sends that id as a
        // string.
        tvStatus.setText(taskStatusesList.get(id).getName());
        tvStatus.setTag(taskStatusesList.get(id).getId());
    }

    private void callStatusDialog() {
        // statuses stays null until getTaskStatuses has succeeded.
        ListDialogFragment dialog = ListDialogFragment.getInstance(statuses
                , getString(R.string.title_select_status));
        dialog.setTargetFragment(this, CODE_STATUS);
        dialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    private void createTask() {
        // Only the subject is required. An empty subject puts an error on the field and nothing is
        // sent.
        if (etSubject.getText().toString().length() == 0) {
            etSubject.setError(getString(R.string.fields_empty));
            return;
        }
        showProgressDialog(R.string.please_wait);
        // Optional values go as null: milestone 0, user story Integer.MIN_VALUE, an unset status
        // or assignee tag, and the block reason when the task is not blocked.
        AppMain.getTaigaClient().createTask(mMilestoneId==0?null:mMilestoneId,
                mUserStoryId==Integer.MIN_VALUE?null:mUserStoryId, mProjectId,
                etSubject.getText().toString(), etDescription.getText().toString(),
                tvStatus.getTag()==null?null:tvStatus.getTag().toString(),
                tvAssignedTo.getTag()==null?null:tvAssignedTo.getTag().toString(),
                scOverhelmed.isChecked(), scBlocked.isChecked(),
                scBlocked.isChecked()? etBlockReason.getText().toString(): null,
                new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                closeProgressDialog();
                mTask = task;
                // The follow-up steps run in order. If there are tags, sendTags runs and its
                // callback starts the attachments. Otherwise the attachments start here, and if
                // there are none either, the activity closes at once.
                if(mTags != null && mTags.size() > 0) {
                    sendTags();
                } else if(mAttachments != null && mAttachments.size() > 0) {
                    if(mAttachments != null && mAttachments.size() > 0) {
                        // Uploads start at the first path, and each success sends the next one.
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
                // On failure the form stays open with everything the user entered.
                closeProgressDialog();
            }
        });
    }

    private void sendTags() {
        Map<String, Object> map = new HashMap<>();
        // The whole tag list is sent together with the version of the task just created. The
        // server's copy of the task then replaces mTask.
        map.put("tags", mTags);
        map.put("version", mTask.getVersion());
        AppMain.getTaigaClient().updateTaskTags(mTask.getId(), map,
                new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                mTask = task;
                if(mAttachments != null && mAttachments.size() > 0) {
                    current_attachment = 0;
                    sendAttachment(mAttachments.get(current_attachment));
                } else {
                    showToast(getString(R.string.title_saved));
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void getTaskStatuses() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getTaskStatuses(mProjectId,
                new TaigaCallback<List<TaskStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<TaskStatus> taskStatuses, Response response) {
                // The list is replaced, not appended to, and its names are copied into statuses at
                // the same positions. The first status is then picked as the default, so the
                // server has to return at least one.
                taskStatusesList.clear();
                taskStatusesList.addAll(taskStatuses);
                statuses = new String[taskStatusesList.size()];
                for (int i = 0; i < taskStatusesList.size(); i++) {
                    statuses[i] = taskStatusesList.get(i).getName();
                }
                setStatus(0);
                // The progress dialog opened above stays up until the member request ends. This
                // status request closes it only on failure.
                updateWatcherData();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void updateWatcherData() {
        AppMain.getTaigaClient().getProject(mProjectId, new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers projectMembers, Response response) {
                closeProgressDialog();
                // The members replace the previous list, and their positions match the ones the
                // assignee dialog shows.
                mProjectMembers.clear();
                mProjectMembers.addAll(projectMembers.getMembers());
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
        // The pattern matches any name of at least one character, so no file is filtered out.
        intent.putExtra("arg_file_filter", Pattern.compile(".*."));
        intent.putExtra("arg_directories_filter", true);
        intent.putExtra("arg_show_hidden", true);
        // Started through the activity with request code 1, the code that onActivityResult treats
        // as a picked file.
        getActivity().startActivityForResult(intent, 1);
    }

    public void addFile(String path) {
        // Hides the no-attachments hint and shows the attachment list, since a row is about to be
        // added.
        tvNoAttachments.setVisibility(View.GONE);
        llAttachments.setVisibility(View.VISIBLE);
        View rl = LayoutInflater.from(getActivity())
                .inflate(R.layout.list_item_attachments, null);
        TextView tvTitle = (TextView) rl.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) rl.findViewById(R.id.tvDescription);
        LinearLayout llRemove = (LinearLayout) rl.findViewById(R.id.llRemove);
        TextView tvSize = (TextView) rl.findViewById(R.id.tvSize);
        tvDescription.setVisibility(View.GONE);
        // Title is the name between the last '/' and the last '.', and ext is everything after the
        // last '.'. For example, "/sdcard/docs/report.pdf" gives "report" and "pdf". A name with
        // no '.' after its last '/' is shown whole, with an empty ext.
        String name = path.substring(path.lastIndexOf("/") + 1);
        int dot = name.lastIndexOf(".");
        tvTitle.setText(dot >= 0 ? name.substring(0, dot) : name);
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        File file = new File(path);
        String size;
        // Files over 1024 bytes are shown in kilobytes as a float: 3072 bytes gives 3.0, which
        // title_filesize_2 formats. Files of 1024 bytes or less pass their byte count to
        // title_filesize.
        if (file.length() > 1024) {
            float sizeInKb = (float) file.length() / 1024;
            size = String.format(getString(R.string.title_filesize_2), sizeInKb);
        } else {
            size = String.format(getString(R.string.title_filesize), file.length());
        }
        // The extension is upper-cased and comes before the size, so "report.pdf" shows "PDF"
        // followed by the size text.
        tvSize.setText(String.format("%s, %s", ext.toUpperCase(), size));
        // The row and its remove button both carry the path as their tag. The click handler uses
        // it to find both the list entry and the row to drop.
        rl.setTag(path);
        llRemove.setTag(path);
        mAttachments.add(path);
        llRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries equal to the path are taken out of mAttachments before the row is
                // removed. The hint comes back when no rows remain.
                for(int i=0; i<mAttachments.size(); i++) {
                    if(mAttachments.get(i).equals(v.getTag().toString())) {
                        mAttachments.remove(i);
                    }
                }
                llAttachments.removeView(llAttachments.findViewWithTag(v.getTag().toString()));
                if(llAttachments.getChildCount() == 0) {
                    tvNoAttachments.setVisibility(View.VISIBLE);
                }
            }
        });
        llAttachments.addView(rl);
    }

    private void sendAttachment(String path) {
        String mime;
        try {
            // Any exception while resolving the type is treated as an unknown type.
            mime = getMimeType(path);
        } catch (Throwable e) {
            e.printStackTrace();
            mime = "";
        }
        // Without a known MIME type the file is not uploaded. A toast is shown and the chain
        // stops, leaving the activity open with the remaining files unsent.
        if(!TextUtils.isEmpty(mime)) {
            showProgressDialog(R.string.please_wait);
            TypedFile file = new TypedFile(mime, new File(path));
            AppMain.getTaigaClient().addTaskAttachment(mTask.getId(), mProjectId,
                    file, new TaigaCallback<Attachment>(getActivity()) {
                @Override
                public void onSuccess(Attachment s, Response response) {
                    closeProgressDialog();
                    // Each upload's callback starts the next, so files go strictly one after
                    // another. After the last one the activity closes, and no saved toast is shown
                    // on this path.
                    current_attachment++;
                    if(current_attachment < mAttachments.size()) {
                        sendAttachment(mAttachments.get(current_attachment));
                    } else {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure() {
                    // A failed upload stops the chain, and later files are not sent.
                    closeProgressDialog();
                }
            });
        } else {
            showToast(getString(R.string.title_file_uploading_error));
        }
    }

    /**
     * Returns the MIME type for the path's extension, or null when none is known.
     */
    public static String getMimeType(String url) throws Throwable {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // getFileExtensionFromUrl can return an empty string. The fallback then takes the text
        // after the last '.' only if that dot comes after the last '/'. For "/a/b.c/file" the dot
        // is before the slash, so ext stays empty.
        if (TextUtils.isEmpty(ext)) {
            int dot = url.lastIndexOf('.');
            if (dot > url.lastIndexOf('/')) {
                ext = url.substring(dot + 1);
            }
        }
        String mimeType = null;
        if (ext != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mimeType;
    }

    private void updateTags() {
        // The tag chips are rebuilt from mTags on every change rather than edited in place.
        flTags.removeAllViews();
        for(String tag: mTags) {
            View rl = LayoutInflater.from(getActivity()).inflate(R.layout.tag, null);
            TextView tvTextTag = (TextView) rl.findViewById(R.id.tvTextTag);
            ImageView imgDeleteTag = (ImageView) rl.findViewById(R.id.imgDeleteTag);
            tvTextTag.setText(tag);
            rl.setTag(tag);
            imgDeleteTag.setTag(tag);
            flTags.addView(rl);
            imgDeleteTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every copy of the tag is removed. Decrementing i after each removal makes
                    // the loop also check the element that shifts into slot i. For example,
                    // deleting "a" from ["a","a","b"] leaves ["b"].
                    for(int i=0; i<mTags.size(); i++) {
                        if(mTags.get(i).equals(v.getTag().toString())) {
                            mTags.remove(i--);
                        }
                    }
                    updateTags();
                }
            });
        }
    }

    private void clearViews() {
        // Resets the form to its starting state. setStatus(0) needs the status list to be loaded
        // already.
        mTags.clear();
        mAttachments.clear();
        etBlockReason.setText(null);
        etSubject.setText(null);
        etDescription.setText(null);
        etTag.setText(null);
        flTags.removeAllViews();
        llAttachments.removeAllViews();
        llAttachments.setVisibility(View.GONE);
        scBlocked.setChecked(false);
        scOverhelmed.setChecked(false);
        setStatus(0);
        tvAssignedTo.setText(getString(R.string.title_not_assigned));
    }

    private void scrollToBottom() {
        // Posting runs the scroll after the current layout pass, so the block reason field made
        // visible just before is measured and the scroll reaches the real bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
}

/*
 * Shows one task and edits it, with the task itself held by the parent TaigaTasksTabFragment and
 * read and written through getCurrentObject and setCurrentObject. updateScreen fills the views
 * from that task and, when asked, starts a chain of requests in a fixed order: task statuses, then
 * attachments, then project members and watchers, then comments page by page. Each edit (status,
 * assignee, title, tags, description, watching, overwhelmed, blocked) sends the task's current
 * version to the client from AppMain.getTaigaClient(). On success, most of them store the returned
 * task and redraw. Dialogs report back through onActivityResult, which picks the action by request
 * code.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.fragments.dialogs.TextInputDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.Comments;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.TaskStatus;
import de.drarator.taiga.pojo.taigaQhash.Watcher;
import de.drarator.taiga.utils.DateFormater;
import de.drarator.taiga.views.DeprecatedUtils;
import de.drarator.taiga.views.ToggleImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

import retrofit.client.Response;

/**
 * TaigaマイルストンタスクのタブのFragment
 */
public class TabTaskDetailsFragment extends SuperFragment {
    /**
     * Target request code for the title edit dialog; onActivityResult passes that dialog's "data"
     * extra to updateTitle.
     */
    public static final int REQUEST_CODE_TITLE_EDIT = 116;

    /**
     * Header and status rows get the blocked background colour in updateScreen while the task is
     * blocked.
     */
    @BindView(R.id.llTaskHeader) LinearLayout mLlHeader;
    @BindView(R.id.etDescription) EditText etDescription;
    @BindView(R.id.llDescriptionConfirm) LinearLayout llDescriptionConfirm;
    @BindView(R.id.tvDate) TextView tvDate;
    @BindView(R.id.tvDescription) TextView tvDescription;
    @BindView(R.id.tvAuthor) TextView tvAuthor;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvStatus) TextView tvStatus;
    @BindView(R.id.tvStatusText) TextView tvStatusText;
    @BindView(R.id.tvPerformer) TextView tvPerformer;
    @BindView(R.id.imgEdit) ImageView imgEdit;
    @BindView(R.id.imgCheck) ImageView imgCheck;
    @BindView(R.id.imgCross) ImageView imgCross;
    @BindView(R.id.imgEditTitle) ImageView imgEditTitle;
    @BindView(R.id.flTags)
    FlowLayout flTags;
    @BindView(R.id.etTag) EditText etTag;
    @BindView(R.id.tvCommentsCount) TextView tvCommentsCount;
    @BindView(R.id.tvAttachmentsCount) TextView tvAttachmentsCount;
    @BindView(R.id.tvWatchersCount) TextView tvWatchersCount;
    @BindView(R.id.tbtnWatching) ToggleImageButton tBtnWatching;
    @BindView(R.id.tbtnOverwhelmed) ToggleImageButton tBtnOverwhelmed;
    @BindView(R.id.tbtnBlocked) ToggleImageButton tBtnBlocked;
    @BindView(R.id.ivAuthorAvatar) ImageView ivAuthorAvatar;
    @BindView(R.id.ivPerformerAvatar) ImageView ivPerformerAvatar;
    @BindView(R.id.llStatus) LinearLayout llStatus;
    @BindView(R.id.llAssignedTo) LinearLayout llAssignedTo;
    @BindView(R.id.tvBlock) TextView mTvBlock;

    /**
     * Target request code for the block reason dialog opened by onBlocked; the reason it returns
     * is sent along with the block request.
     */
    public static final int REQUEST_CODE_TEXT_DIALOG = 1002;
    /**
     * Target request code for the assignee dialog; the index it returns is looked up in
     * tmpAssignedTo.
     */
    private static final int CODE_PERFORMER = 114;

    /**
     * Filled by getTaskStatuses; the index picked in the status dialog is used directly as an
     * index into this list.
     */
    private List<TaskStatus> taskStatusesList;
    /**
     * Status names at the same indexes as taskStatusesList, given to the status dialog; null until
     * the first status load succeeds.
     */
    private String[] statuses;
    /**
     * Copy of mProjectMembersList taken when the assignee dialog opens, so the returned index
     * refers to the list that was shown even if updateWatcherData refills the member list
     * meanwhile.
     */
    private ArrayList<ProjectMembers.Member> tmpAssignedTo;

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_task_details;
    }

    /**
     * The Bundle stays empty because the task comes from the parent fragment, not from arguments.
     */
    public static TabTaskDetailsFragment newInstance() {
        Bundle arguments = new Bundle();
        TabTaskDetailsFragment tabTaskDetailsFragment = new TabTaskDetailsFragment();
        tabTaskDetailsFragment.setArguments(arguments);
        return tabTaskDetailsFragment;
    }


    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Both lists are created before any view work, so updateWatcherData can clear and refill
        // mProjectMembersList later.
        taskStatusesList = new ArrayList<>();
        mProjectMembersList = new ArrayList<>();
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public View onCreateViewFragment(View contentView) {

        // Typing a tag and pressing Done appends it as a two-element list with the name at index 0
        // and the second slot null, then sends the whole tag list.
        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (etTag.getText().toString().length() > 0) {
                        List<String> newTag = new ArrayList<>();

                        newTag.add(etTag.getText().toString());
                        newTag.add(null);

                        getCurrentObject().getTags().add(newTag);
                        updateTags();
                        etTag.setText(null);
                    }

                    // Done is consumed even when the field is empty; other editor actions return
                    // false and keep their default handling.
                    return true;
                }
                return false;
            }
        });


        // Drawing with the default overload also starts the status, attachment, member and comment
        // loading chain.
        updateScreen();

        return contentView;
    }

    public void updateScreen() {
        updateScreen(true);
    }

    /**
     * Passing false redraws from the stored task without starting the loading chain again; the
     * watch and block handlers use this. With no task, nothing is drawn.
     */
    public void updateScreen(Boolean needUpdateStatus) {
        if (getCurrentObject() == null) {
            return;
        }

        // The stored date is parsed with a literal trailing Z and shown only to the minute.
        tvDate.setText(DateFormater.getFormatedDate(getCurrentObject().getCreated_date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm"));

        // The HTML description is rendered when present; a null or empty one shows the placeholder
        // text instead.
        tvDescription.setText(DeprecatedUtils.fromHtml((!TextUtils.isEmpty(getCurrentObject().getDescription_html())) ? getCurrentObject().getDescription_html() : getString(R.string.title_empty_text)));

        if (getCurrentObject().getAssigned_to_extra_info() != null) {
            // An assignee whose display name is empty is shown as not assigned.
            tvPerformer.setText((getCurrentObject().getAssigned_to_extra_info().getFull_name_display().length() > 0) ? getCurrentObject().getAssigned_to_extra_info().getFull_name_display() : getString(R.string.title_not_assigned));
            ImageLoader.getInstance().displayImage(getCurrentObject().getAssigned_to_extra_info().getPhoto(), ivPerformerAvatar);
            // The assignee id is kept as the view tag so the click handler can open that profile
            // from the tag alone.
            ivPerformerAvatar.setTag(getCurrentObject().getAssinedToId());

            ivPerformerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                }
            });
        } else {
            // With no assignee, the avatar, view tag and click listener are reset. The name from
            // an earlier assignee stays as it was.
            ivPerformerAvatar.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
            ivPerformerAvatar.setTag(null);
            ivPerformerAvatar.setOnClickListener(null);
        }

        if (getCurrentObject().getOwner_extra_info() != null) {
            tvAuthor.setText(getCurrentObject().getOwner_extra_info().getFull_name_display());
            ImageLoader.getInstance().displayImage(getCurrentObject().getOwner_extra_info().getPhoto(), ivAuthorAvatar);
            // The owner id is stored in the tag in the same way as the assignee, for the profile
            // click.
            ivAuthorAvatar.setTag(getCurrentObject().getOwner());

            ivAuthorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                }
            });
        }

        tvStatus.setText(getCurrentObject().getStatus_extra_info().getName());

        // Only a status name equal to the closed label, ignoring case, counts as closed; any other
        // name shows as open.
        if (!getCurrentObject().getStatus_extra_info().getName().equalsIgnoreCase(getString(R.string.title_closed))) {
            tvStatusText.setText(getString(R.string.title_open));
        } else {
            tvStatusText.setText(getString(R.string.title_closed));
        }

        // Built as "#" + ref + ": " + display text; for example ref 42 and text "Fix login" give
        // "#42: Fix login".
        tvTitle.setText("#" + getCurrentObject().getRef() + ": " + getCurrentObject().getDisplayText());

        // Tag chips are rebuilt from the task on each redraw, so old chips are removed first to
        // avoid duplicates.
        flTags.removeAllViews();

        if (getCurrentObject().getTags() != null) {
            for (List<String> tag : getCurrentObject().getTags()) {
                View viewTag = LayoutInflater.from(getActivity()).inflate(R.layout.tag, null);
                TextView tvTag = (TextView) viewTag.findViewById(R.id.tvTextTag);
                ImageView imgDeleteTag = (ImageView) viewTag.findViewById(R.id.imgDeleteTag);

                tvTag.setText(tag.get(0));
                // The tag name is put on both the chip and its delete icon; the delete handler
                // uses the icon's tag to find the chip with findViewWithTag and to match list
                // entries.
                viewTag.setTag(tag.get(0));
                imgDeleteTag.setTag(tag.get(0));
                flTags.addView(viewTag);

                imgDeleteTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flTags.removeView(flTags.findViewWithTag(v.getTag().toString()));

                        if (getCurrentObject().getTags() != null) {
                            // Removes every entry with that name. After a removal, i-- keeps the
                            // index on the element that shifted into slot i; for [a, b, b, c],
                            // deleting b removes index 1, steps back, and then finds the second b
                            // at index 1 again.
                            for (int i = 0; i < getCurrentObject().getTags().size(); i++) {
                                if (getCurrentObject().getTags().get(i).get(0).equals(v.getTag().toString())) {
                                    getCurrentObject().getTags().remove(i--);
                                }
                            }
                        }
                        // The reduced tag list is sent; on success the task is redrawn from the
                        // server copy.
                        updateTags();
                    }
                });
            }
        }

        // Counts and toggle states come from the stored task; the watch handler changes these
        // fields locally before redrawing.
        tvWatchersCount.setText(String.valueOf(getCurrentObject().getTotal_watchers()));
        tBtnWatching.setActive(getCurrentObject().getIs_watcher());
        tBtnOverwhelmed.setActive(getCurrentObject().getIs_iocaine());
        tBtnBlocked.setActive(getCurrentObject().getIs_blocked());

        // A blocked task gets the blocked background on both rows and shows the block note through
        // the format string; otherwise the note row is hidden.
        if (getCurrentObject().getIs_blocked()) {
            mLlHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_background_blocked));
            llStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_background_blocked));

            mTvBlock.setVisibility(View.VISIBLE);
            mTvBlock.setText(String.format(getString(R.string.text_blocked_format), getCurrentObject().getBlocked_note()));
        } else {
            mLlHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_backgroud));
            llStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_backgroud));

            mTvBlock.setVisibility(View.GONE);
        }

        // The dialog is prefilled with the subject, while the title line shows the display text.
        imgEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputDialogFragment fragment = TextInputDialogFragment.newInstance(getString(R.string.title_edit_title), getCurrentObject().getSubject());
                fragment.setTargetFragment(TabTaskDetailsFragment.this, REQUEST_CODE_TITLE_EDIT);
                fragment.show(getFragmentManager(), "TAG");
            }
        });

        // Only this branch starts the loading chain, which is why redraws after local-only changes
        // pass false.
        if (needUpdateStatus)
            getTaskStatuses();
    }

    /**
     * Sends the task's whole tag list with its version. On success it stores the returned task and
     * redraws it with a full reload. On failure nothing is undone, and the task object keeps the
     * edited list.
     */
    private void updateTags() {
        Map<String, Object> tags = new HashMap<>();

        tags.put("tags", getCurrentObject().getTags());
        tags.put("version", getCurrentObject().getVersion());

        AppMain.getTaigaClient().updateTaskTags(getCurrentObject().getId(), tags, new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                setCurrentObject(task);
                updateScreen();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * First link of the loading chain: it replaces the status list, rebuilds the name array at
     * matching indexes, then moves on to attachments. A failure stops the chain here.
     */
    private void getTaskStatuses() {
        AppMain.getTaigaClient().getTaskStatuses(getCurrentObject().getProject(), new TaigaCallback<List<TaskStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<TaskStatus> taskStatuses, Response response) {
                taskStatusesList.clear();
                taskStatusesList.addAll(taskStatuses);

                statuses = new String[taskStatusesList.size()];
                for (int i = 0; i < taskStatusesList.size(); i++) {
                    statuses[i] = taskStatusesList.get(i).getName();
                }

                getAttachments();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Index of the status picked in the status dialog, read by updateStatus.
     */
    private int status = 0;
    /**
     * Comments gathered across all pages of the current load; only its size is shown here.
     */
    private List<Comments> commentsList = new ArrayList<>();
    /**
     * Next comment page to request; it starts at 1 and is reset to 1 when a load ends or a new one
     * begins.
     */
    private int page = 1;
    /**
     * Incremented for each new comment load so callbacks from an older run of loadComments can
     * tell they are stale and stop.
     */
    private int commentsLoadId = 0;
    /**
     * Holds a not-assigned placeholder at index 0, followed by the project members, so a dialog
     * index n above 0 is member n-1.
     */
    private List<ProjectMembers.Member> mProjectMembersList;
    /**
     * Watchers of the task matched against project members in updateWatcherData.
     */
    private List<Watcher> mWatcherList = new ArrayList<>();

    @OnClick(R.id.tvStatus)
    void onStatusClicked(){
        callStatusDialog();
    }

    private void callStatusDialog(){
        ListDialogFragment fragment = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_status));
        // The status dialog uses the literal request code 113, which onActivityResult checks for.
        fragment.setTargetFragment(TabTaskDetailsFragment.this, 113);
        fragment.show(getFragmentManager(), "TAG");
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled dialog changes nothing. Each branch
     * checks one request code; an unknown code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 113) {
                // The status view stays disabled until updateStatus gets an answer, so a second
                // choice can't be sent while one is in flight.
                tvStatus.setEnabled(false);

                // A missing extra falls back to index 0, the first status.
                status = data.getIntExtra("extra_selected_item", 0);
                updateStatus();
            }
            if (requestCode == CODE_PERFORMER) {
                // The chosen name is shown at once; the redraw after a successful reply then
                // replaces it with the server's data.
                tvPerformer.setText(tmpAssignedTo.get(data.getIntExtra("extra_selected_item", 0)).getFull_name_display());
                updatePerformer(tmpAssignedTo.get(data.getIntExtra("extra_selected_item", 0)).getId());
            }
            if (requestCode == REQUEST_CODE_TEXT_DIALOG) {
                String reason = data.getStringExtra("data");

                showProgressDialog(R.string.please_wait);
                // Blocking uses the reason from the dialog. On success the button is flipped and
                // the task redrawn without reloading the chain.
                AppMain.getTaigaClient().updateTaskBlocked(getCurrentObject().getId(), getCurrentObject().getVersion(), true, reason, new TaigaCallback<Task>(getActivity()) {
                    @Override
                    public void onSuccess(Task task, Response response) {
                        tBtnBlocked.toggle();
                        setCurrentObject(task);
                        updateScreen(false);
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
            }
            if (requestCode == REQUEST_CODE_TITLE_EDIT) {
                updateTitle(data.getStringExtra("data"));
            }
        }
    }

    /**
     * Sends the new title with the current version; on success it stores the returned task and
     * redraws with a full reload.
     */
    private void updateTitle(String title) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateTaskTitle(getCurrentObject().getId(), title, getCurrentObject().getVersion(), new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                closeProgressDialog();
                setCurrentObject(task);
                updateScreen();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Sets the assignee on the stored task object itself and sends the whole task. An id of 0 is
     * sent as null, meaning no assignee.
     */
    private void updatePerformer(int i) {
        showProgressDialog(R.string.please_wait);

        Task task = getCurrentObject();
        task.setAssigned_to((i == 0) ? null : i);

        AppMain.getTaigaClient().updateTask(getCurrentObject().getId(), task, new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                closeProgressDialog();
                setCurrentObject(task);
                updateScreen();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Sends ids and version as strings, with the status taken by index from taskStatusesList. The
     * view is re-enabled in both outcomes, but only while the fragment is still attached;
     * setCurrentObject and the view calls depend on that.
     */
    private void updateStatus() {
        AppMain.getTaigaClient().updateTaskStatus(String.valueOf(getCurrentObject().getId()),
                String.valueOf(taskStatusesList.get(status).getId()),
                String.valueOf(getCurrentObject().getVersion()), new TaigaCallback<Task>(getActivity()) {
                    @Override
                    public void onSuccess(Task taskDetails, Response response) {
                        if (!isAdded()) {
                            return;
                        }

                        setCurrentObject(taskDetails);

                        if (!isAdded()) {
                            return;
                        }

                        tvStatus.setEnabled(true);

                        updateScreen();
                    }

                    @Override
                    public void onFailure() {
                        if (!isAdded()) {
                            return;
                        }

                        tvStatus.setEnabled(true);
                    }
                });
    }

    /**
     * Switches the description into edit mode: the rendered text and edit icon are hidden, and the
     * editor and confirm row are shown.
     */
    @OnClick(R.id.imgEdit)
    void onEditClicked(){
        tvDescription.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        etDescription.setVisibility(View.VISIBLE);

        llDescriptionConfirm.setVisibility(View.VISIBLE);

        // The stored source text is edited, so its markup is sent back as it was.
        etDescription.setText(getCurrentObject().getDescription());
    }

    /**
     * Leaves edit mode without sending anything; the text left in the editor is replaced the next
     * time edit mode opens.
     */
    @OnClick(R.id.imgCross)
    void onCrossClicked(){
        tvDescription.setVisibility(View.VISIBLE);
        etDescription.setVisibility(View.GONE);
        llDescriptionConfirm.setVisibility(View.GONE);

        imgEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the read-only layout first, then sends the edited text. The rendered description
     * changes only after the reply comes back.
     */
    @OnClick(R.id.imgCheck)
    void onCheckClicked(){
        tvDescription.setVisibility(View.VISIBLE);
        imgEdit.setVisibility(View.VISIBLE);
        etDescription.setVisibility(View.GONE);
        llDescriptionConfirm.setVisibility(View.GONE);

        updateDescription(etDescription.getText().toString());
    }

    /**
     * The assignee dialog gets a fresh copy of the member list, which includes the not-assigned
     * placeholder at index 0.
     */
    @OnClick(R.id.llAssignedTo)
    void onPerformerClicked(){
        tmpAssignedTo = new ArrayList<>();
        tmpAssignedTo.addAll(mProjectMembersList);
        DeveloperListDialogFrament fragment = DeveloperListDialogFrament.newInstance(tmpAssignedTo, getString(R.string.title_assign_to));
        fragment.setTargetFragment(TabTaskDetailsFragment.this, CODE_PERFORMER);
        fragment.show(getFragmentManager(), "TAG");
    }

    /**
     * Chooses unwatch or watch from the button's current state. On success it flips the button,
     * moves the stored watcher count by one (3 becomes 2 on unwatch) and redraws without a reload.
     */
    @OnClick(R.id.tbtnWatching)
    void onWatching(){
        showProgressDialog(R.string.please_wait);

        if (tBtnWatching.isActive()) {
            AppMain.getTaigaClient().taskUnWatch(getCurrentObject().getId(), new TaigaCallback<String>(getActivity()) {
                @Override
                public void onSuccess(String s, Response response) {
                    tBtnWatching.toggle();
                    getCurrentObject().setTotal_watchers(getCurrentObject().getTotal_watchers() - 1);
                    getCurrentObject().setIs_watcher(false);
                    updateScreen(false);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }else{
            AppMain.getTaigaClient().taskWatch(getCurrentObject().getId(), new TaigaCallback<String>(getActivity()) {
                @Override
                public void onSuccess(String s, Response response) {
                    tBtnWatching.toggle();
                    getCurrentObject().setTotal_watchers(getCurrentObject().getTotal_watchers() + 1);
                    getCurrentObject().setIs_watcher(true);
                    updateScreen(false);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Sends the opposite of the button's state. On success the button is flipped and the returned
     * task stored, with no redraw; the toggle alone updates the button.
     */
    @OnClick(R.id.tbtnOverwhelmed)
    void onOver(){
        showProgressDialog(R.string.please_wait);

        AppMain.getTaigaClient().updateTaskOvewhelmed(getCurrentObject().getId(), getCurrentObject().getVersion(), !tBtnOverwhelmed.isActive(), new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                tBtnOverwhelmed.toggle();
                setCurrentObject(task);
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * An active block is lifted right away with a null reason. Blocking instead opens the reason
     * dialog, and the request is sent from onActivityResult.
     */
    @OnClick(R.id.tbtnBlocked)
    void onBlocked(){
        if (tBtnBlocked.isActive()) {
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateTaskBlocked(getCurrentObject().getId(), getCurrentObject().getVersion(), false, null, new TaigaCallback<Task>(getActivity()) {
                @Override
                public void onSuccess(Task task, Response response) {
                    tBtnBlocked.toggle();
                    setCurrentObject(task);
                    updateScreen(false);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        } else {
            TextInputDialogFragment fragment = TextInputDialogFragment.newInstance(getString(R.string.text_dialog_block_title));
            fragment.setTargetFragment(TabTaskDetailsFragment.this, REQUEST_CODE_TEXT_DIALOG);
            fragment.show(getFragmentManager(), "textDialog");
        }
    }

    /**
     * Sends the raw description text with the current version; on success it redraws with a full
     * reload. A failure is not shown to the user.
     */
    private void updateDescription(String s) {
        AppMain.getTaigaClient().updateTaskDescription(getCurrentObject().getId(), s, getCurrentObject().getVersion(), new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response) {
                setCurrentObject(task);
                updateScreen();
            }

            @Override
            public void onFailure() {

            }
        });
    }


    // Loads comment pages one after another until a request fails (404 past the last page)
    private void loadComments() {
        showProgressDialog(R.string.please_wait);
        // The run id is captured for this request, so a newer run started by updateWatcherData
        // makes this callback return without acting.
        final int loadId = commentsLoadId;
        AppMain.getTaigaClient().getTaskComments(getCurrentObject().getId(), page, new TaigaCallback<List<Comments>>(getActivity(), false) {
            @Override
            public void onSuccess(List<Comments> comments, Response response) {
                if (loadId != commentsLoadId || !isAdded()) {
                    return;
                }

                // The list is cleared only when page 1 arrives, so the old count stays in place
                // until a new load has data.
                if (page == 1) {
                    commentsList.clear();
                }

                for (int i = 0; i < comments.size(); i++) {
                    // Comments with empty HTML, or with a delete date, are skipped and not
                    // counted.
                    if (TextUtils.isEmpty(comments.get(i).getComment_html())) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(comments.get(i).getDelete_comment_date())) {
                        continue;
                    }

                    commentsList.add(comments.get(i));
                }
                // Requests the next page right away; the chain ends only through onFailure.
                page++;
                loadComments();
            }

            @Override
            public void onFailure() {
                if (loadId != commentsLoadId) {
                    return;
                }

                // Resetting here makes the next load start from page 1. For example, pages 1 and 2
                // succeed, page 3 fails, and the count of kept comments from both pages is shown.
                page = 1;

                if (tvCommentsCount != null)
                    tvCommentsCount.setText(String.valueOf(commentsList.size()));

                closeProgressDialog();

                // A 404 means the pages are used up, so no error is shown for it. Any other status,
                // or a failure with no response, is reported.
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404) {
                    showToastError(getError());
                }
            }
        });
    }

    /**
     * Shows the attachment count, then continues the chain with updateWatcherData. The progress
     * dialog is closed here only on failure; on success it stays open until loadComments finishes.
     */
    private void getAttachments() {
        showProgressDialog(R.string.please_wait);

        AppMain.getTaigaClient().getAttachments(getCurrentObject().getId(), getCurrentObject().getProject(), new TaigaCallback<ArrayList<Attachment>>(getActivity()) {
            @Override
            public void onSuccess(ArrayList<Attachment> attachments, Response response) {
                if (!isAdded()) {
                    return;
                }

                if (attachments != null) {
                    if (tvAttachmentsCount != null)
                        tvAttachmentsCount.setText(String.valueOf(attachments.size()));
                }

                updateWatcherData();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Fetches the project, turns each watcher id of the task into a Watcher for every member with
     * the same id, and rebuilds the assignee list. It then starts a new comment run by bumping
     * commentsLoadId and resetting page.
     */
    private void updateWatcherData() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getProject(getCurrentObject().getProject(),new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers projectmembers, Response response) {

                // The watcher list is cleared before the attached check, so it is emptied even
                // when the fragment has gone.
                mWatcherList.clear();

                if (!isAdded()) {
                    return;
                }

                for (int j = 0; j < getCurrentObject().getWatchers().size(); j++) {
                    for (int i = 0; i < projectmembers.getMembers().size(); i++) {
                        // Watcher ids are converted with Integer.valueOf before they are compared
                        // with each member id.
                        if(Integer.valueOf(getCurrentObject().getWatchers().get(j)) == projectmembers.getMembers().get(i).getId()) {

                            Watcher watcher = new Watcher();
                            watcher.setId(projectmembers.getMembers().get(i).getId());
                            watcher.setName(projectmembers.getMembers().get(i).getFull_name_display());
                            watcher.setPhoto_url(projectmembers.getMembers().get(i).getPhoto());

                            mWatcherList.add(watcher);

                        }
                    }
                }

                mProjectMembersList.clear();

                // The placeholder shown as not assigned is added first, which keeps dialog index 0
                // for it.
                ProjectMembers.Member notAssigned = new ProjectMembers().new Member();
                notAssigned.setFull_name_display(getString(R.string.title_not_assigned));
                mProjectMembersList.add(notAssigned);

                mProjectMembersList.addAll(projectmembers.getMembers());

                page = 1;
                commentsLoadId++;
                loadComments();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Each of these three handlers moves the parent's pager to a fixed page: 1 for comments, 2 for
     * attachments and 3 for watchers.
     */
    @OnClick(R.id.llComments)
    void onComments(){
        ((TaigaTasksTabFragment) getParentFragment()).mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.llAttachment)
    void onAttachments(){
        ((TaigaTasksTabFragment)getParentFragment()).mViewPager.setCurrentItem(2);
    }

    @OnClick(R.id.llWatchers)
    void onWatchers(){
        ((TaigaTasksTabFragment)getParentFragment()).mViewPager.setCurrentItem(3);
    }

    /**
     * The task lives in the parent fragment, so this cast requires the parent to be a
     * TaigaTasksTabFragment. It also means every reply stored through setCurrentObject is what
     * later reads see.
     */
    public Task getCurrentObject() {
        return ((TaigaTasksTabFragment) getParentFragment()).getTask();
    }

    public void setCurrentObject(Task task){
        ((TaigaTasksTabFragment) getParentFragment()).setTask(task);
    }

    /**
     * Asks the parent to refresh its task; nothing in this fragment redraws as a result.
     */
    public void update(){
        ((TaigaTasksTabFragment) getParentFragment()).updateTask();
    }
}

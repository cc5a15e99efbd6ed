/*
 * Shows one epic's details and sends each edit to the server through the client from
 * AppMain.getTaigaClient(). The epic itself lives in the parent TaigaEpicTabFragment and is always
 * read and replaced through getCurrentObject and setCurrentObject. A full refresh runs a chain of
 * requests: statuses, then attachments, then project members and watchers, then comments, each
 * started from the previous one's success callback. Edits that return an epic store it and redraw,
 * while watch changes adjust the stored epic locally. Dialog results come back through
 * onActivityResult, keyed by request code.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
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
import de.drarator.taiga.pojo.taigaQhash.Epic;
import de.drarator.taiga.pojo.taigaQhash.EpicStatus;
import de.drarator.taiga.pojo.taigaQhash.Point;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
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
 * Must be added as a child of TaigaEpicTabFragment, since the epic getters, update and the tab
 * switches all cast getParentFragment() to that type.
 */
public class TabEpicDetailsFragment extends SuperFragment {

    /**
     * Request codes passed to setTargetFragment and matched again in onActivityResult; the status
     * dialog uses the literal 113 rather than a constant.
     */
    public static final int REQUEST_CODE_TITLE_EDIT = 116;
    private static final int CODE_PERFORMER = 114;
    private static final int REQUEST_CODE_TEXT_DIALOG = 101021;
    public static final int REQUEST_CODE_POINTS = 115;
    @BindView(R.id.tvAuthor) TextView tvAuthor;
    @BindView(R.id.tvPerformer) TextView tvPerformer;
    @BindView(R.id.ivPerformerAvatar) ImageView ivPerformerAvatar;
    @BindView(R.id.llAssignedTo) LinearLayout llAssignedTo;
    @BindView(R.id.tvStatus) TextView tvStatus;
    @BindView(R.id.sprintProgress) ProgressBar sprintProgress;
    @BindView(R.id.ivAuthorAvatar) ImageView ivAuthorAvatar;
    @BindView(R.id.tvDate) TextView tvDate;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvDescription) TextView tvDescription;
    @BindView(R.id.tbtnBlocked) ToggleImageButton tBtnBlocked;
    @BindView(R.id.tbtnTeam) ToggleImageButton tBtnTeam;
    @BindView(R.id.tbtnWatching) ToggleImageButton tBtnWatching;
    @BindView(R.id.tbtnClient) ToggleImageButton tBtnClient;
    @BindView(R.id.etDescription) EditText etDescription;
    @BindView(R.id.imgEdit) ImageView imgEdit;
    @BindView(R.id.llDescriptionConfirm) LinearLayout llDescriptionConfirm;
    @BindView(R.id.tvTasksProgress) TextView tvTasksProgress;
    @BindView(R.id.llProgress) LinearLayout llProgress;
    @BindView(R.id.flTags) FlowLayout flTags;
    @BindView(R.id.ltColor) LinearLayout ltColor;
    @BindView(R.id.llStatus) LinearLayout llStatus;
    @BindView(R.id.llUsHeader) LinearLayout mLlHeader;
    @BindView(R.id.tvBlock) TextView mTvBlock;
    @BindView(R.id.tvWatchersCount) TextView tvWatchersCount;
    @BindView(R.id.tvCommentsCount) TextView tvCommentsCount;
    @BindView(R.id.imgEditTitle) ImageView imgEditTitle;
    @BindView(R.id.tvStatusText) TextView tvStatusText;
    @BindView(R.id.tvAttachmentsCount) TextView tvAttachmentsCount;
    @BindView(R.id.imgCross) ImageView imgCross;
    @BindView(R.id.imgCheck) ImageView imgCheck;
    @BindView(R.id.etTag) EditText etTag;
    /**
     * Index into epicStatusesList picked in the status dialog, read by updateStatus.
     */
    private int status = 0;
    /**
     * Status names in the same order as epicStatusesList, so a dialog index maps straight onto a
     * status; stays null until the first status load succeeds.
     */
    private String[] statuses;
    private List<EpicStatus> epicStatusesList;
    /**
     * Assignee choices: a "not assigned" placeholder at index 0 followed by the project's members,
     * rebuilt on each watcher load.
     */
    private List<ProjectMembers.Member> mProjectMembersList;
    private List<Point> mPoints;
    /**
     * Copy of mProjectMembersList taken when the assignee dialog opens, so the index the dialog
     * returns is looked up in the same list it was shown, even if a reload refills
     * mProjectMembersList meanwhile.
     */
    private ArrayList<ProjectMembers.Member> tmpAssignedTo;
    /**
     * Comments kept for the count badge: only those with HTML text and no delete date.
     */
    private List<Comments> commentsList = new ArrayList<>();
    /**
     * Page of comments being loaded; at 1 the kept list is cleared before refilling.
     */
    private int page = 1;
    /**
     * Watchers resolved to member names and photos; its size is what the watchers badge finally
     * shows.
     */
    private List<Watcher> mWatcherList = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument bundle; it reads nothing from its arguments and
     * gets the epic from its parent.
     */
    public static TabEpicDetailsFragment newInstance() {
        Bundle bundle = new Bundle();
        TabEpicDetailsFragment tabTaskDetailsFragment = new TabEpicDetailsFragment();
        tabTaskDetailsFragment.setArguments(bundle);
        return tabTaskDetailsFragment;
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }

    /**
     * The lists are created once per fragment instance, so the reload callbacks can clear and
     * refill them rather than replace them.
     */
    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        epicStatusesList = new ArrayList<>();
        mProjectMembersList = new ArrayList<>();
        mPoints = new ArrayList<>();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_epic_details;
    }

    /**
     * Wires the tag input and shows the progress block; the data itself is drawn later in
     * onResume, by which time the parent must hold an epic.
     */
    @Override
    public View onCreateViewFragment(View rootView) {
        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; returning true consumes it even when the field
                // is empty, while other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (etTag.getText().toString().length() > 0) {
                        List<String> strings = new ArrayList<>();
                        strings.add(etTag.getText().toString());
                        // Each tag is stored as a two-item list, name first and a second slot left
                        // null here, the same shape that updateScreen reads with tag.get(0).
                        strings.add(null);
                        getCurrentObject().getTags().add(strings);
                        updateTags();
                        etTag.setText(null);
                    }
                    // The field is cleared only after the new tag is in the list and the update
                    // has been sent, so the typed text is not lost before that.
                    return true;
                }
                return false;
            }
        });
        // The progress block is made visible here because the layout may hide it;
        // getUserStoriesProgress fills it on each redraw.
        llProgress.setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * Each return to the screen redraws from the parent's epic and reloads statuses, attachments,
     * watchers and comments.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateScreen();
    }

    /**
     * Full redraw including the status/attachments/watchers/comments request chain.
     */
    public void updateScreen() {
        updateScreen(true);
    }

    /**
     * Passing false redraws from the stored epic without starting the request chain; the watch and
     * block handlers use this after a change so the badges and dialogs are not reloaded each time.
     */
    public void updateScreen(Boolean isLoadSatuses) {
        // Network callbacks can arrive after the fragment is detached; without this check
        // getString and getResources would fail.
        if (!isAdded()) {
            return;
        }
        tvDate.setText(DateFormater.getFormatedDate(
                getCurrentObject().getCreated_date(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd HH:mm"));

        // An empty HTML description falls back to the "empty" text so the view is never blank.
        tvDescription.setText(DeprecatedUtils.fromHtml(!TextUtils.isEmpty(getCurrentObject().getDescription_html())
                ? getCurrentObject().getDescription_html()
                : getString(R.string.title_empty_text)));

        // The assignee name falls back to "not assigned" only when the extra info exists but its
        // display name is empty.
        if (getCurrentObject().getAssigned_to_extra_info() != null) {
            tvPerformer.setText(getCurrentObject().getAssigned_to_extra_info().getFull_name_display().length() > 0
                    ? getCurrentObject().getAssigned_to_extra_info().getFull_name_display()
                    : getString(R.string.title_not_assigned));

            ImageLoader.getInstance().displayImage(
                    getCurrentObject().getAssigned_to_extra_info().getPhoto(),
                    ivPerformerAvatar);
            // The avatar's tag carries the assignee id, which the click listener turns into a
            // string for the profile screen; the author avatar below does the same with the owner
            // id.
            ivPerformerAvatar.setTag(getCurrentObject().getAssigned_to());
            ivPerformerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                }
            });
        } else {
            // Without an assignee only the avatar image is reset; the performer text and click
            // listener are not touched here.
            ivPerformerAvatar.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
        }
        if (getCurrentObject().getOwner_extra_info() != null) {
            tvAuthor.setText(getCurrentObject().getOwner_extra_info().getFull_name_display());

            ImageLoader.getInstance().displayImage(
                    getCurrentObject().getOwner_extra_info().getPhoto(),
                    ivAuthorAvatar);
            ivAuthorAvatar.setTag(getCurrentObject().getOwner());
            ivAuthorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                }
            });

        }
        // Status extra info is read without a null check, so the epic must always carry it.
        tvStatus.setText(getCurrentObject().getStatus_extra_info().getName());
        // Only a status whose name equals the title_closed string, ignoring case, shows the closed
        // label; every other status name shows open.
        if (!getCurrentObject().getStatus_extra_info().getName().equalsIgnoreCase(getString(R.string.title_closed))) {
            tvStatusText.setText(getString(R.string.title_open));
        } else {
            tvStatusText.setText(getString(R.string.title_closed));
        }

        // The title reads as "#" + ref + ": " + subject, for example ref 12 and subject "Login"
        // gives "#12: Login".
        tvTitle.setText("#" + getCurrentObject().getRef() + ": " + getCurrentObject().getSubject());
        // Old tag chips are removed first, so repeated redraws do not stack duplicates.
        flTags.removeAllViews();
        if (getCurrentObject().getTags() != null) {
            for (List<String> tag : getCurrentObject().getTags()) {
                View viewTags = LayoutInflater.from(getActivity()).inflate(R.layout.tag, null);
                TextView tvTag = (TextView) viewTags.findViewById(R.id.tvTextTag);
                ImageView imgDelete = (ImageView) viewTags.findViewById(R.id.imgDeleteTag);
                tvTag.setText(tag.get(0));
                viewTags.setTag(tag.get(0));
                imgDelete.setTag(tag.get(0));
                flTags.addView(viewTags);
                // Each chip and its delete icon are tagged with the tag name, so findViewWithTag
                // can locate the chip to remove.
                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flTags.removeView(flTags.findViewWithTag(v.getTag().toString()));
                        if (getCurrentObject().getTags() != null) {
                            // Removes every tag entry with that name, not just the first; the i--
                            // keeps the next item from being skipped after a removal, so with tags
                            // a, b, a and "a" deleted, both a entries go and only b remains.
                            for (int i = 0; i < getCurrentObject().getTags().size(); i++) {
                                if (getCurrentObject().getTags().get(i).get(0).equals(v.getTag().toString())) {
                                    getCurrentObject().getTags().remove(i);
                                    i--;
                                }
                            }
                        }
                        // The list has been edited in place on the parent's epic, so updateTags
                        // sends the full remaining list.
                        updateTags();
                    }
                });
            }
        }

        // First shows the server's watcher total; updateWatcherData later overwrites it with the
        // number of watchers matched to project members.
        tvWatchersCount.setText(String.valueOf(getCurrentObject().getTotal_watchers()));
        // Color.parseColor throws on a string it cannot read, so the stored color must be in
        // #RRGGBB or #AARRGGBB form; updateColor sends the #RRGGBB form.
        ltColor.setBackgroundColor(Color.parseColor(getCurrentObject().getColor()));

        tBtnWatching.setActive(getCurrentObject().getIs_watcher());

        tBtnClient.setActive(getCurrentObject().getClient_requirement());

        tBtnTeam.setActive(getCurrentObject().getTeam_requirement());

        tBtnBlocked.setActive(getCurrentObject().getIs_blocked());

        // A blocked epic tints both the header and the status row and shows the block note inside
        // the blocked format string; unblocking restores the normal background and hides the note.
        if(getCurrentObject().getIs_blocked()) {
            llStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_background_blocked));
            mLlHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_background_blocked));
            mTvBlock.setVisibility(View.VISIBLE);
            mTvBlock.setText(String.format(getString(R.string.text_blocked_format), getCurrentObject().getBlocked_note()));
        } else {
            mLlHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_backgroud));
            llStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_backgroud));
            mTvBlock.setVisibility(View.GONE);
        }

        // The title dialog is prefilled with the current subject; its result comes back under
        // REQUEST_CODE_TITLE_EDIT and goes to updateTitle.
        imgEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputDialogFragment textInputDialogFragment = TextInputDialogFragment
                        .newInstance(getString(R.string.title_edit_title), getCurrentObject().getSubject());
                textInputDialogFragment.setTargetFragment(TabEpicDetailsFragment.this, REQUEST_CODE_TITLE_EDIT);
                textInputDialogFragment.show(getFragmentManager(), "TAG");
            }
        });

        // The user story counts come from the stored epic, so they are redrawn even when the
        // request chain is skipped.
        getUserStoriesProgress();
        // Starts the chain getEpicStatuses, getAttachments, updateWatcherData, loadComments; if
        // one request fails, the later ones are not started.
        if (isLoadSatuses) {
            getEpicStatuses();
        }
    }

    /**
     * Opens a color picker with no alpha slider and no shades, limited to the given presets.
     */
    @OnClick(R.id.ltColor)
    void onSelectColorClicked() {
        ColorPickerDialog.Builder colorPicker = ColorPickerDialog.newBuilder();
        colorPicker.setShowAlphaSlider(false);
        colorPicker.setShowColorShades(false);
        colorPicker.setPresets(new int[]{
                0xFFFCE94F,
                0xFFEDD400,
                0xFFC4A000,
                0xFF8AE234,
                0xFF73D216,
                0xFF4E9A06,
                0xFFD3D7CF,
                0xFFFCAF3E,
                0xFFF57900,
                0xFFCE5C00,
                0xFF729FCF,
                0xFF3465A4,
                0xFF204A87,
                0xFF888A85,
                0xFFAD7FA8,
                0xFF75507B,
                0xFF5C3566,
                0xFFEF2929,
                0xFFCC0000,
                0xFFA40000,
                0xFF222222
        });
        // The picker always starts on the first preset, not on the epic's current color.
        colorPicker.setColor(0xFFFCE94F);
        colorPicker.show(getActivity());
    }

    /**
     * Forwards the picked color to updateColor; the dialog id is ignored.
     */
    public void onColorSelected(int dialogId, int color) {
        updateColor(color);
    }

    /**
     * Masks off the alpha byte and formats the rest as six upper-case hex digits, e.g. 0xFF102030
     * becomes "#102030". On success the returned epic replaces the stored one and the screen
     * redraws in full.
     */
    private void updateColor(int color) {
        AppMain.getTaigaClient().updateEpicColor(getCurrentObject().getId(),
                String.format("#%06X", (0xFFFFFF & color)),
                getCurrentObject().getVersion(),
                new TaigaCallback<Epic>(getActivity()) {
                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        setCurrentObject(epic);
                        updateScreen();
                        tvStatus.setEnabled(true);
                    }

                    @Override
                    public void onFailure() {
                        showToast(R.string.error_server);
                        if (!isAdded()) {
                            return;
                        }
                        tvStatus.setEnabled(true);
                    }
                });
    }

    /**
     * Opens the status list built by getEpicStatuses; the chosen index returns in onActivityResult
     * under code 113.
     */
    @OnClick(R.id.tvStatus)
    void onStatusClicked() {
        callStatusDialog();
    }

    private void callStatusDialog() {
        ListDialogFragment instance = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_status));
        // The literal 113 must match the check in onActivityResult, or the status choice is
        // ignored.
        instance.setTargetFragment(this, 113);
        instance.show(getFragmentManager(), "TAG");
    }

    /**
     * Fetches the project's epic statuses and, on success, goes on to load attachments; a failure
     * shows a toast and ends the refresh chain there.
     */
    private void getEpicStatuses() {
        AppMain.getTaigaClient().getEpicStatuses(getCurrentObject().getProject(), new TaigaCallback<List<EpicStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<EpicStatus> epicStatuses, Response response) {
                // Cleared and refilled in place, so the order of names in statuses always matches
                // the list.
                epicStatusesList.clear();
                epicStatusesList.addAll(epicStatuses);
                statuses = new String[epicStatusesList.size()];
                for (int i = 0; i < epicStatusesList.size(); i++) {
                    statuses[i] = epicStatusesList.get(i).getName();
                }
                // The next step in the refresh chain is started only once statuses are known.
                getAttachments();
            }

            @Override
            public void onFailure() {
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Sends the epic's whole tag list together with its version. On success the server's epic
     * replaces the stored one and the screen redraws; on failure, if still attached, the parent's
     * update() is called.
     */
    private void updateTags() {
        Map<String, Object> params = new HashMap<>();
        params.put("tags", getCurrentObject().getTags());
        params.put("version", getCurrentObject().getVersion());
        AppMain.getTaigaClient().updateEpicTags(getCurrentObject().getId(),
                params,
                new TaigaCallback<Epic>(getActivity()) {
                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        setCurrentObject(epic);
                        updateScreen();
                    }

                    @Override
                    public void onFailure() {
                        if (!isAdded()) {
                            return;
                        }
                        update();
                    }
                });
    }

    /**
     * Reads the closed and total counts from the epic's user story count map and shows them as
     * text and as the secondary progress of the bar, against a max of the total.
     */
    private void getUserStoriesProgress() {
        int totalUserStories = 0;
        int totalUserStoriesClosed = 0;
        // The "total" entry is the total (as in the epics list), and the "closed" entry the completed
        // count. Each sum is cut to an int after adding, so fractions are dropped. Example:
        // {"total": 5.0, "closed": 2.0, "progress": 2.0} shows "2/5 userstories completed", with
        // max 5 and secondary progress 2.
        for (Map.Entry<String, Float> stringFloatEntry : getCurrentObject().getUserstroiesCounts().entrySet()) {
            // Any entry with a null value stops the method before the text and bar are touched,
            // leaving the previous values shown, even if closed and total were already summed.
            if (stringFloatEntry.getValue() == null) {
                return;
            }
            if (stringFloatEntry.getKey().equals("closed")) {
                totalUserStoriesClosed = (int) (totalUserStoriesClosed + stringFloatEntry.getValue());
            }
            if (stringFloatEntry.getKey().equals("total")) {
                totalUserStories = (int) (totalUserStories + stringFloatEntry.getValue());
            }
        }

        // The label text here is fixed English, not a string resource.
        tvTasksProgress.setText(String.format("%d/%d userstories completed", totalUserStoriesClosed, totalUserStories));
        sprintProgress.setMax(totalUserStories);
        sprintProgress.setSecondaryProgress(totalUserStoriesClosed);
    }

    /**
     * Loads the epic's comments, keeps only the visible ones and shows their count. This is the
     * last step of the refresh chain and the one that closes the progress dialog the earlier steps
     * opened.
     */
    private void loadComments() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getEpicComments(getCurrentObject().getId(),
                new TaigaCallback<List<Comments>>(getActivity()) {
                    @Override
                    public void onSuccess(List<Comments> commentsList, Response response) {
                        // The callback parameter shadows the field, so the field is reached
                        // through TabEpicDetailsFragment.this.
                        if (page == 1) {
                            TabEpicDetailsFragment.this.commentsList.clear();
                        }
                        // A comment is kept only if its HTML is non-empty and it has no delete
                        // date; for example, 5 returned with one deleted and one empty shows a
                        // count of 3.
                        for (int i = 0; i < commentsList.size(); i++) {
                            if (!TextUtils.isEmpty(commentsList.get(i).getComment_html())) {
                                if (TextUtils.isEmpty(commentsList.get(i).getDelete_comment_date())) {
                                    TabEpicDetailsFragment.this.commentsList.add(commentsList.get(i));
                                }
                            }
                        }
                        // The null check guards against the view already being unbound when the
                        // answer arrives.
                        if (tvCommentsCount != null) {
                            tvCommentsCount.setText(String.valueOf(TabEpicDetailsFragment.this.commentsList.size()));
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Shows the attachment count, then goes on to load watchers; a null list skips the count but
     * still continues the chain.
     */
    private void getAttachments() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getEpicAttachments(getCurrentObject().getId(), getCurrentObject().getProject(), new TaigaCallback<ArrayList<Attachment>>(getActivity()) {
            @Override
            public void onSuccess(ArrayList<Attachment> attachments, Response response) {
                // On failure the chain stops here, so the progress dialog is closed in the failure
                // branch itself.
                if (attachments != null) {
                    if (tvAttachmentsCount != null) {
                        tvAttachmentsCount.setText(String.valueOf(attachments.size()));
                    }
                }
                updateWatcherData();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Fetches the project and matches the epic's watcher ids against its members to build name and
     * photo entries, then rebuilds the assignee list and continues with comments.
     */
    private void updateWatcherData() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getProject(getCurrentObject().getProject(), new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers projectMembers, Response response) {
                // After detach the chain ends here; the progress dialog opened above is left to
                // the callback framework.
                if (!isAdded()) {
                    return;
                }
                mWatcherList.clear();
                // Watcher ids with no matching member produce no entry; for example, 3 watchers of
                // whom one has left the project give a badge of 2.
                for (int i = 0; i < getCurrentObject().getWatchers().size(); i++) {
                    for (int j = 0; j < projectMembers.getMembers().size(); j++) {
                        if (Integer.valueOf(getCurrentObject().getWatchers().get(i)).intValue() == projectMembers.getMembers().get(j).getId().intValue()) {
                            Watcher watcher = new Watcher();
                            watcher.setId(projectMembers.getMembers().get(j).getId());
                            watcher.setName(projectMembers.getMembers().get(j).getFull_name_display());
                            watcher.setPhoto_url(projectMembers.getMembers().get(j).getPhoto());
                            mWatcherList.add(watcher);
                        }
                    }
                }
                // The placeholder is created through an outer ProjectMembers instance because
                // Member is an inner class.
                mProjectMembersList.clear();
                ProjectMembers projectMember = new ProjectMembers();
                // Index 0 of the assignee list is this "not assigned" entry; its id is not set
                // here.
                ProjectMembers.Member nullMember = projectMember.new Member();
                nullMember.setFull_name_display(getString(R.string.title_not_assigned));
                mProjectMembersList.add(nullMember);
                mProjectMembersList.addAll(projectMembers.getMembers());

                tvWatchersCount.setText(String.valueOf(mWatcherList.size()));

                // Comments are loaded last, and that step closes the progress dialog.
                loadComments();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Watching returns no epic, so on success the stored epic's watcher total and flag are changed
     * locally, for example 3 to 2 on unwatch, and the screen is redrawn without the request chain.
     */
    @OnClick(R.id.tbtnWatching)
    void onWatching() {
        showProgressDialog(R.string.please_wait);
        // The button's current state decides the call: active means unwatch, inactive means watch.
        if (tBtnWatching.isActive()) {
            AppMain.getTaigaClient().epicUnWatch(getCurrentObject().getId(), new TaigaCallback<String>(getActivity()) {
                @Override
                public void onSuccess(String s, Response response) {
                    tBtnWatching.toggle();
                    // Adjusted by one on the stored epic rather than fetched, so the count stays
                    // in step with the button.
                    getCurrentObject().setTotal_watchers(getCurrentObject().getTotal_watchers() - 1);
                    getCurrentObject().setIs_watcher(false);
                    updateScreen(false);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    showToast(R.string.error_server);
                    closeProgressDialog();
                }
            });
        } else {
            AppMain.getTaigaClient().epicWatch(getCurrentObject().getId(), new TaigaCallback<String>(getActivity()) {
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
                    showToast(R.string.error_server);
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Sends the opposite of the button's current state and toggles the button only after the
     * server agrees; the returned epic is stored, but the screen is not redrawn.
     */
    @OnClick(R.id.tbtnClient)
    void onClient() {
        showProgressDialog(R.string.please_wait);
        // The current version goes with the change; storing the returned epic keeps the version
        // fresh for the next edit.
        AppMain.getTaigaClient().updateEpicClientReq(getCurrentObject().getId(),
                !tBtnClient.isActive(),
                getCurrentObject().getVersion(),
                new TaigaCallback<Epic>(getActivity()) {
                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        tBtnClient.toggle();
                        setCurrentObject(epic);
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        showToast(R.string.error_server);
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Same flow as onClient, for the team requirement flag.
     */
    @OnClick(R.id.tbtnTeam)
    void onTeam() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateEpicTeamReq(getCurrentObject().getId(),
                !tBtnTeam.isActive(),
                getCurrentObject().getVersion(),
                new TaigaCallback<Epic>(getActivity()) {
                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        tBtnTeam.toggle();
                        setCurrentObject(epic);
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        showToast(R.string.error_server);
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Unblocking is sent at once with a null note; blocking first asks for a note through a text
     * dialog, and the actual request is made in onActivityResult under REQUEST_CODE_TEXT_DIALOG.
     */
    @OnClick(R.id.tbtnBlocked)
    void onBlocked() {
        if (tBtnBlocked.isActive()) {
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateEpicBlocked(getCurrentObject().getId(),
                    getCurrentObject().getVersion(),
                    false,
                    null,
                    new TaigaCallback<Epic>(getActivity()) {
                        @Override
                        public void onSuccess(Epic epic, Response response) {
                            tBtnBlocked.toggle();
                            setCurrentObject(epic);
                            updateScreen(false);
                            closeProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            showToast(R.string.error_server);
                            closeProgressDialog();
                        }
                    });
        } else {
            // This dialog has no prefilled text, unlike the title dialog.
            TextInputDialogFragment textInputDialogFragment = TextInputDialogFragment.newInstance(getString(R.string.text_dialog_block_title));
            textInputDialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_DIALOG);
            textInputDialogFragment.show(getFragmentManager(), "textDialog");
        }
    }

    /**
     * Sends the new subject with the current version; on success the returned epic is stored and
     * the screen redrawn in full.
     */
    private void updateTitle(String title) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateEpicTitle(getCurrentObject().getId(),
                title,
                getCurrentObject().getVersion(),
                new TaigaCallback<Epic>(getActivity()) {
                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        closeProgressDialog();
                        setCurrentObject(epic);
                        updateScreen();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Sends the whole epic with its assignee set; an id of 0 is sent as null, which leaves the
     * epic unassigned.
     */
    private void updatePerformer(int id) {
        showProgressDialog(R.string.please_wait);
        Epic epic = getCurrentObject();
        // The assignee is set on the epic returned by getCurrentObject before the request, and
        // that same object is passed to updateEpic.
        epic.setAssigned_to(id == 0 ? null : id);
        AppMain.getTaigaClient().updateEpic(getCurrentObject().getId(),
                epic,
                new TaigaCallback<Epic>(getActivity()) {

                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        closeProgressDialog();
                        setCurrentObject(epic);
                        updateScreen();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                        if (!isAdded()) {
                            return;
                        }
                        update();
                    }
                });
    }

    /**
     * Looks up the chosen status by the index saved in status, so epicStatusesList must still hold
     * the list the dialog showed; tvStatus is re-enabled on success, and on failure only while
     * attached.
     */
    private void updateStatus() {
        AppMain.getTaigaClient().updateEpicStatus(getCurrentObject().getId(),
                epicStatusesList.get(status).getId(),
                getCurrentObject().getVersion(),
                new TaigaCallback<Epic>(getActivity()) {
                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        setCurrentObject(epic);
                        updateScreen();
                        tvStatus.setEnabled(true);
                    }

                    @Override
                    public void onFailure() {
                        showToast(R.string.error_server);
                        if (!isAdded()) {
                            return;
                        }
                        tvStatus.setEnabled(true);
                    }
                });
    }

    /**
     * Switches the description area from its rendered view to the edit field and the confirm and
     * cancel buttons.
     */
    @OnClick(R.id.imgEdit)
    void onEditClicked() {
        tvDescription.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        etDescription.setVisibility(View.VISIBLE);
        llDescriptionConfirm.setVisibility(View.VISIBLE);
        // The stored source text is edited, so its markup is sent back as it was.
        etDescription.setText(getCurrentObject().getDescription());
    }

    /**
     * Leaves edit mode without sending anything; the edit field keeps its text until the next edit
     * fills it again.
     */
    @OnClick(R.id.imgCross)
    void onCrossClicked() {
        tvDescription.setVisibility(View.VISIBLE);
        etDescription.setVisibility(View.GONE);
        llDescriptionConfirm.setVisibility(View.GONE);
        imgEdit.setVisibility(View.VISIBLE);
    }


    /**
     * Returns to the rendered view first and then sends the edit field's text.
     */
    @OnClick(R.id.imgCheck)
    void onCheckClicked() {
        tvDescription.setVisibility(View.VISIBLE);
        imgEdit.setVisibility(View.VISIBLE);
        etDescription.setVisibility(View.GONE);
        llDescriptionConfirm.setVisibility(View.GONE);
        // The rendered text is replaced only when the server answers with the updated epic; a
        // failed update shows nothing.
        updateDescription(etDescription.getText().toString());
    }

    /**
     * Opens the member list with the "not assigned" placeholder first; the chosen index comes back
     * under CODE_PERFORMER.
     */
    @OnClick(R.id.llAssignedTo)
    void onPerformerClicked() {
        tmpAssignedTo = new ArrayList<>();
        tmpAssignedTo.addAll(mProjectMembersList);
        DeveloperListDialogFrament instance = DeveloperListDialogFrament.newInstance(tmpAssignedTo, getString(R.string.title_assign_to));
        instance.setTargetFragment(this, CODE_PERFORMER);
        instance.show(getFragmentManager(), "TAG");
    }

    /**
     * Sends the raw description with the current version; on success the returned epic is stored
     * and the screen redrawn.
     */
    private void updateDescription(String string) {
        AppMain.getTaigaClient().updateEpicDescription(getCurrentObject().getId(),
                string,
                getCurrentObject().getVersion(),
                new TaigaCallback<Epic>(getActivity()) {
                    @Override
                    public void onSuccess(Epic epic, Response response) {
                        setCurrentObject(epic);
                        updateScreen();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * Every branch below runs only for RESULT_OK, so cancelled dialogs change nothing; each dialog
     * returns its choice in the "extra_selected_item" or "data" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // tvStatus is disabled until updateStatus finishes, so a second status change cannot
            // start while one is pending.
            if (requestCode == 113) {
                tvStatus.setEnabled(false);
                status = data.getIntExtra("extra_selected_item", 0);
                updateStatus();
            }
            if (requestCode == CODE_PERFORMER) {
                // The name is shown at once, before the server confirms; the same index is read
                // twice from the snapshot list.
                tvPerformer.setText(tmpAssignedTo.get(data.getIntExtra("extra_selected_item", 0)).getFull_name_display());
                updatePerformer(tmpAssignedTo.get(data.getIntExtra("extra_selected_item", 0)).getId());
            }
            // Blocks the epic with the typed note and, on success, toggles the button and redraws
            // without the request chain.
            if (requestCode == REQUEST_CODE_TEXT_DIALOG) {
                String text = data.getStringExtra("data");
                showProgressDialog(R.string.please_wait);
                AppMain.getTaigaClient().updateEpicBlocked(getCurrentObject().getId(),
                        getCurrentObject().getVersion(),
                        true,
                        text,
                        new TaigaCallback<Epic>(getActivity()) {
                            @Override
                            public void onSuccess(Epic epic, Response response) {
                                tBtnBlocked.toggle();
                                setCurrentObject(epic);
                                updateScreen(false);
                                closeProgressDialog();
                            }

                            @Override
                            public void onFailure() {
                                showToast(R.string.error_server);
                                closeProgressDialog();
                            }
                        });
            }

            // A points result leaves the refresh to the parent's update().
            if (requestCode == REQUEST_CODE_POINTS) {
                update();
            }

            // The edited title arrives in the "data" extra and is sent by updateTitle.
            if (requestCode == REQUEST_CODE_TITLE_EDIT) {
                String title = data.getStringExtra("data");
                updateTitle(title);
            }
        }
    }

    /**
     * Switches the parent's pager to tab index 2; attachments use 3 and watchers 4.
     */
    @OnClick(R.id.llComments)
    void onComments() {
        ((TaigaEpicTabFragment) getParentFragment()).mViewPager.setCurrentItem(2);
    }

    @OnClick(R.id.llAttachments)
    void onAttachments() {
        ((TaigaEpicTabFragment) getParentFragment()).mViewPager.setCurrentItem(3);
    }

    @OnClick(R.id.llWatchers)
    void onWatchers() {
        ((TaigaEpicTabFragment) getParentFragment()).mViewPager.setCurrentItem(4);
    }

    /**
     * Delegates refresh of the whole epic to the parent fragment.
     */
    public void update() {
        ((TaigaEpicTabFragment) getParentFragment()).update();
    }

    /**
     * The epic is always read from the parent, so every tab works on the same object.
     */
    public Epic getCurrentObject() {
        return ((TaigaEpicTabFragment) getParentFragment()).getEpic();
    }

    /**
     * Replaces the parent's epic, so later reads through getCurrentObject see the new one and its
     * version.
     */
    public void setCurrentObject(Epic epic) {
        ((TaigaEpicTabFragment) getParentFragment()).setEpic(epic);
    }
}

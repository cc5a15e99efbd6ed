/*
 * Shows one issue's details in a tab and sends edits to it through the Taiga client. The issue is
 * not stored here: getCurrentObject and setCurrentObject read and replace the copy held by the
 * parent TaigaIssuesTabFragment, and most edits store the issue the server returns and then redraw
 * with updateScreen. updateScreen(true) starts a chain of requests in a fixed order: statuses,
 * attachments, project members and watchers, paged comments, severities, priorities, types. Each
 * step starts the next only from its success callback, except the comment loop, which moves on to
 * severities when its paging ends in a failure. Picker and text dialogs answer through
 * onActivityResult, keyed by request code; a picker's answer is an index into a list that this
 * chain filled.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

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
import de.drarator.taiga.pojo.taigaQhash.CatalogDetails;
import de.drarator.taiga.pojo.taigaQhash.Comments;
import de.drarator.taiga.pojo.taigaQhash.Issue;
import de.drarator.taiga.pojo.taigaQhash.IssueStatus;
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

public class TabIssuesDetailsFragment extends SuperFragment {

    private static final String EXTRA_ISSUE = "extra_issue";
    /**
     * Request codes given to setTargetFragment for each picker or text dialog. onActivityResult
     * tells the answers apart only by these values, so they must stay distinct.
     */
    private static final int CODE_STATUS = 110;
    private static final int CODE_SEVERITY = 111;
    private static final int CODE_PRIORITY = 112;
    private static final int CODE_TYPE = 113;
    private static final int CODE_PERFORMER = 114;
    private static final int REQUEST_CODE_TEXT_DIALOG = 115;
    /**
     * This is the only public request code; it marks the title edit dialog's result.
     */
    public static final int REQUEST_CODE_TITLE_EDIT = 116;
    /**
     * Copy of mProjectMembersList made when the assignee dialog opens. The index the dialog
     * returns is looked up in this copy, so it matches the list the dialog showed even if the
     * member list is refilled in the meantime.
     */
    private ArrayList<ProjectMembers.Member> tmpAssignedTo;
    /**
     * ButterKnife fields bound to views of fragment_tab_issue_details. Callbacks touch them, so
     * several callbacks check isAdded or null before they do.
     */
    @BindView(R.id.etTag)
    EditText etTag;
    @BindView(R.id.flTags)
    FlowLayout flTags;
    @BindView(R.id.llAssignedTo)
    LinearLayout llAssignedTo;
    @BindView(R.id.ivAuthorAvatar)
    ImageView ivAuthorAvatar;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvCommentsCount)
    TextView tvCommentsCount;
    @BindView(R.id.tvAttachmentsCount)
    TextView tvAttachmentsCount;
    @BindView(R.id.tvWatchersCount)
    TextView tvWatchersCount;
    @BindView(R.id.imgEditTitle)
    ImageView imgEditTitle;
    @BindView(R.id.tvSeverity)
    TextView tvSeverity;
    @BindView(R.id.tvPriority)
    TextView tvPriority;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.ivPerformerAvatar)
    ImageView ivPerformerAvatar;
    @BindView(R.id.tbtnBlocked)
    ToggleImageButton tBtnBlocked;
    @BindView(R.id.tbtnWatching)
    ToggleImageButton tBtnWatching;
    @BindView(R.id.tvStatusText)
    TextView tvStatusText;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvAuthor)
    TextView tvAuthor;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvPerformer)
    TextView tvPerformer;
    @BindView(R.id.llIssueHeader)
    LinearLayout mLlHeader;
    @BindView(R.id.llStatus)
    LinearLayout llStatus;
    @BindView(R.id.tvBlock)
    TextView mTvBlock;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.llDescriptionConfirm)
    LinearLayout llDescriptionConfirm;
    @BindView(R.id.imgEdit)
    ImageView imgEdit;
    @BindView(R.id.imgCheck)
    ImageView imgCheck;
    @BindView(R.id.imgCross)
    ImageView imgCross;

    /**
     * Index chosen in the status dialog. It is kept in a field because updateStatus reads it
     * instead of taking a parameter.
     */
    private int status = 0;
    /**
     * Names of issueStatusList in the same order, so a position picked in the dialog maps straight
     * back to a status. It stays null until getStatuses first succeeds.
     */
    private String[] statuses;
    private List<IssueStatus> issueStatusList;
    /**
     * Comments gathered across all pages, without deleted or empty ones. Only its size is shown
     * here.
     */
    private List<Comments> commentsList = new ArrayList<>();
    private List<CatalogDetails> mListTypes;
    private List<CatalogDetails> mListPriorities;
    private List<CatalogDetails> mListSeverities;
    /**
     * Assignee choices. Once updateWatcherData has run, entry 0 is a placeholder showing the
     * not-assigned text, and the project's members follow it.
     */
    private List<ProjectMembers.Member> mProjectMembersList;
    /**
     * Next comment page to request. It starts at 1, grows after each successful page, and goes
     * back to 1 when paging ends.
     */
    private int page = 1;
    /**
     * Issue watchers that were matched to project members. Its size is the watcher count shown
     * after loading.
     */
    private List<Watcher> mWatcherList = new ArrayList<>();

    public TabIssuesDetailsFragment() {
    }

    /**
     * The bundle is left empty; the issue is read from the parent fragment, not from the
     * arguments.
     */
    public static TabIssuesDetailsFragment newInstance() {
        Bundle args = new Bundle();
        TabIssuesDetailsFragment fragment = new TabIssuesDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        issueStatusList = new ArrayList<>();
        mListTypes = new ArrayList<>();
        mListPriorities = new ArrayList<>();
        mListSeverities = new ArrayList<>();
        mProjectMembersList = new ArrayList<>();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_issue_details;
    }

    @Override
    public View onCreateViewFragment(View v) {

        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action is consumed. On Done with an empty field it still returns
                // true, but nothing is added.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (etTag.getText().toString().length() > 0) {
                        // A tag is stored as a two-element list, the name and then null, which is
                        // the same shape updateScreen reads with get(0).
                        List<String> tag = new ArrayList<>();
                        tag.add(etTag.getText().toString());
                        tag.add(null);
                        // The tag goes into the local issue before the request, so updateTags
                        // sends the whole list including the new one.
                        getCurrentObject().getTags().add(tag);
                        updateTags();
                        etTag.setText(null);
                    }
                    return true;
                }
                return false;
            }
        });

        updateScreen();
        return v;
    }

    /**
     * Sends the complete tag list together with the issue's current version. On success the
     * returned issue replaces the local one and the screen is redrawn. On failure nothing is
     * undone, so the local list keeps the change.
     */
    private void updateTags() {
        final Map<String, Object> fields = new HashMap<>();
        fields.put("tags", getCurrentObject().getTags());
        fields.put("version", getCurrentObject().getVersion());
        AppMain.getTaigaClient().updateTags(getCurrentObject().getId(), fields, new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                setCurrentObject(issue);
                updateScreen();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Sends the raw description text along with the current version; on success the returned issue
     * is stored and redrawn, which also refreshes the rendered HTML.
     */
    private void updateDescription(String description) {
        AppMain.getTaigaClient().updateDescription(getCurrentObject().getId(), description, getCurrentObject().getVersion(), new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                setCurrentObject(issue);
                updateScreen();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @OnClick(R.id.imgEdit)
    void onEditClicked() {
        tvDescription.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        etDescription.setVisibility(View.VISIBLE);
        llDescriptionConfirm.setVisibility(View.VISIBLE);
        // The stored source text is edited, so its markup is sent back as it was.
        etDescription.setText(getCurrentObject().getDescription());
    }

    @OnClick(R.id.imgCross)
    void onCrossClicked() {
        tvDescription.setVisibility(View.VISIBLE);
        etDescription.setVisibility(View.GONE);
        llDescriptionConfirm.setVisibility(View.GONE);
        imgEdit.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.imgCheck)
    void onCheckClicked() {
        tvDescription.setVisibility(View.VISIBLE);
        imgEdit.setVisibility(View.VISIBLE);
        etDescription.setVisibility(View.GONE);
        llDescriptionConfirm.setVisibility(View.GONE);
        // The text of the edit field is sent as the new description.
        updateDescription(etDescription.getText().toString());
    }

    public void updateScreen() {
        // This form always reloads statuses, which restarts the whole load chain.
        updateScreen(true);
    }

    /**
     * When forceStatuses is false, only the local issue is redrawn and no request is sent; the
     * watch and block handlers use this form. It does nothing if the fragment is detached or the
     * parent holds no issue.
     */
    public void updateScreen(Boolean forceStatuses) {
        if (!isAdded())
            return;
        if (getCurrentObject() == null)
            return;
        if (getCurrentObject() != null && getCurrentObject().getCreated_date() != null) {
            // Parses the creation time with the given UTC-style input pattern and shows it as
            // day.month hour:minute.
            tvDate.setText(DateFormater.getFormatedDate(getCurrentObject()
                    .getCreated_date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM HH:mm"));
        }
        // The performer name falls back to the not-assigned text when the display name is empty.
        // The avatar's tag holds the assigned_to id, which the click handler reads to open that
        // profile.
        if (getCurrentObject().getAssigned_to_extra_info() != null) {
            llAssignedTo.setVisibility(View.VISIBLE);
            tvPerformer.setText(getCurrentObject().getAssigned_to_extra_info().getFull_name_display().length() > 0 ? getCurrentObject().getAssigned_to_extra_info().getFull_name_display() : getString(R.string.title_not_assigned));
            ImageLoader.getInstance().displayImage(getCurrentObject().getAssigned_to_extra_info().getPhoto(), ivPerformerAvatar);
            ivPerformerAvatar.setTag(getCurrentObject().getAssigned_to());
            ivPerformerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(TaigaProfileActivity.newIntent(getActivity(), view.getTag().toString()));
                }
            });
        } else {
            // Without assignee info, only the avatar is reset to the placeholder image.
            ivPerformerAvatar.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
        }
        // Shows the server-rendered HTML of the description, or the empty-text string when it is
        // empty; the edit field instead uses the raw description.
        tvDescription.setText(DeprecatedUtils.fromHtml(!TextUtils.isEmpty(getCurrentObject().getDescription_html()) ? getCurrentObject().getDescription_html() : getString(R.string.title_empty_text)));
        if (getCurrentObject().getOwner_extra_info() != null) {
            tvAuthor.setText(getCurrentObject().getOwner_extra_info().getFull_name_display());
            ImageLoader.getInstance().displayImage(getCurrentObject()
                    .getOwner_extra_info().getPhoto(), ivAuthorAvatar);
            ivAuthorAvatar.setTag(getCurrentObject().getOwner());
            ivAuthorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(TaigaProfileActivity.newIntent(getActivity(), view.getTag().toString()));
                }
            });
        }
        tvStatus.setText(getCurrentObject().getStatus_extra_info().getName());
        // The status shows as closed only when its name matches the localized closed title,
        // ignoring case; any other name shows as open.
        if (!getCurrentObject().getStatus_extra_info().getName().equalsIgnoreCase(getString(R.string.title_closed))) {
            tvStatusText.setText(getString(R.string.title_open));
        } else {
            tvStatusText.setText(getString(R.string.title_closed));
        }
        // For example, ref 42 with subject "Crash" gives "#42: Crash".
        tvTitle.setText("#" + getCurrentObject().getRef() + ": " + getCurrentObject()
                .getSubject());
        // The tag chips are rebuilt from scratch on every redraw. Clearing them first keeps
        // redraws from adding duplicates.
        flTags.removeAllViews();
        if (getCurrentObject().getTags() != null) {
            for (List<String> tag : getCurrentObject().getTags()) {
                final View tagLayout = LayoutInflater.from(getActivity()).inflate(R.layout.tag, null);
                TextView tvTag = (TextView) tagLayout.findViewById(R.id.tvTextTag);
                ImageView imgDeleteTag = (ImageView) tagLayout.findViewById(R.id.imgDeleteTag);
                tvTag.setText(tag.get(0));
                // The tag name is set on both the chip and its delete icon, so the delete click
                // can find its chip again with findViewWithTag.
                tagLayout.setTag(tag.get(0));
                imgDeleteTag.setTag(tag.get(0));
                flTags.addView(tagLayout);
                imgDeleteTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the chip at once, then every tag with that name from the issue,
                        // and sends the list. The i-- after remove makes the loop check the
                        // element that moved into slot i. For example, with tags [a, a, b],
                        // deleting a removes both entries.
                        flTags.removeView(flTags.findViewWithTag(view.getTag().toString()));
                        if (getCurrentObject().getTags() != null) {
                            for (int i = 0; i < getCurrentObject().getTags().size(); i++) {
                                if (getCurrentObject().getTags().get(i).get(0).equals(view.getTag().toString())) {
                                    getCurrentObject().getTags().remove(i--);
                                }
                            }
                        }
                        updateTags();
                    }
                });
            }
        }
        // Opens the title editor filled with the current subject; the new title returns through
        // onActivityResult under REQUEST_CODE_TITLE_EDIT.
        imgEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextInputDialogFragment dialogFragment = TextInputDialogFragment.newInstance(getString(R.string.title_edit_title), getCurrentObject().getSubject());
                dialogFragment.setTargetFragment(TabIssuesDetailsFragment.this, REQUEST_CODE_TITLE_EDIT);
                dialogFragment.show(getFragmentManager(), "TAG");
            }
        });
        // Shows the server's watcher total. updateWatcherData later replaces this with the number
        // of watchers it could match to project members.
        tvWatchersCount.setText(String.valueOf(getCurrentObject().getTotal_watchers()));
        tBtnWatching.setActive(getCurrentObject().getIs_watcher());
        tBtnBlocked.setActive(getCurrentObject().getIs_blocked());
        // A blocked issue gets the blocked background on its header and status rows and shows the
        // block note in the blocked text format.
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
        if (forceStatuses) {
            getStatuses();
        }
    }

    /**
     * Fills issueStatusList and the parallel statuses array in server order, then goes on to
     * attachments. If this request fails, the rest of the chain is not started.
     */
    private void getStatuses() {
        AppMain.getTaigaClient().getIssueStatuses(String.valueOf(getCurrentObject()
                .getProject()), new TaigaCallback<List<IssueStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<IssueStatus> list, Response response) {
                issueStatusList.clear();
                issueStatusList.addAll(list);
                statuses = new String[issueStatusList.size()];
                for (int i = 0; i < issueStatusList.size(); i++) {
                    statuses[i] = issueStatusList.get(i).getName();
                }
                getAttachments();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @OnClick(R.id.tvPerformer)
    void onPerformerClicked() {
        tmpAssignedTo = new ArrayList<>();
        tmpAssignedTo.addAll(mProjectMembersList);
        DeveloperListDialogFrament listDialogFrament = DeveloperListDialogFrament.newInstance(tmpAssignedTo, getString(R.string.title_assign_to));
        listDialogFrament.setTargetFragment(this, CODE_PERFORMER);
        listDialogFrament.show(getFragmentManager(), "TAG");
    }

    @OnClick(R.id.tvStatus)
    void onStatusClicked() {
        callStatusDialog(statuses, CODE_STATUS);
    }

    /**
     * Names are built in list order, so the position the dialog returns indexes mListSeverities
     * directly. The priority and type handlers below work the same way.
     */
    @OnClick(2131231018)
    void onSeverityClicked() {
        String[] types = new String[mListSeverities.size()];
        for (int i = 0; i < mListSeverities.size(); i++) {
            types[i] = mListSeverities.get(i).getName();
        }
        callStatusDialog(types, CODE_SEVERITY);
    }

    @OnClick(2131231007)
    void onPriorityClicked() {
        String[] types = new String[mListPriorities.size()];
        for (int i = 0; i < mListPriorities.size(); i++) {
            types[i] = mListPriorities.get(i).getName();
        }
        callStatusDialog(types, CODE_PRIORITY);
    }

    @OnClick(2131231027)
    void onTypeClicked() {
        String[] types = new String[mListTypes.size()];
        for (int i = 0; i < mListTypes.size(); i++) {
            types[i] = mListTypes.get(i).getName();
        }
        callStatusDialog(types, CODE_TYPE);
    }

    /**
     * Shared by the status, severity, priority and type pickers; only the request code tells their
     * answers apart.
     */
    private void callStatusDialog(String[] statuses, int requestCode) {
        ListDialogFragment statusFragment = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_value));
        statusFragment.setTargetFragment(this, requestCode);
        statusFragment.show(getFragmentManager(), "TAG");
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_STATUS) {
                tvStatus.setEnabled(false);
                status = data.getIntExtra("extra_selected_item", 0);
                updateStatus();
            }
            if (requestCode == CODE_SEVERITY) {
                tvSeverity.setEnabled(false);
                updateSeverity(data.getIntExtra("extra_selected_item", 0));
            }
            if (requestCode == CODE_PRIORITY) {
                tvPriority.setEnabled(false);
                updatePriority(data.getIntExtra("extra_selected_item", 0));
            }
            if (requestCode == CODE_TYPE) {
                tvType.setEnabled(false);
                updateType(data.getIntExtra("extra_selected_item", 0));
            }
            if (requestCode == CODE_PERFORMER) {
                // The chosen name is shown right away, before the server confirms; on success
                // updateScreen redraws it from the returned issue.
                tvPerformer.setText(tmpAssignedTo.get(data.getIntExtra("extra_selected_item", 0)).getFull_name_display());
                updatePerformer(tmpAssignedTo.get(data.getIntExtra("extra_selected_item", 0)).getId());
            }
            // The block note from the text dialog comes under "data" and is sent with blocked set
            // to true. On success the toggle is flipped to match, and the redraw does not restart
            // the load chain.
            if (requestCode == REQUEST_CODE_TEXT_DIALOG) {
                String note = data.getStringExtra("data");
                showProgressDialog(R.string.please_wait);
                AppMain.getTaigaClient().updateIssueBlocked(getCurrentObject().getId(), getCurrentObject().getVersion(), true,note, new TaigaCallback<Issue>(getActivity()) {
                    @Override
                    public void onSuccess(Issue issue, Response response) {
                        tBtnBlocked.toggle();
                        setCurrentObject(issue);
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
     * Sends the new subject with the current version. The progress dialog is closed in both
     * callbacks, and a success stores the returned issue and redraws with a full reload.
     */
    private void updateTitle(String title) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateIssueTitle(getCurrentObject().getId(), title, getCurrentObject().getVersion(), new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                closeProgressDialog();
                setCurrentObject(issue);
                updateScreen();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Changes the parent's issue object in place and sends the whole issue, not just one field. A
     * performer id of 0 is sent as null, which clears the assignee.
     */
    private void updatePerformer(int performerId) {
        showProgressDialog(R.string.please_wait);
        Issue issue = getCurrentObject();
        issue.setAssigned_to(performerId == 0 ? null : performerId);
        AppMain.getTaigaClient().updateIssue(getCurrentObject().getId(), issue, new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                closeProgressDialog();
                setCurrentObject(issue);
                updateScreen();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Turns the picked position into the severity id from mListSeverities, and sends it with the
     * issue's version.
     */
    private void updateSeverity(int position) {
        AppMain.getTaigaClient().updateIssueSeverity(getCurrentObject().getId(), mListSeverities.get(position).getId(), getCurrentObject().getVersion(), new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                setCurrentObject(issue);
                tvSeverity.setEnabled(true);
                updateScreen();
            }

            @Override
            public void onFailure() {
                tvSeverity.setEnabled(true);
            }
        });
    }

    private void updatePriority(int position) {
        AppMain.getTaigaClient().updateIssuePriority(getCurrentObject().getId(), mListPriorities.get(position).getId(), getCurrentObject().getVersion(), new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                setCurrentObject(issue);
                tvPriority.setEnabled(true);
                updateScreen();
            }

            @Override
            public void onFailure() {
                tvPriority.setEnabled(true);
            }
        });
    }

    private void updateType(int position) {
        AppMain.getTaigaClient().updateIssueType(getCurrentObject().getId(), mListTypes.get(position).getId(), getCurrentObject().getVersion(), new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                setCurrentObject(issue);
                tvType.setEnabled(true);
                updateScreen();
            }

            @Override
            public void onFailure() {
                tvType.setEnabled(true);
            }
        });
    }

    private void updateStatus() {
        // Unlike the other updates, the issue id, status id and version are all passed as strings.
        AppMain.getTaigaClient().updateIssueStatus(String.valueOf(getCurrentObject().getId()),
                String.valueOf(issueStatusList.get(status).getId()), String.valueOf(getCurrentObject().getVersion()), new TaigaCallback<Issue>(getActivity()) {
                    @Override
                    public void onSuccess(Issue issue, Response response) {
                        setCurrentObject(issue);
                        tvStatus.setEnabled(true);
                        updateScreen();
                    }

                    @Override
                    public void onFailure() {
                        tvStatus.setEnabled(true);
                    }
                });
    }

    // Pages through the comments until the server answers with an error (404 after the last page)
    private void loadComments() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getIssueComments(getCurrentObject().getId(), page, new TaigaCallback<List<Comments>>(getActivity(), false) {
            @Override
            public void onSuccess(List<Comments> list, Response response) {
                // The first page clears earlier results, so a reload does not count comments
                // twice.
                if (page == 1) {
                    commentsList.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    // Counts only comments that have rendered HTML and no delete date.
                    if (!TextUtils.isEmpty(list.get(i).getComment_html()) && TextUtils.isEmpty(list.get(i).getDelete_comment_date())) {
                        commentsList.add(list.get(i));
                    }
                }
                // Each successful page asks for the next one, so the loop ends only in onFailure.
                page++;
                loadComments();
            }

            @Override
            public void onFailure() {
                // Resets paging for the next reload, shows the count, and goes on to severities. A
                // 404 means the pages have run out, so it gets no toast; any other error, or one
                // without a response, is shown.
                page = 1;
                if (tvCommentsCount != null) {
                    tvCommentsCount.setText(String.valueOf(commentsList.size()));
                }
                getSeverity();
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404) {
                    showToastError(getError());
                }
            }
        });
    }

    /**
     * Shows the attachment count, then goes on to watchers. If the fragment has been detached or
     * its view is gone, the chain stops here.
     */
    private void getAttachments() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getIssueAttachments(getCurrentObject().getId(), getCurrentObject().getProject(), new TaigaCallback<ArrayList<Attachment>>(getActivity()) {
            @Override
            public void onSuccess(ArrayList<Attachment> attachment, Response response) {
                if (isAdded() && tvAttachmentsCount != null) {
                    tvAttachmentsCount.setText(String.valueOf(attachment.size()));
                    updateWatcherData();
                }
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Loads the project to match each watcher id against the member ids. For example, watchers [3,
     * 7] with members 3 and 5 give one Watcher, so the count shows 1. It then rebuilds the
     * assignee choices with the not-assigned placeholder first and goes on to the comments.
     */
    private void updateWatcherData() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getProject(getCurrentObject().getProject(), new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers projectMembers, Response response) {
                if (!isAdded())
                    return;
                mWatcherList.clear();
                for (int i = 0; i < getCurrentObject().getWatchers().size(); i++) {
                    for (int j = 0; j < projectMembers.getMembers().size(); j++) {
                        // Integer.valueOf lets the watcher entry and the member id be compared as
                        // plain ints.
                        if (Integer.valueOf(getCurrentObject().getWatchers().get(i)).intValue() == projectMembers.getMembers().get(j).getId().intValue()) {
                            Watcher watcher = new Watcher();
                            watcher.setId(projectMembers.getMembers().get(j).getId());
                            watcher.setName(projectMembers.getMembers().get(j).getFull_name_display());
                            watcher.setPhoto_url(projectMembers.getMembers().get(j).getPhoto());
                            mWatcherList.add(watcher);
                        }
                    }
                }
                mProjectMembersList.clear();
                // Member is an inner class, so it needs an enclosing ProjectMembers instance to be
                // created.
                ProjectMembers.Member none = (new ProjectMembers()).new Member();
                none.setFull_name_display(getString(R.string.title_not_assigned));
                mProjectMembersList.add(none);
                mProjectMembersList.addAll(projectMembers.getMembers());
                tvWatchersCount.setText(String.valueOf(mWatcherList.size()));
                loadComments();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Shows the label of the severity whose id equals the issue's severity; if none matches, the
     * text stays unchanged. Then it goes on to priorities.
     */
    private void getSeverity() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getSeverities(getCurrentObject().getProject(), new TaigaCallback<List<CatalogDetails>>(getActivity()) {
            @Override
            public void onSuccess(List<CatalogDetails> list, Response response) {
                if (!isAdded())
                    return;
                mListSeverities.clear();
                mListSeverities.addAll(list);
                for (int i = 0; i < mListSeverities.size(); i++) {
                    if (mListSeverities.get(i).getId().intValue() == getCurrentObject().getSeverity().intValue()) {
                        tvSeverity.setText(mListSeverities.get(i).getName());
                        tvSeverity.setTag(mListSeverities.get(i).getId());
                    }
                }
                getPriority();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Matches the issue's priority id the same way, then goes on to types.
     */
    private void getPriority() {
        AppMain.getTaigaClient().getPriorities(getCurrentObject().getProject(), new TaigaCallback<List<CatalogDetails>>(getActivity()) {
            @Override
            public void onSuccess(List<CatalogDetails> list, Response response) {
                mListPriorities.clear();
                mListPriorities.addAll(list);
                for (int i = 0; i < mListPriorities.size(); i++) {
                    if (mListPriorities.get(i).getId().intValue() == getCurrentObject().getPriority().intValue()) {
                        tvPriority.setText(mListPriorities.get(i).getName());
                        tvPriority.setTag(mListPriorities.get(i).getId());
                    }
                }
                getType();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * The last step of the chain, so it is the one that closes the progress dialog when it
     * succeeds.
     */
    private void getType() {
        AppMain.getTaigaClient().getIssueTypes(getCurrentObject().getProject(), new TaigaCallback<List<CatalogDetails>>(getActivity()) {
            @Override
            public void onSuccess(List<CatalogDetails> list, Response response) {
                closeProgressDialog();
                mListTypes.clear();
                mListTypes.addAll(list);
                for (int i = 0; i < mListTypes.size(); i++) {
                    if (mListTypes.get(i).getId().intValue() == getCurrentObject().getType().intValue()) {
                        tvType.setText(mListTypes.get(i).getName());
                        tvType.setTag(mListTypes.get(i).getId());
                    }
                }
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Casts the parent, so this fragment only works when it is nested in a TaigaIssuesTabFragment;
     * any other parent throws ClassCastException.
     */
    public Issue getCurrentObject() {
        return ((TaigaIssuesTabFragment) getParentFragment()).getIssue();
    }

    /**
     * Replaces the parent's issue, so the other tabs that read it from the parent see the same
     * object.
     */
    public void setCurrentObject(Issue issue) {
        ((TaigaIssuesTabFragment) getParentFragment()).setIssue(issue);
    }

    public void update() {
        ((TaigaIssuesTabFragment) getParentFragment()).updateIssue();
    }

    @OnClick(R.id.tbtnWatching)
    void onWatching() {
        showProgressDialog(R.string.please_wait);
        if (tBtnWatching.isActive()) {
            AppMain.getTaigaClient().issueUnWatch(getCurrentObject().getId(), new TaigaCallback<String>(getActivity()) {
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
        } else {
            AppMain.getTaigaClient().issueWatch(getCurrentObject().getId(), new TaigaCallback<String>(getActivity()) {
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

    @OnClick(R.id.tbtnBlocked)
    void onBlocked() {
        if (tBtnBlocked.isActive()) {
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateIssueBlocked(getCurrentObject().getId(), getCurrentObject().getVersion(), false,null, new TaigaCallback<Issue>(getActivity()) {
                @Override
                public void onSuccess(Issue issue, Response response) {
                    tBtnBlocked.toggle();
                    setCurrentObject(issue);
                    updateScreen(false);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        } else {
            TextInputDialogFragment dialogFragment = TextInputDialogFragment.newInstance(getString(R.string.text_dialog_block_title));
            dialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_DIALOG);
            dialogFragment.show(getFragmentManager(), "textDialog");
        }
    }

    @OnClick(R.id.llCommentsContainer)
    void onCommentsClicked() {
        ((TaigaIssuesTabFragment) getParentFragment()).mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.llAttachmentsContainer)
    void onAttachmentsClicked() {
        ((TaigaIssuesTabFragment) getParentFragment()).mViewPager.setCurrentItem(2);
    }

    @OnClick(R.id.llWatchersContainer)
    void onWatchersClicked() {
        ((TaigaIssuesTabFragment) getParentFragment()).mViewPager.setCurrentItem(3);
    }
}

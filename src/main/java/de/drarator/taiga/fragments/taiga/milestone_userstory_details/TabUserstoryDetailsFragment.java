/*
 * Shows one user story, held by the parent TaigaUserstoryTabFragment, and lets the user edit it.
 * Reads and writes go through getCurrentObject and setCurrentObject. Each resume redraws the views
 * from the story and then starts a chain of requests in which each success starts the next:
 * statuses, attachments, project members and watchers, every page of comments, tasks, and finally
 * points. Edits to status, assignee, title, description, tags and flags send the story's current
 * version with the request; most successes replace the parent's story and redraw. Dialogs and the
 * points screen report back through onActivityResult, matched by request code.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaPointsActivity;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.fragments.dialogs.TextInputDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.Comments;
import de.drarator.taiga.pojo.taigaQhash.Point;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers.Member;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.pojo.taigaQhash.UserStoryStatus;
import de.drarator.taiga.pojo.taigaQhash.Watcher;
import de.drarator.taiga.utils.DateFormater;
import de.drarator.taiga.views.DeprecatedUtils;
import de.drarator.taiga.views.ToggleImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

import retrofit.client.Response;

public class TabUserstoryDetailsFragment extends SuperFragment {

    /**
     * Request code for the block-reason text dialog. It must differ from the codes 113, 114, 115
     * and 116 that onActivityResult also dispatches on.
     */
    private static final int REQUEST_CODE_TEXT_DIALOG = 101021;
    public static final int REQUEST_CODE_POINTS = 115;
    public static final int REQUEST_CODE_TITLE_EDIT = 116;

    @BindView(R.id.tbtnWatching)
    ToggleImageButton tBtnWatching;
    @BindView(R.id.tbtnClient)
    ToggleImageButton tBtnClient;
    @BindView(R.id.tbtnTeam)
    ToggleImageButton tBtnTeam;
    @BindView(R.id.tbtnBlocked)
    ToggleImageButton tBtnBlocked;
    @BindView(R.id.sprintProgress)
    ProgressBar sprintProgress;
    @BindView(R.id.tvTasksProgress)
    TextView tvTasksProgress;
    @BindView(R.id.tvStatusText)
    TextView tvStatusText;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvAuthor)
    TextView tvAuthor;
    @BindView(R.id.ivAuthorAvatar)
    ImageView ivAuthorAvatar;
    @BindView(R.id.imgCross)
    ImageView imgCross;
    @BindView(R.id.tvPerformer)
    TextView tvPerformer;
    @BindView(R.id.imgCheck)
    ImageView imgCheck;
    @BindView(R.id.ivPerformerAvatar)
    ImageView ivPerformerAvatar;
    /**
     * Request code for the assignee dialog opened in onPerformerClicked.
     */
    private static final int CODE_PERFORMER = 114;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.flTags)
    FlowLayout flTags;
    @BindView(R.id.etTag)
    EditText etTag;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvBlock)
    TextView mTvBlock;
    @BindView(R.id.llProgress)
    LinearLayout llProgress;
    @BindView(R.id.tvPoints)
    TextView tvPoints;
    @BindView(R.id.imgEdit)
    ImageView imgEdit;
    @BindView(R.id.tvCommentsCount)
    TextView tvCommentsCount;
    @BindView(R.id.tvAttachmentsCount)
    TextView tvAttachmentsCount;
    @BindView(R.id.tvWatchersCount)
    TextView tvWatchersCount;
    @BindView(R.id.llUsHeader)
    LinearLayout mLlHeader;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.llDescriptionConfirm)
    LinearLayout llDescriptionConfirm;
    @BindView(R.id.llStatus)
    LinearLayout llStatus;
    @BindView(R.id.imgEditTitle)
    ImageView imgEditTitle;
    @BindView(R.id.llAssignedTo)
    LinearLayout llAssignedTo;
    @BindView(R.id.llPoints)
    LinearLayout llPoints;


    /**
     * Snapshot of the member list taken when the assignee dialog opens. The index the dialog
     * returns is looked up here, so it matches the order the dialog showed even if
     * mProjectMembersList is rebuilt meanwhile.
     */
    private ArrayList<Member> tmpAssignedTo;
    /**
     * Status names in the same order as userStoryStatusesList, so a dialog index is also a list
     * index. It is null until the first status load succeeds.
     */
    private String[] statuses;
    /**
     * Index chosen in the status dialog, read by updateStatus as a position in
     * userStoryStatusesList.
     */
    private int status = 0;
    private List<UserStoryStatus> userStoryStatusesList;
    /**
     * Comments gathered across all pages by loadComments. Only its size is shown here.
     */
    private List<Comments> commentsList = new ArrayList<>();
    /**
     * Next comment page to request, starting at 1. It is put back to 1 when paging ends so the
     * next refresh starts over.
     */
    private int page = 1;
    private List<Watcher> mWatcherList = new ArrayList<>();
    /**
     * Rebuilt by updateWatcherData: a placeholder "not assigned" member first, then the project's
     * members.
     */
    private List<Member> mProjectMembersList;
    /**
     * Project point definitions with the first entry of the server list dropped, searched by
     * getPointsValue.
     */
    private List<Point> mPoints;

    /**
     * The argument bundle is empty; all data comes from the parent fragment.
     */
    public static TabUserstoryDetailsFragment newInstance() {
        Bundle args = new Bundle();
        TabUserstoryDetailsFragment fragment = new TabUserstoryDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_us_details;
    }

    /**
     * The lists are created here, before any network callback can fill them.
     */
    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        userStoryStatusesList = new ArrayList<>();
        mProjectMembersList = new ArrayList<>();
        mPoints = new ArrayList<>();
    }

    @Override
    public View onCreateViewFragment(View view) {
        // When the keyboard's Done action fires with non-empty text, the tag is appended to the
        // story's tags and the whole list is sent through updateTags. Done is consumed (true) even
        // when the field is empty.
        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (etTag.getText().toString().length() > 0) {
                        // Each tag is a two-element list whose element 0 is the name read when
                        // drawing and deleting tags. The second element is left null here.
                        List<String> newDataSet = new ArrayList<>();
                        newDataSet.add(etTag.getText().toString());
                        newDataSet.add(null);
                        getCurrentObject().getTags().add(newDataSet);
                        updateTags();
                        // The field is cleared only after the request has been started, so the
                        // next tag starts from empty.
                        etTag.setText(null);
                    }
                    return true;
                }
                return false;
            }
        });

        // The progress block is made visible when the view is created.
        llProgress.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScreen();
    }

    public void updateScreen() {
        updateScreen(true);
    }

    /**
     * Linear search of mPoints for the entry whose id, as a string, equals pointId. It returns the
     * value as text, or "0" when nothing matches or the value is null. Example: an entry with id 7
     * and value 2.5 gives "2.5" for "7"; an unknown "99" gives "0".
     */
    private String getPointsValue(String pointId) {
        for (int indexPointSet = 0; indexPointSet < mPoints.size(); indexPointSet++) {
            if (String.valueOf(mPoints.get(indexPointSet).getId()).equals(pointId)) {
                Float value = mPoints.get(indexPointSet).getValue();
                return value != null ? String.valueOf(value) : "0";
            }
        }
        return "0";
    }

    /**
     * Last step of the request chain. It loads the project's point definitions, then sums the
     * values of the point ids mapped in the story's points map.
     */
    private void getPoints() {
        showProgressDialog(R.string.please_wait);
        // The progress dialog opened here is closed in both callbacks.
        AppMain.getTaigaClient().getPoints(getCurrentObject().getProject(), new TaigaCallback<List<Point>>(getActivity()) {
            @Override
            public void onSuccess(List<Point> points, Response response) {
                closeProgressDialog();
                mPoints.clear();
                mPoints.addAll(points);

                // The first definition from the server is dropped. A story entry that refers to it
                // finds no match and adds 0 to the sum.
                if (mPoints.size() > 0) {
                    mPoints.remove(0);
                }

                // Views are touched only while the fragment is still attached; the callback may
                // arrive after it left.
                if (!isAdded()) return;
                Set<String> pointSet = getCurrentObject().getPoints().keySet();
                double sumOfPoints = 0;
                // Each key's mapped id is turned into a value and parsed back to a number.
                // Example: the map {a→"3", b→"5"} with values 1.0 and 2.0 sums to 3.0 and shows
                // "3.0".
                for (int indexPointSet = 0; indexPointSet < pointSet.size(); indexPointSet++) {
                    sumOfPoints += Float.valueOf(getPointsValue(getCurrentObject().getPoints().get(pointSet.toArray()[indexPointSet])));
                }

                if (!isAdded()) return;
                // A sum of exactly 0 is shown as "?". Otherwise one decimal place is shown,
                // formatted in the default locale.
                tvPoints.setText(String.format("%s", sumOfPoints != 0 ? String.format("%.1f", sumOfPoints) : "?"));
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Fills every view from the current story and re-registers its click listeners on each call.
     * Passing true also starts the request chain. Callers pass false after a local change that
     * needs only a redraw.
     */
    public void updateScreen(Boolean getStatuses) {
        // Returns without any work when the fragment is detached, which can happen when a network
        // callback calls this late.
        if (!isAdded()) return;

        // Converts the UTC timestamp pattern with milliseconds into "yyyy-MM-dd HH:mm" for
        // display.
        tvDate.setText(DateFormater.getFormatedDate(getCurrentObject().getCreated_date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm"));
        // Renders the HTML description, or a placeholder string when it is null or empty.
        tvDescription.setText(DeprecatedUtils.fromHtml(!TextUtils.isEmpty(getCurrentObject().getDescription_html()) ? getCurrentObject().getDescription_html() : getString(R.string.title_empty_text)));
        // With no assignee info, only the avatar is reset below. tvPerformer keeps whatever text
        // it had before.
        if (getCurrentObject().getAssigned_to_extra_info() != null) {
            // An empty display name falls back to the "not assigned" text.
            tvPerformer.setText(getCurrentObject().getAssigned_to_extra_info().getFull_name_display().length() > 0 ? getCurrentObject().getAssigned_to_extra_info().getFull_name_display() : getString(R.string.title_not_assigned));
            ImageLoader.getInstance().displayImage(getCurrentObject().getAssigned_to_extra_info().getPhoto(), ivPerformerAvatar);
            // The assignee id is stored on the view so the click handler can open that user's
            // profile.
            ivPerformerAvatar.setTag(getCurrentObject().getAssigned_to());
            ivPerformerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                }
            });
        } else {
            ivPerformerAvatar.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
        }
        if (getCurrentObject().getOwner_extra_info() != null) {
            tvAuthor.setText(getCurrentObject().getOwner_extra_info().getFull_name_display());
            ImageLoader.getInstance().displayImage(getCurrentObject().getOwner_extra_info().getPhoto(), ivAuthorAvatar);
            // The owner id is stored the same way for the author avatar's profile link.
            ivAuthorAvatar.setTag(getCurrentObject().getOwner());
            ivAuthorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                }
            });
        }
        tvStatus.setText(getCurrentObject().getStatus_extra_info().getName());

        // A story counts as closed only when its status name equals the localized "closed" string,
        // ignoring case. Every other status shows as open.
        if (!getCurrentObject().getStatus_extra_info().getName().equalsIgnoreCase(getString(R.string.title_closed))) {
            tvStatusText.setText(getString(R.string.title_open));
        } else {
            tvStatusText.setText(getString(R.string.title_closed));
        }
        // The title line reads "#<ref>: <display text>".
        String textBuilder = "#" + getCurrentObject().getRef() + ": " +
                getCurrentObject().getDisplayText();
        tvTitle.setText(textBuilder);
        llPoints.setVisibility(View.VISIBLE);
        // Old tag views are removed first so that repeated redraws do not stack duplicates.
        flTags.removeAllViews();
        if (getCurrentObject().getTags() != null) {
            for (List<String> tag : getCurrentObject().getTags()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag, null);
                final TextView tvText = (TextView) view.findViewById(R.id.tvTextTag);
                ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDeleteTag);
                tvText.setText(tag.get(0));
                // The tag name is stored on both the row and its delete icon. The delete handler
                // uses the icon's copy to find the row with findViewWithTag.
                view.setTag(tag.get(0));
                imgDelete.setTag(tag.get(0));
                flTags.addView(view);
                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row, then every tag in the story with that name, then sends
                        // the remaining list to the server.
                        flTags.removeView(flTags.findViewWithTag(v.getTag().toString()));
                        if (getCurrentObject().getTags() != null)
                            for (int indexTag = 0; indexTag < getCurrentObject().getTags().size(); indexTag++) {
                                if (getCurrentObject().getTags().get(indexTag).get(0).equals(v.getTag().toString())) {
                                    // The index is stepped back after a removal so the element
                                    // that slides into this slot is also checked. Example: with
                                    // [x, x, y], deleting x removes both copies.
                                    getCurrentObject().getTags().remove(indexTag--);
                                }
                            }
                        updateTags();
                    }
                });
            }
        }
        // The story's own watcher count is shown first; updateWatcherData later overwrites it with
        // the number of watchers matched to members.
        tvWatchersCount.setText(String.valueOf(getCurrentObject().getTotal_watchers()));
        tBtnWatching.setActive(getCurrentObject().getIs_watcher());
        tBtnClient.setActive(getCurrentObject().getClient_requirement());
        tBtnTeam.setActive(getCurrentObject().getTeam_requirement());
        tBtnBlocked.setActive(getCurrentObject().getIs_blocked());
        // A blocked story tints both the header and the status area and shows its block note
        // through the format string.
        if (getCurrentObject().getIs_blocked()) {
            llStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_background_blocked));

            mLlHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_background_blocked));
            mTvBlock.setVisibility(View.VISIBLE);
            mTvBlock.setText(String.format(getString(R.string.text_blocked_format), getCurrentObject().getBlocked_note()));
        } else {
            mLlHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_backgroud));
            llStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_backgroud));
            mTvBlock.setVisibility(View.GONE);
        }

        // Opens the points screen for a result only when the story and its subject are present.
        // Otherwise it logs which of these was null to Crashlytics and shows a toast.
        llPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentObject() != null && getCurrentObject().getSubject() != null) {
                    startActivityForResult(TaigaPointsActivity.newIntent(getActivity(), getCurrentObject()), REQUEST_CODE_POINTS);
                } else {
                    String message = "#8 : getCurrentObject null: " + String.valueOf(getCurrentObject() == null) +
                            " getParentObject null: " + String.valueOf(getParentFragment() == null);
                    if (getCurrentObject() != null) {
                        message += " getSubject null: " + String.valueOf(getCurrentObject().getSubject() == null);
                    }
                    Crashlytics.logException(new Throwable(message));
                    showToast(getString(R.string.text_problems_with_userstory));
                }
            }
        });

        // Opens a text dialog prefilled with the subject. The edited text returns under
        // REQUEST_CODE_TITLE_EDIT and is sent by updateTitle.
        imgEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputDialogFragment dialog = TextInputDialogFragment.newInstance(getString(R.string.title_edit_title), getCurrentObject().getSubject());
                dialog.setTargetFragment(TabUserstoryDetailsFragment.this, REQUEST_CODE_TITLE_EDIT);
                dialog.show(getFragmentManager(), "TAG");
            }
        });

        if (getStatuses) {
            // Starts the request chain that fills the counts, task progress and points.
            getTaskStatuses();
        }
    }

    /**
     * Sends the full tags list with the story version. On success the returned story replaces the
     * parent's copy and a full redraw rebuilds the tag rows. On failure, if still attached, the
     * parent reloads so the screen drops the unsaved change.
     */
    private void updateTags() {
        Map<String, Object> map = new HashMap<>();
        map.put("tags", getCurrentObject().getTags());
        map.put("version", getCurrentObject().getVersion());
        AppMain.getTaigaClient().updateUserStoryTags(getCurrentObject().getId(), map, new TaigaCallback<UserStory>(getActivity()) {
            @Override
            public void onSuccess(UserStory emission, Response response) {
                setCurrentObject(emission);
                updateScreen();
            }

            @Override
            public void onFailure() {
                if (!isAdded()) return;
                update();
            }
        });
    }

    /**
     * Loads the project's user story statuses and copies their names into statuses in the same
     * order. It then continues the chain with getAttachments.
     */
    private void getTaskStatuses() {
        AppMain.getTaigaClient().getUStoryStatuses(getCurrentObject().getProject(), new TaigaCallback<List<UserStoryStatus>>(getActivity()) {
            @Override
            public void onSuccess(final List<UserStoryStatus> emission, Response response) {
                userStoryStatusesList.clear();
                userStoryStatusesList.addAll(emission);
                statuses = new String[userStoryStatusesList.size()];
                for (int statusIndex = 0; statusIndex < userStoryStatusesList.size(); statusIndex++) {
                    statuses[statusIndex] = userStoryStatusesList.get(statusIndex).getName();
                }
                getAttachments();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @OnClick(R.id.tvStatus)
    void onStatusClicked() {
        callStatusDialog();
    }

    /**
     * Shows the current status names. The choice comes back under request code 113.
     */
    private void callStatusDialog() {
        ListDialogFragment dialog = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_status));
        dialog.setTargetFragment(this, 113);
        dialog.show(getFragmentManager(), "TAG");
    }

    /**
     * Only RESULT_OK results are handled. List dialogs return the chosen position in
     * "extra_selected_item", defaulting to 0, and text dialogs return their text in "data".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 113) {
                // The status label stays disabled until updateStatus gets either callback, so a
                // second pick cannot start a parallel update.
                tvStatus.setEnabled(false);
                status = data.getIntExtra("extra_selected_item", 0);
                updateStatus();
            }
            if(requestCode == CODE_PERFORMER) {
                // The index refers to tmpAssignedTo, where entry 0 is the "not assigned"
                // placeholder. The name is shown at once, before the server answers.
                tvPerformer.setText(tmpAssignedTo.get(data.getIntExtra("extra_selected_item", 0)).getFull_name_display());
                updatePerformer(tmpAssignedTo.get(data.getIntExtra("extra_selected_item", 0)).getId());
            }
            if (requestCode == REQUEST_CODE_TEXT_DIALOG) {
                // Block reason typed in the dialog. The story is sent as blocked with this note,
                // and on success the button toggles and the screen redraws without restarting the
                // chain.
                String textDialogValue = data.getStringExtra("data");
                showProgressDialog(R.string.please_wait);
                AppMain.getTaigaClient().updateUSBlocked(getCurrentObject().getId(), getCurrentObject().getVersion(), true, textDialogValue, new TaigaCallback<UserStory>(getActivity()) {
                    @Override
                    public void onSuccess(UserStory emission, Response response) {
                        tBtnBlocked.toggle();
                        setCurrentObject(emission);
                        updateScreen(false);
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
            }
            // The points screen changed the story, so the parent reloads it.
            if (requestCode == REQUEST_CODE_POINTS) {
                update();
            }
            if (requestCode == REQUEST_CODE_TITLE_EDIT) {
                updateTitle(data.getStringExtra("data"));
            }
        }
    }

    /**
     * Sends the new subject with the current version. On success the returned story replaces the
     * parent's copy and a full refresh runs; on failure only the progress dialog closes.
     */
    private void updateTitle(String title) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateUserStoryTitle(getCurrentObject().getId(), title, getCurrentObject().getVersion(), new TaigaCallback<UserStory>(getActivity()) {
            @Override
            public void onSuccess(UserStory userStory, Response response) {
                closeProgressDialog();
                setCurrentObject(userStory);
                updateScreen();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Sets the assignee on the object returned by getCurrentObject and sends that whole object. An
     * id of 0 is sent as a null assignee.
     */
    private void updatePerformer(int performerId) {
        showProgressDialog(R.string.please_wait);
        UserStory userStory = getCurrentObject();
        userStory.setAssigned_to(performerId == 0 ? null : performerId);
        AppMain.getTaigaClient().updateUserStory(getCurrentObject().getId(), userStory, new TaigaCallback<UserStory>(getActivity()) {
            @Override
            public void onSuccess(UserStory userStory, Response response) {
                closeProgressDialog();
                setCurrentObject(userStory);
                updateScreen();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Maps the chosen index to a status id through userStoryStatusesList, which has the same order
     * as the names in the dialog.
     */
    private void updateStatus() {
        AppMain.getTaigaClient().updateUserStoryStatus(getCurrentObject().getId(), userStoryStatusesList.get(status).getId(),
                getCurrentObject().getVersion(), new TaigaCallback<UserStory>(getActivity()) {
                    @Override
                    public void onSuccess(UserStory emission, Response response) {
                        if (!isAdded()) return;
                        setCurrentObject(emission);
                        updateScreen();
                        // Re-enabled only after the redraw, matching the disable done in
                        // onActivityResult.
                        tvStatus.setEnabled(true);
                    }

                    @Override
                    public void onFailure() {
                        if (!isAdded()) return;
                        tvStatus.setEnabled(true);
                    }
                });
    }

    /**
     * Switches to edit mode. The editor is filled with the raw description field, while the
     * display shows the HTML version.
     */
    @OnClick(R.id.imgEdit)
    void onEditClicked() {
        tvDescription.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        etDescription.setVisibility(View.VISIBLE);
        llDescriptionConfirm.setVisibility(View.VISIBLE);
        etDescription.setText(getCurrentObject().getDescription());
    }

    /**
     * Leaves edit mode without sending anything. The typed text stays in the editor until the next
     * edit overwrites it.
     */
    @OnClick(R.id.imgCross)
    void onCrossClicked() {
        tvDescription.setVisibility(View.VISIBLE);
        etDescription.setVisibility(View.GONE);
        llDescriptionConfirm.setVisibility(View.GONE);
        imgEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode, then sends the editor's text as the new description.
     */
    @OnClick(R.id.imgCheck)
    void onCheckClicked() {
        tvDescription.setVisibility(View.VISIBLE);
        imgEdit.setVisibility(View.VISIBLE);
        etDescription.setVisibility(View.GONE);
        llDescriptionConfirm.setVisibility(View.GONE);
        updateDescription(etDescription.getText().toString());
    }

    /**
     * Copies the member list before opening the dialog, so the index the dialog returns still
     * matches even if updateWatcherData clears and refills mProjectMembersList meanwhile.
     */
    @OnClick(R.id.tvPerformer)
    void onPerformerClicked() {
        tmpAssignedTo = new ArrayList<>();
        tmpAssignedTo.addAll(mProjectMembersList);
        DeveloperListDialogFrament dialog = DeveloperListDialogFrament.newInstance(tmpAssignedTo, getString(R.string.title_assign_to));
        dialog.setTargetFragment(this, CODE_PERFORMER);
        dialog.show(getFragmentManager(), "TAG");
    }

    /**
     * No progress dialog is shown, and a failure is silent. On success the returned story replaces
     * the parent's copy and the screen fully refreshes.
     */
    private void updateDescription(String description) {
            AppMain.getTaigaClient().updateUserStoryDescription(getCurrentObject().getId(), description, getCurrentObject().getVersion(),
                    new TaigaCallback<UserStory>(getActivity()) {
                        @Override
                        public void onSuccess(UserStory emission, Response response) {
                            setCurrentObject(emission);
                            updateScreen();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
    }

    /**
     * Counts the closed tasks of this story. The bar's maximum is the task count and its secondary
     * progress is the closed count. Example: 3 of 5 closed shows "3/5 tasks completed". It then
     * continues with getPoints.
     */
    private void getTasks() {
        AppMain.getTaigaClient().getUserStoryTasks(getCurrentObject().getProject(), getCurrentObject().getId(), new TaigaCallback<List<Task>>(getActivity()) {

            @Override
            public void onSuccess(List<Task> tasks, Response response) {
                if (!isAdded()) return;
                // Closes the progress dialog left open by the comment paging.
                closeProgressDialog();
                int completedTasks = 0;
                for (int taskIndex = 0; taskIndex < tasks.size(); taskIndex++) {
                    if (tasks.get(taskIndex).isClosed()) {
                        completedTasks++;
                    }
                }
                tvTasksProgress.setText(String.format("%d/%d tasks completed", completedTasks, tasks.size()));
                sprintProgress.setMax(tasks.size());
                sprintProgress.setSecondaryProgress(completedTasks);
                getPoints();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    // Requests comment pages one after another until the request fails; a 404 marks the end.
    private void loadComments() {
        // Each page opens the progress dialog again. It stays up through paging and is closed
        // later in the chain.
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getUserStoryComments(getCurrentObject().getId(), page, new TaigaCallback<List<Comments>>(getActivity(), false) {
            @Override
            public void onSuccess(List<Comments> emission, Response response) {
                // The first page empties the list so a new refresh does not count comments twice.
                if (page == 1) {
                    commentsList.clear();
                }
                for (int i = 0; i < emission.size(); i++) {
                    // Only comments with non-empty HTML and no delete date are kept and counted.
                    if (!TextUtils.isEmpty(emission.get(i).getComment_html()) &&
                            TextUtils.isEmpty(emission.get(i).getDelete_comment_date())) {
                        commentsList.add(emission.get(i));
                    }
                }
                page += 1;
                loadComments();
            }

            @Override
            public void onFailure() {
                // Paging ends on any failure. The page goes back to 1, the count is shown, and the
                // chain continues with getTasks. A toast appears unless the error carries a 404
                // response; an error with no response also shows one.
                page = 1;
                if (tvCommentsCount != null) {
                    tvCommentsCount.setText(String.valueOf(commentsList.size()));
                }
                getTasks();
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404) {
                    showToastError(getError());
                }
            }
        });
    }

    /**
     * Shows the attachment count when a list arrives, then continues with updateWatcherData. On
     * failure the chain stops with a server-error toast.
     */
    private void getAttachments() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getUserStoryAttachments(getCurrentObject().getId(), getCurrentObject().getProject(), new TaigaCallback<ArrayList<Attachment>>(getActivity()) {
            @Override
            public void onSuccess(ArrayList<Attachment> emission, Response response) {
                if (emission != null && tvAttachmentsCount != null) {
                    tvAttachmentsCount.setText(String.valueOf(emission.size()));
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
     * Loads the project's members, keeps those whose id matches one of the story's watcher ids,
     * and shows that count. It then rebuilds mProjectMembersList and continues with loadComments.
     * Example: watchers "4" and "9" against members 4 and 7 give one watcher and a count of 1.
     */
    private void updateWatcherData() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getProject(getCurrentObject().getProject(),
                new TaigaCallback<ProjectMembers>(getActivity()) {
                    @Override
                    public void onSuccess(ProjectMembers emission, Response response) {
                        if (!isAdded()) return;
                        mWatcherList.clear();
                        for (int watchers = 0; watchers < getCurrentObject().getWatchers().size(); watchers++) {
                            for (int memberCount = 0; memberCount < emission.getMembers().size(); memberCount++) {
                                // A watcher id with no matching member is not added, so the shown
                                // count can be lower than the story's total.
                                if (Integer.valueOf(getCurrentObject().getWatchers().get(watchers)).equals(emission.getMembers().get(memberCount).getId())) {
                                    Watcher item = new Watcher();
                                    item.setId(emission.getMembers().get(memberCount).getId());
                                    item.setName(emission.getMembers().get(memberCount).getFull_name_display());
                                    item.setPhoto_url(emission.getMembers().get(memberCount).getPhoto());
                                    mWatcherList.add(item);
                                }
                            }
                        }
                        mProjectMembersList.clear();
                        // Member is created through an instance of ProjectMembers, so a throwaway
                        // instance is made just to build the placeholder. Only its display name is
                        // set.
                        ProjectMembers members = new ProjectMembers();
                        Member member = members.new Member();
                        member.setFull_name_display(getString(R.string.title_not_assigned));
                        mProjectMembersList.add(member);
                        // The placeholder stays at index 0, ahead of the real members, which is
                        // the order the assignee dialog shows.
                        mProjectMembersList.addAll(emission.getMembers());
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
     * The story lives in the parent fragment, which must be a TaigaUserstoryTabFragment or the
     * cast throws. Every read here goes through this call, so it always sees the parent's current
     * story.
     */
    public UserStory getCurrentObject() {
        return ((TaigaUserstoryTabFragment) getParentFragment()).getUserStory();
    }

    /**
     * Hands the server's returned story to the parent, which is the only place the story is held.
     */
    public void setCurrentObject(UserStory userStory) {
        ((TaigaUserstoryTabFragment) getParentFragment()).setUserStory(userStory);
    }

    /**
     * Asks the parent to reload the story.
     */
    public void update() {
        ((TaigaUserstoryTabFragment) getParentFragment()).update();
    }

    /**
     * Watches or unwatches depending on the button's current state. On success it toggles the
     * button, adjusts the local watcher count and flag by one, and redraws without refetching.
     */
    @OnClick(R.id.tbtnWatching)
    void onWatching() {
        showProgressDialog(R.string.please_wait);
        if (tBtnWatching.isActive()) {
            AppMain.getTaigaClient().usUnWatch(getCurrentObject().getId(), new TaigaCallback<String>(getActivity()) {
                @Override
                public void onSuccess(String emission, Response response) {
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
            AppMain.getTaigaClient().usWatch(getCurrentObject().getId(), new TaigaCallback<String>(getActivity()) {
                @Override
                public void onSuccess(String emission, Response response) {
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
     * Sends the opposite of the button's current state with the story version. On success it
     * toggles the button and stores the returned story without redrawing.
     */
    @OnClick(R.id.tbtnClient)
    void onClient() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateUserStoryClientReq(getCurrentObject().getId(),
                !tBtnClient.isActive(), getCurrentObject().getVersion(), new TaigaCallback<UserStory>(getActivity()) {
                    @Override
                    public void onSuccess(UserStory emission, Response response) {
                        tBtnClient.toggle();
                        setCurrentObject(emission);
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Same flow as onClient, for the team requirement flag. A failure also shows a server-error
     * toast.
     */
    @OnClick(R.id.tbtnTeam)
    void onTeam() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateUserStoryTeamReq(getCurrentObject().getId(),
                !tBtnTeam.isActive(), getCurrentObject().getVersion(), new TaigaCallback<UserStory>(getActivity()) {
                    @Override
                    public void onSuccess(UserStory emission, Response response) {
                        tBtnTeam.toggle();
                        setCurrentObject(emission);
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
     * Unblocking is sent at once with a null note. Blocking first asks for a reason, and the
     * request is sent from onActivityResult.
     */
    @OnClick(R.id.tbtnBlocked)
    void onBlocked() {
        if (tBtnBlocked.isActive()) {
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateUSBlocked(getCurrentObject().getId(), getCurrentObject().getVersion(), false, null, new TaigaCallback<UserStory>(getActivity()) {
                @Override
                public void onSuccess(UserStory emission, Response response) {
                    tBtnBlocked.toggle();
                    setCurrentObject(emission);
                    updateScreen(false);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        } else {
            TextInputDialogFragment dialog = TextInputDialogFragment.newInstance(getString(R.string.text_dialog_block_title));
            dialog.setTargetFragment(this, REQUEST_CODE_TEXT_DIALOG);
            dialog.show(getFragmentManager(), "textDialog");
        }
    }

    /**
     * Jumps to page 2 of the parent's pager; the attachment and watcher handlers below use pages 3
     * and 4.
     */
    @OnClick(R.id.llComments)
    void onComments() {
        ((TaigaUserstoryTabFragment) getParentFragment()).mViewPager.setCurrentItem(2);
    }

    @OnClick(R.id.llAttachments)
    void onAttachments() {
        ((TaigaUserstoryTabFragment) getParentFragment()).mViewPager.setCurrentItem(3);
    }

    @OnClick(R.id.llWatchers)
    void onWatchers() {
        ((TaigaUserstoryTabFragment) getParentFragment()).mViewPager.setCurrentItem(4);
    }

}

/*
 * Shows the comments of the issue held by the parent TaigaIssuesTabFragment, and lets the user
 * post new comments and delete existing ones. onCreateFragment builds the list and its adapter.
 * onCreateViewFragment attaches them and starts loadComments. loadComments fetches one page,
 * appends the visible comments, then calls itself for the next page until a request fails. On that
 * failure it resets the page counter and may refresh the details tab. Both the issue and its
 * version are read from and written back to the parent, so this fragment only works when nested in
 * that parent.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.CommentsAdapter;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Comments;
import de.drarator.taiga.pojo.taigaQhash.Issue;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TabIssuesCommentsFragment extends SuperFragment {
    private static final String EXTRA_ISSUE = "extra_issue_id";
    private static final String EXTRA_ISSUE_VERSION = "extra_issue_version";

    @BindView(R.id.lvComments)
    ListView lvComments;
    @BindView(R.id.etNewComment)
    EditText etNewComment;

    /**
     * Built once over commentsList and never replaced, so any change made in place to the list
     * shows up after notifyDataSetChanged.
     */
    private CommentsAdapter commentsAdapter;
    private List<Comments> commentsList;
    /**
     * The 1-based page that the next request asks for. It only grows during a load chain and goes
     * back to 1 when the chain ends, so the next load starts over and clears the list.
     */
    private int page = 1;

    /**
     * Arguments stay empty; the issue comes from the parent fragment, not from the bundle.
     */
    public static TabIssuesCommentsFragment newInstance() {
        Bundle args = new Bundle();

        TabIssuesCommentsFragment fragment = new TabIssuesCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttachFragment(Activity context) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_task_comments;
    }

    /**
     * Runs before the view exists, so the adapter is ready when onCreateViewFragment attaches it.
     */
    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        commentsList = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(getContext(), commentsList);
    }

    @Override
    public View onCreateViewFragment(View view) {
        lvComments.setAdapter(commentsAdapter);
        lvComments.setEmptyView(view.findViewById(android.R.id.empty));
        // The first load passes false: nothing has changed on the server, so the details tab needs
        // no refresh.
        loadComments(false);

        commentsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's click listener hands over a view whose tag is used as the id of
                // the comment to delete.
                removeComment(v.getTag().toString());
            }
        });

        return view;
    }

    /**
     * After a delete succeeds, it reloads from page 1 with updateDetails true so the details tab
     * is refreshed too. If the delete fails, nothing is reloaded and no error is shown here.
     */
    private void removeComment(String id) {
        AppMain.getTaigaClient().removeComment(getCurrentObject().getId(), id, new TaigaCallback<String>(getActivity()) {
            @Override
            public void onSuccess(String s, Response response) {
                loadComments(true);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Loads the comments as a chain of requests, one per page. The progress dialog opened here is
     * only closed in onFailure, so it stays up across the whole chain. Nothing is requested while
     * the parent has no issue or the issue has no id.
     */
    private void loadComments(final boolean updateDetails) {
        // Open progress
        showProgressDialog(R.string.please_wait);
        if (getCurrentObject() != null && getCurrentObject().getId() != null) {
            AppMain.getTaigaClient().getIssueComments(getCurrentObject().getId(), page, new TaigaCallback<List<Comments>>(getActivity(), false) {
                @Override
                public void onSuccess(List<Comments> comments, Response response) {
                    // Only the first page clears the list, so a reload replaces the old comments
                    // instead of appending duplicates.
                    if (page == 1) {
                        commentsList.clear();
                    }

                    for (int i = 0; i < comments.size(); i++) {
                        // Keeps only entries that have comment HTML and no deletion date. Entries
                        // missing either are dropped.
                        if (!TextUtils.isEmpty(comments.get(i).getComment_html())
                                && TextUtils.isEmpty(comments.get(i).getDelete_comment_date())) {
                            commentsList.add(comments.get(i));
                        }
                    }
                    commentsAdapter.notifyDataSetChanged();

                    // Example: pages 1, 2 and 3 succeed, and page is 4 when the request for page 4
                    // fails. onFailure then ends the chain and sets page back to 1.
                    page++;

                    // Get the next page of comments until the request fails
                    loadComments(updateDetails);
                }

                @Override
                public void onFailure() {
                    // A failed request is the only way the chain ends, so closing the dialog and
                    // resetting the page happen here.
                    closeProgressDialog();
                    page = 1;
                    if (updateDetails) {
                        // Reaches into the parent's ViewPager and takes adapter item 0 as the
                        // details fragment. This only holds while the first page of that pager is
                        // a TabIssuesDetailsFragment.
                        TabIssuesDetailsFragment fragment =
                                (TabIssuesDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaIssuesTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0);
                        fragment.update();
                    }

                    // A toast appears when there is no response or when the status is anything but
                    // 404. A 404 ends the chain silently.
                    if (getError().getResponse() == null || getError().getResponse().getStatus() != 404) {
                        showToastError(getError());
                    }
                }
            });
        }
    }

    @OnClick(R.id.imgSend)
    void onSendCommentClicked() {
        // Empty input is ignored, but text made only of spaces is still sent.
        if (etNewComment.getText().length() == 0) {
            return;
        }

        showProgressDialog(R.string.please_wait);
        // The current issue version goes with the comment. The Issue returned replaces the
        // parent's copy before reloading, so a later post sends the updated version.
        AppMain.getTaigaClient().postNewComment(getCurrentObject().getId(), etNewComment.getText().toString(), getCurrentObject().getVersion(), new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                closeProgressDialog();
                setCurrentObject(issue);
                loadComments(true);
                etNewComment.setText(null);
                scrollToBottom();
                hideSoftKeyboard();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Waits 500 ms before moving the list, then selects position commentsList.size(), just past
     * the last loaded comment.
     */
    private void scrollToBottom() {
        lvComments.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvComments.setSelection(commentsList.size());
            }
        }, 500);
    }

    /**
     * Casts the parent without checking, so a different parent type raises ClassCastException.
     */
    public Issue getCurrentObject() {
        return ((TaigaIssuesTabFragment) getParentFragment()).getIssue();
    }

    public void setCurrentObject(Issue currentObject) {
        ((TaigaIssuesTabFragment) getParentFragment()).setIssue(currentObject);
    }

    public void update() {
        ((TaigaIssuesTabFragment) getParentFragment()).updateIssue();
    }
}

/*
 * Shows the comments of the user story held by the parent TaigaUserstoryTabFragment and lets the
 * user post or delete comments. Pages are fetched one after another through
 * AppMain.getTaigaClient(). Each successful page is filtered and appended to commentsList, which
 * the adapter also reads, and then requests the next page. The first failed request ends the
 * chain, resets the page counter and closes the progress dialog. Posting stores the server's
 * returned story in the parent and reloads, and deleting also reloads; every story access casts
 * getParentFragment(), so the parent must be a TaigaUserstoryTabFragment.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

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
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TabUserstoryCommentsFragment extends SuperFragment {

    private static final String EXTRA_TASK = "extra_task_id";

    @BindView(R.id.lvComments)
    ListView lvComments;

    @BindView(R.id.etNewComment)
    EditText etNewComment;

    /**
     * Next page number to request; it is raised after each successful page and set back to 1 only
     * in onFailure, so a failed request is what ends a load.
     */
    private int page = 1;
    private CommentsAdapter commentsAdapter;
    /**
     * The adapter holds this same list, so edits followed by notifyDataSetChanged appear in the
     * ListView.
     */
    private List<Comments> commentsList;

    public static TabUserstoryCommentsFragment newInstance() {
        Bundle args = new Bundle();
        TabUserstoryCommentsFragment fragment = new TabUserstoryCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Created here so the list and adapter exist before onCreateViewFragment attaches the
        // adapter.
        commentsList = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(getContext(), commentsList);
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        lvComments.setAdapter(commentsAdapter);
        lvComments.setEmptyView(rootView.findViewById(android.R.id.empty));
        loadComments(false);

        commentsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is used as the comment id to delete.
                removeComment(v.getTag().toString());
            }
        });

        return rootView;
    }

    private void removeComment(String id) {
        // On success the list is reloaded with updateDetails true, so the details tab is refreshed
        // too; the empty onFailure adds no handling of its own.
        AppMain.getTaigaClient().removeUserStoryComment(getCurrentObject().getId(), id, new TaigaCallback<String>(getActivity()) {
            @Override
            public void onSuccess(String s, Response response) {
                loadComments(true);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    // Loads the comment pages one after another until a request fails.
    private void loadComments(final boolean updateDetails) {
        // With no story there is no id to request, so it returns before the progress dialog is
        // shown.
        if (getCurrentObject() == null) return;
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getUserStoryComments(getCurrentObject().getId(), page, new TaigaCallback<List<Comments>>(getActivity(), false) {
                    @Override
                    public void onSuccess(List<Comments> commentsResponse, Response response) {

                        // Only the first page clears the list, so a fresh load replaces old
                        // entries and later pages append.
                        if (page == 1) commentsList.clear();

                        for (int i = 0; i < commentsResponse.size(); i++) {
                            // Entries with empty comment_html or with a delete date are skipped; a
                            // page of 3 with one of each adds 1.
                            if (TextUtils.isEmpty(commentsResponse.get(i).getComment_html())
                                    || !TextUtils.isEmpty(commentsResponse.get(i).getDelete_comment_date())) {
                                continue;
                            } else commentsList.add(commentsResponse.get(i));
                        }
                        commentsAdapter.notifyDataSetChanged();
                        page++;
                        // Requests the following page at once; with two pages of comments, pages 1
                        // and 2 succeed and the request for page 3 fails and ends the chain.
                        loadComments(updateDetails);
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                        page = 1;

                        // Item 0 of the parent's ViewPager adapter is cast to
                        // TabUserstoryDetailsFragment and refreshed.
                        if (updateDetails) {
                            ((TabUserstoryDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaUserstoryTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0)).update();
                        }
                        // A 404 response, as when running past the last page, is not shown; other
                        // statuses, or no response at all, raise a toast.
                        if (getError().getResponse() == null || getError().getResponse().getStatus() != 404)
                            showToastError(getError());
                    }
                });
    }

    @OnClick(R.id.imgSend)
    void onSendCommentClicked() {
        if (etNewComment.getText().length() == 0) return;
        showProgressDialog(R.string.please_wait);
        // The story's version is sent along with the comment text.
        AppMain.getTaigaClient().postNewUserStoryComment(
                getCurrentObject().getId(),
                etNewComment.getText().toString(),
                getCurrentObject().getVersion(),
                new TaigaCallback<UserStory>(getActivity()) {
                    @Override
                    public void onSuccess(UserStory userStory, Response response) {
                        closeProgressDialog();
                        // The returned story replaces the parent's copy, so later requests use its
                        // new version.
                        setCurrentObject(userStory);
                        loadComments(true);
                        etNewComment.setText(null);
                        scrollToBottom();
                        hideSoftKeyboard();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                        showToast(R.string.error_server);
                    }
                }
        );
    }

    /**
     * The 500 ms delay gives the reload started earlier time to fill the list before selecting its
     * end.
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
     * Fails with a ClassCastException if the parent is not a TaigaUserstoryTabFragment.
     */
    public UserStory getCurrentObject() {
        return ((TaigaUserstoryTabFragment) getParentFragment()).getUserStory();
    }

    public void setCurrentObject(UserStory userStory) {
        ((TaigaUserstoryTabFragment) getParentFragment()).setUserStory(userStory);
    }

    public void update() {
        ((TaigaUserstoryTabFragment) getParentFragment()).update();
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public int onInflateViewFragment() {
        // This layout must contain lvComments, etNewComment and imgSend for the bindings to
        // succeed.
        return R.layout.fragment_tab_task_comments;
    }
}

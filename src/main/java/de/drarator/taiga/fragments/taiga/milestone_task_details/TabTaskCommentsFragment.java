/*
 * Lists the comments of the parent's current task and lets the user post and delete them.
 * loadComments fetches one page at a time, calling itself with a growing page counter until a
 * request fails, and a 404 then ends loading without an error toast. Posting stores the task
 * returned by the server in the parent and then reloads; deletes also reload, and both ask the
 * details tab to refresh once loading ends.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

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
import de.drarator.taiga.pojo.taigaQhash.Task;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TabTaskCommentsFragment extends SuperFragment {

    @BindView(R.id.lvComments)
    ListView lvComments;
    @BindView(R.id.etNewComment)
    EditText etNewComment;
    private static final String EXTRA_TASK = "extra_task_id";
    private List<Comments> commentsList;
    private CommentsAdapter commentsAdapter;
    /**
     * Next comments page to fetch; it grows by one on each successful page and returns to 1 when a
     * request fails, so the next load starts from the first page.
     */
    private int page = 1;

    public static TabTaskCommentsFragment newInstance() {
        Bundle args = new Bundle();
        TabTaskCommentsFragment fragment = new TabTaskCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_task_comments;
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }

    @Override
    public void onCreateFragment(Bundle args) {
        commentsList = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(getContext(), commentsList);
    }

    @Override
    public View onCreateViewFragment(View view) {
        lvComments.setAdapter(commentsAdapter);
        lvComments.setEmptyView(view.findViewById(android.R.id.empty));

        loadComments(false);

        commentsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete control's tag, as text, is taken as the comment id.
                removeComment(view.getTag().toString());
            }
        });

        return view;
    }

    private void removeComment(final String commentId) {
        // A failed delete is ignored; a success reloads all comments and refreshes the details
        // tab.
        AppMain.getTaigaClient().removeTaskComment(getCurrentObject().getId(), commentId, new TaigaCallback<String>(getActivity()) {
            @Override
            public void onSuccess(String response, Response response2) {
                loadComments(true);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void loadComments(final boolean updateDetails) {
        // The dialog is shown before the checks, so each early return closes it again.
        showProgressDialog(R.string.please_wait);
        if(!isAdded()) {
            closeProgressDialog();
            return;
        }


        if (getCurrentObject() == null) {
            closeProgressDialog();
            return;
        }

        // load comments page by page until a request fails
        AppMain.getTaigaClient().getTaskComments(getCurrentObject().getId(), page, new TaigaCallback<List<Comments>>(getActivity(),false) {
            @Override
            public void onSuccess(List<Comments> response, Response response2) {
                // Only the first page clears the list; later pages append to it. A comment is kept
                // only if it has HTML text and no delete date, so deleted or empty ones stay
                // hidden.
                if (page == 1)
                    commentsList.clear();
                for (int t = 0; t < response.size(); t++) {
                    if (!TextUtils.isEmpty(response.get(t).getComment_html()) && TextUtils.isEmpty(response.get(t).getDelete_comment_date()))
                        commentsList.add(response.get(t));
                }
                commentsAdapter.notifyDataSetChanged();
                page++;
                loadComments(updateDetails);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // The counter is reset here, the details tab is refreshed if asked, and only
                // non-404 errors show a toast. Example: if pages 1 and 2 succeed and page 3
                // answers 404, both pages stay listed and no error appears.
                page = 1;
                if (updateDetails)
                    ((TabTaskDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaTasksTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0)).update();
                if (getError().getResponse() != null && getError().getResponse().getStatus() == 404) {
                } else {
                    showToastError(getError());
                }
            }
        });
    }

    @OnClick(R.id.imgSend)
    void onSendCommentClicked() {
        if (etNewComment.getText().length() == 0)
            return;
        showProgressDialog(R.string.please_wait);

        // The task's version is sent with the comment; the task returned on success is stored in
        // the parent, so the next post sends its newer version.
        AppMain.getTaigaClient().postNewTaskComment(getCurrentObject().getId(), etNewComment.getText().toString(), getCurrentObject().getVersion(), new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task task, Response response2) {
                closeProgressDialog();
                setCurrentObject(task);
                // The page counter is 1 here whenever the previous load has ended, so the list is
                // rebuilt from the start.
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

    private void scrollToBottom() {
        // The selection is made 500 ms later and uses the list size at that moment, so comments a
        // reload has added by then are counted.
        lvComments.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        lvComments.setSelection(commentsList.size());
                    }
                }, 500);
    }

    public Task getCurrentObject() {
        // The parent must be a TaigaTasksTabFragment; the attachments tab shares this task through
        // the same parent.
        return ((TaigaTasksTabFragment) getParentFragment()).getTask();
    }

    public void setCurrentObject(Task mCurrentTask) {
        (((TaigaTasksTabFragment) getParentFragment())).setTask(mCurrentTask);
    }

    public void update() {
        ((TaigaTasksTabFragment) getParentFragment()).updateTask();
    }
}

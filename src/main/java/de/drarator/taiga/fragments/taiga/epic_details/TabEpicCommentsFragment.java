/*
 * Lists the comments of the parent's epic, deletes one from its row's button, and posts new ones
 * from the text field. loadComments fetches every comment for the epic id and keeps only entries
 * that have HTML and no delete date. After a post or delete it reloads with update set, so the
 * details tab at pager index 0 refreshes. A post sends the epic's current version and stores the
 * returned epic on the parent, so the next post reads the newer version.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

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
import de.drarator.taiga.pojo.taigaQhash.Epic;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TabEpicCommentsFragment extends SuperFragment {
    private static final String EXTRA_TASK = "extra_task_id";

    @BindView(R.id.lvComments)
    ListView lvComments;
    @BindView(R.id.etNewComment)
    EditText etNewComment;

    private int page = 1;
    private List<Comments> commentsList;
    private CommentsAdapter commentsAdapter;




    public TabEpicCommentsFragment() {
        // Required empty public constructor
    }

    public static TabEpicCommentsFragment newInstance() {
        Bundle args = new Bundle();

        TabEpicCommentsFragment fragment = new TabEpicCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        commentsList = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(getContext(), commentsList);

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_tab_task_comments;
    }

    @Override
    public View onCreateViewFragment(final View rootView) {

        lvComments.setAdapter(commentsAdapter);
        lvComments.setEmptyView(rootView.findViewById(android.R.id.empty));
        loadComments(false);
        commentsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button's tag must hold the comment id.
                removeComment(v.getTag().toString());
            }
        });

        return rootView;
    }

    private void removeComment(String id) {
        // A failed delete is ignored, with no toast, and the list stays as it is.
        AppMain.getTaigaClient().removeEpicComment(getCurrentObject().getId(), id, new TaigaCallback<String>(getActivity()) {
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
     * Opens the progress dialog before the null check, so the early return has to close it. Every
     * path through the callbacks ends by closing it.
     */
    private void loadComments(final boolean update) {
        showProgressDialog(R.string.please_wait);

        if(getCurrentObject() == null) {
            closeProgressDialog();
            return;
        }

        AppMain.getTaigaClient().getEpicComments(getCurrentObject().getId(), new TaigaCallback<List<Comments>>(getActivity()) {
            @Override
            public void onSuccess(List<Comments> comments, Response response) {
                // The list is cleared while page is 1, so a reload replaces entries instead of
                // appending duplicates.
                if (page == 1) {
                    commentsList.clear();
                }

                for (int i = 0; i < comments.size(); i++) {
                    // only keep entries that carry a comment and were not deleted
                    if (!TextUtils.isEmpty(comments.get(i).getComment_html()) && TextUtils.isEmpty(comments.get(i).getDelete_comment_date())) {
                        commentsList.add(comments.get(i));
                    }
                }
                commentsAdapter.notifyDataSetChanged();
                // after a post or delete the details tab refreshes its comment count
                if (update) {
                    ((TabEpicDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaEpicTabFragment) getParentFragment()).mViewPager
                            .getAdapter()).getItem(0)).update();
                }

                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                showToast(R.string.error_server);
                closeProgressDialog();
            }
        });
    }

    @OnClick(R.id.imgSend)
    void onSendCommentClicked() {
        // Nothing is sent for an empty field, and no dialog is shown.
        if (etNewComment.getText().length() == 0) {
            return;
        }
        showProgressDialog(R.string.please_wait);


        // The epic's current version goes with the text. The epic returned on success replaces the
        // parent's copy before the list reloads.
        AppMain.getTaigaClient().postNewEpicComment(getCurrentObject().getId(), etNewComment.getText().toString(), getCurrentObject().getVersion(), new TaigaCallback<Epic>(getActivity()) {
            @Override
            public void onSuccess(Epic task, Response response) {
                closeProgressDialog();

                setCurrentObject(task);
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
        });
    }


    private void scrollToBottom() {
        // Runs 500 ms later on the UI thread and selects index commentsList.size(), the end of the
        // list as it is when the runnable runs.
        lvComments.postDelayed(new Runnable() {
            @Override public void run() {
                lvComments.setSelection(commentsList.size());
            }
        }, 500);
    }

    /**
     * Throws ClassCastException unless the parent is a TaigaEpicTabFragment; loadComments checks
     * for a null epic, the post and delete paths do not.
     */
    public Epic getCurrentObject() {
        return ((TaigaEpicTabFragment) getParentFragment()).getEpic();
    }

    public void setCurrentObject(Epic issue) {
        ((TaigaEpicTabFragment) getParentFragment()).setEpic(issue);
    }

    public void update() {
        ((TaigaEpicTabFragment) getParentFragment()).update();
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }
}

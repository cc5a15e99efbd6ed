/*
 * Shows a sprint's tasks as a drag-and-drop board with one ViewPager page per task status,
 * filtered by the chosen user story, and can pin the board as a home-screen shortcut. Each resume
 * starts a chain of four server calls (stories, tasks, statuses, project members); every success
 * starts the next step, and only the last one draws the board through updateUi. Long-pressing a
 * task starts a drag. Dropping it on a page, or on an entry in the quick-move panel opened by
 * dragging onto btnQuickStatus, changes the task's status or story locally and sends it through
 * updateStatus, which redraws the board from the server's answer. Fields such as mSelectedPage,
 * mSelectedStoryId, isOnStatusButton and tmpView carry state between the drag listeners, the
 * picker dialogs answered in onActivityResult, and each rebuild.
 */
package de.drarator.taiga.fragments.taiga;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddTaskActivity;
import de.drarator.taiga.activities.Taiga.TaigaDnDTaskboardActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.adapters.TaigaTaskboardDraggableAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.TaskPage;
import de.drarator.taiga.pojo.taigaQhash.TaskStatus;
import de.drarator.taiga.pojo.taigaQhash.TaskboardResponse;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.utils.Log;
import de.drarator.taiga.utils.ShortcutCreationUtil;
import de.drarator.taiga.utils.ViewUtil;
import de.drarator.taiga.views.DeprecatedUtils;
import de.drarator.taiga.views.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TaigaDnDTaskboardFragment extends SuperFragment {

    /**
     * Ids and refs of the two pseudo-stories. Both are negative, so onRightClicked never opens a
     * story screen for them, and they differ from the -1 that marks "no story chosen yet".
     */
    public static final int UNASSIGNED_ID_REF = Integer.MIN_VALUE;
    public static final int ALL_ID_REF = Integer.MIN_VALUE + 1;

    /**
     * Both picker dialogs target this fragment with one of these codes, and onActivityResult uses
     * the code to tell a chosen member from a chosen user story.
     */
    public static final int REQUEST_CODE_USERSTORY = 110;
    public static final int REQUEST_CODE_PERFORMER = 111;

    @BindView(R.id.vpDraggable)
    ViewPager vpDraggable;
    @BindView(R.id.btnFab)
    ImageButton btnFab;
    @BindView(R.id.llStatusContainer)
    LinearLayout llStatusContainer;
    @BindView(R.id.llStatus)
    RelativeLayout llStatus;
    @BindView(R.id.btnQuickStatus)
    ImageButton btnQuickStatus;
    @BindView(R.id.llStory)
    LinearLayout llStory;
    @BindView(R.id.tvSelectedStory)
    TextView tvSelectedStory;
    @BindView(R.id.llStoryContainer)
    LinearLayout llStoryContainer;

    /**
     * Last real drag position kept by mOnDragListener: eventX/eventY as reported, and ex/ey
     * relative to the centre of the view under the drag. The sign of ex picks the direction of the
     * page flip on ACTION_DRAG_EXITED.
     */
    float eventX;
    float eventY;
    float ex, ey;

    /**
     * mSelectedPage is the page that updateUi reopens after it builds a new adapter; each handler
     * that reloads the board or leaves the screen first saves vpDraggable.getCurrentItem() here.
     */
    private int mMilestoneId, mSelectedPage = 0;
    private String mSprintName;
    private int mProjectId;
    private String mProjectName;
    /**
     * updateUi builds one page per entry of mTaskStatuses in the same order, so page index i and
     * status index i refer to the same status; drawElement, drawStatuses and the drop handling
     * rely on this.
     */
    private List<TaskPage> mPages;
    /**
     * After a load, index 0 holds mAllStories, index 1 mEmptyStory, and the server's stories
     * follow; the story dialog and the quick-move panel index into this list.
     */
    private List<UserStory> mUserStoryList;
    private List<Task> mTaskList;
    private List<TaskStatus> mTaskStatuses;
    private TaigaTaskboardDraggableAdapter mAdapter;
    /**
     * Index 0 is a placeholder member labelled as not assigned, then the project's members; the
     * position returned by the performer dialog indexes this list directly.
     */
    private ArrayList<ProjectMembers.Member> mMembers;
    /**
     * mSelectedStoryId selects the filter in updateUi; -1 means nothing chosen, and getStories
     * then picks index 0 (all tasks). mSelectedTaskRef is the ref of the task whose avatar was
     * tapped, read by updatePerformer.
     */
    private int mSelectedStoryId = -1, mSelectedStoryRef = -1, mSelectedTaskRef = -1;
    /**
     * True while a drag hovers over btnQuickStatus; it stops mOnDragListener from flipping pages,
     * applying a drop to the current page, or restoring the dragged view.
     */
    private boolean isOnStatusButton = false;
    /**
     * Built once in onCreateFragment and put back at the front of mUserStoryList on every load.
     */
    private UserStory mEmptyStory, mAllStories;
    /**
     * Task view dropped on btnQuickStatus, kept until a status or story entry in the panel is
     * tapped and drawElement applies the move.
     */
    private View tmpView;

    /**
     * Packs the board's identity into the arguments that onAttachFragment reads back. projectId is
     * unboxed for putInt, so it must not be null.
     */
    public static TaigaDnDTaskboardFragment newInstance(int milestoneId, String sprintName, Integer projectId, String projectName) {
        Bundle args = new Bundle();
        args.putInt("milestoneId", milestoneId);
        args.putString("sprintName", sprintName);
        args.putInt("projectId", projectId);
        args.putString("projectName", projectName);
        TaigaDnDTaskboardFragment fragment = new TaigaDnDTaskboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_taskboard_dnd;
    }

    @Override
    public void onResume() {
        // Reloads the whole board every time the fragment resumes, for example after returning
        // from the task or add-task screen; that is why those handlers store mSelectedPage before
        // starting another activity.
        super.onResume();
        getStories();
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The lists start empty so the listeners can run before the first load finishes; the
        // pseudo-stories take their subjects from string resources.
        setHasOptionsMenu(true);
        mUserStoryList = new ArrayList<>();
        mTaskList = new ArrayList<>();
        mTaskStatuses = new ArrayList<>();
        mPages = new ArrayList<>();
        mMembers = new ArrayList<>();

        mEmptyStory = new UserStory();
        mEmptyStory.setId(UNASSIGNED_ID_REF);
        mEmptyStory.setRef(UNASSIGNED_ID_REF);
        mEmptyStory.setSubject(getString(R.string.unassigned_tasks));

        mAllStories = new UserStory();
        mAllStories.setId(ALL_ID_REF);
        mAllStories.setRef(ALL_ID_REF);
        mAllStories.setSubject(getString(R.string.all_tasks));
    }

    @Override
    public View onCreateViewFragment(View view) {
        // 25dp side padding with clipToPadding off lets the neighbouring pages show at the edges,
        // separated by a 5dp page margin.
        int offset = ViewUtil.dpToPx(getContext(), 25);
        int offsetY = ViewUtil.dpToPx(getContext(), 10);

        vpDraggable.setClipToPadding(false);
        vpDraggable.setPageMargin(ViewUtil.dpToPx(getContext(), 5));
        vpDraggable.setPadding(offset, offsetY, offset, offsetY);

        // sInterpolator is a static field, hence get(null). If any lookup or assignment below
        // throws, the exception is only printed and the pager keeps its own scroller.
        if (isAdded()) {
            try {
                // Replace the ViewPager's scroller with a fixed-speed one that reuses its interpolator.
                Field scroller = ViewPager.class.getDeclaredField("mScroller");
                scroller.setAccessible(true);
                Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
                interpolator.setAccessible(true);

                FixedSpeedScroller fixedSpeedScroller =
                        new FixedSpeedScroller(vpDraggable.getContext(), (Interpolator) interpolator.get(null));
                scroller.set(vpDraggable, fixedSpeedScroller);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Tapping the status panel closes it through hideAll; btnQuickStatus accepts drags through
        // mOnStatusDragListener.
        llStatus.setOnClickListener(onStatusLLClickListener);
        btnQuickStatus.setOnDragListener(mOnStatusDragListener);
        return view;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Without arguments the ids stay 0 and the names null; with arguments, missing strings
        // default to empty.
        if (getArguments() != null) {
            mMilestoneId = getArguments().getInt("milestoneId");
            mSprintName = getArguments().getString("sprintName", "");
            mProjectId = getArguments().getInt("projectId", 0);
            mProjectName = getArguments().getString("projectName", "");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_shortcut, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_shortcut) {
            addShortcut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Without a project logo URL the shortcut uses two drawable resources. Otherwise the logo
     * loads asynchronously and is handed on together with the decoded app icon, logo first; a
     * failed or cancelled load leaves its callbacks empty, so no shortcut is made and no toast
     * appears.
     */
    private void addShortcut() {
        String imageUrl = UserStore.getInstance().getCurrentProject().getLogoSmallUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            createShortcutIcons(R.drawable.ic_empty_project, R.drawable.taiga_app_icon);
        } else {
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        Bitmap image = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.taiga_app_icon);
                        createShortcutImages(loadedImage, image);
                    } else {
                        createShortcutIcons(R.drawable.ic_empty_project, R.drawable.taiga_app_icon);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Builds an intent that reopens this board with the stored sprint and project values, labelled
     * with the sprint name. Any Throwable from createShortcut turns into the error toast instead
     * of a crash.
     */
    private void createShortcutIcons(@DrawableRes int... drawables) {
        Intent intent = TaigaDnDTaskboardActivity.newIntent(getContext(), mMilestoneId, mSprintName, mProjectId, mProjectName);
        ShortcutCreationUtil util = new ShortcutCreationUtil();
        util.setIntent(intent);
        util.useCircle(true);
        util.setShortcutLabel(mSprintName);
        util.setShortcutResources(drawables);
        try {
            util.createShortcut(getActivity());
            showToast(getString(R.string.toast_shortcut_create_success));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            showToast(getString(R.string.toast_shortcut_create_error));
        }
    }

    /**
     * Same as createShortcutIcons, but the icon comes from bitmaps instead of drawable ids.
     */
    private void createShortcutImages(Bitmap... bitmaps) {
        Intent intent = TaigaDnDTaskboardActivity.newIntent(getContext(), mMilestoneId, mSprintName, mProjectId, mProjectName);
        ShortcutCreationUtil util = new ShortcutCreationUtil();
        util.setIntent(intent);
        util.useCircle(true);
        util.setShortcutLabel(mSprintName);
        util.setShortcutBitmaps(bitmaps);
        try {
            util.createShortcut(getActivity());
            showToast(getString(R.string.toast_shortcut_create_success));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            showToast(getString(R.string.toast_shortcut_create_error));
        }
    }

    /**
     * Rebuilds the pages from mTaskList and mTaskStatuses and installs a fresh adapter. With
     * statuses New (id 5) and Done (id 7), task A (status 5, story 12) and task B (status 7, no
     * story): choosing story 12 gives pages [A] and [], Unassigned gives [] and [B], All gives [A]
     * and [B].
     */
    private void updateUi() {
        mPages.clear();

        for (int i = 0; i < mTaskStatuses.size(); i++) {
            TaskPage page = new TaskPage();
            page.setStatusName(mTaskStatuses.get(i).getName());
            for (int j = 0; j < mTaskList.size(); j++) {
                if (mSelectedStoryId == UNASSIGNED_ID_REF) {
                    if (mTaskList.get(j).getStatus() == mTaskStatuses.get(i).getId().intValue()
                            && mTaskList.get(j).getUser_story() == null) {
                        page.getTasks().add(mTaskList.get(j));
                    }
                } else if (mSelectedStoryId == ALL_ID_REF) {
                    if (mTaskList.get(j).getStatus() == mTaskStatuses.get(i).getId().intValue()) {
                        page.getTasks().add(mTaskList.get(j));
                    }
                } else {
                    // The null check comes before intValue(), so tasks with no story never throw
                    // here and only appear under Unassigned or All.
                    if (mTaskList.get(j).getStatus() == mTaskStatuses.get(i).getId().intValue()
                            && mTaskList.get(j).getUser_story() != null
                            && mTaskList.get(j).getUser_story().intValue() == mSelectedStoryId) {
                        page.getTasks().add(mTaskList.get(j));
                    }
                }
            }
            mPages.add(page);
        }
        mAdapter = new TaigaTaskboardDraggableAdapter(getActivity(), mPages);
        mAdapter.showAllTasks(mSelectedStoryId == ALL_ID_REF);
        mAdapter.setOnClickListener(mOnClickListener);
        mAdapter.setOnAvatarClickListener(onAvatarClickListener);
        mAdapter.setOnDragListener(mOnDragListener);
        mAdapter.setOnLongClickListener(mOnLongClickListener);
        vpDraggable.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so every status page stays built while
        // swiping; setCurrentItem then returns to the page saved before the rebuild.
        vpDraggable.setOffscreenPageLimit(mPages.size());
        vpDraggable.setCurrentItem(mSelectedPage);
    }

    /**
     * Stores the current page and the tapped task's ref, taken from the avatar's tag as a number,
     * before opening the member picker; a non-numeric tag makes parseInt throw.
     */
    private View.OnClickListener onAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSelectedPage = vpDraggable.getCurrentItem();
            mSelectedTaskRef = Integer.parseInt(v.getTag().toString());
            callPerformerDialog();
        }
    };

    /**
     * Starts a drag with an empty clip and the task view itself as local state, which both drag
     * listeners read back on drop. The view is hidden during the drag and made visible again in
     * ACTION_DRAG_ENDED, unless the drag ended over the quick-move button.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, v, 0);
            v.setVisibility(View.GONE);
            return true;
        }
    };

    /**
     * Opens the task screen with the view's tag text; the page is saved because onResume reloads
     * the board on return.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSelectedPage = vpDraggable.getCurrentItem();
            startActivity(TaigaTasksTabActivity.newIntent(getActivity(), v.getTag().toString()));
        }
    };

    private View.OnClickListener onStatusLLClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideAll();
        }
    };

    /**
     * Listener the adapter attaches to the page drop targets. The 0,0 guard keeps the last real
     * position, since events without a location, such as EXITED and ENDED, report zero
     * coordinates; a real point exactly on x=0 or y=0 is skipped too.
     */
    private View.OnDragListener mOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (event.getY() != 0.0f && event.getX() != 0.0f) {
                ey = event.getY() - v.getHeight() / 2;
                ex = event.getX() - v.getWidth() / 2;
                eventX = event.getX();
                eventY = event.getY();
            }
            Drawable bgShape = getResources().getDrawable(R.drawable.shape);
            Drawable shape_droptarget = getResources().getDrawable(R.drawable.shape_droptarget);
            switch (event.getAction()) {
                // A new drag shows the quick-move button, which slides the FAB to the centre
                // first, closes a panel left open with its icon reset, and clears the hover flag.
                case DragEvent.ACTION_DRAG_STARTED:
                    showView(btnQuickStatus);
                    if (llStatus.getVisibility() == View.VISIBLE) {
                        hideView(llStatus);
                        btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qmove));
                    }
                    isOnStatusButton = false;
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackgroundDrawable(bgShape);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackgroundDrawable(shape_droptarget);
                    // Leaving the page sideways above the bottom area flips to the neighbouring page
                    if (!isOnStatusButton && eventY <= v.getHeight() - ViewUtil.dpToPx(getContext(), 50)) {
                        // With a 400px wide target and a last x of 380, ex is 180 and the next
                        // page opens; with x 20, ex is -180 and the previous one opens.
                        if (ex > 0) {
                            vpDraggable.setCurrentItem(vpDraggable.getCurrentItem() + 1);
                        } else {
                            vpDraggable.setCurrentItem(vpDraggable.getCurrentItem() - 1);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                // Page index equals status index, so the dragged task gets the status of the page
                // now shown. Drops over the quick-move button are left to mOnStatusDragListener.
                case DragEvent.ACTION_DROP:
                    if (!isOnStatusButton) {
                        drawElement((View) event.getLocalState(), vpDraggable.getCurrentItem(), true);
                    }
                    break;
                // Over the quick-move button the panel stays open and the dragged view stays
                // hidden until a panel choice or hideAll rebuilds the pages.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (!isOnStatusButton) {
                        v.setBackgroundDrawable(shape_droptarget);
                        View view = (View) event.getLocalState();
                        view.setVisibility(View.VISIBLE);
                        hideView(btnQuickStatus);
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Attached to btnQuickStatus. Returning true for ACTION_DRAG_STARTED is what lets the button
     * receive the later events of the drag. Entering fills and opens the status panel and switches
     * the icon to close; leaving reverses that; a drop only stores the dragged view for a later
     * tap on a panel entry.
     */
    private View.OnDragListener mOnStatusDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.d(TAG, "ACTION_DRAG_STARTED_STATUS");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.d(TAG, "ACTION_DRAG_ENTERED_STATUS");
                    isOnStatusButton = true;
                    drawStatuses();
                    showView(llStatus);
                    btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qclose));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.d(TAG, "ACTION_DRAG_EXITED_STATUS");
                    isOnStatusButton = false;
                    hideView(llStatus);
                    btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qmove));
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    Log.d(TAG, "ACTION_DRAG_LOCATION_STATUS");
                    break;
                case DragEvent.ACTION_DROP:
                    tmpView = (View) event.getLocalState();
                    Log.d(TAG, "ACTION_DROP_STATUS");
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.d(TAG, "ACTION_DRAG_ENDED_STATUS");
                    break;
            }
            return true;
        }
    };

    Bitmap bitmap = null;

    /**
     * Titles follow mUserStoryList order, so the position returned to onActivityResult maps
     * straight to a story, including the two pseudo-stories at 0 and 1.
     */
    @OnClick(R.id.llStory)
    void onStorySelected() {
        String[] titleArray = new String[mUserStoryList.size()];
        for (int i = 0; i < mUserStoryList.size(); i++) {
            titleArray[i] = mUserStoryList.get(i).getSubject();
        }
        ListDialogFragment fragment = ListDialogFragment.getInstance(titleArray, getString(R.string.title_select_user_story));
        fragment.setTargetFragment(this, REQUEST_CODE_USERSTORY);
        fragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * First step of the load chain; it shows the progress dialog that the last step closes. Any
     * step's failure closes the dialog and stops the chain, leaving the previous board on screen.
     */
    private void getStories() {
        showProgressDialog("");
        AppMain.getTaigaClient().getTaskboardStories(mMilestoneId, new TaigaCallback<TaskboardResponse>(getActivity()) {
            @Override
            public void onSuccess(TaskboardResponse response, Response response2) {
                mUserStoryList.clear();
                mUserStoryList.add(mAllStories);
                mUserStoryList.add(mEmptyStory);
                mUserStoryList.addAll(response.getUser_stories());
                // Only the first load chooses a story (index 0, all tasks); later reloads keep the
                // user's choice and header text.
                if (mSelectedStoryId == -1) {
                    mSelectedStoryId = mUserStoryList.get(0).getId();
                    mSelectedStoryRef = mUserStoryList.get(0).getRef();
                    tvSelectedStory.setText(DeprecatedUtils.fromHtml(String.format(getString(R.string.title_taskboard_story), mUserStoryList.get(0).getSubject())));
                }
                getTasks();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Second step: replaces the whole local task list with the sprint's tasks, then fetches
     * statuses.
     */
    private void getTasks() {
        AppMain.getTaigaClient().getTasksForTaskboard(mMilestoneId, mProjectId, new TaigaCallback<List<Task>>(getActivity()) {
            @Override
            public void onSuccess(List<Task> tasks, Response response) {
                mTaskList.clear();
                mTaskList.addAll(tasks);
                getTaskStatuses();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });


    }

    /**
     * Third step: the order of the returned statuses becomes the page order of the board.
     */
    private void getTaskStatuses() {
        AppMain.getTaigaClient().getTaskStatuses(mProjectId, new TaigaCallback<List<TaskStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<TaskStatus> taskStatuses, Response response) {
                mTaskStatuses.clear();
                mTaskStatuses.addAll(taskStatuses);
                getProject();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Fills the quick-move panel with two lists built from the same item layout. Status entries
     * carry the status id as tag, with the current page highlighted; story entries carry the story
     * ref, with the selected story highlighted.
     */
    private void drawStatuses() {
        llStatusContainer.removeAllViews();
        llStoryContainer.removeAllViews();
        for (int i = 0; i < mTaskStatuses.size(); i++) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_status, null);
            TextView statusName = (TextView) item.findViewById(R.id.tvStatus);
            statusName.setText(mTaskStatuses.get(i).getName());
            statusName.setTag(mTaskStatuses.get(i).getId());
            if (vpDraggable.getCurrentItem() == i) {
                statusName.setTextColor(ContextCompat.getColor(getActivity(), R.color.taiga_main_color));
            }
            statusName.setOnClickListener(onStatusClickListener);
            llStatusContainer.addView(item);
        }

        // Starts at 1 to leave out the All pseudo-story, which a task cannot belong to; Unassigned
        // stays so a task can be detached from its story.
        for (int i = 1; i < mUserStoryList.size(); i++) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_status, null);
            TextView statusName = (TextView) item.findViewById(R.id.tvStatus);
            statusName.setText(mUserStoryList.get(i).getSubject());
            statusName.setTag(mUserStoryList.get(i).getRef());
            if (mSelectedStoryId == mUserStoryList.get(i).getId()) {
                statusName.setTextColor(ContextCompat.getColor(getActivity(), R.color.taiga_main_color));
            }
            statusName.setOnClickListener(onUsClickListener);
            llStoryContainer.addView(item);
        }
    }

    /**
     * Finds the status index from the tapped entry's id tag, moves the stored task to it, then
     * closes the panel and the button and resets the button's icon.
     */
    private View.OnClickListener onStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTaskStatuses.size(); i++) {
                if (mTaskStatuses.get(i).getId().equals(Integer.valueOf(v.getTag().toString()))) {
                    drawElement(tmpView, i, true);
                    hideView(llStatus);
                    hideView(btnQuickStatus);
                    btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qmove));
                }
            }
        }
    };

    /**
     * Searches from index 1, the same offset drawStatuses used, so the index given to drawElement
     * matches mUserStoryList. Every entry is recoloured black and then the tapped one is
     * highlighted.
     */
    private View.OnClickListener onUsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 1; i < mUserStoryList.size(); i++) {
                if (mUserStoryList.get(i).getRef().equals(Integer.valueOf(v.getTag().toString()))) {
                    drawElement(tmpView, i, false);
                    for (int j = 0; j < llStoryContainer.getChildCount(); j++) {
                        ((TextView) llStoryContainer.getChildAt(j)).setTextColor(Color.BLACK);
                    }
                    ((TextView) v).setTextColor(getResources().getColor(R.color.taiga_main_color));
                }
            }
        }
    };

    /**
     * The text before the first ';' of the view's tag is the task ref, so a tag such as "42;…"
     * selects ref 42. i indexes mTaskStatuses when isStatus is true and mUserStoryList otherwise;
     * choosing Unassigned stores a null story. Every task with that ref is changed locally and
     * sent, and only the story change opens the progress dialog, which updateStatus closes.
     */
    private void drawElement(View view, int i, boolean isStatus) {
        String[] tagParts = view.getTag().toString().split(";");
        mSelectedPage = vpDraggable.getCurrentItem();
        for (int j = 0; j < mTaskList.size(); j++) {
            if (mTaskList.get(j).getRef().equals(Integer.valueOf(tagParts[0]))) {
                if (isStatus) {
                    mTaskList.get(j).setStatus(mTaskStatuses.get(i).getId());
                } else {
                    showProgressDialog("");
                    mTaskList.get(j).setUser_story(mUserStoryList.get(i).getId() == UNASSIGNED_ID_REF ? null : mUserStoryList.get(i).getId());
                }
                updateStatus(mTaskList.get(j));
            }
        }
    }

    /**
     * Looks up the task by mSelectedTaskRef, where the last match wins; a userId of 0 is sent as
     * no assignee. On success the board reloads through getStories, unless the fragment has been
     * detached by then.
     */
    private void updatePerformer(int userId) {
        mSelectedPage = vpDraggable.getCurrentItem();
        Task selectedTask = null;
        for (int j = 0; j < mTaskList.size(); j++) {
            if (mTaskList.get(j).getRef().equals(Integer.valueOf(mSelectedTaskRef))) {
                selectedTask = mTaskList.get(j);
            }
        }

        if (selectedTask != null) {
            selectedTask.setAssigned_to(userId == 0 ? null : userId);
            AppMain.getTaigaClient().updateTask(selectedTask.getId(), selectedTask, new TaigaCallback<Task>(getActivity()) {
                @Override
                public void onSuccess(Task task, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    closeProgressDialog();
                    getStories();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    private void updateStatus(final Task task) {
        if (task == null) {
            return;
        }
        long orderId = 1;
        if (mPages.get(vpDraggable.getCurrentItem()).getTasks() != null
                && mPages.get(vpDraggable.getCurrentItem()).getTasks().size() > 0) {
            List<Task> us = mPages.get(vpDraggable.getCurrentItem()).getTasks();
            orderId = us.get(us.size() - 1).getTaskboard_order();
        }

        // On success the local copy is swapped for the server's version, removed by id and
        // appended, so the moved task lands at the end of its page; the current page is then
        // scrolled to its last item. A failure reloads everything, because the local task was
        // already changed before the call.
        AppMain.getTaigaClient().updateTask(task.getId(), task, new TaigaCallback<Task>(getActivity()) {
            @Override
            public void onSuccess(Task updatedTask, Response response) {
                closeProgressDialog();
                for (int i = 0; i < mTaskList.size(); i++) {
                    if (updatedTask.getId().equals(mTaskList.get(i).getId())) {
                        mTaskList.remove(i);
                        break;
                    }
                }
                mTaskList.add(updatedTask);
                updateUi();
                RecyclerView rv = (RecyclerView) vpDraggable.getChildAt(vpDraggable.getCurrentItem()).findViewById(R.id.rvUS);
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                getStories();
            }
        });
    }

    /**
     * Last step of the load chain; it is skipped if the fragment is no longer attached. Its
     * success closes the progress dialog and is the only place the chain draws the board.
     */
    private void getProject() {
        if (!isAdded()) {
            return;
        }
        AppMain.getTaigaClient().getProject(mProjectId, new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers members, Response response) {
                closeProgressDialog();
                mMembers.clear();
                // The placeholder member is created through a ProjectMembers instance because
                // Member is an inner class and needs an enclosing object; it sits at index 0 so
                // dialog position 0 means not assigned.
                ProjectMembers fakeMember = new ProjectMembers();
                ProjectMembers.Member fakeMemberone = fakeMember.new Member();
                fakeMemberone.setFull_name_display(getString(R.string.title_not_assigned));
                mMembers.add(fakeMemberone);
                mMembers.addAll(members.getMembers());
                updateUi();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Closes the panel and the quick-move button, then rebuilds the pages on the current one,
     * which also brings back a task view still hidden after a drag onto the button.
     */
    public void hideAll() {
        hideView(llStatus);
        hideView(btnQuickStatus);
        btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qmove));
        mSelectedPage = vpDraggable.getCurrentItem();
        updateUi();
    }

    /**
     * A new task needs a concrete story or Unassigned, so with All selected only a toast appears.
     * The selected story id, which may be the Unassigned sentinel, goes to the add-task screen.
     */
    @OnClick(R.id.btnFab)
    void onFabClicked() {
        if (mSelectedStoryId == ALL_ID_REF) {
            showToast(R.string.toast_taskboard_us_must_selected);
            return;
        }
        mSelectedPage = vpDraggable.getCurrentItem();
        Intent addTaskIntent = TaigaAddTaskActivity.newIntent(getActivity(), mProjectId, mSelectedStoryId, mMilestoneId);
        startActivity(addTaskIntent);
    }

    /**
     * Opens the selected story's screen with "ref;projectId"; refs below zero, the pseudo-stories
     * and the unset -1, start nothing.
     */
    @OnClick(2131230955)
    void onRightClicked() {
        if (mSelectedStoryRef >= 0) {
            mSelectedPage = vpDraggable.getCurrentItem();
            Intent storyIntent = TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), String.valueOf(mSelectedStoryRef + ";" + mProjectId));
            startActivity(storyIntent);
        }
    }

    /**
     * The quick-move button appears through the FAB slide animation; any other view slides up and
     * becomes visible.
     */
    private void showView(View v) {
        if (v == btnQuickStatus) {
            animateFabToCenter(v);
        } else {
            v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up));
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides btnFab so it is horizontally centred in its parent: target left = parentWidth/2 -
     * fabWidth/2, translation = -(x - target). With a width of 1080, a FAB of 168 and x of 880,
     * the target is 456 and the translation -424. Once the slide ends, the quick-move button fades
     * in and gets a 60dp square bottom-centred layout, which hideView shrinks back to 0x0.
     */
    private void animateFabToCenter(final View view) {
        int grandParentWidth = ((View) btnFab.getParent()).getWidth();
        ObjectAnimator anim = ObjectAnimator.ofFloat(btnFab,
                "translationX",
                -(btnFab.getX() - (grandParentWidth / 2 - btnFab.getWidth() / 2)));
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Animation bottomUp = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                view.startAnimation(bottomUp);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                view.setLayoutParams(lp);
                view.setOnClickListener(onStatusLLClickListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * Returns the FAB to its resting place; hideView calls this once the quick-move button has
     * faded out.
     */
    private void animateFabBack() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(btnFab,
                "translationX",
                0);
        anim.start();
    }

    /**
     * The quick-move button is never set GONE: after fading out it shrinks to a 0x0 layout, loses
     * its click listener and the FAB slides back. Other views slide down and become GONE only when
     * the animation ends.
     */
    private void hideView(final View v) {
        if (v == btnQuickStatus) {
            Animation bottomUp = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            bottomUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
                    lp.width = 0;
                    lp.height = 0;
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                    v.setLayoutParams(lp);
                    v.setOnClickListener(null);
                    animateFabBack();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(bottomUp);
        } else {
            Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.up_bottom);
            bottomUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(bottomUp);

        }
    }

    /**
     * The member list includes the placeholder at index 0; the chosen position comes back to
     * onActivityResult under REQUEST_CODE_PERFORMER.
     */
    private void callPerformerDialog() {
        DeveloperListDialogFrament developerListDialogFrament = DeveloperListDialogFrament
                .newInstance(mMembers, getString(R.string.title_assign_to));
        developerListDialogFrament.setTargetFragment(this, REQUEST_CODE_PERFORMER);
        developerListDialogFrament.show(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * Handles only RESULT_OK. A missing "extra_selected_item" defaults to 0, which means the
     * not-assigned placeholder for the performer and All for the story. Changing the story redraws
     * from the cached lists without a server call and colours the header when that story is
     * blocked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PERFORMER:
                    int position = data.getIntExtra("extra_selected_item", 0);
                    updatePerformer(mMembers.get(position).getId());
                    break;
                case REQUEST_CODE_USERSTORY:
                    int pos = data.getIntExtra("extra_selected_item", 0);
                    mSelectedStoryId = mUserStoryList.get(pos).getId();
                    mSelectedStoryRef = mUserStoryList.get(pos).getRef();
                    mSelectedPage = vpDraggable.getCurrentItem();
                    tvSelectedStory.setText(DeprecatedUtils.fromHtml(String.format(getString(R.string.title_taskboard_story), mUserStoryList.get(pos).getSubject())));
                    if (mUserStoryList.get(pos).getIs_blocked()) {
                        llStory.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.details_background_blocked));
                        tvSelectedStory.setTextColor(Color.WHITE);
                    } else {
                        llStory.setBackgroundColor(Color.WHITE);
                        tvSelectedStory.setTextColor(Color.BLACK);
                    }
                    updateUi();
                    break;
            }
        }
    }

    /**
     * Reports true as long as the status panel is VISIBLE, including while its closing animation
     * runs, since GONE is set only when that animation ends.
     */
    public boolean isShowing() {
        return llStatus.getVisibility() == View.VISIBLE;
    }
}

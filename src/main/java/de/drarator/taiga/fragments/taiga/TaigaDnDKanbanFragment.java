/*
 * Shows the current project's user stories as a swipeable Kanban board with one ViewPager page per
 * status, and lets the user move a card to another status by dragging it. onResume starts a load
 * chain: getProject fills the statuses and members, getUserStories fetches the filtered stories,
 * and updateList groups them into pages and rebuilds the adapter. A long press starts a drag whose
 * local state is the card view; the page listener flips pages and handles drops, while the
 * quick-status button's listener opens a slider of statuses. The two listeners share
 * isOnStatusButton to decide which one handles a drop, and both paths go through drawElement and
 * then updateStatus. Filters are stored per project in SharedPreferences as JSON.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddUserStoryActivity;
import de.drarator.taiga.activities.Taiga.TaigaFiltersActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.adapters.DraggableViewPagerAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.DPage;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.USStatus;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.utils.Log;
import de.drarator.taiga.utils.ViewUtil;
import de.drarator.taiga.views.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class TaigaDnDKanbanFragment extends SuperFragment {
    /**
     * Request code for the filters screen; onActivityResult matches it to save the returned
     * filters, while the assignee dialog uses 110.
     */
    public static final int CODE_FILTERS = 111;
    /**
     * Drop target for a quick status move; hideView collapses it to 0x0 and showView restores it
     * to 60dp, so it takes no space between drags.
     */
    @BindView(R.id.btnQuickStatus)
    ImageButton btnQuickStatus;
    @BindView(R.id.llSlider)
    LinearLayout llSlider;
    @BindView(R.id.llStatus)
    RelativeLayout llStatus;
    @BindView(R.id.vpDraggable)
    ViewPager vpDraggable;
    @BindView(R.id.llStatusContainer)
    LinearLayout llStatusContainer;
    /**
     * Replaced by a new instance on every updateList call.
     */
    DraggableViewPagerAdapter mMDraggableViewPagerAdapter;
    /**
     * ex and ey hold the last drag position as an offset from the centre of the page receiving the
     * drag; the sign of ex picks the direction of a page flip.
     */
    float ex;
    float ey;
    /**
     * The raw last drag position; eventY is tested against the bottom band before a page flip.
     */
    float eventX;
    float eventY;
    private List<DPage> mDPages;
    private List<UserStory> mUserStories;
    private List<USStatus> mUSStatuses;
    /**
     * Members offered in the assign dialog; index 0 is the "not assigned" placeholder, and the
     * index the dialog returns is used directly on this list.
     */
    private ArrayList<ProjectMembers.Member> mMembers;
    /**
     * Card view dropped on the quick-status button, kept until a status row in the slider is
     * tapped.
     */
    private View tmpView;
    /**
     * Reference of the story whose avatar was tapped, as text; updatePerformer compares it with
     * getRef.
     */
    private String currentUserStoryId;
    /**
     * Page to show again after updateList rebuilds the adapter.
     */
    private int selectedPage = 0;
    /**
     * Shared by both drag listeners: true while the drag is over the quick-status button, so the
     * page listener neither flips pages nor handles the drop.
     */
    private boolean isOnStatusButton = false;
    /**
     * Active filters, sent with the story query and persisted as JSON.
     */
    private HashMap<String, String> filtersMap;
    private MenuItem filterMenuItem = null;
    /**
     * Prefix of the preferences key; for project id 42 the key is "kanban-custom-filters_42". It
     * is also passed to the filters screen.
     */
    private String filterSuffix = "kanban-custom-filters";

    /**
     * Reads the saved filters for the current project and creates the lists; later loads only
     * clear and refill these lists and never replace them.
     */
    @Override
    public void onCreateFragment(Bundle savedInstance) {
        filtersMap = new HashMap<String, String>();
        SharedPreferences filterPrefs = getContext().getSharedPreferences("FilterPrefs", Context.MODE_PRIVATE);
        Gson gson = new GsonBuilder().create();
        if (UserStore.getInstance().getCurrentProject() == null) return;
        String filters = filterPrefs.getString(filterSuffix + "_" + UserStore.getInstance().getCurrentProject().getId(), null);
        if (!TextUtils.isEmpty(filters)) {
            // Gson parses into the runtime class of the empty map, a HashMap; a missing or empty
            // string keeps the empty map, so no filters apply.
            filtersMap = gson.fromJson(filters, filtersMap.getClass());
        }
        mUserStories = new ArrayList<UserStory>();
        mUSStatuses = new ArrayList<USStatus>();
        mDPages = new ArrayList<DPage>();
        mMembers = new ArrayList<ProjectMembers.Member>();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_kanban_dnd;
    }

    /**
     * Sets up the pager, the status overlay's click handling and the quick-status button, which
     * starts collapsed.
     */
    @Override
    public View onCreateViewFragment(View rootView) {
        setHasOptionsMenu(true);
        int marginDp = 25;
        int paddingDp = 10;
        int margin = ViewUtil.dpToPx(getContext(), marginDp);
        int padding = ViewUtil.dpToPx(getContext(), paddingDp);
        // With clip-to-padding off, the 25dp side padding leaves room for the edges of the
        // neighbouring pages; the 5dp page margin separates them.
        vpDraggable.setClipToPadding(false);
        vpDraggable.setPageMargin(ViewUtil.dpToPx(getContext(), 5));
        vpDraggable.setPadding(margin, padding, margin, padding);

        if (isAdded()) {
            // Swap in a scroller with a fixed speed for page changes
            try {
                // Reflection reaches ViewPager's private scroller and its static interpolator, and
                // the replacement keeps that interpolator; if a field is missing, the exception is
                // printed and the default scroller stays.
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
                sInterpolator.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(vpDraggable.getContext(), (Interpolator) sInterpolator.get(null));
                mScroller.set(vpDraggable, scroller);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        llStatus.setOnClickListener(onStatusClickListener);
        // Collapsed at start so the button appears only while a drag is running.
        hideView(btnQuickStatus);
        btnQuickStatus.setOnDragListener(mOnStatusDragListener);
        return rootView;
    }

    /**
     * Reloads the whole board on every resume, so changes made in the story, add-story or filters
     * screens show on return; invalidating the menu reruns onPrepareOptionsMenu to refresh the
     * filter icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        getProject();
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    /**
     * Tapping the status overlay or the open quick-status button cancels a pending quick move;
     * hideAll rebuilds the board, so the hidden card shows again.
     */
    private View.OnClickListener onStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideAll();
        }
    };

    /**
     * Set on every page by the adapter; it turns drags that leave a page into page flips and drops
     * into status changes.
     */
    private View.OnDragListener mOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Only events whose X and Y are both nonzero update the stored position. The offsets
            // are taken from the view's centre: for a width of 1000 and an x of 800, ex is 300.
            if (event.getY() != 0 && event.getX() != 0) {
                ey = event.getY() - v.getHeight() / 2;
                ex = event.getX() - v.getWidth() / 2;
                eventX = event.getX();
                eventY = event.getY();
            }
            // Defines a variable to store the action type for the incoming event
            final int action = event.getAction();
            // Handles each of the expected events
            Drawable shape = getResources().getDrawable(R.drawable.shape);
            Drawable shapedrop = getResources().getDrawable(R.drawable.shape_droptarget);
            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    // If the slider is still open from an earlier drag, close it and reset the
                    // button icon.
                    showView(btnQuickStatus);
                    if (llSlider.getVisibility() == View.VISIBLE) {
                        hideView(llSlider);
                        btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qmove));
                    }
                    // Reset for the new drag; only the button's listener sets this to true.
                    isOnStatusButton = false;
                    Log.d(TAG, "ACTION_DRAG_STARTED");
                    return true;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.d(TAG, "ACTION_DRAG_ENTERED");
                    v.setBackgroundDrawable(shape);
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    Log.d(TAG, "ACTION_DRAG_LOCATION" + ", " + " X = " + ex + " Y = " + ey + " eventX = " + event.getX() + " eventY = " + event.getY());
                    return true;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackgroundDrawable(shapedrop);
                    Log.d(TAG, "VIEW" + " X = " + ex + " Y = " + ey);
                    Log.d(TAG, "ACTION_DRAG_EXITED" + ", " + vpDraggable.getCurrentItem());
                    // When the drag leaves a page, flip toward the side of the last position
                    // unless it is over the button or the last Y is inside the bottom 50dp. With a
                    // height of 1500px and 50dp equal to 100px, leaving at y 1450 does not flip;
                    // ex 300 goes to the next page and -300 to the previous one.
                    if (!isOnStatusButton && eventY <= v.getHeight() - ViewUtil.dpToPx(getContext(), 50)) {
                        if (ex > 0) {
                            vpDraggable.setCurrentItem(vpDraggable.getCurrentItem() + 1);
                        } else {
                            vpDraggable.setCurrentItem(vpDraggable.getCurrentItem() - 1);
                        }
                    }
                    return true;
                case DragEvent.ACTION_DROP:
                    // A drop on the button is handled by the slider; any other drop moves the card
                    // to the status of the current page.
                    if (isOnStatusButton) {
                        return true;
                    } else {
                        Log.d(TAG, "ACTION_DROP");
                        drawElement((View) event.getLocalState(), vpDraggable.getCurrentItem());
                    }
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    // The card is shown again and the button hidden only when the drag did not end
                    // on the button; otherwise the card stays GONE and the slider stays open until
                    // a status is tapped or hideAll runs.
                    if (!isOnStatusButton) {
                        v.setBackgroundDrawable(shapedrop);
                        Log.d(TAG, "ACTION_DRAG_ENDED");
                        View view = (View) event.getLocalState();
                        view.setVisibility(View.VISIBLE);
                        hideView(btnQuickStatus);
                    }
                    return true;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Set on the quick-status button; it opens the status slider while a drag hovers over the
     * button.
     */
    private View.OnDragListener mOnStatusDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Defines a variable to store the action type for the incoming event
            final int action = event.getAction();
            // Handles each of the expected events
            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    Log.d(TAG, "ACTION_DRAG_STARTED_STATUS");
                    return true;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.d(TAG, "ACTION_DRAG_ENTERED_STATUS");
                    // Entering fills the slider with every status, with the current page
                    // highlighted, opens it and switches the icon to close.
                    isOnStatusButton = true;
                    drawStatuses();
                    showView(llSlider);
                    btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qclose));
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    Log.d(TAG, "ACTION_DRAG_LOCATION_STATUS");
                    return true;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.d(TAG, "ACTION_DRAG_EXITED_STATUS");
                    // Leaving closes the slider again, so page flips and drops go back to the page
                    // listener.
                    isOnStatusButton = false;
                    hideView(llSlider);
                    btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qmove));
                    return true;
                case DragEvent.ACTION_DROP:
                    // Keep the dropped card for the slider rows' click handler; the page listener
                    // ignores this drop because isOnStatusButton is true.
                    tmpView = (View) event.getLocalState();
                    Log.d(TAG, "ACTION_DROP_STATUS");
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.d(TAG, "ACTION_DRAG_ENDED_STATUS");
                    return true;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * First step of the load chain. It needs a current project with an id; the progress dialog
     * opened here is closed by getUserStories' callbacks or by this call's failure.
     */
    private void getProject() {
        if (!isAdded()) {
            return;
        }
        if (UserStore.getInstance().getCurrentProject() != null && UserStore.getInstance().getCurrentProject().getId() != null) {
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().getProject(UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<ProjectMembers>(getActivity()) {
                @Override
                public void onSuccess(ProjectMembers projectMembers, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    mUSStatuses.clear();
                    mUSStatuses.addAll(projectMembers.getUs_statuses());
                    mMembers.clear();
                    // Member is an inner class, so the placeholder is built through a throwaway
                    // outer instance; adding it first puts it at index 0.
                    ProjectMembers tmp = new ProjectMembers();
                    ProjectMembers.Member notAssigned = tmp.new Member();
                    notAssigned.setFull_name_display(getString(R.string.title_not_assigned));
                    mMembers.add(notAssigned);
                    mMembers.addAll(projectMembers.getMembers());
                    // Stories are fetched only after the statuses are set, because updateList
                    // groups stories by them.
                    getUserStories(projectMembers.getId());
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Fetches page 1 of the project's Kanban stories using the current filtersMap, replaces the
     * story list and rebuilds the board.
     */
    private void getUserStories(final Integer id) {
        AppMain.getTaigaClient().getUserStoriesKanban(1, id, filtersMap, new TaigaCallback<List<UserStory>>(getActivity()) {
            @Override
            public void onSuccess(List<UserStory> userStories, Response response) {
                closeProgressDialog();
                mUserStories.clear();
                mUserStories.addAll(userStories);
                updateList();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Builds one page per status in the order the server sent them; a story whose status matches
     * no status id appears on no page. Each page is sorted by ascending kanban_order: with
     * statuses New(5) and Done(6) and stories A(6, order 3), B(6, order 1) and C(5, order 2), the
     * pages are [C] and [B, A].
     */
    private void updateList() {
        mDPages.clear();
        for (int i = 0; i < mUSStatuses.size(); i++) {
            DPage dPage = new DPage();
            dPage.setStatusName(mUSStatuses.get(i).getName());
            for (int j = 0; j < mUserStories.size(); j++) {
                if (mUSStatuses.get(i).getId().intValue() == mUserStories.get(j).getStatus().intValue()) {
                    dPage.addItem(mUserStories.get(j));
                }
            }
            mDPages.add(dPage);
        }
        for (int i = 0; i < mDPages.size(); i++) {
            Collections.sort(mDPages.get(i).getItems(), new Comparator<UserStory>() {
                @Override
                public int compare(UserStory s1, UserStory s2) {
                    return s1.getKanban_order().compareTo(s2.getKanban_order());
                }
            });
        }
        mMDraggableViewPagerAdapter = new DraggableViewPagerAdapter(getActivity(), mDPages);
        mMDraggableViewPagerAdapter.setOnLongClickListener(mOnLongClickListener);
        mMDraggableViewPagerAdapter.setOnDragListener(mOnDragListener);
        mMDraggableViewPagerAdapter.setOnClickListener(mOnClickListener);
        mMDraggableViewPagerAdapter.setOnAvatarClickListener(mOnAvatarClickListener);
        mMDraggableViewPagerAdapter.setOnNewUsClicked(mOnNewUsClicked);
        // The adapter is built even when the fragment is detached, but it is attached to the pager
        // only when the fragment is added.
        if (!isAdded()) {
            return;
        }
        if (mMDraggableViewPagerAdapter != null) {
            vpDraggable.setAdapter(mMDraggableViewPagerAdapter);
            // An offscreen limit equal to the page count keeps the views of all pages alive, and
            // the saved page is shown again.
            vpDraggable.setOffscreenPageLimit(mDPages.size());
            vpDraggable.setCurrentItem(selectedPage);
        }
    }

    /**
     * Starts a platform drag with an empty plain-text clip; the card view itself is the local
     * state, which both listeners read back through getLocalState.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Create a new ClipData.
            ClipData.Item item = new ClipData.Item("");
            ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
            // Instantiate the drag shadow builder.
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            // Start the drag
            view.startDrag(dragData,  // data to be dragged
                    myShadow,  // drag shadow builder
                    view,      // local data about the drag and drop operation
                    0          // no needed flags
            );
            // Hide the view while it is being dragged
            view.setVisibility(View.GONE);

            return true;
        }
    };


    /**
     * Opens the story named by the card's tag and saves the page so the board returns to it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedPage = vpDraggable.getCurrentItem();
            startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), view.getTag().toString()));
        }
    };

    /**
     * The avatar's tag holds the story's ref, which the assign dialog's result later uses.
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentUserStoryId = view.getTag().toString();
            callPerformerDialog();
        }
    };
    /**
     * The new story starts in the status of the current page; the page index addresses mUSStatuses
     * because updateList builds the pages in that same order.
     */
    private View.OnClickListener mOnNewUsClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedPage = vpDraggable.getCurrentItem();
            startActivity(TaigaAddUserStoryActivity.newIntent(getActivity(), String.valueOf(UserStore.getInstance().getCurrentProject().getId()), String.valueOf(mUSStatuses.get(vpDraggable.getCurrentItem()).getId())));
        }
    };

    /**
     * The dialog's result returns to onActivityResult with request code 110 through the target
     * fragment.
     */
    private void callPerformerDialog() {
        DeveloperListDialogFrament f = DeveloperListDialogFrament.newInstance(mMembers, getString(R.string.title_assign_to));
        f.setTargetFragment(this, 110);
        f.show(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * status is a status id. The moved story is placed after the last card of that status's page
     * (the current page after a drag, any page after a quick-status pick): if that card's order is
     * 7, the story gets 8. An empty page keeps the -1 marker, and null is sent as the order.
     */
    private void updateStatus(UserStory us, Integer status) {
        if (us == null) return;
        Long kanbanOrder = -1L;
        // Starts from the current page, then takes the last status index whose id equals status.
        int page = vpDraggable.getCurrentItem();
        for (int i = 0; i < mUSStatuses.size(); i++) {
            if (mUSStatuses.get(i).getId().equals(status)) {
                page = i;
            }
        }
        if (mDPages.get(page).getItems() != null && mDPages.get(page).getItems().size() > 0) {
            kanbanOrder = mDPages.get(page).getItems().get(mDPages.get(page).getItems().size() - 1).getKanban_order() + 1L;
        }
        // The story's version is sent with the new status and order.
        AppMain.getTaigaClient().updateKanbanUserStory(us.getId(), status, kanbanOrder != -1L ? kanbanOrder : null, us.getVersion(), new TaigaCallback<UserStory>(getActivity()) {
            @Override
            public void onSuccess(UserStory userStory, Response response) {
                if (!isAdded()) {
                    return;
                }
                // Replace the local copy: remove the old entry by id, append the server's copy and
                // rebuild, then scroll the current page's list to its end, where the story sorts
                // with the highest order.
                for (int i = 0; i < mUserStories.size(); i++) {
                    if (mUserStories.get(i).getId().intValue() == userStory.getId().intValue()) {
                        mUserStories.remove(i);
                        break;
                    }
                }
                mUserStories.add(userStory);
                updateList();
                RecyclerView rv = (RecyclerView) vpDraggable.getChildAt(vpDraggable.getCurrentItem()).findViewById(R.id.rvUS);
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);

            }

            @Override
            public void onFailure() {
                // hideAll rebuilds the board, so the card hidden during the drag appears again in
                // its old status.
                if (isAdded()) {
                    hideAll();
                }
            }
        });
    }

    /**
     * mMemberId is a member id, and 0 clears the assignment by sending null. The story is found by
     * comparing getRef with currentUserStoryId, taking the last match, and a success reloads the
     * whole board through getProject.
     */
    private void updatePerformer(int mMemberId) {
        selectedPage = vpDraggable.getCurrentItem();
        UserStory us = null;
        for (int i = 0; i < mUserStories.size(); i++) {
            if (mUserStories.get(i).getRef().intValue() == Integer.valueOf(currentUserStoryId).intValue()) {
                us = mUserStories.get(i);
            }
        }
        if (us != null) {
            us.setAssigned_to(mMemberId != 0 ? mMemberId : null);
            AppMain.getTaigaClient().updateUserStory(us.getId(), us, new TaigaCallback<UserStory>(getActivity()) {
                @Override
                public void onSuccess(UserStory userStory, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    closeProgressDialog();
                    getProject();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * v is the dragged card; the part of its tag before the first ";" is parsed as the story ref,
     * and i indexes mUSStatuses. If story ref 17 has status 5 and is dropped on page 1 with status
     * id 6, updateStatus(story, 6) runs; a drop on its own status only rebuilds the board so the
     * card shows again.
     */
    private void drawElement(View v, int i) {
        String tag = v.getTag().toString();
        String[] ref = tag.split(";");
        selectedPage = vpDraggable.getCurrentItem();
        for (int k = 0; k < mUserStories.size(); k++) {
            if (mUserStories.get(k).getRef().intValue() == Integer.valueOf(ref[0]).intValue()) {
                if (!mUSStatuses.get(i).getId().equals(mUserStories.get(k).getStatus())) {
                    updateStatus(mUserStories.get(k), mUSStatuses.get(i).getId());
                } else {
                    hideAll();
                }
            }
        }
    }

    /**
     * Handles the results of the filters screen and of the assign dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_FILTERS) {

                // The returned filters are saved under the same key onCreateFragment reads, and
                // the next getUserStories call sends them.
                filtersMap = (HashMap<String, String>) data.getSerializableExtra("extra_active_filters");
                Gson gson = new GsonBuilder().create();
                String active_filters = gson.toJson(filtersMap);
                SharedPreferences preferences = getContext().getSharedPreferences("FilterPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(filterSuffix + "_" + UserStore.getInstance().getCurrentProject().getId(), active_filters);
                editor.commit();
            } else if (requestCode == 110) {
                // The selected index points into mMembers, where 0 is the placeholder.
                int id = data.getIntExtra("extra_selected_item", 0);
                updatePerformer(mMembers.get(id).getId());
            }
        }
    }

    /**
     * Fills the slider with one row per status, each row's tag holding the status id.
     */
    private void drawStatuses() {
        llStatusContainer.removeAllViews();
        for (int i = 0; i < mUSStatuses.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_status, null);
            TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvStatus.setText(mUSStatuses.get(i).getName());
            tvStatus.setTag(mUSStatuses.get(i).getId());
            if (vpDraggable.getCurrentItem() == i) {
                tvStatus.setTextColor(getResources().getColor(R.color.taiga_main_color));
            }
            tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row finds that status's index, moves the card kept in tmpView
                    // there, and closes the slider and the button.
                    for (int i = 0; i < mUSStatuses.size(); i++) {
                        if (mUSStatuses.get(i).getId().equals(Integer.valueOf(view.getTag().toString()))) {
                            drawElement(tmpView, i);
                            hideView(llSlider);
                            hideView(btnQuickStatus);
                            btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qmove));
                            break;
                        }
                    }
                }
            });
            llStatusContainer.addView(view);
        }
    }

    /**
     * Reports whether the status overlay is visible.
     */
    public boolean isShowing() {
        return llStatus.getVisibility() == View.VISIBLE;
    }

    /**
     * Collapses the quick-move controls and rebuilds the board on the current page; rebuilding
     * recreates the card views, which is how a card left GONE after a drag is shown again.
     */
    public void hideAll() {
        hideView(llSlider);
        hideView(btnQuickStatus);
        btnQuickStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_kanban_qmove));
        selectedPage = vpDraggable.getCurrentItem();
        updateList();
    }

    /**
     * Plays the entry animation; the button is restored to 60x60dp at bottom centre and made
     * tappable, while any other view is shown together with the status overlay.
     */
    private void showView(final View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up));
        if (view == btnQuickStatus) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dpToPx(getActivity(), 60), ViewUtil.dpToPx(getActivity(), 60));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            params.bottomMargin = 20;
            view.setLayoutParams(params);
            view.setOnClickListener(onStatusClickListener);
        } else {
            llStatus.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateFilterIcon();
    }

    /**
     * Shows the active icon when any filter is set; it does nothing before the menu has been
     * created.
     */
    public void updateFilterIcon() {
        if (filterMenuItem != null) {
            if (filtersMap != null && filtersMap.size() != 0) {
                filterMenuItem.setIcon(R.drawable.ic_menu_filter_active);
            } else filterMenuItem.setIcon(R.drawable.ic_menu_filter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
        // The first item of the inflated menu is used as the filter item.
        filterMenuItem = menu.getItem(0);
    }

    /**
     * Saves the page and opens the filters screen for a result; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            selectedPage = vpDraggable.getCurrentItem();
            startActivityForResult(TaigaFiltersActivity.newIntent(getContext(), filterSuffix, filtersMap, selectedPage), CODE_FILTERS);
        }
        return true;
    }

    /**
     * The button is collapsed to 0x0 and loses its click listener only after its exit animation;
     * for any other view the status overlay hides at once and the view becomes GONE after the
     * animation.
     */
    private void hideView(final View view) {
        Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.up_bottom);
        if (view == btnQuickStatus) {
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                    params.width = 0;
                    params.height = 0;
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    params.bottomMargin = 20;
                    view.setLayoutParams(params);
                    view.setOnClickListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(hide);
        } else {
            llStatus.setVisibility(View.GONE);
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(hide);
        }
    }
}

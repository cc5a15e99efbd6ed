/*
 * Shows the user stories linked to the epic that the parent TaigaEpicTabFragment holds, in a list
 * with swipe-to-refresh, tap-to-open and a context menu to open or unlink. mUserstories is one
 * list shared with the adapter, and getUserstories refills it in place after every resume,
 * refresh, delete or unlink. Delete requests come through the adapter's delete listener, and the
 * floating button opens the screen for adding a story to the epic. Every server call takes the
 * epic from the parent, so this fragment only works as a child of TaigaEpicTabFragment.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddEpicUserstoryActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.adapters.EpicUserstoryAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Epic;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TabEpicUserstoriesFragment extends SuperFragment {

  @BindView(R.id.lvList)
  ListView lvList;
  @BindView(R.id.srLayout)
  SwipeRefreshLayout srLayout;
  @BindView(R.id.btnFab)
  FloatingActionButton btnFab;

  /**
   * Item ids added in onCreateContextMenu and matched in onContextItemSelected; they must stay
   * distinct.
   */
  final int MENU_CONTEXT_OPEN_ID = 1;
  final int MENU_CONTEXT_UNLINK_ID = 2;

  /**
   * The adapter receives this same list instance, so it must be changed in place and never
   * reassigned.
   */
  private List<UserStory> mUserstories;
  private EpicUserstoryAdapter mAdapter;

  public TabEpicUserstoriesFragment() {
  }

  /**
   * Passes an empty arguments bundle; the epic comes from the parent fragment, not from arguments.
   */
  public static TabEpicUserstoriesFragment newInstance() {
    Bundle args = new Bundle();
    TabEpicUserstoriesFragment fragment = new TabEpicUserstoriesFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int onInflateViewFragment() {
    return R.layout.fragment_list;
  }

  @Override
  public void onAttachFragment(Activity context) {

  }

  @Override
  public void onCreateFragment(Bundle savedInstanceState) {
    mUserstories = new ArrayList<>();
    mAdapter = new EpicUserstoryAdapter(getContext(), mUserstories);
  }

  @Override
  public View onCreateViewFragment(View v) {

    // Needs mAdapter, which onCreateFragment creates, to exist before this runs.
    lvList.setAdapter(mAdapter);
    registerForContextMenu(lvList);
    TextView emptyView = (TextView) v.findViewById(android.R.id.empty);
    emptyView.setText(getString(R.string.title_no_user_stories));
    lvList.setEmptyView(emptyView);

    // Starts a reload and hides the swipe spinner at once; the progress dialog shows the loading
    // state instead.
    srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getUserstories();
        srLayout.setRefreshing(false);
      }
    });

    lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes mUserstories directly, which is valid because the adapter is backed
        // by that list. Example: ref 12 in project 3 gives "12;3".
        UserStory us = mUserstories.get(i);
        String ref = String.format("%s;%s", us.getRef(), us.getProject());
        startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getContext(), ref));
      }
    });

    mAdapter.setOnDeleteListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The delete button's tag carries the story id. A non-numeric tag makes Integer.parseInt
        // in deleteUserstory throw NumberFormatException.
        String id = view.getTag().toString();
        deleteUserstory(id);
      }
    });

    return v;
  }

  private void deleteUserstory(String id) {

    // On success the list reloads from the server instead of removing the row locally. On failure
    // nothing is shown.
    AppMain.getTaigaClient().deleteUserStory(Integer.parseInt(id), new TaigaCallback<Boolean>(getActivity()) {
      @Override
      public void onSuccess(Boolean result, Response response) {
        getUserstories();
      }

      @Override
      public void onFailure() {

      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    // Reloading on every resume also shows stories linked from the add screen after returning.
    getUserstories();
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

    menu.add(0, MENU_CONTEXT_OPEN_ID, 0, R.string.context_menu_open_userstory);
    menu.add(0, MENU_CONTEXT_UNLINK_ID, 0, getString(R.string.context_menu_unlink_userstory));
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    Integer menuItemIndex = item.getItemId();
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

    // Uses the position from the long-pressed row. The ref is built before the switch even though
    // only the open case uses it.
    UserStory us = mAdapter.getItem(info.position);
    String ref = String.format("%s;%s", us.getRef(), us.getProject());

    switch (menuItemIndex) {
      case MENU_CONTEXT_OPEN_ID:
        startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getContext(), ref));
        return true;
      case MENU_CONTEXT_UNLINK_ID:
        unlinkUserstory(us);
        return true;
      default:
        return super.onContextItemSelected(item);
    }
  }

  public void unlinkUserstory(UserStory us) {
    showProgressDialog(R.string.please_wait);
    // A successful unlink reloads the list, and that reload's callback closes a progress dialog. A
    // failed unlink closes it here and shows an error.
    AppMain.getTaigaClient().deleteEpicRelatedUserstory(getCurrentObject().getId(), us.getId(), new TaigaCallback<Boolean>(getActivity()) {
      @Override
      public void onSuccess(Boolean aBoolean, Response response) {
        getUserstories();
      }

      @Override
      public void onFailure() {
        closeProgressDialog();
        showToast(R.string.error_server);
      }
    });
  }

  @OnClick(R.id.btnFab)
  public void addUserstory() {
    // Passes the epic as "id;subject", for example epic 7 titled Login gives "7;Login".
    startActivity(TaigaAddEpicUserstoryActivity.newIntent(getContext(), String.format("%s;%s", getCurrentObject().getId(), getCurrentObject().getSubject())));
  }

  private void getUserstories() {

    showProgressDialog(R.string.please_wait);
    // Shows a progress dialog that both callbacks close.
    AppMain.getTaigaClient().getUserStories(getCurrentObject().getId(), true, "epic_order", new TaigaCallback<List<UserStory>>(getActivity()) {
      @Override
      public void onSuccess(List<UserStory> list, Response response) {
        closeProgressDialog();
        // Clears and refills the shared list instead of replacing it, then notifies the adapter so
        // the rows redraw.
        mUserstories.clear();
        mUserstories.addAll(list);
        mAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFailure() {
        closeProgressDialog();
        showToast(R.string.error_server);
      }
    });

  }

  /**
   * Throws ClassCastException if the parent is not a TaigaEpicTabFragment, and
   * NullPointerException if there is no parent.
   */
  public Epic getCurrentObject() {
    return ((TaigaEpicTabFragment) getParentFragment()).getEpic();
  }

  /**
   * Writes the epic back to the parent, so sibling tabs reading getEpic see the same object.
   */
  public void setCurrentObject(Epic object) {
    ((TaigaEpicTabFragment) getParentFragment()).setEpic(object);
  }

  /**
   * Delegates refreshing to the parent fragment.
   */
  public void update() {
    ((TaigaEpicTabFragment) getParentFragment()).update();
  }

}

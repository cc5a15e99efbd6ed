/*
 * Drives the main screen's side drawer. When its view is created, it shows the stored user and
 * loads the user's projects. After a load, one project is picked and made current: the section
 * buttons are shown or hidden by that project's flags, and its id is reported to the host through
 * OnTaigaNavigationDrawerListener. Selections requested before the first load are held in
 * mPendingProjectId. Buying chains three activity results in turn (plan choice, store purchase and
 * result dialog), and the last one can start the chain again.
 */
package de.drarator.taiga.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.activities.Taiga.TaigaSubscribeActivity;
import de.drarator.taiga.adapters.TaigaProjectsAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.dialogs.ErrorSuccessDialog;
import de.drarator.taiga.interfaces.OnTaigaNavigationDrawerListener;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.RetrofitDataClasses.TaigaUserModel;
import de.drarator.taiga.pojo.taigaQhash.InAppProduct;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.utils.StaticMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import retrofit.client.Response;

/**
 * The main screen's drawer: the user, the user's projects and the sections of the current project.
 */
public class TaigaNavigationDrawerFragment extends SuperFragment {

    /**
     * The constants must stay in the same order as the button array in setSelectedState, since a
     * state's ordinal is used as the button index.
     */
    public enum NaviagationState {Timeline, Sprints, Kanban, Issues, Wiki, Video, Admin, Feedback, About, Dashboard, Epics, Team}

    ImageView ivArrow;
    ImageView ivBlur;
    RelativeLayout llProject;
    TextView tvProjectTitle;
    CircleImageView ivAvatar;
    TextView tvFName;
    LinearLayout llProjects;
    SwipeRefreshLayout srLayout;
    TextView tvYouMustPay;
    Button btnNavSprints;
    Button btnNavKanban;
    Button btnNavIssues;
    Button btnNavWiki;
    Button btnNavVideo;
    Button btnNavAdmin;
    Button btnNavSignOut;
    Button btnNavFeedback;
    Button btnNavAbout;
    Button btnNavTimeline;
    Button btnNavDashboard;
    Button btnNavTeam;
    Button btnNavEpics;

    /**
     * Set from the attached activity; an activity that does not implement the listener makes the
     * cast throw.
     */
    private OnTaigaNavigationDrawerListener mListener;
    private DrawerLayout mDrawerLayout;
    private List<Project> mProjects = new ArrayList<>();
    /**
     * An id asked for before the first load finished; the next successful load uses it and then
     * clears it.
     */
    private Integer mPendingProjectId;
    /**
     * Stays false until the first successful load; while it is false, selectProject only stores
     * non-null ids.
     */
    private boolean mLoaded = false;
    /**
     * The product sent to the store, kept because the purchase result is reported with this id
     * rather than read from the returned data.
     */
    private String mProductId;

    /**
     * The subscription product ids asked from the store when the plans are offered.
     */
    private static final String[] SUBSCRIPTIONS = {"subscribe.pro.1month_2", "subscribe.pro.6months_2", "subscribe.pro.1year_2"};
    /**
     * Distinct request codes let onActivityResult tell the plan screen, the store purchase and the
     * result dialog apart.
     */
    private static final int REQUEST_PLAN = 301;
    private static final int REQUEST_BUY = 302;
    private static final int REQUEST_RESULT = 303;

    @Override
    public void onAttachFragment(Activity activity) {
        mListener = (OnTaigaNavigationDrawerListener) activity;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_navigation_drawer;
    }

    @Override
    public View onCreateViewFragment(View view) {
        // The project list starts collapsed; onProjectClicked opens and closes it together with
        // the arrow.
        llProjects.setVisibility(View.GONE);
        showUser();
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProjects();
            }
        });
        loadProjects();
        return view;
    }

    /**
     * Hooks the drawer toggle into the layout so the toolbar icon opens and closes the drawer and
     * both events reach the listener; the layout is kept for closeDrawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mListener.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mListener.onDrawerClosed();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
    }

    private void showUser() {
        TaigaUserModel user = UserStore.getInstance().getTaigaUser();
        // With no stored user, the header keeps its inflated content.
        if (user == null) return;
        tvFName.setText(user.getFull_name_display());
        ImageLoader.getInstance().displayImage(user.getPhoto(), ivAvatar);
        // The same photo fills both the avatar and the blurred header background.
        ImageLoader.getInstance().displayImage(user.getPhoto(), ivBlur);
    }

    private void loadProjects() {
        // Without a signed-in user, nothing is requested and the refresh spinner is left
        // untouched.
        if (!UserStore.getInstance().isTaigaUserSetted()) return;
        srLayout.setRefreshing(true);
        AppMain.getTaigaClient().getProjects(UserStore.getInstance().getTaigaUser().getId(), "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {
            @Override
            public void onSuccess(List<Project> projects, Response response) {
                srLayout.setRefreshing(false);
                // A null list counts as empty, and the list is saved to the store before any
                // project is selected.
                mProjects = projects != null ? projects : new ArrayList<Project>();
                UserStore.getInstance().saveProjects(mProjects);
                showProjects();

                // Picks the project to select: a pending request comes first, then the stored
                // current project if it is still among the loaded ones, then the first project.
                // With nothing pending and current id 7 missing from the list, the first project's
                // id is taken; with an empty list, the id stays null.
                Project current = UserStore.getInstance().getCurrentProject();
                Integer id = mPendingProjectId;
                if (id == null && current != null && findProject(current.getId()) != null) {
                    id = current.getId();
                }
                if (id == null && !mProjects.isEmpty()) {
                    id = mProjects.get(0).getId();
                }
                // The pending id is cleared and mLoaded is set before selectProject, so the call
                // selects at once instead of storing the id again.
                mPendingProjectId = null;
                mLoaded = true;
                selectProject(id);
            }

            @Override
            public void onFailure() {
                // On failure, the previous list and selection stay as they were.
                srLayout.setRefreshing(false);
            }
        });
    }

    private void showProjects() {
        // Rows are rebuilt from scratch through the adapter; clicking a row collapses the list and
        // selects the project whose id is that row's tag.
        llProjects.removeAllViews();
        TaigaProjectsAdapter adapter = new TaigaProjectsAdapter(getActivity(), mProjects);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, llProjects);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProjectClicked();
                    // The tag is cast to Integer, so the adapter's rows must carry the project id
                    // in that form.
                    selectProject((Integer) v.getTag());
                }
            });
            llProjects.addView(row);
        }
    }

    /**
     * A linear search that compares with equals, so boxed ids match by value; a null or unknown id
     * gives null.
     */
    private Project findProject(Integer id) {
        if (id == null) return null;
        for (Project project : mProjects) {
            if (id.equals(project.getId())) return project;
        }
        return null;
    }

    /**
     * Makes the project current and tells the main screen. Before the projects are loaded the id
     * is kept and chosen once they are.
     */
    public void selectProject(Integer projectId) {
        // A null id is never deferred: it runs through, finds no project and reports that none is
        // selected.
        if (!mLoaded && projectId != null) {
            mPendingProjectId = projectId;
            return;
        }
        Project project = findProject(projectId);
        // Covers an empty list, a null id and an id not among the loaded projects: in each case
        // the title is cleared and the listener gets null.
        if (project == null) {
            tvProjectTitle.setText("");
            mListener.onProjectChanged(null);
            return;
        }
        // The project is stored as current before the listener hears of it, so the host can read
        // it from the store.
        UserStore.getInstance().setSelectedProject(project);
        tvProjectTitle.setText(project.getName());
        btnNavSprints.setVisibility(project.getIs_backlog_activated() ? View.VISIBLE : View.GONE);
        btnNavKanban.setVisibility(project.getIs_kanban_activated() ? View.VISIBLE : View.GONE);
        btnNavIssues.setVisibility(project.getIs_issues_activated() ? View.VISIBLE : View.GONE);
        btnNavWiki.setVisibility(project.getIs_wiki_activated() ? View.VISIBLE : View.GONE);
        btnNavEpics.setVisibility(project.getIs_epics_activated() ? View.VISIBLE : View.GONE);
        // The admin section shows only when the project marks the user as its admin.
        btnNavAdmin.setVisibility(project.getI_am_admin() ? View.VISIBLE : View.GONE);
        mListener.onProjectChanged(String.valueOf(project.getId()));
    }

    public void setSelectedState(NaviagationState state) {
        Button[] buttons = {btnNavTimeline, btnNavSprints, btnNavKanban, btnNavIssues, btnNavWiki, btnNavVideo,
                btnNavAdmin, btnNavFeedback, btnNavAbout, btnNavDashboard, btnNavEpics, btnNavTeam};
        for (int i = 0; i < buttons.length; i++) {
            // Each constant marks exactly one button, the one at its ordinal, and a null state
            // unmarks all of them.
            buttons[i].setSelected(state != null && state.ordinal() == i);
        }
    }

    public void closeDrawer() {
        // Does nothing if setUp has not been called yet.
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void enablePayInfo(boolean enable) {
        tvYouMustPay.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    void onProjectClicked() {
        // Collapsing and expanding the list rotate the arrow in opposite directions.
        if (llProjects.getVisibility() == View.VISIBLE) {
            llProjects.setVisibility(View.GONE);
            StaticMethod.rotateBackTriangle(ivArrow);
        } else {
            llProjects.setVisibility(View.VISIBLE);
            StaticMethod.rotateTriangle(ivArrow);
        }
    }

    void onAvatarClick() {
        TaigaUserModel user = UserStore.getInstance().getTaigaUser();
        // The profile screen gets the user's id as a string; with no stored user, nothing opens.
        if (user != null)
            startActivity(TaigaProfileActivity.newIntent(getActivity(), String.valueOf(user.getId())));
    }

    void onSprintsClicked() {
        mListener.onNavSprints();
    }

    void onKanbanClicked() {
        mListener.onNavKanban();
    }

    void onIssuesClicked() {
        mListener.onNavIssues();
    }

    void onWikiClicked() {
        mListener.onNavWiki();
    }

    void onVideoClicked() {
        mListener.onNavVideo();
    }

    void onAdminClicked() {
        mListener.onNavAdmin();
    }

    void onSignOutClicked() {
        mListener.onNavSighOut();
    }

    void onFeedbackClicked() {
        mListener.onFeedback();
    }

    void onAboutClicked() {
        mListener.onAbout();
    }

    void onTimelineClicked() {
        mListener.onTimeline();
    }

    void onDashboardClicked() {
        mListener.onDashboard();
    }

    void onTeamClicked() {
        mListener.onNavTeam();
    }

    void onEpicsClicked() {
        mListener.onEpics();
    }

    /**
     * Offers the store's plans; the chosen one goes to the store to buy.
     */
    void payClicked() {
        ArrayList<InAppProduct> products = new ArrayList<>();
        // The cast happens before the try, so the host must be TaigaMainActivity; a null service
        // or any store error inside the try lands in the catch.
        IInAppBillingService billing = ((TaigaMainActivity) getActivity()).inAppBillingService;
        try {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(SUBSCRIPTIONS)));
            // Asks the billing service, API version 3, for the details of the subscription ids in
            // SUBSCRIPTIONS.
            Bundle details = billing.getSkuDetails(3, getActivity().getPackageName(), "subs", query);
            // Each entry is a JSON object. productId, title and price are required, so an entry
            // missing one of them throws and ends the loop, keeping the products read before it;
            // the other fields fall back to empty or 0.
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                JSONObject sku = new JSONObject(json);
                InAppProduct product = new InAppProduct();
                product.setProductId(sku.getString("productId"));
                product.setStoreName(sku.getString("title"));
                product.setStoreDescription(sku.optString("description"));
                product.setPrice(sku.getString("price"));
                product.setPriceAmountMicros(sku.optLong("price_amount_micros"));
                product.setCurrencyIsoCode(sku.optString("price_currency_code"));
                product.setSubscription(true);
                products.add(product);
            }
        } catch (Exception e) {
            // no store: the plans screen says that nothing is found
            e.printStackTrace();
        }
        // The plan screen opens even when the list is empty.
        startActivityForResult(TaigaSubscribeActivity.newIntent(getActivity(), products), REQUEST_PLAN);
    }

    private void buy(String productId) {
        IInAppBillingService billing = ((TaigaMainActivity) getActivity()).inAppBillingService;
        try {
            Bundle buy = billing.getBuyIntent(3, getActivity().getPackageName(), productId, "subs", null);
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Only a zero response code together with a buy intent starts the purchase; anything
            // else, including an exception, ends in the failure dialog.
            if (buy.getInt("RESPONSE_CODE") == 0 && buyIntent != null) {
                mProductId = productId;
                // The store's answer comes back to onActivityResult under REQUEST_BUY.
                startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_BUY, null, 0, 0, 0, null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showResult(false, productId);
    }

    private void showResult(boolean success, String productId) {
        // On success, the pay notice is hidden and the subscriber state is stored before the
        // dialog appears.
        if (success) {
            enablePayInfo(false);
            UserStore.getInstance().setSubscriberState(true);
        }
        ErrorSuccessDialog dialog = ErrorSuccessDialog.newInstance(success, productId);
        // Targets this fragment with REQUEST_RESULT, and onActivityResult starts the plan offer
        // again whenever that code arrives.
        dialog.setTargetFragment(this, REQUEST_RESULT);
        dialog.show(getFragmentManager(), ErrorSuccessDialog.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PLAN && resultCode == Activity.RESULT_OK) {
            // A cancelled plan screen matches no branch, so the flow simply ends.
            buy(data.getStringExtra("extra_selected_product_id"));
        } else if (requestCode == REQUEST_BUY) {
            // Any result code other than RESULT_OK, such as a cancel, is shown as a failure.
            showResult(resultCode == Activity.RESULT_OK, mProductId);
        } else if (requestCode == REQUEST_RESULT) {
            // the failure panel's button: try again
            payClicked();
        }
    }
}

/*
 * Runs the main screen after login. The drawer fragment calls back into the navigation methods.
 * Each one builds a section fragment, shows it in R.id.container, marks the drawer selection,
 * closes the drawer and hides the new-project button and the empty-projects layout. The selected
 * project id is kept as a string, set by onProjectChanged or onProjectsLoaded, and passed to the
 * project-scoped fragments. On creation it also sets the subscriber state, either from the
 * account's server, from a stored sync code checked against the subscription service, or by
 * binding the in-app billing service and reading purchases in GetPurchases. mFragment records the
 * shown fragment so back presses, activity results and project switches reach it.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vending.billing.IInAppBillingService;

import de.drarator.taiga.GAUtils;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.TaigaNavigationDrawerFragment;
import de.drarator.taiga.fragments.TaigaNavigationDrawerFragment.NaviagationState;
import de.drarator.taiga.fragments.taiga.TaigaAboutFragment;
import de.drarator.taiga.fragments.taiga.TaigaAdminFragment;
import de.drarator.taiga.fragments.taiga.TaigaBacklogFragment;
import de.drarator.taiga.fragments.taiga.TaigaDashboardFragment;
import de.drarator.taiga.fragments.taiga.TaigaDnDKanbanFragment;
import de.drarator.taiga.fragments.taiga.TaigaEpicsFragment;
import de.drarator.taiga.fragments.taiga.TaigaFeedbackFragment;
import de.drarator.taiga.fragments.taiga.TaigaProjectTeamFragment;
import de.drarator.taiga.fragments.taiga.TaigaTimelineFragment;
import de.drarator.taiga.fragments.taiga.TaigaVideoFragment;
import de.drarator.taiga.fragments.taiga.TaigaWikiFragment;
import de.drarator.taiga.fragments.taiga.issues.TaigaIssuesFragment;
import de.drarator.taiga.interfaces.OnTaigaNavigationDrawerListener;
import de.drarator.taiga.network.RetrofitUtils;
import de.drarator.taiga.network.SubscriptionService;
import de.drarator.taiga.pojo.ResponseCodeValidate;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.SubInfo;
import de.drarator.taiga.utils.DevUtils;
import de.drarator.taiga.utils.Log;

import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TaigaMainActivity extends SuperToolbarActivity implements OnTaigaNavigationDrawerListener {

    /**
     * Starts as Timeline and is updated by the navigation handlers that set a drawer selection.
     */
    public NaviagationState currentNavigationState;
    public TaigaNavigationDrawerFragment drawerFragment;
    /**
     * Set when the billing connection comes up and reset to null on disconnect; GetPurchases calls
     * it on a background thread, so a disconnect mid-read surfaces as an exception caught there.
     */
    public IInAppBillingService inAppBillingService;
    /**
     * Used only by the bindService calls in onCreateActivity; once connected it wraps the binder
     * and immediately starts reading purchases.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            inAppBillingService = IInAppBillingService.Stub.asInterface(service);
            new GetPurchases().execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            inAppBillingService = null;
        }
    };
    @BindView(R.id.fabNewProject)
    FloatingActionButton mFabNewProject;
    @BindView(R.id.llNoProjects)
    LinearLayout mLlNoProjects;
    /**
     * True from the first back press until the delayed reset in onBackPressed runs.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Null until the first fragment is shown, so onActivityResult and updateVisibleFragment must
     * handle that case.
     */
    private Fragment mFragment;
    /**
     * Holds "0" until a project is reported; onNavWiki and updateVisibleFragment parse it with
     * Integer.valueOf, so it must stay a decimal integer string.
     */
    private String mCurrentProjecId;
    /**
     * Integer.MIN_VALUE marks that the launching intent carried no "projectId" extra.
     */
    private Integer mNewProjectId;
    /**
     * Recomputed on every resume and read only by onDestroy to decide whether to unbind.
     */
    private boolean isBind;

    public TaigaMainActivity(){
        this.currentNavigationState = NaviagationState.Timeline;
        doubleBackToExitPressedOnce = false;
        mCurrentProjecId = "0";
        isBind = false;
    }

    /**
     * Wired to the floating button by the view binding and opens the add-project screen.
     */
    @OnClick(R.id.fabNewProject)
    void newProjectClicked() {
        Intent addProjectintent = TaigaAddProjectActivity.newIntent(this);
        startActivity(addProjectintent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_taiga_main;
    }

    /**
     * setupDrawer must run before the subscription branches, because their callbacks and
     * GetPurchases all call drawerFragment.enablePayInfo.
     */
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);

        //init default state of Drawer
        setupDrawer();

        // Falls back to the default title string when no current project is stored.
        String taigaTitle = (UserStore.getInstance().getCurrentProject() != null) ?
                UserStore.getInstance().getCurrentProject().getName() : getString(R.string.title_taigaTitle);
        getSupportActionBar().setTitle(taigaTitle);

        DevUtils.run(this);

        // Accounts on isOurServer count as subscribers without any network check or billing bind.
        if (UserStore.getInstance().isOurServer()) {
            drawerFragment.enablePayInfo(false);
            UserStore.getInstance().setSubscriberState(true);
        } else {
            if (UserStore.getInstance().syncSuccess()) {
                // The analytics event goes out once per stored code: the sent flag is set right
                // after, so later launches skip it.
                if (!UserStore.getInstance().isSyncCodeSent()) {
                    GAUtils.getInstance().sendSync("Sync", "sync success", UserStore.getInstance().getTaigaUser().getEmail(), UserStore.getInstance().getSyncCode());
                    UserStore.getInstance().setSyncCodeSent(true);
                }
                SubscriptionService subscriptionService = RetrofitUtils.getSubscriptionRestAdapter().create(SubscriptionService.class);
                // The validation runs asynchronously; success marks the user as a subscriber, and
                // failure drops the stored code and falls back to the billing service.
                subscriptionService.validateCode(UserStore.getInstance().getSyncCode(), new Callback<ResponseCodeValidate>() {
                    @Override
                    public void success(ResponseCodeValidate responseCodeValidate, Response response) {
                        drawerFragment.enablePayInfo(false);
                        UserStore.getInstance().setSubscriberState(true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        UserStore.getInstance().clearSyncCode();
                        drawerFragment.enablePayInfo(true);
                        UserStore.getInstance().setSubscriberState(false);
                        Intent serviceIntent =
                                new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        // bindService on current Android versions needs an explicit intent, so the
                        // package is set on the action intent.
                        serviceIntent.setPackage("com.android.vending");
                        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                });
            } else {
                // Without a successful sync, subscription state comes only from the billing
                // service's purchase list.
                Intent serviceIntent =
                        new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Binds mFabNewProject and mLlNoProjects after the superclass onCreate; the navigation
     * handlers dereference both, so nothing may call them before this binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isBind is true exactly when neither isOurServer nor syncSuccess holds, the case in which
        // onCreateActivity binds directly.
        if (UserStore.getInstance().isOurServer() || UserStore.getInstance().syncSuccess()) {
            isBind = false;
        } else {
            isBind = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBind) {
            if (!(serviceConnection == null))
                try {
                    // unbindService throws IllegalArgumentException when the connection is not
                    // bound, for example when the failure-path bind never happened; the catch
                    // absorbs that.
                    unbindService(serviceConnection);
                } catch (Exception e) {
                }
        }
    }

    private void setupDrawer() {
        drawerFragment = (TaigaNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_nav_drawer);
        // The drawer needs the DrawerLayout and toolbar to attach its toggle; it reports project
        // and section choices back through this activity's listener methods.
        drawerFragment.setUp(R.id.fragment_nav_drawer, ((DrawerLayout) findViewById(R.id.drawer_layoyt)), mToolbar);

        // For example, an extra of 42 makes the drawer select project 42; with no extra the
        // default MIN_VALUE skips the selection.
        mNewProjectId = getIntent().getIntExtra("projectId", Integer.MIN_VALUE);

        if (mNewProjectId != Integer.MIN_VALUE) {
            drawerFragment.selectProject(mNewProjectId);
        }
    }

    @Override
    public void onNavSprints() {
        // The backlog fragment is scoped to the string project id current at this moment.
        mFragment = TaigaBacklogFragment.newInstance(mCurrentProjecId);
        currentNavigationState = NaviagationState.Sprints;
        drawerFragment.setSelectedState(NaviagationState.Sprints);
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onNavKanban() {
        // Kanban, video, admin, feedback, about, dashboard and epics fragments are created without
        // a project id, unlike sprints, issues, wiki and team.
        getSupportActionBar().setSubtitle(getString(R.string.title_kanban));
        currentNavigationState = NaviagationState.Kanban;
        drawerFragment.setSelectedState(NaviagationState.Kanban);
        mFragment = new TaigaDnDKanbanFragment();
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onNavIssues() {
        mFragment = TaigaIssuesFragment.newInstance(mCurrentProjecId);
        currentNavigationState = NaviagationState.Issues;
        drawerFragment.setSelectedState(NaviagationState.Issues);
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onNavWiki() {
        getSupportActionBar().setSubtitle(getString(R.string.title_wiki));
        currentNavigationState = NaviagationState.Wiki;
        drawerFragment.setSelectedState(NaviagationState.Wiki);
        // With the default id "0" this passes 0; a non-numeric id would throw
        // NumberFormatException here.
        mFragment = TaigaWikiFragment.newInstance(Integer.valueOf(mCurrentProjecId));
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onNavVideo() {
        getSupportActionBar().setSubtitle(getString(R.string.title_video));
        drawerFragment.setSelectedState(NaviagationState.Video);
        mFragment = new TaigaVideoFragment();
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onNavAdmin() {
        getSupportActionBar().setSubtitle(getString(R.string.title_admin));
        currentNavigationState = NaviagationState.Admin;
        drawerFragment.setSelectedState(NaviagationState.Admin);
        mFragment = new TaigaAdminFragment();
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onNavSighOut() {
        // Clears the session, the selected project and the saved project list before opening
        // login; finish removes this screen so back does not return to it.
        UserStore.getInstance().logOutTaiga();
        UserStore.getInstance().setSelectedProject(null);
        UserStore.getInstance().saveProjects(null);
        startActivity(new Intent(this, TaigaLoginActivity.class));
        finish();
    }

    @Override
    public void onFeedback() {
        getSupportActionBar().setSubtitle(getString(R.string.title_feedback));
        currentNavigationState = NaviagationState.Feedback;
        drawerFragment.setSelectedState(currentNavigationState);
        mFragment = new TaigaFeedbackFragment();
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onAbout() {
        getSupportActionBar().setSubtitle(getString(R.string.title_about));
        currentNavigationState = NaviagationState.About;
        drawerFragment.setSelectedState(currentNavigationState);
        mFragment = new TaigaAboutFragment();
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onProjectChanged(String projectId) {
        // A null id means there is no project to show, so only the empty-projects layout and the
        // add button appear and the current fragment stays.
        if (projectId != null) {
            mFabNewProject.show();
            mLlNoProjects.setVisibility(View.GONE);
            mCurrentProjecId = projectId;

            // The id is stored before updateVisibleFragment runs, because the fragments it builds
            // read mCurrentProjecId.
            mFragment = updateVisibleFragment(UserStore.getInstance().getCurrentProject());
            setFragment(R.id.container, mFragment);

            if (UserStore.getInstance().getCurrentProject() != null) {
                getSupportActionBar().setTitle(UserStore.getInstance().getCurrentProject().getName());
            }
        } else {
            mFabNewProject.show();
            mLlNoProjects.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProjectsLoaded(String projectId) {
        // Always switches to the backlog for the loaded project, without touching the drawer
        // selection, subtitle or button visibility.
        mCurrentProjecId = projectId;
        mFragment = TaigaBacklogFragment.newInstance(mCurrentProjecId);
        setFragment(R.id.container, mFragment);
    }

    @Override
    public void onTimeline() {
        mFragment = new TaigaTimelineFragment();
        currentNavigationState = NaviagationState.Timeline;
        drawerFragment.setSelectedState(currentNavigationState);

        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onDashboard() {
        getSupportActionBar().setSubtitle(getString(R.string.subtitle_taiga_dashboard));
        currentNavigationState = NaviagationState.Dashboard;
        drawerFragment.setSelectedState(currentNavigationState);
        mFragment = new TaigaDashboardFragment();
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onEpics() {
        getSupportActionBar().setSubtitle(getString(R.string.subtitle_taiga_epics));
        currentNavigationState = NaviagationState.Epics;
        drawerFragment.setSelectedState(currentNavigationState);
        mFragment = new TaigaEpicsFragment();
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    @Override
    public void onNavTeam() {
        mFragment = TaigaProjectTeamFragment.newInstance(mCurrentProjecId);
        currentNavigationState = NaviagationState.Team;
        drawerFragment.setSelectedState(NaviagationState.Team);
        setFragment(R.id.container, mFragment);
        drawerFragment.closeDrawer();
        mFabNewProject.hide();
        mLlNoProjects.setVisibility(View.GONE);
    }

    // keeps the current section for the new project if it is available there, otherwise falls back to the timeline
    private Fragment updateVisibleFragment(Project project) {
        // Checks run in order against the type of the shown fragment. Backlog, issues, kanban,
        // wiki, admin and epics are kept only when the project is non-null and its matching flag
        // is set. For example, showing issues and switching to a project whose issues flag is
        // false falls through every check to the timeline. Video, feedback, about, timeline,
        // dashboard and team are kept whatever the project.
        if (mFragment instanceof TaigaBacklogFragment && project != null && project.getIs_backlog_activated()) {
            drawerFragment.setSelectedState(NaviagationState.Sprints);
            return TaigaBacklogFragment.newInstance(mCurrentProjecId);
        }
        if (mFragment instanceof TaigaIssuesFragment && project != null && project.getIs_issues_activated()) {
            drawerFragment.setSelectedState(NaviagationState.Issues);
            return TaigaIssuesFragment.newInstance(mCurrentProjecId);
        }
        if (mFragment instanceof TaigaDnDKanbanFragment && project != null && project.getIs_kanban_activated()) {
            drawerFragment.setSelectedState(NaviagationState.Kanban);
            return new TaigaDnDKanbanFragment();
        }
        if (mFragment instanceof TaigaWikiFragment && project != null && project.getIs_wiki_activated()) {
            drawerFragment.setSelectedState(NaviagationState.Wiki);
            return TaigaWikiFragment.newInstance(Integer.valueOf(mCurrentProjecId));
        }
        if (mFragment instanceof TaigaVideoFragment) {
            drawerFragment.setSelectedState(NaviagationState.Video);
            return new TaigaVideoFragment();
        }
        if (mFragment instanceof TaigaAdminFragment && project != null && project.getI_am_admin()) {
            drawerFragment.setSelectedState(NaviagationState.Admin);
            return new TaigaAdminFragment();
        }
        if (mFragment instanceof TaigaFeedbackFragment) {
            drawerFragment.setSelectedState(NaviagationState.Feedback);
            return new TaigaFeedbackFragment();
        }
        if (mFragment instanceof TaigaAboutFragment) {
            drawerFragment.setSelectedState(NaviagationState.About);
            return new TaigaAboutFragment();
        }
        if (mFragment instanceof TaigaTimelineFragment) {
            drawerFragment.setSelectedState(NaviagationState.Timeline);
            return new TaigaTimelineFragment();
        }
        if (mFragment instanceof TaigaDashboardFragment) {
            drawerFragment.setSelectedState(NaviagationState.Dashboard);
            return new TaigaDashboardFragment();
        }
        if (mFragment instanceof TaigaProjectTeamFragment) {
            drawerFragment.setSelectedState(NaviagationState.Team);
            return new TaigaProjectTeamFragment();
        }
        if (mFragment instanceof TaigaDashboardFragment) {
            drawerFragment.setSelectedState(NaviagationState.Dashboard);
            return new TaigaDashboardFragment();
        }
        if (mFragment instanceof TaigaEpicsFragment && project != null && project.getIs_epics_activated()) {
            drawerFragment.setSelectedState(NaviagationState.Epics);
            return new TaigaEpicsFragment();
        }

        // Also reached when mFragment is still null or the project is null and the section depends
        // on it.
        drawerFragment.setSelectedState(NaviagationState.Timeline);
        return new TaigaTimelineFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(mFragment != null) {
            // Results are forwarded to the shown fragment, so requests started from it get their
            // answers.
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // at kanban fragment if user have open anything in kanban fragment close it
        if (mFragment instanceof TaigaDnDKanbanFragment && ((TaigaDnDKanbanFragment) mFragment).isShowing()) {
            ((TaigaDnDKanbanFragment) mFragment).hideAll();
        } else {
            // A second press within the window exits through the default handling.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            showToast(getString(R.string.toast_exit));
            // Example: a press at 0 s shows the toast and sets the flag, and a press at 1.5 s
            // exits. Once the 2000 ms reset has run, a press at 2.5 s only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onDrawerOpened() {

    }

    @Override
    public void onDrawerClosed() {

    }

    /**
     * Reads subscription purchases in doInBackground, off the main thread, then updates the drawer
     * and subscriber state in onPostExecute on the main thread.
     */
    public class GetPurchases extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 unless a purchase parses; the nonzero time of the last parsed purchase marks a
         * subscriber.
         */
        private long purchaseTime = 0;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any failure, such as a bad response code or a null service, is logged and leaves
            // purchaseTime at 0, so the user is treated as a non-subscriber.
            try {
                Log.d("SUB", "subs read");
                readMyPurchases("subs");
            } catch (Exception e) {
                Log.d("SUB", "subs error: " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.d("SUB", "VISIBILITY settings");
            // Zero covers no purchases, a failed read and an unparseable last purchase alike.
            if (purchaseTime == 0) {
                Log.d("SUB", "NONSUB");
                drawerFragment.enablePayInfo(true);
                UserStore.getInstance().setSubscriberState(false);
            } else {
                Log.d("SUB", "SUB");
                drawerFragment.enablePayInfo(false);
                UserStore.getInstance().setSubscriberState(true);
            }
            super.onPostExecute(aVoid);
        }

        /**
         * Pages through the purchase list: each response may hold a continuation token that is
         * passed to the next call, and a null token ends the loop.
         */
        private void readMyPurchases(String str) throws Exception {
            String str2 = null;
            do {
                // The first argument is the billing API version; str is the item type, here
                // "subs".
                Bundle purchases = inAppBillingService.getPurchases(3, getPackageName(), str, str2);
                // A missing code defaults to -1, so an absent code also aborts the read.
                if (purchases.getInt("RESPONSE_CODE", -1) != 0) {
                    throw new Exception("Invalid response code");
                }
                List<String> stringArrayList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                Log.d("SUB", "subs count = " + stringArrayList.size());
                // An empty page clears the stored sub info, so a later empty page can clear info
                // stored from an earlier one.
                if (stringArrayList.size() == 0) {
                    UserStore.getInstance().putSubInfo(null);
                } else {
                    for (String readPurchase : stringArrayList) {
                        // Each purchase overwrites purchaseTime, so the last one in the list
                        // decides the result, including a parse failure that returns 0.
                        purchaseTime = readPurchase(readPurchase);
                    }
                }
                str2 = purchases.getString("INAPP_CONTINUATION_TOKEN");
            } while (str2 != null);
        }
    }

    /**
     * Parses one purchase JSON string into a SubInfo, stores it, and returns its purchaseTime.
     */
    private long readPurchase(String str) {

        try {
            SubInfo pur = new SubInfo();
            JSONObject obj = new JSONObject(str);
            // orderId and developerPayload are optional (optString yields an empty string when
            // absent); the other fields use getters that throw when the key is missing.
            pur.setOrderId(obj.optString("orderId"));
            pur.setPackageName(obj.getString("packageName"));
            pur.setProductId(obj.getString("productId"));
            pur.setPurchaseTime(obj.getLong("purchaseTime"));
            pur.setPurchaseState(obj.getInt("purchaseState"));
            pur.setDeveloperPayload(obj.optString("developerPayload"));
            pur.setPurchaseToken(obj.getString("purchaseToken"));
            UserStore.getInstance().putSubInfo(pur);
            return pur.getPurchaseTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}

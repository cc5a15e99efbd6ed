/*
 * Shows a user's profile page. When the view is created it loads the user and then that user's
 * profile stats, and it fills in the avatar, names, roles and counters only after both requests
 * succeed. The profile id comes from the fragment arguments and is read when the fragment
 * attaches. That same id is sent with both requests and with every navigation callback. Taps on
 * the profile sections go to the host activity, which must implement ProfileInterface, and a sync
 * action in the options menu is shown or hidden based on the user store and the server in use.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.SyncDialog;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.ProfileStats;
import de.drarator.taiga.pojo.taigaQhash.User;

import retrofit.client.Response;

public class ProfileMainPageFragment extends SuperFragment {

    /**
     * Argument key under which newInstance stores the profile id and onAttachFragment reads it
     * back.
     */
    public static final String EXTRA_PROFILE = "extra_profile_id";
    @BindView(R.id.ivAvatar)
    CircleImageView mIvAvatar;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvNickName)
    TextView mTvNickName;
    @BindView(R.id.tvRole)
    TextView mTvRole;
    @BindView(R.id.tvProjectsCount)
    TextView mTvProjectsCount;
    @BindView(R.id.tvClosedUs)
    TextView mTvClosedUs;
    @BindView(R.id.tvContacts)
    TextView mTvContacts;
    @BindView(R.id.rlTimeline)
    RelativeLayout mRlTimeline;
    @BindView(R.id.rlProjects)
    RelativeLayout mRlProjects;
    @BindView(R.id.rlLikes)
    RelativeLayout mRlLikes;
    @BindView(R.id.rlVotes)
    RelativeLayout mRlVotes;
    @BindView(R.id.rlWatched)
    RelativeLayout mRlWatched;

    private ProfileInterface mProfileInterface;
    /**
     * Empty until onAttachFragment copies the argument in.
     */
    private String mProfileId = "";

    public static ProfileMainPageFragment newInstance(String profile_id) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PROFILE, profile_id);
        ProfileMainPageFragment fragment = new ProfileMainPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateViewFragment(View view) {
        setTitle(getString(R.string.title_user_profile));

        getUser();
        return view;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // The host activity must implement ProfileInterface, or this cast throws
        // ClassCastException on attach.
        mProfileInterface = (ProfileInterface) activity;
        if (getArguments() != null) {
            // getUser and the click handlers read this id, so it must be set before
            // onCreateViewFragment runs.
            mProfileId = getArguments().getString(EXTRA_PROFILE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_user_profile, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Three checks run in order, and any one of them hides the sync item and returns. They
        // fire after a successful sync, then when the shown profile is not the signed-in user,
        // then when the server URL matches neither of the two fixed API URLs. The item keeps its
        // inflated state only if all three pass.
        if (UserStore.getInstance().syncSuccess()) {
            menu.findItem(R.id.action_sync).setVisible(false);
            return;
        }
        // The numeric user id is turned into a string to compare with the argument id, so id 42
        // matches "42".
        if (!String.valueOf(UserStore.getInstance().getTaigaUser().getId()).equalsIgnoreCase(mProfileId)) {
            menu.findItem(R.id.action_sync).setVisible(false);
            return;
        }
        if (!UserStore.getInstance().getServerUrl().equalsIgnoreCase("https://api.taiga.io") && !UserStore.getInstance().getServerUrl().equalsIgnoreCase("https://api.taiga-staging.io")) {
            menu.findItem(R.id.action_sync).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                openSyncDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSyncDialog() {
        SyncDialog dialog = SyncDialog.newInstance();
        dialog.show(getActivity().getSupportFragmentManager(), "sync");
    }

    private void getUser() {
        // One progress dialog covers both chained requests. Either failure callback closes it, and
        // so does the stats success, but the user success never does.
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getUser(mProfileId, new TaigaCallback<User>(getActivity()) {
            @Override
            public void onSuccess(User user, Response response) {
                // The user is carried into the second request so updateUi receives both objects
                // together. Nothing is shown if only this first call succeeds.
                getProfileStats(user);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void getProfileStats(final User user) {
        AppMain.getTaigaClient().getProfileStats(mProfileId, new TaigaCallback<ProfileStats>(getActivity()) {
            @Override
            public void onSuccess(ProfileStats profileStats, Response response) {
                closeProgressDialog();
                updateUi(user, profileStats);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void updateUi(User user, ProfileStats profileStats) {
        ImageLoader.getInstance().displayImage(user.getBig_photo(), mIvAvatar);
        mTvName.setText(user.getFull_name_display());
        mTvNickName.setText("@" + user.getUsername());
        String roles = "";
        // Null roles leave the role line empty; roles Back and Front become "Back, Front".
        if (profileStats.getRoles() != null)
            roles = TextUtils.join(", ", profileStats.getRoles());
        mTvRole.setText(roles);
        mTvProjectsCount.setText(String.valueOf(profileStats.getTotal_num_projects()));
        mTvClosedUs.setText(String.valueOf(profileStats.getTotal_num_closed_userstories()));
        mTvContacts.setText(String.valueOf(profileStats.getTotal_num_contacts()));
    }

    /**
     * Two ids lead to projects and two to contacts, so either view of each pair opens the same
     * screen. Ids not listed in the switch do nothing.
     */
    @OnClick({R.id.rlTimeline, R.id.rlProjects, R.id.rlLikes, R.id.rlVotes, R.id.rlWatched, R.id.llContacts, R.id.rlContacts, R.id.llProjects})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlTimeline:
                mProfileInterface.onTimeline(mProfileId);
                break;
            case R.id.rlProjects:
            case R.id.llProjects:
                mProfileInterface.onProjects(mProfileId);
                break;
            case R.id.rlLikes:
                mProfileInterface.onLikes(mProfileId);
                break;
            case R.id.rlVotes:
                mProfileInterface.onVotes(mProfileId);
                break;
            case R.id.rlWatched:
                mProfileInterface.onWatched(mProfileId);
                break;
            case R.id.llContacts:
            case R.id.rlContacts:
                mProfileInterface.onContacts(mProfileId);
                break;
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_profile_main;
    }

    public interface ProfileInterface {
        void onTimeline(String profile_id);

        void onProjects(String profile_id);

        void onLikes(String profile_id);

        void onVotes(String profile_id);

        void onWatched(String profile_id);

        void onContacts(String profile_id);
    }

}

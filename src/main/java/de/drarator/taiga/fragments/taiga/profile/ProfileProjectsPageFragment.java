/*
 * Lists the projects of one profile in a RecyclerView. Projects load first and contacts load after
 * them. Both go into lists that were handed to the adapter at creation, and those lists are
 * cleared and refilled rather than replaced. Tapping a profile in the list opens the profile
 * screen for the id held in the tapped view's tag.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.adapters.ProfileProjectsAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Contact;
import de.drarator.taiga.pojo.taigaQhash.Project;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class ProfileProjectsPageFragment extends SuperFragment {

    public static final String EXTRA = "extra_id";
    @BindView(R.id.rvProjects)
    RecyclerView rvProjects;
    private ProfileProjectsAdapter mAdapter;
    private List<Project> mProjectList;
    private List<Contact> mContacts;
    private String mProfileId = "";

    public static ProfileProjectsPageFragment newInstance(String profile_id) {
        Bundle args = new Bundle();
        args.putString(EXTRA, profile_id);
        ProfileProjectsPageFragment fragment = new ProfileProjectsPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Both lists are created before the adapter that receives them. The load callbacks only
        // clear and refill them, so the same list objects stay in use for the fragment's lifetime.
        mProjectList = new ArrayList<>();
        mContacts = new ArrayList<>();
        mAdapter = new ProfileProjectsAdapter(getContext(), mProjectList, mContacts);
    }

    @Override
    public View onCreateViewFragment(View view) {
        setTitle(getString(R.string.title_projects));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvProjects.setLayoutManager(layoutManager);
        rvProjects.setAdapter(mAdapter);
        loadProjects();
        mAdapter.setOnProfileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag must be non-null, because toString is called on it. Its
                // text is passed to newIntent as the profile to open.
                startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
            }
        });
        return view;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // loadProjects parses this value with Integer.valueOf, so it must be a decimal number.
            // The default empty string would throw NumberFormatException there.
            mProfileId = getArguments().getString(EXTRA);
        }
    }

    private void loadProjects() {
        showProgressDialog(R.string.please_wait);
        // The profile id is sent as an Integer here but as a String in getContacts.
        AppMain.getTaigaClient().getProjects(Integer.valueOf(mProfileId), "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {
            @Override
            public void onSuccess(List<Project> projects, Response response) {
                // Projects are stored and the adapter is notified at once. It is notified again
                // after contacts load.
                mProjectList.clear();
                mProjectList.addAll(projects);
                mAdapter.notifyDataSetChanged();
                // Contacts are requested only after projects succeed. The progress dialog opened
                // in loadProjects stays up until getContacts succeeds or fails, unless the
                // projects request fails first.
                getContacts();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void getContacts() {
        AppMain.getTaigaClient().getContacts(mProfileId, new TaigaCallback<List<Contact>>(getActivity()) {
            @Override
            public void onSuccess(List<Contact> contacts, Response response) {
                closeProgressDialog();
                // Clearing before adding keeps repeated loads from duplicating contacts.
                mContacts.clear();
                mContacts.addAll(contacts);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_profile_projects;
    }
}

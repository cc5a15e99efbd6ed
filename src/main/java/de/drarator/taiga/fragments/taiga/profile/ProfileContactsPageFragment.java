/*
 * Lists the contacts of one profile in a RecyclerView, fetched once from the Taiga client with the
 * profile id taken from the arguments. mContacts is the same list given to the adapter, so each
 * successful response refills it in place. The fragment then switches between the list and the
 * empty view. Tapping a contact opens that contact's profile screen.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.adapters.ProfileContactsAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Contact;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class ProfileContactsPageFragment extends SuperFragment {

    public static final String EXTRA = "profile_id";
    /**
     * Stays empty when the fragment has no arguments; the request is then sent with an empty id.
     */
    private String mProfileId = "";

    @BindView(R.id.rvContacts)
    RecyclerView rvContacts;

    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;

    /**
     * Passed to the adapter in onCreateFragment; a successful response refills this same instance
     * so the adapter shows the new rows after notifyDataSetChanged.
     */
    private List<Contact> mContacts;
    private ProfileContactsAdapter mProfileContactsAdapter;

    public static ProfileContactsPageFragment newInstance(String profileId) {
        Bundle args = new Bundle();
        args.putString(EXTRA, profileId);
        ProfileContactsPageFragment fragment = new ProfileContactsPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_profile_contacts;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mContacts = new ArrayList<>();
        mProfileContactsAdapter = new ProfileContactsAdapter(getActivity(), mContacts);
    }

    @Override
    public View onCreateViewFragment(View rootView) {

        setTitle(getString(R.string.title_contacts));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvContacts.setLayoutManager(linearLayoutManager);
        rvContacts.setAdapter(mProfileContactsAdapter);

        getContacts();
        // The tapped view's tag, turned into a string, is taken as the id of the profile to open.
        mProfileContactsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
            }
        });

        return rootView;
    }

    @Override
    public void onAttachFragment(Activity context) {
        if (getArguments() != null)
            mProfileId = getArguments().getString(EXTRA);
    }

    private void getContacts() {
        // An empty message is shown while waiting; on failure the dialog closes and the previous
        // list stays as it was.
        showProgressDialog("");
        AppMain.getTaigaClient().getContacts(mProfileId, new TaigaCallback<List<Contact>>(getActivity()) {
            @Override
            public void onSuccess(List<Contact> contacts, Response response) {
                closeProgressDialog();
                mContacts.clear();
                mContacts.addAll(contacts);
                // Example: an empty answer leaves zero rows, so checkEmpty hides the list and
                // shows the empty view.
                checkEmpty();
                mProfileContactsAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void checkEmpty() {
        if (mContacts.size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
            rvContacts.setVisibility(View.GONE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
            rvContacts.setVisibility(View.VISIBLE);
        }


    }
}

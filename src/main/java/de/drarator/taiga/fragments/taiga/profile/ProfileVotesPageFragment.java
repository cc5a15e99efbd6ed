/*
 * Lists a profile's voted user stories, tasks and issues in a RecyclerView, with paging, a type
 * filter and text search. getVotes loads the unfiltered or type-filtered list, and searchVotes
 * loads results for the search text. Both replace the shared mVoteItemList on page 1 and append on
 * later pages, then reinstall an endless scroll listener that picks between the two by whether the
 * search box is empty. The type field is shared state: the selector dialog result sets it, and
 * searchVotes and the first scroll listener read it.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaIssuesTabActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.adapters.ProfileVotesAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.interfaces.EndlessRecyclerViewScrollListener;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.VoteItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * It shows the votes of a user in the Profile
 */

public class ProfileVotesPageFragment extends SuperFragment {

    @BindView(R.id.rvVotes)
    RecyclerView rvVotes;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.llSelector)
    LinearLayout llSelector;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;

    public static final String EXTRA = "extra_id";
    private ProfileVotesAdapter mAdapter;
    private List<VoteItem> mVoteItemList;
    /**
     * Null if the arguments carry no id, since the key is read without a default.
     */
    private String mProfileId;
    /**
     * Null means all types; otherwise it holds userstory, task or issue, as set in
     * onActivityResult.
     */
    private String type = null;
    private LinearLayoutManager linearLayoutManager;

    public static ProfileVotesPageFragment newInstance(String profileId) {
        Bundle args = new Bundle();
        args.putString(EXTRA, profileId);
        ProfileVotesPageFragment fragment = new ProfileVotesPageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mVoteItemList = new ArrayList<>();
        mAdapter = new ProfileVotesAdapter(getActivity(), mVoteItemList);
    }

    @Override
    public View onCreateViewFragment(View baseView) {
        setTitle(getString(R.string.title_votes));
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvVotes.setLayoutManager(linearLayoutManager);
        rvVotes.setAdapter(mAdapter);
        // Loads page 1 for all types. Its callback clears the list first and replaces the scroll
        // listener added below.
        getVotes(null, 1);
        etSearch.addTextChangedListener(mTextWatcher);

        mAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is split on semicolons: field 1 names the kind, and fields 0 and 2 are
                // joined with a semicolon as the activity argument. Kinds other than the three
                // cases do nothing.
                String[] parts = v.getTag().toString().split(";");
                switch (parts[1]) {
                    case "userstory":
                        startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), parts[0] + ";" + parts[2]));
                        break;
                    case "task":
                        startActivity(TaigaTasksTabActivity.newIntent(getActivity(), parts[0] + ";" + parts[2]));
                        break;
                    case "issue":
                        startActivity(TaigaIssuesTabActivity.newIntent(getActivity(), parts[0] + ";" + parts[2]));
                        break;
                }
            }
        });

        rvVotes.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // An empty search box pages through getVotes with the current type; otherwise it
                // pages through searchVotes with the box's text.
                if (etSearch.getText().toString().length() == 0) {
                    getVotes(type, page + 1);
                } else {
                    searchVotes(etSearch.getText().toString(), page + 1);
                }
            }
        });
        return baseView;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            mProfileId = getArguments().getString(EXTRA);
        }
    }


    @OnClick(R.id.llSelector)
    void onSelectorClicked() {

        // The entry order fixes the indices handled in onActivityResult: 0 all types, 1 user
        // stories, 2 tasks, 3 issues.
        String[] entries = new String[]{getString(R.string.title_all_types), getString(R.string.title_ustories), getString(R.string.title_tasks), getString(R.string.title_issues_)};

        ListDialogFragment dialog = ListDialogFragment.getInstance(entries, getString(R.string.title_select_type));
        // Request code 110 is matched in onActivityResult to pick up the chosen entry.
        dialog.setTargetFragment(this, 110);
        dialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 110 && data != null) {
            // A missing extra defaults to 0 and is treated like choosing all types.
            int selected = data.getIntExtra("extra_selected_item", 0);
            if (selected != 0) {
                // Each case sets type before a possible searchVotes call, because searchVotes
                // reads the field. For example, choosing index 2 with search text abc sets type to
                // task and calls searchVotes("abc", 1), which restricts the search to tasks.
                switch (selected) {
                    case 1:
                        type = "userstory";
                        tvType.setText(getString(R.string.title_ustories));
                        if (etSearch.getText().length() == 0) {
                            getVotes("userstory", 1);
                        } else {
                            searchVotes(etSearch.getText().toString(), 1);
                        }
                        break;
                    case 2:
                        type = "task";
                        tvType.setText(getString(R.string.title_tasks));
                        if (etSearch.getText().length() == 0) {
                            getVotes("task", 1);
                        } else {
                            searchVotes(etSearch.getText().toString(), 1);
                        }
                        break;
                    case 3:
                        type = "issue";
                        tvType.setText(getString(R.string.title_issues_));
                        if (etSearch.getText().length() == 0) {
                            getVotes("issue", 1);
                        } else {
                            searchVotes(etSearch.getText().toString(), 1);
                        }
                        break;
                }
            } else {
                type = null;
                tvType.setText(getString(R.string.title_all_types));
                if (etSearch.getText().length() == 0) {
                    getVotes(null, 1);
                } else {
                    searchVotes(etSearch.getText().toString(), 1);
                }
            }
        }
    }


    /**
     * Only the after-change callback does anything; the other two are empty.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only texts of three or more characters trigger a search, so typing b, bu, bug sends
            // a request only at bug. Clearing the box calls searchVotes with an empty string, and
            // lengths 1 and 2 leave the list unchanged.
            if (s.toString().length() > 2) {
                searchVotes(s.toString(), 1);
            }
            if (s.toString().length() == 0) {
                searchVotes("", 1);
            }
        }
    };

    /**
     * Replaces the whole list with the first page of the result, appends later pages, and uses
     * the current type field as the filter.
     */
    private void searchVotes(String id, int page) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().searchVotes(mProfileId, id, type, page, new TaigaCallback<List<VoteItem>>(getActivity(), false) {
            @Override
            public void onSuccess(List<VoteItem> object, Response response) {
                closeProgressDialog();
                if (page == 1) {
                    mVoteItemList.clear();
                }
                mVoteItemList.addAll(object);
                checkEmpty();
                mAdapter.notifyDataSetChanged();
                // For the first page a new layout manager and scroll listener are attached, so
                // endless paging is tied to this result set.
                if (page == 1) {
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    rvVotes.setLayoutManager(linearLayoutManager);
                    rvVotes.setAdapter(mAdapter);
                    // Removing all listeners first, including the one from onCreateViewFragment,
                    // leaves exactly one listener requesting pages instead of stacking one per
                    // page-1 result.
                    rvVotes.clearOnScrollListeners();
                    rvVotes.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            if (etSearch.getText().toString().length() == 0) {
                                // Inside searchVotes, type refers to the field, so a later filter
                                // change applies to further pages.
                                getVotes(type, page + 1);
                            } else {
                                searchVotes(etSearch.getText().toString(), page + 1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // A 404 closes the dialog without a message. Any other status, or an error with no
                // response at all, shows a toast.
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404) {
                    showToastError(getError());
                }
            }
        });
    }


    /**
     * Unlike searchVotes, this resets the layout manager and scroll listener before the new items
     * are added, and it closes the progress dialog last.
     */
    private void getVotes(final String type, final int page) {
        showProgressDialog(R.string.please_wait);

        AppMain.getTaigaClient().getVotedContent(mProfileId, type, page, new TaigaCallback<List<VoteItem>>(getActivity(), false) {
            @Override
            public void onSuccess(List<VoteItem> object, Response response) {
                // Clearing in the response rather than before the request keeps the old items
                // visible until data arrives, and keeps them if the call fails.
                if (page == 1) {
                    mVoteItemList.clear();
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    rvVotes.setLayoutManager(linearLayoutManager);
                    rvVotes.setAdapter(mAdapter);
                    rvVotes.clearOnScrollListeners();
                    rvVotes.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            if (etSearch.getText().toString().length() == 0) {
                                // Here type is this method's parameter, which shadows the field.
                                // Paging therefore keeps the filter this call was made with, even
                                // if the field changes later.
                                getVotes(type, page + 1);
                            } else {
                                searchVotes(etSearch.getText().toString(), page + 1);
                            }
                        }
                    });
                }
                mVoteItemList.addAll(object);
                mAdapter.notifyDataSetChanged();
                checkEmpty();
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404) {
                    showToastError(getError());
                }
            }
        });
    }

    /**
     * Shows tvEmptyView and hides the list when there are no items, and does the reverse
     * otherwise. Both load callbacks call it after a successful response.
     */
    private void checkEmpty() {
        if (mVoteItemList.size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
            rvVotes.setVisibility(View.GONE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
            rvVotes.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_profile_votes;
    }
}

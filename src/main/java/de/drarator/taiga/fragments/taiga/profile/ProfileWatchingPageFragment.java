/*
 * Lists the items a Taiga profile watches in a RecyclerView, loaded page by page either as a plain
 * list filtered by type or as a text search over the same profile. onCreateFragment builds the
 * shared list and adapter, onAttachFragment reads the profile id, and onCreateViewFragment wires
 * the layout manager, endless-scroll listener and click routing, then loads page 1. The type
 * selector dialog answers through onActivityResult with request code 110, which sets the type
 * field and reloads page 1. Both loaders fill the same list: page 1 clears it and re-attaches a
 * fresh layout manager and scroll listener, later pages append, and checkEmpty then swaps in the
 * empty view.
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
import de.drarator.taiga.activities.Taiga.TaigaWikiTabActivity;
import de.drarator.taiga.adapters.ProfileWatchingAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.interfaces.EndlessRecyclerViewScrollListener;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.WatchItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class ProfileWatchingPageFragment extends SuperFragment {

    /**
     * Argument key under which newInstance stores the profile id and onAttachFragment reads it
     * back.
     */
    public static final String EXTRA = "extra_id";
    /**
     * Null means all types, otherwise one of the strings set in onActivityResult; searchWatches
     * always sends this field, and the scroll listeners outside getWatches pass it to getWatches.
     */
    private String type = null;
    @BindView(R.id.rvWatching)
    RecyclerView mRvWatching;
    @BindView(R.id.etSearch)
    EditText mEtSearch;
    @BindView(R.id.llSelector)
    LinearLayout mLlSelector;
    /**
     * Stays empty when no arguments were set; every request sends it.
     */
    private String mProfileId = "";
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;
    /**
     * Handed to the adapter in onCreateFragment; the loaders only clear and append to it and then
     * notify the adapter, so it must not be reassigned.
     */
    private List<WatchItem> mWatchItemList;
    private ProfileWatchingAdapter mAdapter;
    /**
     * Replaced on every page-1 load so the new scroll listener tracks the new layout manager.
     */
    private LinearLayoutManager linearLayoutManager;

    public ProfileWatchingPageFragment() {
        // Required empty public constructor
    }

    public static ProfileWatchingPageFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(EXTRA, id);
        ProfileWatchingPageFragment fragment = new ProfileWatchingPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // List and adapter are made here, so later reloads reuse the same adapter instead of
        // creating one.
        mWatchItemList = new ArrayList<>();
        mAdapter = new ProfileWatchingAdapter(getActivity(), mWatchItemList);
    }

    @Override
    public View onCreateViewFragment(View view) {
        setTitle(getString(R.string.title_watched));
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvWatching.setLayoutManager(linearLayoutManager);
        mRvWatching.setAdapter(mAdapter);
        // Initial load: first page, no type filter.
        getWatches(null, 1);
        mEtSearch.addTextChangedListener(mTextWatcher);
        // The listener's page is offset by one, e.g. a reported page 1 requests page 2; non-empty
        // search text pages through the search, else through the type-filtered list.
        mRvWatching.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (mEtSearch.getText().toString().length() == 0) {
                    getWatches(type, page + 1);
                } else {
                    searchWatches(mEtSearch.getText().toString(), page + 1);
                }
            }
        });
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    // The tag must hold at least three ';'-separated fields; fields 1 and 2 are
                    // passed on, and the first keyword the whole tag contains picks the screen.
                    String s[] = v.getTag().toString().split(";");
                    if (v.getTag().toString().contains("userstory")) {
                        startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), s[1] + ";" + s[2]));
                    } else if (v.getTag().toString().contains("task")) {
                        startActivity(TaigaTasksTabActivity.newIntent(getActivity(), s[1] + ";" + s[2]));
                    } else if (v.getTag().toString().contains("issue")) {
                        startActivity(TaigaIssuesTabActivity.newIntent(getActivity(), s[1] + ";" + s[2]));
                    } else if (v.getTag().toString().contains("wiki")) {
                        // For wiki, field 2 is parsed as an integer and field 1 is passed twice.
                        startActivity(TaigaWikiTabActivity.newIntent(getActivity(), Integer.valueOf(s[2]), s[1], s[1]));
                    } else if (v.getTag().toString().contains("milestone")){

                    }
                }

            }
        });
        return view;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Without arguments, as when not made by newInstance, the profile id keeps its empty
        // default.
        if (getArguments() != null) {
            mProfileId = getArguments().getString(EXTRA);
        }
    }

    @OnClick(R.id.llSelector)
    void onSelector() {
        // Array positions 0 to 4 are the indexes handled by the switch in onActivityResult, so
        // reordering these needs the same change there.
        String[] items = new String[]{getString(R.string.title_all_types),
                getString(R.string.title_projects_),
                getString(R.string.title_ustories),
                getString(R.string.title_tasks),
                getString(R.string.title_issues_)};
        ListDialogFragment dialogFragment = ListDialogFragment.getInstance(items, getString(R.string.title_select_type));
        // Request code 110 is what onActivityResult matches to recognize this dialog's answer.
        dialogFragment.setTargetFragment(this, 110);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 110 && data != null) {
            // A missing extra defaults to 0, which selects all types.
            int item = data.getIntExtra("extra_selected_item", 0);
            switch (item) {
                case 0:
                    // Each case sets the type field before reloading, because searchWatches reads
                    // the field rather than a parameter; both paths restart at page 1.
                    type = null;
                    tvType.setText(getString(R.string.title_all_types));
                    if (mEtSearch.getText().length() == 0) {
                        getWatches(null, 1);
                    } else {
                        searchWatches(mEtSearch.getText().toString(), 1);
                    }
                    break;
                case 1:
                    type = "project";
                    tvType.setText(getString(R.string.title_projects_));
                    if (mEtSearch.getText().length() == 0) {
                        getWatches("project", 1);
                    } else {
                        searchWatches(mEtSearch.getText().toString(), 1);
                    }
                    break;
                case 2:
                    type = "userstory";
                    tvType.setText(getString(R.string.title_ustories));
                    if (mEtSearch.getText().length() == 0) {
                        getWatches("userstory", 1);
                    } else {
                        searchWatches(mEtSearch.getText().toString(), 1);
                    }
                    break;
                case 3:
                    type = "task";
                    tvType.setText(getString(R.string.title_tasks));
                    if (mEtSearch.getText().length() == 0) {
                        getWatches("task", 1);
                    } else {
                        searchWatches(mEtSearch.getText().toString(), 1);
                    }
                    break;
                case 4:
                    type = "issue";
                    tvType.setText(getString(R.string.title_issues_));
                    if (mEtSearch.getText().length() == 0) {
                        getWatches("issue", 1);
                    } else {
                        searchWatches(mEtSearch.getText().toString(), 1);
                    }
                    break;
            }
        }
    }


    /**
     * One or two characters trigger nothing; three or more search page 1 on every edit, so typing
     * "abcd" sends searches for "abc" and "abcd". Clearing the box runs searchWatches with an
     * empty query, not getWatches.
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
            if (s.toString().length() > 2) {
                searchWatches(s.toString(), 1);
            }
            if (s.toString().length() == 0) {
                searchWatches("", 1);
            }
        }
    };

    /**
     * The current type field is sent with the query. Page 1 replaces the list, and a new layout
     * manager and scroll listener are attached so paging restarts on the new content. Later pages
     * only append.
     */
    private void searchWatches(final String query, final int page) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().searchWatches(mProfileId, query, type, page, new TaigaCallback<List<WatchItem>>(getActivity(), false) {
            @Override
            public void onSuccess(List<WatchItem> watches, Response response) {
                closeProgressDialog();
                if (page == 1) {
                    mWatchItemList.clear();
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    mRvWatching.setLayoutManager(linearLayoutManager);
                    mRvWatching.setAdapter(mAdapter);
                    // Removing the old listener stops it from continuing its page count from the
                    // previous content.
                    mRvWatching.clearOnScrollListeners();
                    mRvWatching.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            if (mEtSearch.getText().toString().length() == 0) {
                                getWatches(type, page + 1);
                            } else {
                                searchWatches(mEtSearch.getText().toString(), page + 1);
                            }
                        }
                    });
                }
                // Runs for every page; only page 1 cleared the list first.
                mWatchItemList.addAll(watches);
                mAdapter.notifyDataSetChanged();
                checkEmpty();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // A 404 closes the dialog without a toast; any other status or an error with no
                // response shows one.
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404)
                    showToastError(getError());
            }
        });
    }

    /**
     * Mirrors searchWatches without a query. The type parameter shadows the field, so the scroll
     * listener created inside keeps paging with the type of this page-1 call, not with later field
     * changes.
     */
    private void getWatches(final String type, final int page) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getWatchedContent(mProfileId, type, page, new TaigaCallback<List<WatchItem>>(getActivity(), false) {
            @Override
            public void onSuccess(List<WatchItem> watches, Response response) {
                closeProgressDialog();
                if (page == 1) {
                    mWatchItemList.clear();
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    mRvWatching.setLayoutManager(linearLayoutManager);
                    mRvWatching.setAdapter(mAdapter);
                    mRvWatching.clearOnScrollListeners();
                    // Fresh listener so paging restarts from the first page on the new content.
                    mRvWatching.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            if (mEtSearch.getText().toString().length() == 0) {
                                getWatches(type, page + 1);
                            } else {
                                searchWatches(mEtSearch.getText().toString(), page + 1);
                            }
                        }
                    });
                }
                mWatchItemList.addAll(watches);
                mAdapter.notifyDataSetChanged();
                // Called after each successful page so the empty view reflects the whole list, not
                // just the last page.
                checkEmpty();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404)
                    showToastError(getError());
            }
        });
    }

    /**
     * Shows either the empty text or the list, never both, based on the combined list size.
     */
    private void checkEmpty() {
        if (mWatchItemList.size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
            mRvWatching.setVisibility(View.GONE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
            mRvWatching.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int onInflateViewFragment() {
        // Layout inflated for this fragment; it must contain every view bound by id.
        return R.layout.fragment_profile_watching;
    }
}

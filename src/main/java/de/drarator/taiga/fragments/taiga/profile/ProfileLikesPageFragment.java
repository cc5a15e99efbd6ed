/*
 * Shows the items a profile has liked, loaded page by page as the list scrolls, with a search box
 * that switches the source to a filtered query. getLikedContent and search both fill the one mList
 * that the adapter shows. A page-1 response clears it and installs a fresh layout manager and
 * scroll listener, while later pages are appended. The installed listener picks the next request
 * by the search box: empty text continues the plain list, and other text continues the search. The
 * profile id comes from the arguments in onAttachFragment.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.ProfileLikesAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.interfaces.EndlessRecyclerViewScrollListener;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.LikeItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class ProfileLikesPageFragment extends SuperFragment {

    public static final String EXTRA = "extra_id_profile";
    /**
     * Empty when there are no arguments; requests are then sent with an empty id.
     */
    private String mProfileId = "";

    @BindView(R.id.rvLikes)
    RecyclerView rvLikes;

    @BindView(R.id.etSearch)
    EditText etSearch;

    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;

    /**
     * The list the adapter displays; cleared only by a page-1 response and otherwise only appended
     * to.
     */
    private List<LikeItem> mList;
    private ProfileLikesAdapter mAdapter;
    /**
     * Replaced on each page-1 response so the new scroll listener tracks a fresh manager.
     */
    private LinearLayoutManager linearLayoutManager;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Texts of one or two characters send nothing. Example: typing "abc" sends search("abc",
        // 1); deleting all text sends search("", 1), a search with an empty query rather than
        // getLikedContent.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 2)
                search(s.toString(), 1);
            if (s.toString().length() == 0)
                search("", 1);
        }
    };

    public static ProfileLikesPageFragment newInstance(String profileId) {
        Bundle args = new Bundle();
        args.putString(EXTRA, profileId);
        ProfileLikesPageFragment fragment = new ProfileLikesPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_profile_likes;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mList = new ArrayList<>();
        mAdapter = new ProfileLikesAdapter(getActivity(), mList);
    }

    @Override
    public View onCreateViewFragment(View rootView) {

        setTitle(getString(R.string.title_likes));
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvLikes.setLayoutManager(linearLayoutManager);
        rvLikes.setAdapter(mAdapter);
        // The watcher is attached before the first load; the first scroll listener below only
        // pages the plain list, and a page-1 response replaces it.
        etSearch.addTextChangedListener(mTextWatcher);
        getLikedContent(1);
        rvLikes.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Asks for the page after the one the scroll listener reports.
                getLikedContent(page + 1);
            }
        });
        return rootView;
    }

    @Override
    public void onAttachFragment(Activity context) {
        if (getArguments() != null)
            mProfileId = getArguments().getString(EXTRA);
    }

    private void search(String query, final int page) {
        // Example: page 1 with "abc" clears the list and resets paging; page 3 only adds its items
        // to the end.
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().searchLikes(mProfileId, page, query, new TaigaCallback<List<LikeItem>>(getActivity(), false) {
            @Override
            public void onSuccess(List<LikeItem> likeItems, Response response) {
                closeProgressDialog();
                // A first-page search response replaces the whole list. It then installs a new
                // layout manager and scroll listener, so paging continues from the new manager.
                // Later pages append to the list.
                if (page == 1)
                    mList.clear();
                mList.addAll(likeItems);
                checkEmpty();
                mAdapter.notifyDataSetChanged();
                if (page != 1)
                    return;
                linearLayoutManager = new LinearLayoutManager(getActivity());
                rvLikes.setLayoutManager(linearLayoutManager);
                rvLikes.setAdapter(mAdapter);


                // Removing all scroll listeners first keeps the old listener, tied to the old
                // manager, from firing extra loads.
                rvLikes.clearOnScrollListeners();
                rvLikes.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // The box is read at scroll time, so the request follows the current text,
                        // not the query that installed this listener.
                        if (etSearch.getText().toString().length() == 0) {
                            getLikedContent(page + 1);
                        } else
                            search(etSearch.getText().toString(), page + 1);

                    }
                });
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // A 404 ends quietly with no toast; a missing response or any other status shows
                // the error toast.
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404)
                    showToastError(getError());
            }
        });

    }

    private void getLikedContent(final int page) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getLikedContent(mProfileId, page, new TaigaCallback<List<LikeItem>>(getActivity(), false) {
            @Override
            public void onSuccess(List<LikeItem> likeItems, Response response) {
                // Same page-1 reset as in search, but done before the items are added, and the
                // progress dialog closes last.
                if (page == 1)
                {
                    mList.clear();
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    rvLikes.setLayoutManager(linearLayoutManager);
                    rvLikes.setAdapter(mAdapter);
                    rvLikes.clearOnScrollListeners();
                    rvLikes.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            if (etSearch.getText().toString().length() == 0) {
                                getLikedContent(page + 1);
                            } else
                                search(etSearch.getText().toString(), page + 1);

                        }
                    });
                }

                mList.addAll(likeItems);
                checkEmpty();
                mAdapter.notifyDataSetChanged();
                closeProgressDialog();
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
     * Called after each change to mList, so an empty result hides the list and shows the empty
     * view.
     */
    private void checkEmpty() {
        if (mList.size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
            rvLikes.setVisibility(View.GONE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
            rvLikes.setVisibility(View.VISIBLE);
        }
    }
}

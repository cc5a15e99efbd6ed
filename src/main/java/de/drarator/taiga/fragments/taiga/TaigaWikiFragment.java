/*
 * Shows a project's wiki links in a list and lets the user open, add or delete them. The project
 * id arrives in the arguments and is read in onAttachFragment. The list reloads from the client in
 * AppMain on every resume and on every swipe refresh. mWikiLinks is the same list the adapter
 * shows, so each load refills it in place and then notifies the adapter. Adding and deleting both
 * go through a dialog that targets this fragment: its answer comes back through onActivityResult
 * under the matching request code, the server call runs, and on success the list reloads.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaWikiTabActivity;
import de.drarator.taiga.adapters.WikiLinksAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.fragments.dialogs.TextInputDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.WikiLink;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TaigaWikiFragment extends SuperFragment {
    /**
     * Key under which newInstance stores the project id and onAttachFragment reads it back.
     */
    private static final String EXTRA = "extra";
    /**
     * request code fot the dialog
     */
    public static final int REQUEST_CODE_INPUT_DIALOG = 110;
    /**
     * request code fot the dialog
     */
    public static final int REQUEST_CODE_CHOISE = 111;


    /**
     * The adapter is built over this exact instance, so loads must clear and refill it rather than
     * assign a new list, or the adapter would keep showing the old one.
     */
    private List<WikiLink> mWikiLinks;
    private WikiLinksAdapter mAdapter;
    /**
     * Carries the pending deletion across the confirm dialog: the delete listener sets it before
     * the dialog opens, and onActivityResult reads it once the dialog answers.
     */
    private Integer selectedLink = 0;

    /**
     * Stays null until onAttachFragment finds arguments.
     */
    private Integer mProjectId;

    /**
     * list of wiki pages
     */
    @BindView(R.id.lvWikiPages)
    ListView lvWikiPages;
    /**
     * SwipeRefreshLayout for Refreshing
     */
    @BindView(R.id.srLayout)
    SwipeRefreshLayout srLayout;


    public static TaigaWikiFragment newInstance(Integer projectId) {
        Bundle args = new Bundle();
        // putInt unboxes projectId, so a null id throws a NullPointerException here.
        args.putInt(EXTRA, projectId);

        TaigaWikiFragment fragment = new TaigaWikiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_wiki;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows pages added or removed while another screen was open.
        getWikiLinks();
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mWikiLinks = new ArrayList<>();
        // Created before onCreateViewFragment, which hands this adapter to the list view.
        mAdapter = new WikiLinksAdapter(getActivity(), mWikiLinks);
    }

    @Override
    public View onCreateViewFragment(View view) {
        lvWikiPages.setAdapter(mAdapter);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWikiLinks();
                // The swipe spinner stops right away rather than when the request finishes; the
                // progress dialog from getWikiLinks covers the wait.
                srLayout.setRefreshing(false);
            }
        });
        lvWikiPages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mWikiLinks directly, because the adapter is built over that
                // same list; the local home entry opens like any other link.
                startActivity(TaigaWikiTabActivity.newIntent(getActivity(), mProjectId, mWikiLinks.get(position).getHref(), mWikiLinks.get(position).getTitle()));

            }
        });

        mAdapter.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tag's string form must parse as an integer, or Integer.valueOf throws
                // NumberFormatException; the parsed value later goes to deleteWikiLink as the link
                // id.
                selectedLink = Integer.valueOf(view.getTag().toString());
                callChoiseDialog();
            }
        });
        return view;
    }

    private void getWikiLinks() {
        showProgressDialog(R.string.please_wait);
        // If the request fails, onFailure only closes the dialog, and the previous list stays on
        // screen.
        AppMain.getTaigaClient().getWikiLinks(mProjectId, new TaigaCallback<List<WikiLink>>(getActivity()) {
            @Override
            public void onSuccess(List<WikiLink> wikiLinks, Response response) {
                closeProgressDialog();
                mWikiLinks.clear();
                mWikiLinks.addAll(wikiLinks);
                boolean found = false;
                // The loop keeps going after a match; the result is the same, since found is only
                // ever set to true.
                for (int i = 0; i < mWikiLinks.size(); i++) {
                    if (mWikiLinks.get(i).getHref().equals("home")) {
                        found = true;
                    }
                }
                // always offer a home page, even if the server has none yet
                if (!found) {
                    WikiLink wikiLink = new WikiLink();
                    wikiLink.setHref("home");
                    wikiLink.setTitle("home");
                    wikiLink.setProject(mProjectId);
                    // -1 marks this entry as made locally, with no id on the server.
                    wikiLink.setId(-1);
                    // Index 0 puts home first: a server answer of [intro, faq] becomes [home,
                    // intro, faq].
                    mWikiLinks.add(0, wikiLink);
                }

                // Needed because the list was changed directly; without it the adapter would not
                // redraw.
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });

    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // getInt returns 0 if the key is missing.
            mProjectId = getArguments().getInt(EXTRA);
        }
    }

    @OnClick(R.id.btnFab)
    void onFabClicked() {
        callInputDialog();
    }

    /**
     * asks the user for some input anc calls the add wiki link route
     */
    private void callInputDialog() {
        TextInputDialogFragment inputDialog = TextInputDialogFragment.newInstance(getString(R.string.title_wiki_name));
        // Making this fragment the target routes the dialog's answer to onActivityResult below
        // under REQUEST_CODE_INPUT_DIALOG.
        inputDialog.setTargetFragment(this, REQUEST_CODE_INPUT_DIALOG);
        inputDialog.show(getActivity().getSupportFragmentManager(), "TAG");

    }

    /**
     * asks the user to confirm deleting the selected wiki link
     */
    private void callChoiseDialog() {
        MultipleChoiseDialogFragment choiseDialog = MultipleChoiseDialogFragment.getInstance(getString(R.string.title_accept_delete), getString(R.string.title_delete), getString(R.string.cancel));
        choiseDialog.setTargetFragment(this, REQUEST_CODE_CHOISE);
        choiseDialog.show(getActivity().getSupportFragmentManager(), "TAG");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as cancelling a dialog, is ignored, so nothing is added or
        // deleted.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_INPUT_DIALOG:
                    if (data != null) {
                        // The dialog's text comes back in the "data" extra and becomes the new
                        // link's name.
                        addWikiLink(data.getStringExtra("data"));
                    }
                    break;
                case REQUEST_CODE_CHOISE:
                    // selectedLink is never reset, so it still holds the value set by the last
                    // delete click.
                    deleteWikiLink(selectedLink);
                    break;
                default:
                    break;
            }
        }
    }

    private void addWikiLink(String name) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().createWikiLink(mProjectId, name, null, new TaigaCallback<WikiLink>(getActivity()) {
            @Override
            public void onSuccess(WikiLink wikiLink, Response response) {
                closeProgressDialog();
                // Reloads the whole list instead of inserting the returned link, so the home check
                // runs again on the server's data.
                getWikiLinks();

            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void deleteWikiLink(Integer wikiLinkId) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().deleteWikiLink(wikiLinkId, new TaigaCallback<Boolean>(getActivity()) {
            @Override
            public void onSuccess(Boolean wikiLink, Response response) {
                closeProgressDialog();
                // Reloads after deleting, so the list and the home placeholder match the server
                // again.
                getWikiLinks();

            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });

    }
}

/*
 * Lets the user edit an existing wiki page's text, create a new page under a slug, or delete a
 * page after confirming. newInstance stores the values in the fragment arguments, and
 * onAttachFragment copies them into fields that the view setup and the save and delete paths read.
 * The save menu item calls savePage, which picks an edit or a create request by the stored
 * version. The delete menu item opens a confirmation dialog whose answer comes back through
 * onActivityResult. Each request shows a progress dialog and closes it in both callbacks; on
 * success it sets an activity result and finishes the activity.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.WikiPage;

import retrofit.client.Response;

public class TaigaEditWikiPageFragment extends SuperFragment {

    /**
     * Bundle keys that newInstance writes and onAttachFragment reads back; both sides use these
     * constants, so they always match.
     */
    private static final String EXTRA = "extra_text";
    private static final String EXTRA_ID = "extra_page_id";
    private static final String EXTRA_VERSION = "extra_page_version";
    private static final String EXTRA_SLUG = "extra_slug";
    private static final String EXTRA_PROJECT_ID = "extra_page_project";


    @BindView(R.id.etText)
    EditText etText;

    /**
     * Copied from the arguments; savePage compares it with -1 to choose between editing and
     * creating.
     */
    private Integer mVersion;
    private Integer mPageId;
    /**
     * Starts empty, but onAttachFragment may set it to null when the arguments hold no text;
     * TextUtils.isEmpty treats null and "" the same.
     */
    private String mText = "";
    private String mSlug = "";
    private Integer mProjectId;
    /**
     * Given to the confirmation dialog as its target request code and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CHOISE = 111;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View v) {
        // Without this, onCreateOptionsMenu is not called and the save and remove actions never
        // appear.
        setHasOptionsMenu(true);
        // Non-empty text means an existing page: the edit subtitle is shown and the field is
        // prefilled. Empty or null text gives the new-page subtitle and an empty field.
        if (!TextUtils.isEmpty(mText)) {
            setSubtitle(getString(R.string.title_edit_wiki));
            etText.setText(mText);
        } else {
            setSubtitle(getString(R.string.title_new_wiki_page));
        }
        return v;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_edit_wiki;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, but newInstance always writes all five
            // keys.
            mText = getArguments().getString(EXTRA);
            mPageId = getArguments().getInt(EXTRA_ID);
            mVersion = getArguments().getInt(EXTRA_VERSION);
            mSlug = getArguments().getString(EXTRA_SLUG);
            mProjectId = getArguments().getInt(EXTRA_PROJECT_ID);
        }
    }

    public static TaigaEditWikiPageFragment newInstance(Integer versionId, Integer pageId, String text, String slug, Integer projectId) {
        Bundle args = new Bundle();
        args.putString(EXTRA, text);
        // putInt unboxes the Integer parameters, so versionId, pageId and projectId must not be
        // null.
        args.putInt(EXTRA_ID, pageId);
        args.putInt(EXTRA_VERSION, versionId);
        args.putString(EXTRA_SLUG, slug);
        args.putInt(EXTRA_PROJECT_ID, projectId);

        TaigaEditWikiPageFragment fragment = new TaigaEditWikiPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // A version of -1 means the page does not exist yet and has to be created
    private void savePage() {
        // Edit path: it sends the page id, the current field text and the version. Unlike the
        // create path, it does not check for empty text.
        if (mVersion != -1) {
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().editWikiPage(mPageId, etText.getText().toString(), mVersion, new TaigaCallback<WikiPage>(getActivity()) {
                @Override
                public void onSuccess(WikiPage wikiPage, Response response) {
                    closeProgressDialog();
                    // RESULT_OK tells the calling activity that the page was saved.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        } else {

            // Create path: empty text puts an error on the field and returns before any progress
            // dialog or request.
            if (etText.getText().toString().length() == 0) {
                etText.setError(getString(R.string.fields_empty));
                return;
            }
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().createWikiPage(mProjectId, mSlug, etText.getText().toString(), new TaigaCallback<WikiPage>(getActivity()) {
                @Override
                public void onSuccess(WikiPage wikiPage, Response response) {
                    closeProgressDialog();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save_remove, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_save:
                savePage();
                break;
            case R.id.action_delete:
                callChoiseDialog();
                break;
        }
        // Returns true for every item, including ids not handled by the switch.
        return true;
    }

    private void callChoiseDialog() {
        MultipleChoiseDialogFragment dialogFragment = MultipleChoiseDialogFragment.getInstance(

                getString(R.string.title_accept_delete),
                getString(R.string.title_delete),
                getString(R.string.cancel));

        dialogFragment.setTargetFragment(this, REQUEST_CODE_CHOISE);
        // The dialog is shown through the activity's fragment manager, but it reports its choice
        // to this fragment through the target set above.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to this request code deletes the page; any other code or result
        // leaves it alone.
        if (requestCode == REQUEST_CODE_CHOISE && resultCode == Activity.RESULT_OK) {
            deletePage();
        }
    }

    private void deletePage() {
        showProgressDialog(R.string.please_wait);
        // The delete request uses only mPageId from the arguments.
        AppMain.getTaigaClient().deleteWikiPage(mPageId, new TaigaCallback<Boolean>(getActivity()) {
            @Override
            public void onSuccess(Boolean aBoolean, Response response) {
                closeProgressDialog();
                // Deletion finishes with RESULT_FIRST_USER, apart from saving (RESULT_OK) and backing out.
                getActivity().setResult(Activity.RESULT_FIRST_USER);
                getActivity().finish();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }
}

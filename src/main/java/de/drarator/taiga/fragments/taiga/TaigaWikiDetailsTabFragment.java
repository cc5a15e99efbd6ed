/*
 * Shows one wiki page's rendered content, edit count, last modified date and last editor, taking
 * the page from the parent wiki tab fragment. Each resume fetches the page's project members. Only
 * when that call succeeds are the editor's photo and name and the page text, count and date filled
 * in. The options menu starts the page editor with the page's id, content, version and project,
 * plus the title passed in through newInstance.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaEditWikiPageActivity;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.WikiPage;
import de.drarator.taiga.utils.DateFormater;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit.client.Response;

public class TaigaWikiDetailsTabFragment extends SuperFragment {
    /**
     * Arguments key for the page title, read back in onAttachFragment.
     */
    private static final String EXTRA_TITLE = "extra_page_title" ;
    @BindView(R.id.tvDescription)
    HtmlTextView tvDescrtiption;
    @BindView(R.id.tvEdited)
    TextView tvEdited;
    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDate)
    TextView tvDate;

    /**
     * Stays empty when no arguments were set; it is passed unchanged to the editor.
     */
    private String mTitle = "";

    public static TaigaWikiDetailsTabFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        TaigaWikiDetailsTabFragment fragment = new TaigaWikiDetailsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // The editor result comes back with its own code, apart from creating a page.
            getActivity().startActivityForResult(TaigaEditWikiPageActivity.newIntent(getActivity(), getObject().getId(), getObject().getContent(),
                    getObject().getVersion(), mTitle, getObject().getProject()), TaigaWikiTabFragment.REQUEST_CODE_EDIT);
        }
        return true;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View rootView) {
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the edit item
        // does not appear.
        setHasOptionsMenu(true);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        getProject();
    }

    /**
     * Needs the parent's page for its project id; on failure only the dialog is closed and every
     * field keeps its previous content.
     */
    void getProject(){
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getProject(getObject().getProject(), new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers projectMemberses, Response response) {
                closeProgressDialog();
                for (int i = 0; i < projectMemberses.getMembers().size(); i++) {
                    // Compares with intValue because == on two Integer objects compares
                    // references. A null last modifier skips every member, leaving avatar and name
                    // untouched, and the loop stops at the first match.
                    if ((getObject().getLast_modifier() != null) && (projectMemberses.getMembers().get(i).getId().intValue() == getObject().getLast_modifier().intValue())){
                        ImageLoader.getInstance().displayImage(projectMemberses.getMembers().get(i).getPhoto(), ivAvatar);
                        tvName.setText(projectMemberses.getMembers().get(i).getFull_name_display());

                        // The member id is kept in the tag so the click handler can pass it, as a
                        // string, to the profile screen.
                        ivAvatar.setTag(projectMemberses.getMembers().get(i).getId());
                        ivAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                            }
                        });
                        break;
                    }
                }

                // Any error while rendering the HTML is swallowed, so the edit count and date
                // below still get set.
                try{
                    tvDescrtiption.setHtmlFromString(getObject().getHtml(), new HtmlTextView.RemoteImageGetter());
                }catch (Throwable e){

                }

                tvEdited.setText(String.format(getString(R.string.title_edited_times), String.valueOf(getObject().getEditions())));
                // Reparses the modified timestamp from an ISO-style pattern with milliseconds and
                // a literal Z into day.month.year.
                tvDate.setText(DateFormater.getFormatedDate(getObject().getModified_date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM.yyyy"));
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }
    @Override
    public void onAttachFragment(Activity activity) {
        // Reads the title when attached; with no arguments mTitle stays empty.
        if (getArguments() != null) {
            mTitle = getArguments().getString(EXTRA_TITLE);
        }
    }

    /**
     * Requires a TaigaWikiTabFragment parent; any other parent type makes the cast throw.
     */
    public WikiPage getObject() {
        return ((TaigaWikiTabFragment) getParentFragment()).getWikiPage();
    }

    public void setObject(WikiPage mysighting) {
        ((TaigaWikiTabFragment)  getParentFragment()).setWikiPage(mysighting);
    }
    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_wiki_details;
    }


}

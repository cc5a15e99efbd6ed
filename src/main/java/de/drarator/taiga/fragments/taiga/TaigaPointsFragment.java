/*
 * Lets the user pick a point value for each computable role of one user story and saves the
 * choices back to Taiga. newInstance puts the story into the arguments, and onAttachFragment reads
 * it back before the view is built. onCreateViewFragment starts a chained load: getPoints fills
 * mPoints, then calls getRoles, which fills mRoles and shows each role's current value. Tapping a
 * row opens a list dialog of point names. onActivityResult writes the chosen name into that role
 * and records role id to point id in params. The save menu item copies params into the story and
 * sends the update.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.PointsAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Point;
import de.drarator.taiga.pojo.taigaQhash.Role;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.client.Response;

public class TaigaPointsFragment extends SuperFragment {
    /**
     * Argument key under which newInstance stores the serialized UserStory, despite its name.
     */
    private static final String EXTRA = "extra_project_id";
    @BindView(R.id.lvPoints)
    ListView lvPoints;
    private static final int REQUEST_CODE_POINTS = 110;
    private List<Role> mRoles;
    private List<Point> mPoints;
    private PointsAdapter mPointsAdapter;
    private UserStory mUserStory;
    /**
     * Role id to point id, both as strings, collected from dialog picks during this screen;
     * picking again for the same role overwrites its entry.
     */
    private Map<String, String> params;
    /**
     * Index in mRoles of the row tapped last; onActivityResult reads it when the dialog returns,
     * so it must be set before the dialog is shown.
     */
    private int selectedRole = 0;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //add save button
        inflater.inflate(R.menu.settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button activities
        //save
        if (item.getItemId() == R.id.menu_save_settings) {
            savePoints();
        }
        // Returns true for every item, so all menu clicks are treated as handled here, not only
        // the save button.
        return true;
    }

    public static TaigaPointsFragment newInstance(UserStory userStory) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA, userStory);
        TaigaPointsFragment fragment = new TaigaPointsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mRoles = new ArrayList<>();
        mPoints = new ArrayList<>();
        mPointsAdapter = new PointsAdapter(getActivity(), mRoles);
        params = new HashMap<>();
    }

    @Override
    public View onCreateViewFragment(View view) {
        setHasOptionsMenu(true);
        lvPoints.setAdapter(mPointsAdapter);
        // Both requests run asynchronously, so mPoints and mRoles stay empty until the callbacks
        // fill them and notify the adapter.
        getPoints();
        lvPoints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedRole = i;
                // Dialog entries keep the order of mPoints, so the index the dialog returns can be
                // used directly as an mPoints index.
                String[] values = new String[mPoints.size()];
                for (int w = 0; w < mPoints.size(); w++) {
                    values[w] = String.valueOf(mPoints.get(w).getName());
                }
                ListDialogFragment listDialogFragment = ListDialogFragment.getInstance(values,
                        getString(R.string.title_select_value));
                listDialogFragment.setTargetFragment(TaigaPointsFragment.this, REQUEST_CODE_POINTS);
                listDialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_POINTS) {
            // If the result carries no selected index, it falls back to 0, which is the first
            // remaining point.
            mRoles.get(selectedRole).setValue(
                    String.valueOf(mPoints.get(data.getIntExtra("extra_selected_item", 0)).getName()));
            mPointsAdapter.notifyDataSetChanged();
            // The same point is looked up again to store its id, while the row only shows its
            // name.
            params.put(String.valueOf(mRoles.get(selectedRole).getId()),
                    String.valueOf(mPoints.get(data.getIntExtra("extra_selected_item", 0)).getId()));

        }
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Without arguments mUserStory stays null, and getPoints would then fail when it reads the
        // project.
        if (getArguments() != null) {
            mUserStory = (UserStory) getArguments().getSerializable(EXTRA);
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_points;
    }

    private void getPoints() {
        // The progress dialog covers both requests: it is closed in getRoles on success, or in
        // whichever callback fails.
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getPoints(mUserStory.getProject(), new TaigaCallback<List<Point>>(getActivity()) {
            @Override
            public void onSuccess(List<Point> points, Response response) {
                mPoints.clear();
                mPoints.addAll(points);
                // The first point the server returns is always dropped, so every later index,
                // including the dialog's, is shifted by one from the server list.
                if (mPoints.size() > 0) {
                    mPoints.remove(0);
                }
                // Roles are only loaded after points have arrived, because getPointsValue needs
                // mPoints to turn the story's point ids into names.
                getRoles();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void getRoles() {
        AppMain.getTaigaClient().getRoles(mUserStory.getProject(), new TaigaCallback<List<Role>>(getActivity()) {
            @Override
            public void onSuccess(List<Role> roles, Response response) {
                closeProgressDialog();
                mRoles.clear();

                for (int w = 0; w < roles.size(); w++) {
                    // Only computable roles become rows; the others are neither shown nor given
                    // values.
                    if (roles.get(w).isComputable())
                        mRoles.add(roles.get(w));
                }
                Set<String> keys = mUserStory.getPoints().keySet();

                for (int w = 0; w < mRoles.size(); w++) {
                    for (int h = 0; h < keys.size(); h++) {
                        // Each role id, as a string, is matched against the keys of the story's
                        // points map. For example, role 7 takes the value stored under key "7",
                        // while roles with no key keep whatever value they already had.
                        if (mRoles.get(w).getId().toString().equals(keys.toArray()[h])) {
                            mRoles.get(w).setValue(getPointsValue((String) mUserStory.getPoints().get(keys.toArray()[h])));
                        }
                    }
                }
                mPointsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Finds a point name by linear search on its string id; an id with no match, including that of
     * the dropped first point, is shown as "?".
     */
    private String getPointsValue(String id) {
        for (int w = 0; w < mPoints.size(); w++) {
            if (String.valueOf(mPoints.get(w).getId()).equals(id)) {
                return String.valueOf(mPoints.get(w).getName());
            }
        }
        return "?";
    }


    private void savePoints() {
        // The story's points map is replaced wholesale, so after saving it holds only the roles
        // picked in this screen.
        mUserStory.getPoints().clear();
        mUserStory.getPoints().putAll(params);

        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateUserStory(mUserStory.getId(), mUserStory,
                new TaigaCallback<UserStory>(getActivity()) {
                    @Override
                    public void onSuccess(UserStory userStory, Response response) {
                        closeProgressDialog();
                        // On success the hosting activity reports RESULT_OK to its caller and
                        // closes.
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

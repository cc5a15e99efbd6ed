/*
 * Admin menu screen: it inflates the admin layout and, when one of its two buttons is tapped,
 * opens either the project-info activity or the team-members activity. The lifecycle hooks do no
 * work; onCreateViewFragment hands back the inflated view unchanged.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.AdminMembersActivity;
import de.drarator.taiga.activities.Taiga.AdminProjectActivity;
import de.drarator.taiga.fragments.SuperFragment;

public class TaigaAdminFragment extends SuperFragment {


    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View view) {
        return view;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_admin;
    }

    /**
     * Both buttons share this one handler, which tells them apart by view id. A click from any
     * other id matches no case and does nothing.
     */
    @OnClick({R.id.btnProjectInfo, R.id.btnTeamManaging})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnProjectInfo:
                onProjectInfoClick();
                break;
            case R.id.btnTeamManaging:
                onTeamManagingClick();
                break;
        }
    }

    private void onProjectInfoClick(){
        // The Intent is built from getActivity(), so this needs the fragment to be attached when
        // the click arrives.
        Intent i = new Intent(getActivity(), AdminProjectActivity.class);
        startActivity(i);
    }

    private void onTeamManagingClick(){
        Intent i = new Intent(getActivity(), AdminMembersActivity.class);
        startActivity(i);
    }
}

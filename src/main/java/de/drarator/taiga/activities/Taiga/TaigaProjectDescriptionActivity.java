/*
 * Shows the name and description of the current project kept by UserStore. The name becomes the
 * toolbar title and the description fills the tvDescription view of the about-project layout. It
 * reads no intent extras.
 */
package de.drarator.taiga.activities.Taiga;

import android.os.Bundle;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.datamanagers.UserStore;

public class TaigaProjectDescriptionActivity extends SuperToolbarActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no current project the method returns early, leaving the default title and the text
        // view's content from the layout.
        if (UserStore.getInstance().getCurrentProject() == null) return;
        getSupportActionBar().setTitle(UserStore.getInstance().getCurrentProject().getName());
        ((TextView) findViewById(R.id.tvDescription)).setText(UserStore.
                getInstance().getCurrentProject().getDescription());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_project;
    }
}

/*
 * Connects TabIssuesWatcherFragment's lvList and btnFab fields to the views with those ids in the
 * given layout. A click on the button calls callWatchersDialog through a
 * DebouncingOnClickListener. unbind undoes this by nulling the fields and the button's listener,
 * and it may run only once.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TabIssuesWatcherFragment_ViewBinding implements Unbinder {
    private TabIssuesWatcherFragment target;

    @UiThread
    public TabIssuesWatcherFragment_ViewBinding(final TabIssuesWatcherFragment target, View source) {
        this.target = target;

        target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
        View view;
        // Both views are required. The button view is also kept in btnFabView so unbind can still
        // remove the listener after the target's field is cleared.
        target.btnFab = Utils.castView(view = Utils.findRequiredView(source, R.id.btnFab, "field 'btnFab' and method 'callWatchersDialog'"), R.id.btnFab, "field 'btnFab'", FloatingActionButton.class);
        btnFabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callWatchersDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TabIssuesWatcherFragment target = this.target;
        // A second call throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvList = null;
        target.btnFab = null;

        btnFabView.setOnClickListener(null);
        btnFabView = null;
    }

    private View btnFabView;
}

/*
 * Binds TabTaskWatcherFragment's list and floating action button to its layout, and sends button
 * clicks to callWatchersDialog through a debouncing listener. The button is kept in a field so
 * unbind can detach its listener; unbind clears both fields and may run only once.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TabTaskWatcherFragment_ViewBinding implements Unbinder {
    private TabTaskWatcherFragment target;

    private View view2131230786;

    /**
     * Must run on the UI thread with a source view that contains both lvList and btnFab.
     */
    @UiThread
    public TabTaskWatcherFragment_ViewBinding(final TabTaskWatcherFragment target, View source) {
        this.target = target;

        View view;
        target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
        view = Utils.findRequiredView(source, R.id.btnFab, "field 'btnFab' and method 'callWatchersDialog'");
        target.btnFab = Utils.castView(view, R.id.btnFab, "field 'btnFab'", FloatingActionButton.class);
        view2131230786 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callWatchersDialog();
            }
        });
    }

    /**
     * Throws on a second call. The listener captured the constructor's target parameter, so it is
     * removed explicitly rather than relying on the cleared field.
     */
    @Override
    @CallSuper
    public void unbind() {
        TabTaskWatcherFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvList = null;
        target.btnFab = null;

        view2131230786.setOnClickListener(null);
        view2131230786 = null;
    }
}

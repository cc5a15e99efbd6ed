/*
 * Butter Knife binding for TabEpicWatcherFragment. The constructor finds the list and the floating
 * button in the inflated view and assigns them to the fragment's fields. It routes button clicks
 * to callWatchersDialog through a debouncing listener. unbind clears those fields and detaches the
 * click listener, and it may run only once per binding.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

/**
 * Butterknifer auto-generated Class
 */
public class TabEpicWatcherFragment_ViewBinding implements Unbinder {
    private TabEpicWatcherFragment target;

    /**
     * Keeps the button so unbind can remove its click listener after the fragment's field is
     * cleared.
     */
    private View view2131230786;

    @UiThread
    public TabEpicWatcherFragment_ViewBinding(final TabEpicWatcherFragment target, View source) {
        this.target = target;

        View view;
        target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
        // findRequiredView throws if the layout lacks this id, so a layout without the button
        // fails at bind time.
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

    @Override
    @CallSuper
    public void unbind() {
        TabEpicWatcherFragment target = this.target;
        // A second unbind call throws, because target is nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvList = null;
        target.btnFab = null;

        view2131230786.setOnClickListener(null);
        view2131230786 = null;
    }
}

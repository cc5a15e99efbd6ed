/*
 * Finds the three option layouts of SelectProjectTypeFragment by id, stores them in its fields and
 * forwards their clicks to onScrumClick, onKanbanClick and onDuplicateClick. Each view is also
 * kept here so unbind can detach its listener, null the fragment's fields and drop the target. A
 * second unbind throws IllegalStateException.
 */
package de.drarator.taiga.fragments.taiga.add_project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class SelectProjectTypeFragment_ViewBinding implements Unbinder {
    private SelectProjectTypeFragment target;

    private View view2131231015;
    private View view2131230998;
    private View view2131230992;

    @UiThread
    public SelectProjectTypeFragment_ViewBinding(final SelectProjectTypeFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.llScrum, "field 'llScrum' and method 'onScrumClick'");
        target.llScrum = Utils.castView(view, R.id.llScrum, "field 'llScrum'", LinearLayout.class);
        view2131231015 = view;
        // Debounced, so taps that follow too closely on one already being handled are ignored
        // rather than starting the create screen again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScrumClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.llKanban, "field 'llKanban' and method 'onKanbanClick'");
        target.llKanban = Utils.castView(view, R.id.llKanban, "field 'llKanban'", LinearLayout.class);
        view2131230998 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onKanbanClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.llDuplicate, "field 'llDuplicate' and method 'onDuplicateClick'");
        target.llDuplicate = Utils.castView(view, R.id.llDuplicate, "field 'llDuplicate'", LinearLayout.class);
        view2131230992 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDuplicateClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectProjectTypeFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Set to null before the cleanup, so a repeated call fails at the check above.
        this.target = null;

        target.llScrum = null;
        target.llKanban = null;
        target.llDuplicate = null;

        // Detaching each listener drops that view's reference to the fragment.
        view2131231015.setOnClickListener(null);
        view2131231015 = null;
        view2131230998.setOnClickListener(null);
        view2131230998 = null;
        view2131230992.setOnClickListener(null);
        view2131230992 = null;
    }
}

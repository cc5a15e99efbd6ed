/*
 * Butter Knife binding for TaigaEpicAddExistingUserstoryFragment. The constructor finds the
 * project button, the title field and the list, and assigns them to the fragment's fields. It
 * routes button clicks to onStatusClicked through a debouncing listener and text edits to
 * onETTextChanged through a TextWatcher. unbind nulls the fields and detaches both listeners,
 * using the stored views and watcher, and it throws if called twice.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

/**
 * Butterknifer auto-generated Class
 */
public class TaigaEpicAddExistingUserstoryFragment_ViewBinding implements Unbinder {
    private TaigaEpicAddExistingUserstoryFragment target;

    private View view2131230807;
    private View view2131230892;
    /**
     * Kept because removeTextChangedListener needs the same watcher instance that was added.
     */
    private TextWatcher view2131230892TextWatcher;

    @UiThread
    public TaigaEpicAddExistingUserstoryFragment_ViewBinding(final TaigaEpicAddExistingUserstoryFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the button, so a missing view fails at bind
        // time instead of later.
        view = Utils.findRequiredView(source, R.id.btnProject, "field 'btnProject' and method 'onStatusClicked'");
        target.btnProject = Utils.castView(view, R.id.btnProject, "field 'btnProject'", Button.class);
        view2131230807 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStatusClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.etTitle, "field 'etTitle' and method 'onETTextChanged'");
        target.etTitle = Utils.castView(view, R.id.etTitle, "field 'etTitle'", EditText.class);
        view2131230892 = view;
        // Only onTextChanged forwards to the fragment. The other two callbacks are empty, so the
        // filter runs once per text change.
        view2131230892TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onETTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131230892TextWatcher);
        // The list gets no listener here. The fragment sets its item click listener itself in
        // onCreateViewFragment.
        target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaigaEpicAddExistingUserstoryFragment target = this.target;
        // Guards against a second unbind, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnProject = null;
        target.etTitle = null;
        target.lvList = null;

        view2131230807.setOnClickListener(null);
        view2131230807 = null;
        ((TextView) view2131230892).removeTextChangedListener(view2131230892TextWatcher);
        view2131230892TextWatcher = null;
        view2131230892 = null;
    }
}

/*
 * Connects CreateProjectFragment's fields to the views of an inflated layout and routes clicks on
 * llProceed and btnProject to onProceedClicked and onProjectClicked. The constructor runs on the
 * UI thread once the layout exists, and the required lookups fail when an id is absent. unbind
 * reverses every assignment exactly once and throws if it is called again.
 */
package de.drarator.taiga.fragments.taiga.add_project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class CreateProjectFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second call is detected.
     */
    private CreateProjectFragment target;

    /**
     * The two clickable views are kept so unbind can detach their listeners.
     */
    private View view2131231008;
    private View view2131230807;

    @UiThread
    public CreateProjectFragment_ViewBinding(final CreateProjectFragment target, View source) {
        this.target = target;

        View view;
        target.llInvitations = Utils.findRequiredViewAsType(source, R.id.llInvitations, "field 'llInvitations'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.llProceed, "field 'llProceed' and method 'onProceedClicked'");
        target.llProceed = Utils.castView(view, R.id.llProceed, "field 'llProceed'", LinearLayout.class);
        view2131231008 = view;
        // DebouncingOnClickListener ignores taps that follow too closely on one already being
        // handled, which keeps a quick double tap from sending two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProceedClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnProject, "field 'btnProject' and method 'onProjectClicked'");
        target.btnProject = Utils.castView(view, R.id.btnProject, "field 'btnProject'", Button.class);
        view2131230807 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProjectClicked();
            }
        });
        target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.rvMemberList, "field 'rvMemberList'", RecyclerView.class);
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
        target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
        // The switch with id scLooking is the one stored in scPrivate.
        target.scPrivate = Utils.findRequiredViewAsType(source, R.id.scLooking, "field 'scPrivate'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateProjectFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the cleanup, so any later unbind fails at the check above.
        this.target = null;

        target.llInvitations = null;
        target.llProceed = null;
        target.btnProject = null;
        target.rvMemberList = null;
        target.etTitle = null;
        target.etDescription = null;
        target.scPrivate = null;

        // Removing the listeners drops the views' references to the fragment.
        view2131231008.setOnClickListener(null);
        view2131231008 = null;
        view2131230807.setOnClickListener(null);
        view2131230807 = null;
    }
}

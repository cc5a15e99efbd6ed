/*
 * Connects the attachments fragment's annotated fields to views found under a root view, and sends
 * clicks on the image and file action buttons to callImage and callFile. The constructor fills the
 * fields and sets the listeners; unbind nulls them and removes the listeners again. It may run
 * only once per binding.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import de.drarator.taiga.R;

public class TabEpicAttachmentsFragment_ViewBinding implements Unbinder {
    private TabEpicAttachmentsFragment target;

    /**
     * Kept so unbind can remove the listeners from the same views they were set on.
     */
    private View view2131230727;
    private View view2131230728;

    @UiThread
    public TabEpicAttachmentsFragment_ViewBinding(final TabEpicAttachmentsFragment target, View source) {
        this.target = target;

        View view;
        target.lvAttachments = Utils.findRequiredViewAsType(source, R.id.lvAttachments, "field 'lvAttachments'", ListView.class);
        target.btnFab = Utils.findRequiredViewAsType(source, R.id.btnFab, "field 'btnFab'", FloatingActionMenu.class);
        // Throws if the view is missing, with this description in the message.
        view = Utils.findRequiredView(source, R.id.actionImage, "field 'actionImage' and method 'callImage'");
        target.actionImage = Utils.castView(view, R.id.actionImage, "field 'actionImage'", FloatingActionButton.class);
        view2131230728 = view;
        // A debouncing listener drops a second click that arrives within the same frame, so one
        // tap cannot open the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.actionFile, "field 'actionFile' and method 'callFile'");
        target.actionFile = Utils.castView(view, R.id.actionFile, "field 'actionFile'", FloatingActionButton.class);
        view2131230727 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callFile();
            }
        });
    }

    /**
     * A second call throws. Fields are cleared first, then listeners are removed so the views stop
     * referencing the fragment.
     */
    @CallSuper
    @Override
    public void unbind() {
        TabEpicAttachmentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvAttachments = null;
        target.btnFab = null;
        target.actionImage = null;
        target.actionFile = null;

        view2131230728.setOnClickListener(null);
        view2131230728 = null;
        view2131230727.setOnClickListener(null);
        view2131230727 = null;
    }
}

/*
 * Binds the attachments fragment's five view fields to views found by id in the given root and
 * routes clicks on the image and file buttons to callImage and callFile. Each required lookup
 * throws if its id is missing or the view has a different type. unbind reverses this once: it
 * nulls the fields and removes the two click listeners, and a second call throws.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import de.drarator.taiga.R;

public class TaigaWikiAttachmentsTabFragment_ViewBinding implements Unbinder {
    private TaigaWikiAttachmentsTabFragment target;

    /**
     * The two button views are kept here so unbind can detach the listeners set on them.
     */
    private View view2131230728;
    private View view2131230727;

    @UiThread
    public TaigaWikiAttachmentsTabFragment_ViewBinding(final TaigaWikiAttachmentsTabFragment target, View source) {
        this.target = target;

        View view;
        target.lvAttachments = Utils.findRequiredViewAsType(source, R.id.lvAttachments, "field 'lvAttachments'", ListView.class);
        target.btnFab = Utils.findRequiredViewAsType(source, R.id.btnFab, "field 'btnFab'", FloatingActionMenu.class);
        view = Utils.findRequiredView(source, R.id.actionImage, "field 'actionImage' and method 'callImage'");
        target.actionImage = Utils.castView(view, R.id.actionImage, "field 'actionImage'", FloatingActionButton.class);
        view2131230728 = view;
        // ButterKnife's debouncing listener ignores repeated clicks that arrive in quick
        // succession.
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
        target.srLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'srLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaigaWikiAttachmentsTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail the check above.
        this.target = null;

        target.lvAttachments = null;
        target.btnFab = null;
        target.actionImage = null;
        target.actionFile = null;
        target.srLayout = null;

        view2131230728.setOnClickListener(null);
        view2131230728 = null;
        view2131230727.setOnClickListener(null);
        view2131230727 = null;
    }
}

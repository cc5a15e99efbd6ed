/*
 * Connects the comments fragment's list and text field to views under a root view, and routes
 * clicks on the send image to onSendCommentClicked. unbind nulls the fields and removes that
 * listener, and it may run only once.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TabEpicCommentsFragment_ViewBinding implements Unbinder {
    private TabEpicCommentsFragment target;

    private View view2131230929;

    @UiThread
    public TabEpicCommentsFragment_ViewBinding(final TabEpicCommentsFragment target, View source) {
        this.target = target;

        View view;
        target.lvComments = Utils.findRequiredViewAsType(source, R.id.lvComments, "field 'lvComments'", ListView.class);
        target.etNewComment = Utils.findRequiredViewAsType(source, R.id.etNewComment, "field 'etNewComment'", EditText.class);
        // Bound only for its click; the send image has no field in the fragment.
        view = Utils.findRequiredView(source, R.id.imgSend, "method 'onSendCommentClicked'");
        view2131230929 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendCommentClicked();
            }
        });
    }

    /**
     * A second call throws IllegalStateException. The listener is removed so the send view no
     * longer holds the fragment.
     */
    @CallSuper
    @Override
    public void unbind() {
        TabEpicCommentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvComments = null;
        target.etNewComment = null;

        view2131230929.setOnClickListener(null);
        view2131230929 = null;
    }
}

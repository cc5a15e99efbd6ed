/*
 * Connects a TaigaNewVersionActivity to its update button. The constructor finds the view with id
 * btnUpdate under the given root and routes its clicks to target.onUpdateClick. unbind detaches
 * the listener and drops both references. It must follow construction and may run only once.
 */
package de.drarator.taiga.activities.Taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

@SuppressWarnings("ConstantConditions")
public class TaigaNewVersionActivity_ViewBinding implements Unbinder {
    private TaigaNewVersionActivity target;

    private View view2131230817;

    @UiThread
    public TaigaNewVersionActivity_ViewBinding(TaigaNewVersionActivity target) {
        // Searching from the window's decor view finds the button anywhere in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaigaNewVersionActivity_ViewBinding(final TaigaNewVersionActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnUpdate, "method 'onUpdateClick'");
        view2131230817 = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a burst of taps does not
        // call onUpdateClick several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws, so callers must call it exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131230817.setOnClickListener(null);
        view2131230817 = null;
    }
}

/*
 * Binds TaigaMainActivity's annotated fields to the empty-projects layout and the new-project
 * button found under a root view, and sends button clicks to newProjectClicked. unbind reverses
 * both steps and may run only once.
 */
package de.drarator.taiga.activities.Taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaMainActivity_ViewBinding implements Unbinder {
  private TaigaMainActivity target;

  private View view2131230896;

  @UiThread
  public TaigaMainActivity_ViewBinding(TaigaMainActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaigaMainActivity_ViewBinding(final TaigaMainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing from the layout or has the wrong type.
    target.mLlNoProjects = Utils.findRequiredViewAsType(source, R.id.llNoProjects, "field 'mLlNoProjects'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fabNewProject, "field 'mFabNewProject' and method 'newProjectClicked'");
    target.mFabNewProject = Utils.castView(view, R.id.fabNewProject, "field 'mFabNewProject'", FloatingActionButton.class);
    view2131230896 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens one add-project screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newProjectClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaMainActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlNoProjects = null;
    target.mFabNewProject = null;

    // Removing the listener drops its reference to the activity.
    view2131230896.setOnClickListener(null);
    view2131230896 = null;
  }
}

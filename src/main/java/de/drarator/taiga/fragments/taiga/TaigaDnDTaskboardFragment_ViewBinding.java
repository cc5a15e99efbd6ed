/*
 * Binds the drag-and-drop taskboard fragment's views and wires three click targets to the
 * fragment's handlers through debouncing listeners: the story row, the floating button and the
 * right-hand image. The three clicked views are kept in fields of this binding so unbind can
 * detach their listeners after nulling the fragment's view fields.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaDnDTaskboardFragment_ViewBinding implements Unbinder {
  private TaigaDnDTaskboardFragment target;

  /**
   * Story row view, kept so unbind can detach its click listener.
   */
  private View view2131231023;

  /**
   * Floating button view, kept so unbind can detach its click listener.
   */
  private View view2131230786;

  /**
   * Right-hand image view, which has no field on the fragment, so this is the only reference
   * unbind can use.
   */
  private View view2131230955;

  @UiThread
  public TaigaDnDTaskboardFragment_ViewBinding(final TaigaDnDTaskboardFragment target, View source) {
    this.target = target;

    View view;
    target.vpDraggable = Utils.findRequiredViewAsType(source, R.id.vpDraggable, "field 'vpDraggable'", ViewPager.class);
    target.llStatusContainer = Utils.findRequiredViewAsType(source, R.id.llStatusContainer, "field 'llStatusContainer'", LinearLayout.class);
    target.llStoryContainer = Utils.findRequiredViewAsType(source, R.id.llStoryContainer, "field 'llStoryContainer'", LinearLayout.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", RelativeLayout.class);
    target.btnQuickStatus = Utils.findRequiredViewAsType(source, R.id.btnQuickStatus, "field 'btnQuickStatus'", ImageButton.class);
    target.tvSelectedStory = Utils.findRequiredViewAsType(source, R.id.tvSelectedStory, "field 'tvSelectedStory'", TextView.class);
    // The story row is both a fragment field and a click target, so it is looked up once and cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.llStory, "field 'llStory' and method 'onStorySelected'");
    target.llStory = Utils.castView(view, R.id.llStory, "field 'llStory'", LinearLayout.class);
    view2131231023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Story row clicks call onStorySelected on the fragment.
        target.onStorySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFab, "field 'btnFab' and method 'onFabClicked'");
    target.btnFab = Utils.castView(view, R.id.btnFab, "field 'btnFab'", ImageButton.class);
    view2131230786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
    // This view is bound only for its click, so the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.ivRight, "method 'onRightClicked'");
    view2131230955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaDnDTaskboardFragment target = this.target;
    // unbind may run once; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpDraggable = null;
    target.llStatusContainer = null;
    target.llStoryContainer = null;
    target.llStatus = null;
    target.btnQuickStatus = null;
    target.tvSelectedStory = null;
    target.llStory = null;
    target.btnFab = null;

    // Listeners are detached after the fields are cleared; each listener captures the fragment, so
    // removing them drops those references.
    view2131231023.setOnClickListener(null);
    view2131231023 = null;
    view2131230786.setOnClickListener(null);
    view2131230786 = null;
    view2131230955.setOnClickListener(null);
    view2131230955 = null;
  }
}

/*
 * Binds the attachments fragment's views to its fields and routes clicks on the two floating
 * action buttons to callImage and callFile. Each lookup is required, so the source view must
 * already contain every id; unbind reverses the binding and may be called only once.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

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

public class TabTaskAttachmentsFragment_ViewBinding implements Unbinder {
  private TabTaskAttachmentsFragment target;

  /**
   * Holds the actionImage view so unbind can detach its click listener.
   */
  private View view2131230728;

  /**
   * Holds the actionFile view, for the same purpose.
   */
  private View view2131230727;

  @UiThread
  public TabTaskAttachmentsFragment_ViewBinding(final TabTaskAttachmentsFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvAttachments = Utils.findRequiredViewAsType(source, R.id.lvAttachments, "field 'lvAttachments'", ListView.class);
    target.btnFab = Utils.findRequiredViewAsType(source, R.id.btnFab, "field 'btnFab'", FloatingActionMenu.class);
    view = Utils.findRequiredView(source, R.id.actionImage, "field 'actionImage' and method 'callImage'");
    target.actionImage = Utils.castView(view, R.id.actionImage, "field 'actionImage'", FloatingActionButton.class);
    view2131230728 = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before calling into the
    // fragment.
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

  @Override
  @CallSuper
  public void unbind() {
    TabTaskAttachmentsFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvAttachments = null;
    target.btnFab = null;
    target.actionImage = null;
    target.actionFile = null;

    // Listeners are removed so the views no longer call into the released fragment.
    view2131230728.setOnClickListener(null);
    view2131230728 = null;
    view2131230727.setOnClickListener(null);
    view2131230727 = null;
  }
}

/*
 * ButterKnife Unbinder for TabUserstoryAttachmentsFragment. The constructor finds the list, the
 * menu and the two action buttons in the root view, stores them in the fragment's fields, and
 * attaches debounced click listeners that call callImage and callFile. unbind reverses all of this
 * and may be called only once.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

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

public class TabUserstoryAttachmentsFragment_ViewBinding implements Unbinder {
  private TabUserstoryAttachmentsFragment target;

  /**
   * The button views are kept so that unbind can detach their listeners.
   */
  private View view2131230728;

  private View view2131230727;

  @UiThread
  public TabUserstoryAttachmentsFragment_ViewBinding(final TabUserstoryAttachmentsFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvAttachments = Utils.findRequiredViewAsType(source, R.id.lvAttachments, "field 'lvAttachments'", ListView.class);
    target.btnFab = Utils.findRequiredViewAsType(source, R.id.btnFab, "field 'btnFab'", FloatingActionMenu.class);
    view = Utils.findRequiredView(source, R.id.actionImage, "field 'actionImage' and method 'callImage'");
    target.actionImage = Utils.castView(view, R.id.actionImage, "field 'actionImage'", FloatingActionButton.class);
    view2131230728 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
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
    TabUserstoryAttachmentsFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws.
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

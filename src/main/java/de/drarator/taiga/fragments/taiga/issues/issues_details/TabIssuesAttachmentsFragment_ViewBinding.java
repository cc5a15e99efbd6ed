/*
 * Binds TabIssuesAttachmentsFragment's list, its floating menu and the menu's two action buttons.
 * Clicks on the image action go to callImage and clicks on the file action go to callFile. The two
 * button views are kept in view2131230728 and view2131230727 so that unbind can remove their
 * listeners. A missing view, or one of the wrong type, makes binding fail in the constructor.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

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

public class TabIssuesAttachmentsFragment_ViewBinding implements Unbinder {
  private TabIssuesAttachmentsFragment target;

  private View view2131230728;

  private View view2131230727;

  @UiThread
  public TabIssuesAttachmentsFragment_ViewBinding(final TabIssuesAttachmentsFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvAttachments = Utils.findRequiredViewAsType(source, R.id.lvAttachments, "field 'lvAttachments'", ListView.class);
    target.btnFab = Utils.findRequiredViewAsType(source, R.id.btnFab, "field 'btnFab'", FloatingActionMenu.class);
    // The image action view serves both as the actionImage field and as the click source, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.actionImage, "field 'actionImage' and method 'callImage'");
    target.actionImage = Utils.castView(view, R.id.actionImage, "field 'actionImage'", FloatingActionButton.class);
    view2131230728 = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so
    // one tap cannot start two pickers or two permission requests.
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
    TabIssuesAttachmentsFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvAttachments = null;
    target.btnFab = null;
    target.actionImage = null;
    target.actionFile = null;

    // Removing the listeners stops the buttons from calling into the fragment after unbinding.
    view2131230728.setOnClickListener(null);
    view2131230728 = null;
    view2131230727.setOnClickListener(null);
    view2131230727 = null;
  }
}

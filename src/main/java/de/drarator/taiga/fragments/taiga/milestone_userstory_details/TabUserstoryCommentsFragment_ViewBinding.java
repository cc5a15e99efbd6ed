/*
 * Binds TabUserstoryCommentsFragment to its layout for ButterKnife. The constructor assigns
 * lvComments and etNewComment from source and routes clicks on imgSend to onSendCommentClicked
 * through a DebouncingOnClickListener. unbind clears both fields, removes that listener and may
 * run only once.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TabUserstoryCommentsFragment_ViewBinding implements Unbinder {
  private TabUserstoryCommentsFragment target;

  /**
   * Keeps the imgSend view so unbind can remove its listener; the fragment has no field for it.
   */
  private View view7f0800d1;

  @UiThread
  public TabUserstoryCommentsFragment_ViewBinding(final TabUserstoryCommentsFragment target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type.
    target.lvComments = Utils.findRequiredViewAsType(source, R.id.lvComments, "field 'lvComments'", ListView.class);
    target.etNewComment = Utils.findRequiredViewAsType(source, R.id.etNewComment, "field 'etNewComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgSend, "method 'onSendCommentClicked'");
    view7f0800d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendCommentClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabUserstoryCommentsFragment target = this.target;
    // target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvComments = null;
    target.etNewComment = null;

    view7f0800d1.setOnClickListener(null);
    view7f0800d1 = null;
  }
}

/*
 * Wires the comments fragment to its layout with ButterKnife. The constructor looks up the list
 * and text field and sends clicks on the send image to onSendCommentClicked. unbind clears those
 * references and removes the listener.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TabIssuesCommentsFragment_ViewBinding implements Unbinder {
  private TabIssuesCommentsFragment target;

  /**
   * Keeps the send view so unbind can remove the click listener attached in the constructor.
   */
  private View view2131230929;

  @UiThread
  public TabIssuesCommentsFragment_ViewBinding(final TabIssuesCommentsFragment target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws if the view is missing or of the wrong type, and the quoted text names the
    // field in that error.
    target.lvComments = Utils.findRequiredViewAsType(source, R.id.lvComments, "field 'lvComments'", ListView.class);
    target.etNewComment = Utils.findRequiredViewAsType(source, R.id.etNewComment, "field 'etNewComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgSend, "method 'onSendCommentClicked'");
    view2131230929 = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive right after one is handled,
    // which limits repeat posts from fast taps.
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
    TabIssuesCommentsFragment target = this.target;
    // A second unbind call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvComments = null;
    target.etNewComment = null;

    view2131230929.setOnClickListener(null);
    view2131230929 = null;
  }
}

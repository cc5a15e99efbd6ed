/*
 * Binds the comments fragment's list and text field to its fields and sends clicks on the imgSend
 * view to onSendCommentClicked; unbind clears them and may run only once.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TabTaskCommentsFragment_ViewBinding implements Unbinder {
  private TabTaskCommentsFragment target;

  /**
   * Kept only so unbind can remove the send click listener.
   */
  private View view2131230929;

  @UiThread
  public TabTaskCommentsFragment_ViewBinding(final TabTaskCommentsFragment target, View source) {
    this.target = target;

    View view;
    target.lvComments = Utils.findRequiredViewAsType(source, R.id.lvComments, "field 'lvComments'", ListView.class);
    target.etNewComment = Utils.findRequiredViewAsType(source, R.id.etNewComment, "field 'etNewComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgSend, "method 'onSendCommentClicked'");
    view2131230929 = view;
    // Clicks pass through ButterKnife's debouncing listener, so rapid repeats are ignored.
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
    TabTaskCommentsFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvComments = null;
    target.etNewComment = null;

    view2131230929.setOnClickListener(null);
    view2131230929 = null;
  }
}

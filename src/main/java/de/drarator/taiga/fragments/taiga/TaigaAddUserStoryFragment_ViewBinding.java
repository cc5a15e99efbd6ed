/*
 * Binds the add-user-story screen's views onto the fragment's fields and wires two click handlers,
 * then undoes all of it on unbind. The constructor looks up each view by id inside the given
 * source view and assigns it straight into the fragment. A required view that is missing, or of
 * the wrong type, makes the lookup throw, and the error names the view by its description string.
 * The status row and the add-attachment row are also kept in this object's own fields, so unbind
 * can detach their listeners. unbind may run only once; a second call throws.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

import org.apmem.tools.layouts.FlowLayout;

public class TaigaAddUserStoryFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; unbind sets it to null, and a null here means the
   * bindings are already cleared.
   */
  private TaigaAddUserStoryFragment target;

  /**
   * The status row, kept only so unbind can remove its click listener.
   */
  private View view2131231020;

  /**
   * The add-attachment row, kept for the same reason; the fragment has no field for it, so this is
   * the only reference the binding holds.
   */
  private View view2131230974;

  @UiThread
  public TaigaAddUserStoryFragment_ViewBinding(final TaigaAddUserStoryFragment target, View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    // llStatus is both a field and a click target. It is fetched once as a plain View, then cast
    // into the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.llStatus, "field 'llStatus' and method 'onStatusClicked'");
    target.llStatus = Utils.castView(view, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    view2131231020 = view;
    // The debouncing listener drops a second tap that arrives before the first has been
    // dispatched, so a double tap does not run onStatusClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusClicked();
      }
    });
    target.etTag = Utils.findRequiredViewAsType(source, R.id.etTags, "field 'etTag'", EditText.class);
    target.tvPointsCount = Utils.findRequiredViewAsType(source, R.id.tvPointsCount, "field 'tvPointsCount'", TextView.class);
    target.llAttachments = Utils.findRequiredViewAsType(source, R.id.llAttachments, "field 'llAttachments'", LinearLayout.class);
    target.llPoints = Utils.findRequiredViewAsType(source, R.id.llPoints, "field 'llPoints'", LinearLayout.class);
    target.scTeam = Utils.findRequiredViewAsType(source, R.id.scTeam, "field 'scTeam'", SwitchCompat.class);
    target.scClient = Utils.findRequiredViewAsType(source, R.id.scClient, "field 'scClient'", SwitchCompat.class);
    target.scBlocked = Utils.findRequiredViewAsType(source, R.id.scBlocked, "field 'scBlocked'", SwitchCompat.class);
    target.etBlockReason = Utils.findRequiredViewAsType(source, R.id.etBlockReason, "field 'etBlockReason'", EditText.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.flTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'flTags'", FlowLayout.class);
    target.tvNoAttachments = Utils.findRequiredViewAsType(source, R.id.tvNoAttachments, "field 'tvNoAttachments'", TextView.class);
    // The description names only the method, because no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.llAddAttachment, "method 'onAddAttachmentClicked'");
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAttachmentClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fragment's fields can still be
    // nulled below.
    TaigaAddUserStoryFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach the view fields after they were
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.etTitle = null;
    target.etDescription = null;
    target.llStatus = null;
    target.etTag = null;
    target.tvPointsCount = null;
    target.llAttachments = null;
    target.llPoints = null;
    target.scTeam = null;
    target.scClient = null;
    target.scBlocked = null;
    target.etBlockReason = null;
    target.tvStatus = null;
    target.flTags = null;
    target.tvNoAttachments = null;

    // Removing the listeners breaks the link from the views to the anonymous listeners, which hold
    // the fragment.
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
  }
}

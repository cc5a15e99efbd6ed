/*
 * Connects TaigaAddTaskFragment to its inflated layout. The constructor finds each view by id in
 * source, checks its type and stores it in the matching fragment field. It also hooks the three
 * clickable layouts to the fragment's click handlers. unbind undoes this by nulling those fields
 * and removing the listeners, and it may run only once per binding.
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

public class TaigaAddTaskFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which checks it to detect a repeated call.
   */
  private TaigaAddTaskFragment target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners after the
   * fragment's fields are cleared.
   */
  private View view2131231020;

  private View view2131230980;

  private View view2131230974;

  @UiThread
  public TaigaAddTaskFragment_ViewBinding(final TaigaAddTaskFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is not found in source or the
    // view has another type, so the layout must contain every bound id.
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.etSubject, "field 'etSubject'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    // One view serves both the llStatus field and the onStatusClicked handler, so it is looked up
    // once and then cast for the field.
    view = Utils.findRequiredView(source, R.id.llStatus, "field 'llStatus' and method 'onStatusClicked'");
    target.llStatus = Utils.castView(view, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    view2131231020 = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap reaches the fragment's handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAssignedTo, "field 'llAssignedTo' and method 'onAssignedToClicked'");
    target.llAssignedTo = Utils.castView(view, R.id.llAssignedTo, "field 'llAssignedTo'", LinearLayout.class);
    view2131230980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssignedToClicked();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvAssignedTo = Utils.findRequiredViewAsType(source, R.id.tvAssignedTo, "field 'tvAssignedTo'", TextView.class);
    target.etTag = Utils.findRequiredViewAsType(source, R.id.etTags, "field 'etTag'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llAddAttachment, "field 'llAddAttachment' and method 'onAddAttachmentClicked'");
    target.llAddAttachment = Utils.castView(view, R.id.llAddAttachment, "field 'llAddAttachment'", LinearLayout.class);
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAttachmentClicked();
      }
    });
    target.llAttachments = Utils.findRequiredViewAsType(source, R.id.llAttachments, "field 'llAttachments'", LinearLayout.class);
    target.scOverhelmed = Utils.findRequiredViewAsType(source, R.id.scOverwhelmed, "field 'scOverhelmed'", SwitchCompat.class);
    target.scBlocked = Utils.findRequiredViewAsType(source, R.id.scBlocked, "field 'scBlocked'", SwitchCompat.class);
    target.etBlockReason = Utils.findRequiredViewAsType(source, R.id.etBlockReason, "field 'etBlockReason'", EditText.class);
    target.flTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'flTags'", FlowLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tvNoAttachments = Utils.findRequiredViewAsType(source, R.id.tvNoAttachments, "field 'tvNoAttachments'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaAddTaskFragment target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSubject = null;
    target.etDescription = null;
    target.llStatus = null;
    target.llAssignedTo = null;
    target.tvStatus = null;
    target.tvAssignedTo = null;
    target.etTag = null;
    target.llAddAttachment = null;
    target.llAttachments = null;
    target.scOverhelmed = null;
    target.scBlocked = null;
    target.etBlockReason = null;
    target.flTags = null;
    target.scrollView = null;
    target.tvNoAttachments = null;

    // Listeners are removed from the kept views, which would otherwise still call into the
    // fragment after unbinding.
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131230980.setOnClickListener(null);
    view2131230980 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
  }
}

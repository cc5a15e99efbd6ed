/*
 * Connects the issue form's views to the fragment. The constructor finds each required view in the
 * source hierarchy, casts it and stores it in the fragment's fields. It also attaches click
 * listeners that call the fragment's type, priority, severity and add-attachment handlers.
 * References to the four clickable views are kept here so that unbind can later detach their
 * listeners. The fragment may use its view fields only after this constructor runs, and unbind may
 * run just once, leaving those fields null.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

import org.apmem.tools.layouts.FlowLayout;

public class TaigaAddIssueFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null and uses that to reject a second
   * call.
   */
  private TaigaAddIssueFragment target;

  /**
   * Clickable views are held only so unbind can clear their listeners, since each listener
   * captures the fragment.
   */
  private View view2131231302;

  private View view2131231274;

  private View view2131231287;

  private View view2131230974;

  @UiThread
  public TaigaAddIssueFragment_ViewBinding(final TaigaAddIssueFragment target, View source) {
    this.target = target;

    View view;
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    // The view is looked up once and then used both as the field value and as the click target;
    // the description string names the field and method in the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.tvType, "field 'tvType' and method 'onTypeClicked'");
    target.tvType = Utils.castView(view, R.id.tvType, "field 'tvType'", TextView.class);
    view2131231302 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not run
    // onTypeClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPriority, "field 'tvPriority' and method 'onPriorityClicked'");
    target.tvPriority = Utils.castView(view, R.id.tvPriority, "field 'tvPriority'", TextView.class);
    view2131231274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPriorityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSeverity, "field 'tvSeverity' and method 'onSeverityClicked'");
    target.tvSeverity = Utils.castView(view, R.id.tvSeverity, "field 'tvSeverity'", TextView.class);
    view2131231287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeverityClicked();
      }
    });
    target.flTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'flTags'", FlowLayout.class);
    target.llAttachments = Utils.findRequiredViewAsType(source, R.id.llAttachments, "field 'llAttachments'", LinearLayout.class);
    target.etTag = Utils.findRequiredViewAsType(source, R.id.etTags, "field 'etTag'", EditText.class);
    target.tvNoAttachments = Utils.findRequiredViewAsType(source, R.id.tvNoAttachments, "field 'tvNoAttachments'", TextView.class);
    // The add-attachment row has a handler but no fragment field, so only the local reference to
    // it is kept.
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
    TaigaAddIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the exception above even if a step below fails.
    this.target = null;

    target.etTitle = null;
    target.etDescription = null;
    target.tvType = null;
    target.tvPriority = null;
    target.tvSeverity = null;
    target.flTags = null;
    target.llAttachments = null;
    target.etTag = null;
    target.tvNoAttachments = null;

    // Removing the listeners drops their references to the fragment, which would otherwise outlive
    // the binding through the views.
    view2131231302.setOnClickListener(null);
    view2131231302 = null;
    view2131231274.setOnClickListener(null);
    view2131231274 = null;
    view2131231287.setOnClickListener(null);
    view2131231287 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
  }
}

/*
 * Wires the views of an epic-creation fragment's layout into that fragment. The constructor looks
 * up each view by id inside source, stores it in the matching fragment field, and attaches
 * debounced click listeners that call the fragment's status, add-attachment and color handlers.
 * The three clicked views are also kept here so unbind can detach their listeners. Build it once
 * after the layout exists and call unbind once, because a second call throws.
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

/**
 * Holds the fragment only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class TaigaAddEpicFragment_ViewBinding implements Unbinder {
  private TaigaAddEpicFragment target;

  /**
   * Status row kept so unbind can remove its click listener; the two view fields below serve the
   * add-attachment row and the main color view the same way.
   */
  private View view2131231020;

  private View view2131230974;

  private View view2131231034;

  @UiThread
  public TaigaAddEpicFragment_ViewBinding(final TaigaAddEpicFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing from
    // source or the view has another type, so the layout must contain all these ids.
    target.ltColorSelected = Utils.findRequiredViewAsType(source, R.id.ltColorSelected, "field 'ltColorSelected'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    // One lookup serves both the llStatus field and its click handler, so the view is fetched
    // untyped first and then cast.
    view = Utils.findRequiredView(source, R.id.llStatus, "field 'llStatus' and method 'onStatusClicked'");
    target.llStatus = Utils.castView(view, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    view2131231020 = view;
    // The debouncing listener swallows taps that arrive in quick succession, so a fast double tap
    // does not call onStatusClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusClicked();
      }
    });
    target.etTag = Utils.findRequiredViewAsType(source, R.id.etTags, "field 'etTag'", EditText.class);
    target.llAttachments = Utils.findRequiredViewAsType(source, R.id.llAttachments, "field 'llAttachments'", LinearLayout.class);
    target.scTeam = Utils.findRequiredViewAsType(source, R.id.scTeam, "field 'scTeam'", SwitchCompat.class);
    target.scClient = Utils.findRequiredViewAsType(source, R.id.scClient, "field 'scClient'", SwitchCompat.class);
    target.scBlocked = Utils.findRequiredViewAsType(source, R.id.scBlocked, "field 'scBlocked'", SwitchCompat.class);
    target.etBlockReason = Utils.findRequiredViewAsType(source, R.id.etBlockReason, "field 'etBlockReason'", EditText.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.flTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'flTags'", FlowLayout.class);
    target.tvNoAttachments = Utils.findRequiredViewAsType(source, R.id.tvNoAttachments, "field 'tvNoAttachments'", TextView.class);
    // This row only needs a click handler, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.llAddAttachment, "method 'onAddAttachmentClicked'");
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAttachmentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ltColorMain, "method 'onSelectColorClicked'");
    view2131231034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectColorClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaAddEpicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.ltColorSelected = null;
    target.mScrollView = null;
    target.etTitle = null;
    target.etDescription = null;
    target.llStatus = null;
    target.etTag = null;
    target.llAttachments = null;
    target.scTeam = null;
    target.scClient = null;
    target.scBlocked = null;
    target.etBlockReason = null;
    target.tvStatus = null;
    target.flTags = null;
    target.tvNoAttachments = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the views
    // no longer keep it alive.
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131231034.setOnClickListener(null);
    view2131231034 = null;
  }
}

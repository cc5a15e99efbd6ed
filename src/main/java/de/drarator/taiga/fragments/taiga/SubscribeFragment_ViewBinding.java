/*
 * Binds a SubscribeFragment to its layout: it stores the header and options containers in the
 * fragment's fields and attaches debouncing click listeners that call the back, licence and terms
 * handlers. Each clickable view is kept in a field so that unbind can remove its listener. unbind
 * also nulls the two fragment fields, so code that runs after unbind must not touch mHeader or
 * mLlOptions.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class SubscribeFragment_ViewBinding implements Unbinder {
  private SubscribeFragment target;

  private View view2131230939;

  private View view2131231258;

  private View view2131231297;

  @UiThread
  public SubscribeFragment_ViewBinding(final SubscribeFragment target, View source) {
    this.target = target;

    View view;
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", LinearLayout.class);
    // Each required lookup throws IllegalStateException, quoting the given field or method text,
    // when the id is missing or, for the typed lookups, when the view is not a LinearLayout.
    target.mLlOptions = Utils.findRequiredViewAsType(source, R.id.llOptions, "field 'mLlOptions'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onIvBackClicked'");
    view2131230939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLicence, "method 'onLicenseClicked'");
    view2131231258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLicenseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTerms, "method 'onTermsClicked'");
    view2131231297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeFragment target = this.target;
    // A null target means the bindings are already cleared, so a repeated unbind throws here
    // rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.mLlOptions = null;

    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131231258.setOnClickListener(null);
    view2131231258 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
  }
}

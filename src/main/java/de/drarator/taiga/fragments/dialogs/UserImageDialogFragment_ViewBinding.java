/*
 * Wires the four buttons of a UserImageDialogFragment's layout to its upload, delete, back and
 * take-photo handlers through debouncing click listeners. Each button view is kept in a field so
 * that unbind can detach its listener later. Every lookup throws if its id is missing from the
 * source view, so the constructor fails on a layout that lacks any of the four buttons.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class UserImageDialogFragment_ViewBinding implements Unbinder {
  private UserImageDialogFragment target;

  private View view2131230818;

  private View view2131230785;

  private View view2131230782;

  private View view2131230815;

  @UiThread
  public UserImageDialogFragment_ViewBinding(final UserImageDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnUpload, "method 'onUploadClicked'");
    view2131230818 = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after an accepted one, so a
    // double tap does not start two activities or dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDeleteClicked'");
    view2131230785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClicked'");
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTakePhoto, "method 'onTakePhoto'");
    view2131230815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserImageDialogFragment target = this.target;
    // The target field also marks whether bindings are cleared, so only one unbind is allowed.
    // Clearing each listener drops the anonymous classes' reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131230818.setOnClickListener(null);
    view2131230818 = null;
    view2131230785.setOnClickListener(null);
    view2131230785 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;
    view2131230815.setOnClickListener(null);
    view2131230815 = null;
  }
}

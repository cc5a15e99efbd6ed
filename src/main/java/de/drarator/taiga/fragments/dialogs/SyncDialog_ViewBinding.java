/*
 * Butter Knife binding for the sync dialog. It assigns the code field, the sync button and the
 * progress bar, and routes button clicks to onSyncClick through a debouncing listener that ignores
 * repeated taps in quick succession. unbind sets the three fields to null, detaches the listener,
 * and throws if it runs twice.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class SyncDialog_ViewBinding implements Unbinder {
  private SyncDialog target;

  private View viewBtnSync;

  @UiThread
  public SyncDialog_ViewBinding(final SyncDialog target, View source) {
    this.target = target;

    View view;
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etSyncCode, "field 'etCode'", EditText.class);
    // The same view backs both the btnSync field and the click binding, so it is looked up once
    // and then cast to Button.
    view = Utils.findRequiredView(source, R.id.btnSync, "field 'btnSync' and method 'onSyncClick'");
    target.btnSync = Utils.castView(view, R.id.btnSync, "field 'btnSync'", Button.class);
    // Kept separately so unbind can still remove the listener after the btnSync field is cleared.
    viewBtnSync = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSyncClick();
      }
    });
    target.mPbSync = Utils.findRequiredViewAsType(source, R.id.pbSync, "field 'mPbSync'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;
    target.btnSync = null;
    target.mPbSync = null;

    viewBtnSync.setOnClickListener(null);
    viewBtnSync = null;
  }
}

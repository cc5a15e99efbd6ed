/*
 * Binds the login screen's eight views onto the fragment's fields and connects five of them to
 * click handlers; unbind clears both. Each clickable view is looked up once, cast into its field,
 * and kept in one of this object's own view fields so its listener can be removed later. A view
 * missing from the layout, or of another type, makes the constructor throw with its description
 * string.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaAuthFragment_ViewBinding implements Unbinder {
  private TaigaAuthFragment target;

  /**
   * These five fields keep the clickable views, in binding order: login, use-default, GitHub,
   * GitLab and arrow. unbind detaches a listener from each of them.
   */
  private View view2131230787;

  private View view2131230819;

  private View view2131230788;

  private View view2131230789;

  private View view2131230923;

  @UiThread
  public TaigaAuthFragment_ViewBinding(final TaigaAuthFragment target, View source) {
    this.target = target;

    View view;
    target.etLoginEmail = Utils.findRequiredViewAsType(source, R.id.etLoginEmail, "field 'etLoginEmail'", EditText.class);
    target.etLoginPassword = Utils.findRequiredViewAsType(source, R.id.etLoginPassword, "field 'etLoginPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onLoginClicked'");
    // castView checks that the found view is a Button and fails with the description if it is not.
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    view2131230787 = view;
    // Debounced, so a double tap on login does not start two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    target.etServer = Utils.findRequiredViewAsType(source, R.id.etServer, "field 'etServer'", EditText.class);
    // The btnUseDefault id feeds the field mBtnUseCustom, and its click calls onDefault. Because
    // the id and the field name differ, searching for either one finds only half of this binding.
    view = Utils.findRequiredView(source, R.id.btnUseDefault, "field 'mBtnUseCustom' and method 'onDefault'");
    target.mBtnUseCustom = Utils.castView(view, R.id.btnUseDefault, "field 'mBtnUseCustom'", Button.class);
    view2131230819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefault();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginGithub, "field 'btnLoginGithub' and method 'onGithubClicked'");
    target.btnLoginGithub = Utils.castView(view, R.id.btnLoginGithub, "field 'btnLoginGithub'", Button.class);
    view2131230788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGithubClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginGitlab, "field 'btnLoginGitlab' and method 'onGitlabClicked'");
    target.btnLoginGitlab = Utils.castView(view, R.id.btnLoginGitlab, "field 'btnLoginGitlab'", Button.class);
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGitlabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgArrowLeft, "field 'imgArrowLeft' and method 'onArrowLeftClicked'");
    target.imgArrowLeft = Utils.castView(view, R.id.imgArrowLeft, "field 'imgArrowLeft'", ImageView.class);
    view2131230923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowLeftClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept as a local so the fragment's fields can be nulled after this.target has been cleared.
    TaigaAuthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment holds no references to these views after unbinding.
    target.etLoginEmail = null;
    target.etLoginPassword = null;
    target.btnLogin = null;
    target.etServer = null;
    target.mBtnUseCustom = null;
    target.btnLoginGithub = null;
    target.btnLoginGitlab = null;
    target.imgArrowLeft = null;

    // Each listener is removed before its view reference is dropped, so the views stop pointing
    // back at the fragment.
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
    view2131230819.setOnClickListener(null);
    view2131230819 = null;
    view2131230788.setOnClickListener(null);
    view2131230788 = null;
    view2131230789.setOnClickListener(null);
    view2131230789 = null;
    view2131230923.setOnClickListener(null);
    view2131230923 = null;
  }
}

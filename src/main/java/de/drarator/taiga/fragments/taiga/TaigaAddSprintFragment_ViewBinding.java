/*
 * Connects the sprint form's views to the fragment. The constructor finds each required view in
 * the source hierarchy, casts it and assigns it to the fragment's fields. It wires the start-date,
 * end-date and add-story rows to their click handlers through debounced listeners and keeps
 * references to those three rows. unbind must run only once: it nulls the fragment's fields, then
 * detaches the three listeners.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaAddSprintFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private TaigaAddSprintFragment target;

  /**
   * The three clickable rows are retained so unbind can clear their listeners, which capture the
   * fragment.
   */
  private View view2131230990;

  private View view2131230989;

  private View view2131230976;

  @UiThread
  public TaigaAddSprintFragment_ViewBinding(final TaigaAddSprintFragment target, View source) {
    this.target = target;

    View view;
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'mEtTitle'", EditText.class);
    target.mTvDateStart = Utils.findRequiredViewAsType(source, R.id.tvDateStart, "field 'mTvDateStart'", TextView.class);
    // The row is found once and used both as the field value and as the click target; the
    // description names the field and method if the id is absent.
    view = Utils.findRequiredView(source, R.id.llDateStart, "field 'mLlDateStart' and method 'onDateStartClicked'");
    target.mLlDateStart = Utils.castView(view, R.id.llDateStart, "field 'mLlDateStart'", LinearLayout.class);
    view2131230990 = view;
    // Debouncing keeps a quick double tap from opening two date pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateStartClicked();
      }
    });
    target.mTvDateEnd = Utils.findRequiredViewAsType(source, R.id.tvDateEnd, "field 'mTvDateEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llDateEnd, "field 'mLlDateEnd' and method 'onDateEndClicked'");
    target.mLlDateEnd = Utils.castView(view, R.id.llDateEnd, "field 'mLlDateEnd'", LinearLayout.class);
    view2131230989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateEndClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAddStory, "field 'mLlAddStory' and method 'onAddStoryClicked'");
    target.mLlAddStory = Utils.castView(view, R.id.llAddStory, "field 'mLlAddStory'", LinearLayout.class);
    view2131230976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddStoryClicked();
      }
    });
    // These views are only looked up and receive no listener.
    target.mLlStories = Utils.findRequiredViewAsType(source, R.id.llStories, "field 'mLlStories'", LinearLayout.class);
    target.mTvNoUserStories = Utils.findRequiredViewAsType(source, R.id.tvNoUserStories, "field 'mTvNoUserStories'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaAddSprintFragment target = this.target;
    // A second call fails here instead of dereferencing the nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtTitle = null;
    target.mTvDateStart = null;
    target.mLlDateStart = null;
    target.mTvDateEnd = null;
    target.mLlDateEnd = null;
    target.mLlAddStory = null;
    target.mLlStories = null;
    target.mTvNoUserStories = null;
    target.mScrollView = null;

    // Detaching the listeners lets the fragment be released even if these views live on.
    view2131230990.setOnClickListener(null);
    view2131230990 = null;
    view2131230989.setOnClickListener(null);
    view2131230989 = null;
    view2131230976.setOnClickListener(null);
    view2131230976 = null;
  }
}

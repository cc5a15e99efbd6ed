/*
 * Binds the view fields and click handlers of a TabTaskDetailsFragment to an inflated layout, and
 * clears them again on unbind. The constructor looks up each id in the source view, casts it to
 * the field's declared type and stores it on the target. For each clickable view it also keeps the
 * View in a private field and attaches a DebouncingOnClickListener that calls a no-argument
 * handler on the target. unbind may run only once after construction: it nulls the target's
 * fields, detaches every listener and drops the stored views.
 */
package de.drarator.taiga.fragments.taiga.milestone_task_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;
import de.drarator.taiga.views.ToggleImageButton;

import org.apmem.tools.layouts.FlowLayout;

public class TabTaskDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the bound views; unbind sets this to null, and that null is how a
     * second unbind call is detected.
     */
    private TabTaskDetailsFragment target;

    /**
     * The eleven view fields from here down each hold a view that got a click listener, so unbind
     * can detach it; views bound only as fields are not kept here.
     */
    private View view2131231271;
    private View view2131231291;
    private View view2131230927;
    private View view2131230925;
    private View view2131230924;
    private View view2131231180;
    private View view2131231182;
    private View view2131231184;
    private View view2131230984;
    private View view2131230981;
    private View view2131231030;

    /**
     * Must be called on the UI thread with a source view that contains every id below; the quoted
     * description in each lookup names the field and method, and ButterKnife reports it when a
     * required view is missing or has the wrong type.
     */
    @UiThread
    public TabTaskDetailsFragment_ViewBinding(final TabTaskDetailsFragment target, View source) {
        this.target = target;

        // Reused for each view that is both a field and a click target, before it is copied into
        // its own view field.
        View view;
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
        // The plain View is fetched first so the same instance can be cast into the field and also
        // kept for the listener.
        view = Utils.findRequiredView(source, R.id.tvPerformer, "field 'tvPerformer' and method 'onPerformerClicked'");
        target.tvPerformer = Utils.castView(view, R.id.tvPerformer, "field 'tvPerformer'", TextView.class);
        view2131231271 = view;
        // The listener passes the click to doClick only when it is not a rapid repeat; doClick
        // ignores the clicked view and calls the target's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target here is the final constructor parameter captured by the listener, not the
                // field, so nulling the field in unbind does not stop this call.
                target.onPerformerClicked();
            }
        });
        target.ivPerformerAvatar = Utils.findRequiredViewAsType(source, R.id.ivPerformerAvatar, "field 'ivPerformerAvatar'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // Status gets the same treatment as the performer: field, kept view and listener, here
        // forwarding to onStatusClicked.
        view = Utils.findRequiredView(source, R.id.tvStatus, "field 'tvStatus' and method 'onStatusClicked'");
        target.tvStatus = Utils.castView(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        view2131231291 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStatusClicked();
            }
        });
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
        target.flTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'flTags'", FlowLayout.class);
        target.tvCommentsCount = Utils.findRequiredViewAsType(source, R.id.tvCommentsCount, "field 'tvCommentsCount'", TextView.class);
        target.tvAttachmentsCount = Utils.findRequiredViewAsType(source, R.id.tvAttachmentsCount, "field 'tvAttachmentsCount'", TextView.class);
        target.tvWatchersCount = Utils.findRequiredViewAsType(source, R.id.tvWatchersCount, "field 'tvWatchersCount'", TextView.class);
        target.llAssignedTo = Utils.findRequiredViewAsType(source, R.id.llAssignedTo, "field 'llAssignedTo'", LinearLayout.class);
        target.etTag = Utils.findRequiredViewAsType(source, R.id.etTag, "field 'etTag'", EditText.class);
        target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
        target.llDescriptionConfirm = Utils.findRequiredViewAsType(source, R.id.llDescriptionConfirm, "field 'llDescriptionConfirm'", LinearLayout.class);
        // Edit, cross and check icons are each bound as a field and as a click target, with their
        // own kept view.
        view = Utils.findRequiredView(source, R.id.imgEdit, "field 'imgEdit' and method 'onEditClicked'");
        target.imgEdit = Utils.castView(view, R.id.imgEdit, "field 'imgEdit'", ImageView.class);
        view2131230927 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgCross, "field 'imgCross' and method 'onCrossClicked'");
        target.imgCross = Utils.castView(view, R.id.imgCross, "field 'imgCross'", ImageView.class);
        view2131230925 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCrossClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgCheck, "field 'imgCheck' and method 'onCheckClicked'");
        target.imgCheck = Utils.castView(view, R.id.imgCheck, "field 'imgCheck'", ImageView.class);
        view2131230924 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckClicked();
            }
        });
        // The layout id is spelled tbtnBlocked while the field is tBtnBlocked, and the handler is
        // onBlocked; each name must match its own declaration exactly, so renaming one side means
        // changing this line too.
        view = Utils.findRequiredView(source, R.id.tbtnBlocked, "field 'tBtnBlocked' and method 'onBlocked'");
        target.tBtnBlocked = Utils.castView(view, R.id.tbtnBlocked, "field 'tBtnBlocked'", ToggleImageButton.class);
        view2131231180 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBlocked();
            }
        });
        // Bound to the handler onOver, whose name does not follow the id tbtnOverwhelmed.
        view = Utils.findRequiredView(source, R.id.tbtnOverwhelmed, "field 'tBtnOverwhelmed' and method 'onOver'");
        target.tBtnOverwhelmed = Utils.castView(view, R.id.tbtnOverwhelmed, "field 'tBtnOverwhelmed'", ToggleImageButton.class);
        view2131231182 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOver();
            }
        });
        view = Utils.findRequiredView(source, R.id.tbtnWatching, "field 'tBtnWatching' and method 'onWatching'");
        target.tBtnWatching = Utils.castView(view, R.id.tbtnWatching, "field 'tBtnWatching'", ToggleImageButton.class);
        view2131231184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWatching();
            }
        });
        // The field mLlHeader is bound to the id llTaskHeader, and mTvBlock to tvBlock, so the
        // field names differ from the ids.
        target.mLlHeader = Utils.findRequiredViewAsType(source, R.id.llTaskHeader, "field 'mLlHeader'", LinearLayout.class);
        target.mTvBlock = Utils.findRequiredViewAsType(source, R.id.tvBlock, "field 'mTvBlock'", TextView.class);
        target.imgEditTitle = Utils.findRequiredViewAsType(source, R.id.imgEditTitle, "field 'imgEditTitle'", ImageView.class);
        target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.ivAuthorAvatar, "field 'ivAuthorAvatar'", ImageView.class);
        target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.tvStatusText, "field 'tvStatusText'", TextView.class);
        target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
        // llComments, llAttachments and llWatchers only carry click handlers; no field on the
        // target gets them, so the kept view fields are their only references.
        view = Utils.findRequiredView(source, R.id.llComments, "method 'onComments'");
        view2131230984 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onComments();
            }
        });
        view = Utils.findRequiredView(source, R.id.llAttachments, "method 'onAttachments'");
        view2131230981 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttachments();
            }
        });
        view = Utils.findRequiredView(source, R.id.llWatchers, "method 'onWatchers'");
        view2131231030 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWatchers();
            }
        });
    }

    /**
     * Reads the target into a local and throws if it is already null, so a second call fails
     * instead of doing nothing. It then nulls the 27 bound fields and detaches and drops the 11
     * kept views.
     */
    @Override
    @CallSuper
    public void unbind() {
        TabTaskDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, so the binding counts as spent even if a
        // later step throws.
        this.target = null;

        target.tvDate = null;
        target.tvAuthor = null;
        target.tvPerformer = null;
        target.ivPerformerAvatar = null;
        target.tvTitle = null;
        target.tvStatus = null;
        target.tvDescription = null;
        target.flTags = null;
        target.tvCommentsCount = null;
        target.tvAttachmentsCount = null;
        target.tvWatchersCount = null;
        target.llAssignedTo = null;
        target.etTag = null;
        target.etDescription = null;
        target.llDescriptionConfirm = null;
        target.imgEdit = null;
        target.imgCross = null;
        target.imgCheck = null;
        target.tBtnBlocked = null;
        target.tBtnOverwhelmed = null;
        target.tBtnWatching = null;
        target.mLlHeader = null;
        target.mTvBlock = null;
        target.imgEditTitle = null;
        target.ivAuthorAvatar = null;
        target.tvStatusText = null;
        target.llStatus = null;

        // Each listener holds the fragment through the captured constructor parameter. Removing
        // the listener is what stops clicks from reaching a fragment whose views are gone.
        view2131231271.setOnClickListener(null);
        view2131231271 = null;
        view2131231291.setOnClickListener(null);
        view2131231291 = null;
        view2131230927.setOnClickListener(null);
        view2131230927 = null;
        view2131230925.setOnClickListener(null);
        view2131230925 = null;
        view2131230924.setOnClickListener(null);
        view2131230924 = null;
        view2131231180.setOnClickListener(null);
        view2131231180 = null;
        view2131231182.setOnClickListener(null);
        view2131231182 = null;
        view2131231184.setOnClickListener(null);
        view2131231184 = null;
        view2131230984.setOnClickListener(null);
        view2131230984 = null;
        view2131230981.setOnClickListener(null);
        view2131230981 = null;
        view2131231030.setOnClickListener(null);
        view2131231030 = null;
    }
}

/*
 * Binds the details fragment's five view fields to views found by id in the given root. Each
 * lookup throws if the id is missing or the view has the wrong type. No click handlers are set
 * here, so unbind only nulls the fields, and a second unbind call throws.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TaigaWikiDetailsTabFragment_ViewBinding implements Unbinder {
    private TaigaWikiDetailsTabFragment target;

    @UiThread
    public TaigaWikiDetailsTabFragment_ViewBinding(TaigaWikiDetailsTabFragment target, View source) {
        this.target = target;

        target.tvDescrtiption = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescrtiption'", HtmlTextView.class);
        target.tvEdited = Utils.findRequiredViewAsType(source, R.id.tvEdited, "field 'tvEdited'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaigaWikiDetailsTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind fail the check above.
        this.target = null;

        target.tvDescrtiption = null;
        target.tvEdited = null;
        target.ivAvatar = null;
        target.tvName = null;
        target.tvDate = null;
    }
}

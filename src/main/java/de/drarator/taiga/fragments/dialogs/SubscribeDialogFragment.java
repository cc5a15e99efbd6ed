/*
 * Dialog for choosing an in-app subscription product. newInstance puts the product list into the
 * arguments as a Serializable, and onAttachFragment reads it back into mProductList; the inflated
 * view is returned unchanged. Three click listeners, one per subscription period, each log a
 * different analytics label. Each reads the product id from the clicked view's tag, returns it to
 * the target fragment as EXTRA_SELECTED_PRODUCT_ID with RESULT_OK, and dismisses the dialog.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import de.drarator.taiga.GAUtils;
import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.InAppProduct;

import java.io.Serializable;
import java.util.List;

public class SubscribeDialogFragment extends SuperDialogFragment {
    /**
     * Key under which the product id goes into the result Intent. It is private, so a receiver in
     * another class must read it by the same string value.
     */
    private static final String EXTRA_SELECTED_PRODUCT_ID = "extra_selected_product_id";

    private static final String EXTRA_IN_APPS = "extra_in_apps";

    @BindView(R.id.header) LinearLayout mHeader;
    @BindView(R.id.llOptions) LinearLayout mLlOptions;

    private List<InAppProduct> mProductList;

    public static SubscribeDialogFragment newInstance(List<InAppProduct> products) {
        Bundle args = new Bundle();
        // The cast requires the passed List implementation to be Serializable; any other list
        // makes it throw ClassCastException.
        args.putSerializable(EXTRA_IN_APPS, (Serializable) products);

        SubscribeDialogFragment fragment = new SubscribeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_subscribe;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // Unchecked cast back to a List; mProductList stays null when no arguments were set.
            mProductList = (List<InAppProduct>) getArguments().getSerializable(EXTRA_IN_APPS);
        }
    }

    @Override
    public View onCreateViewFragment(View view) {
        return view;
    }

    /**
     * The three listeners differ only in their analytics label. Each one needs the clicked view to
     * carry a tag holding the product id, because the tag's toString becomes the returned key.
     */
    private View.OnClickListener onApplyListener1Month = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAUtils.getInstance().send("Subscribe", "click 1 month");
            Intent returnIntent = new Intent();
            String key = v.getTag().toString();
            returnIntent.putExtra(EXTRA_SELECTED_PRODUCT_ID, key);
            // Passes the result straight to the target fragment's onActivityResult, so a target
            // must be set before the dialog is shown.
            SubscribeDialogFragment.this.getTargetFragment().onActivityResult(
                    SubscribeDialogFragment.this.getTargetRequestCode(),
                    Activity.RESULT_OK, returnIntent);
            SubscribeDialogFragment.this.dismiss();
        }
    };

    private View.OnClickListener onApplyListener6Months = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAUtils.getInstance().send("Subscribe", "click 6 months");
            Intent returnIntent = new Intent();
            String key = v.getTag().toString();
            returnIntent.putExtra(EXTRA_SELECTED_PRODUCT_ID, key);
            SubscribeDialogFragment.this.getTargetFragment().onActivityResult(
                    SubscribeDialogFragment.this.getTargetRequestCode(),
                    Activity.RESULT_OK, returnIntent);
            SubscribeDialogFragment.this.dismiss();
        }
    };

    private View.OnClickListener onApplyListener1Year = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAUtils.getInstance().send("Subscribe", "click 1 year");
            Intent returnIntent = new Intent();
            String key = v.getTag().toString();
            returnIntent.putExtra(EXTRA_SELECTED_PRODUCT_ID, key);
            SubscribeDialogFragment.this.getTargetFragment().onActivityResult(
                    SubscribeDialogFragment.this.getTargetRequestCode(),
                    Activity.RESULT_OK, returnIntent);
            SubscribeDialogFragment.this.dismiss();
        }
    };
}

/*
 * Lists in-app subscription products and returns the chosen product id to the host activity.
 * newInstance stores the product list as a serializable argument, onAttachFragment reads it back,
 * and onCreateViewFragment inflates one item_purchase row per product into mLlOptions. Tapping a
 * row's apply area reports an event through GAUtils and finishes the activity with RESULT_OK, with
 * the row's product id in extra_selected_product_id. The back arrow finishes it without a result,
 * and an empty or missing list finishes it after a toast.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.GAUtils;
import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.pojo.taigaQhash.InAppProduct;

import java.io.Serializable;
import java.util.List;

public class SubscribeFragment extends SuperFragment {

    private List<InAppProduct> mProductList;
    @BindView(R.id.header) LinearLayout mHeader;

    @BindView(R.id.llOptions) LinearLayout mLlOptions;

    public static SubscribeFragment newInstance(List<InAppProduct> productList) {

        Bundle args = new Bundle();
        // The cast needs a Serializable list implementation such as ArrayList; any other kind
        // throws ClassCastException here.
        args.putSerializable("extra_in_apps", (Serializable)productList);
        SubscribeFragment fragment = new SubscribeFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @OnClick(R.id.ivBack) void onIvBackClicked() {

        getActivity().finish();

    }

    /**
     * startActivity throws ActivityNotFoundException if no installed app can handle ACTION_VIEW
     * for this URL.
     */
    private void openUrl(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    @OnClick(R.id.tvLicence) void onLicenseClicked() {

        openUrl("http://www.app.example/user-agreement/");

    }

    @OnClick(R.id.tvTerms) void onTermsClicked() {

        openUrl("http://www.app.example/privacy-policy/");

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {

        return R.layout.fragment_purchaise;

    }

    @Override
    public void onAttachFragment(Activity activity) {

        if (getArguments() != null) {
            // Unchecked cast back to the list that newInstance stored. Without arguments
            // mProductList stays null, and onCreateViewFragment takes the toast branch.
            mProductList = (List<InAppProduct>)getArguments().getSerializable("extra_in_apps");
        }

    }

    /**
     * The three listeners differ only in their event label. Each reads the product id from the tag
     * set in onCreateViewFragment, so a view with no tag would throw NullPointerException.
     */
    private View.OnClickListener onApplyListener1Month = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            GAUtils.getInstance().send("Subscribe", "click 1 month");

            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra_selected_product_id", view.getTag().toString());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();

        }
    };

    private View.OnClickListener onApplyListener6Months = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            GAUtils.getInstance().send("Subscribe", "click 6 months");

            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra_selected_product_id", view.getTag().toString());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();

        }
    };

    private View.OnClickListener onApplyListener1Year = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            GAUtils.getInstance().send("Subscribe", "click 1 year");

            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra_selected_product_id", view.getTag().toString());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();

        }
    };

    @Override
    public View onCreateViewFragment(View view) {

        GAUtils.getInstance().send("Subscribe", "show buy dialog");

        if (mProductList != null && mProductList.size() > 0) {

            for (int i = 0; i < mProductList.size(); i++) {

                // attachToRoot is false: the row gets mLlOptions' layout params but is only added
                // by the addView call at the end of the loop.
                View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_purchase, mLlOptions, false);
                TextView tvTitle = (TextView)view1.findViewById(R.id.tvTitle);
                TextView tvCost = (TextView)view1.findViewById(R.id.tvCost);
                TextView tvTitleReverse = (TextView)view1.findViewById(R.id.tvTitleReverse);
                TextView tvCostReverse = (TextView)view1.findViewById(R.id.tvCostReverse);
                LinearLayout llApply = (LinearLayout)view1.findViewById(R.id.llApply);
                LinearLayout llApplyReverse = (LinearLayout)view1.findViewById(R.id.llApplyReverse);

                // the last product is shown with the reversed layout
                if (i == mProductList.size() - 1) {
                    llApply.setVisibility(View.GONE);
                    llApplyReverse.setVisibility(View.VISIBLE);
                } else {
                    llApply.setVisibility(View.VISIBLE);
                    llApplyReverse.setVisibility(View.GONE);
                }

                llApply.setTag(mProductList.get(i).getProductId());
                llApplyReverse.setTag(mProductList.get(i).getProductId());

                // Listeners follow the row index, not the product. Only rows 0 and 1 get a
                // listener on llApply, while every row's llApplyReverse gets the 1-year listener,
                // although that layout is visible only on the last row.
                if (i == 0) {
                    llApply.setOnClickListener(onApplyListener1Month);
                } else if (i == 1) {
                    llApply.setOnClickListener(onApplyListener6Months);
                }

                llApplyReverse.setOnClickListener(onApplyListener1Year);

                // The name is cut before the character just ahead of the first '('. For "Premium
                // (App)", indexOf gives 8 and substring(0, 7) yields "Premium". A '(' at index 0
                // fails the > 0 test, so the full name is kept.
                if (mProductList != null && mProductList.get(i).getStoreName().indexOf("(") > 0) {
                    tvTitle.setText(mProductList.get(i).getStoreName().substring(0, mProductList.get(i).getStoreName().indexOf("(") - 1));
                } else {
                    tvTitle.setText(mProductList.get(i).getStoreName());
                }

                tvCost.setText(mProductList.get(i).getPrice());

                if (mProductList.get(i).getStoreName().indexOf("(") > 0) {
                    tvTitleReverse.setText(mProductList.get(i).getStoreName().substring(0, mProductList.get(i).getStoreName().indexOf("(") - 1));
                } else {
                    tvTitleReverse.setText(mProductList.get(i).getStoreName());
                }

                tvCostReverse.setText(mProductList.get(i).getPrice());

                mLlOptions.addView(view1);

            }

        } else {

            // With no products the activity closes right after the toast, yet the inflated view is
            // still returned.
            showToast(getString(R.string.title_not_found_purchases));
            getActivity().finish();

        }

        return view;
    }
}

/*
 * Shows the store's plans in a fragment; the product list arrives in the intent and is passed
 * straight to that fragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.SubscribeFragment;
import de.drarator.taiga.pojo.taigaQhash.InAppProduct;

import java.util.ArrayList;

/**
 * The plans to choose from; the chosen product id is the result.
 */
public class TaigaSubscribeActivity extends SuperToolbarActivity {

    private static final String EXTRA_PRODUCTS = "extra_products";

    public static Intent newIntent(Context context, ArrayList<InAppProduct> products) {
        Intent intent = new Intent(context, TaigaSubscribeActivity.class);
        // ArrayList is Serializable, so the list travels as one serializable extra, which
        // onCreateActivity casts back without a type check.
        intent.putExtra(EXTRA_PRODUCTS, products);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreateActivity(Bundle savedInstanceState) {
        // The toolbar is still installed as the action bar, so getSupportActionBar is not null
        // when hide is called.
        setSupportActionBar(mToolbar);
        // the plans have their own header with a back arrow
        getSupportActionBar().hide();
        setFragment(R.id.container, SubscribeFragment.newInstance((ArrayList<InAppProduct>) getIntent().getSerializableExtra(EXTRA_PRODUCTS)));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_fragment;
    }
}

/*
 * Stand-in for the store's in-app billing service (the service TaigaMainActivity binds with the
 * action "com.android.vending.billing.InAppBillingService.BIND" in the package "com.android.vending"),
 * which can't be had here. It always answers UNPAID:
 * - getPurchases: RESPONSE_CODE 0 and empty purchase lists, with no continuation token;
 * - getSkuDetails: RESPONSE_CODE 0 and one entry in DETAILS_LIST per SKU asked for, with a plain price;
 * - getBuyIntent: RESPONSE_CODE 1 (user cancelled) and no BUY_INTENT, so no purchase ever succeeds.
 * It has no switch to make it paid.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingServiceStandIn extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    /**
     * Plain prices of the subscriptions the app names: SKU, name, price, price in micros.
     * Any other SKU asked for gets the first price under its own id.
     */
    private static final String[][] PRICES = {
            {"subscribe.pro.1month_2", "1 month", "$1.00", "1000000"},
            {"subscribe.pro.6months_2", "6 months", "$5.00", "5000000"},
            {"subscribe.pro.1year_2", "1 year", "$9.00", "9000000"},
    };

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus != null) {
                for (String sku : skus) {
                    details.add(skuDetails(sku, type));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private static String skuDetails(String sku, String type) {
        String[] price = PRICES[0];
        String name = sku;
        for (String[] row : PRICES) {
            if (row[0].equals(sku)) {
                price = row;
                name = row[1];
            }
        }
        try {
            return new JSONObject()
                    .put("productId", sku)
                    .put("type", type)
                    .put("price", price[2])
                    .put("price_amount_micros", Long.parseLong(price[3]))
                    .put("price_currency_code", "USD")
                    .put("title", name + " (billing stand-in)")
                    .put("description", "Subscription for " + name)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

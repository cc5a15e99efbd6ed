/*
 * Stand-in for com.android.vending.billing.IInAppBillingService, the store's in-app billing
 * interface (version 3), which is not served on Maven Central. Written from the app's callers:
 * TaigaMainActivity binds the store's billing service, turns the binder into this interface with
 * Stub.asInterface and reads getPurchases; the purchase flow behind the drawer's pay notice asks
 * for product details (getSkuDetails) and a purchase (getBuyIntent).
 *
 * Only the local binder is served (the one a Stub returned by a service's onBind): there is no
 * proxy for a binder from another process, for which asInterface gives null.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

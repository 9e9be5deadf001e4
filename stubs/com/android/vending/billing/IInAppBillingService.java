// Stand-in for the store app's in-app billing service (AIDL interface and its Stub). There is no
// store app, so asInterface gives a local service, whatever the binder, that serves no prices:
// getSkuDetails answers RESPONSE_CODE 3 (billing unavailable) and no DETAILS_LIST.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public static IInAppBillingService asInterface(IBinder obj) {
            // A null binder still gives a service here; the real Stub returns null for it.
            return new Stub() {
                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                                            Bundle skusBundle) {
                    Bundle details = new Bundle();
                    details.putInt("RESPONSE_CODE", 3);
                    return details;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

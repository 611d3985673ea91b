// Stands in for the in-app billing service interface com.android.vending.billing.IInAppBillingService
// (the store app's AIDL), under the obfuscated names the app uses: a(int, String, String, String) =
// getPurchases, a(int, String, String, String, String) = getBuyIntent, pn.a = its Stub, pn.a.a(IBinder) =
// asInterface. The stand-in service owns nothing: getPurchases lists no item and getBuyIntent answers
// BILLING_UNAVAILABLE (3), so no purchase can start. Only a test's own call to pn.a.setOwnedForTest
// lists an item as owned.
package android.support.v4;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public interface pn {

    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class a implements pn {

        private static final Set<String> ownedForTest = new LinkedHashSet<String>();

        public static pn a(IBinder binder) {
            return new StandInService();
        }

        /** For tests only: lists the product as owned (or not) in later getPurchases answers. */
        public static void setOwnedForTest(String productId, boolean owned) {
            synchronized (ownedForTest) {
                if (owned) {
                    ownedForTest.add(productId);
                } else {
                    ownedForTest.remove(productId);
                }
            }
        }

        private static final class StandInService extends a {

            @Override
            public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> items = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();
                synchronized (ownedForTest) {
                    for (String productId : ownedForTest) {
                        items.add(productId);
                        data.add("{\"packageName\":" + JSONObject.quote(packageName)
                                + ",\"productId\":" + JSONObject.quote(productId) + ",\"purchaseState\":0}");
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                return bundle;
            }

            @Override
            public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 3);
                return bundle;
            }
        }
    }
}

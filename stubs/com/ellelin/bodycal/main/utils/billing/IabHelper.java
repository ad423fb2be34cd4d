// Billing stand-in for the app's in-app billing helper (Play billing is a service that is not
// rebuilt). It answers unpaid: setup succeeds, the inventory holds no purchase, and a purchase
// flow ends at once with a failed result and no Purchase. Only tests can change that, through
// setTestPurchases, which no app code calls.
package com.ellelin.bodycal.main.utils.billing;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private static final Set<String> testPurchases = new HashSet<>();

    /**
     * TEST-ONLY: makes the stand-in store treat these SKUs as bought (the inventory holds them and
     * their purchase flow succeeds); no SKUs puts it back to unpaid. Never call this from app code.
     */
    static synchronized void setTestPurchases(String... skus) {
        testPurchases.clear();
        testPurchases.addAll(Arrays.asList(skus));
    }

    private static synchronized Set<String> bought() {
        return new HashSet<>(testPurchases);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
    }

    public void flagEndAsync() {
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), new Inventory(bought()));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (bought().contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_UNAVAILABLE, "Billing is not available"), null);
        }
    }

    public void disposeWhenFinished() {
    }
}

/*
 * Plays the Play Store's billing service for the sticker tests. install() wraps a dynamic proxy of
 * IInAppBillingService in a Binder and makes the package manager resolve and bind the BIND intent
 * to it, so the billing library finds a service. Every call on the proxy goes to answer(), which
 * logs it and replies from the owned map. Purchases must be seeded with own() before the screen
 * asks for them; purchase() builds the same unsigned JSON that tests feed back as a buy result.
 */
package com.caldavo.stickers;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.caldavo.run.AppHost;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' own Play Store billing service, bound by the billing library when installed: it holds
 * the purchases given to own(), hands out its purchase screen for getBuyIntent, consumes, and logs
 * every call. It signs nothing: a purchase screen's result is only as good as its signature.
 */
class PlayBilling {

    /**
     * The action the billing library binds with; install() resolves it only within the
     * com.android.vending package.
     */
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * One entry per call: the method name, followed by a space and the third argument when the
     * call has more than two.
     */
    final List<String> calls = new ArrayList<>();
    /** Owned purchases: productId to purchase JSON. */
    final Map<String, String> owned = new LinkedHashMap<>();

    /**
     * The order id and token are built from productId, so sticker_mic gives token-sticker_mic;
     * purchaseTime is read from the clock, so two calls can differ.
     */
    static String purchase(String productId) {
        return "{\"orderId\":\"GPA.0001-" + productId + "\",\"packageName\":\"com.caldavo\",\"productId\":\""
                + productId + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + productId + "\"}";
    }

    static TransactionDetails details(String productId) {
        // Paired with the signature "unsigned", the same value getPurchases lists.
        return new TransactionDetails(new PurchaseInfo(purchase(productId), "unsigned"));
    }

    PlayBilling own(String productId) {
        owned.put(productId, purchase(productId));
        return this;
    }

    /** Puts the billing service on the device, as the Play Store app would. */
    PlayBilling install() {
        IInAppBillingService service = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> answer(method.getName(), args));
        Binder binder = new Binder();
        // Attaching the proxy as the local interface lets in-process callers get it straight from
        // the Binder, with nothing parceled.
        binder.attachInterface(service, IInAppBillingService.class.getName());
        Intent bind = new Intent(BIND).setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), binder);
        return this;
    }

    private Object answer(String method, Object[] args) {
        // args[2] is read as the product type in getPurchases, the product id in getBuyIntent and
        // the value matched in consumePurchase.
        calls.add(method + (args != null && args.length > 2 ? " " + args[2] : ""));
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        switch (method) {
            case "isBillingSupported":
                return 0;
            case "getPurchases":
                // Only the "inapp" type lists the owned purchases; any other type gets three empty
                // lists, and one "unsigned" signature is added per purchase so the lists stay the
                // same length.
                boolean inapp = "inapp".equals(args[2]);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(inapp ? owned.keySet() : new ArrayList<>()));
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(inapp ? owned.values() : new ArrayList<>()));
                ArrayList<String> signatures = new ArrayList<>();
                for (int i = 0; i < (inapp ? owned.size() : 0); i++) signatures.add("unsigned");
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return bundle;
            case "getBuyIntent":
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(AppHost.app(), 0,
                        new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", (String) args[2]),
                        PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            case "consumePurchase":
                // Drops every purchase whose JSON holds the argument as a quoted value, such as
                // "token-sticker_mic"; an unknown value removes nothing and still answers 0.
                owned.values().removeIf(json -> json.contains("\"" + args[2] + "\""));
                return 0;
            default:
                // Any other method starting with "is", and stub, answers 3; everything else
                // returns null.
                return method.startsWith("is") || method.equals("stub") ? 3 : null;
        }
    }
}

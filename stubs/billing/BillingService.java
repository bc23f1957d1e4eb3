package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the payment service the app buys coin packages through (the store's in-app billing
 * abroad, the pay SDK at home). It keeps the product ids it was asked for and answers every
 * purchase unpaid; only a test's own call to payNextPurchase makes the next one paid.
 */
public final class BillingService {

    public interface PurchaseListener {
        /** On the main thread; purchaseToken is null when nothing was paid. */
        void onPurchase(String productId, String purchaseToken);
    }

    /** The product ids asked for, in order. */
    public static final List<String> asked = new ArrayList<>();
    private static boolean payNext;

    private BillingService() {
    }

    public static void purchase(Activity activity, final String productId, final PurchaseListener listener) {
        asked.add(productId);
        final String token = payNext ? UUID.randomUUID().toString() : null;
        payNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchase(productId, token);
            }
        });
    }

    /** For tests only: the next purchase is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }
}

/*
 * Stand-in for Razorpay's checkout SDK (a billing service, not rebuilt here). Called members only.
 * It takes no payment: open() answers the calling activity, when it is a PaymentResultListener,
 * with onPaymentError on the main thread, so every purchase stays unpaid. Only code among the
 * tests may install an Answer that reports a payment as made.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    /** Razorpay's code for a payment that was not completed. */
    public static final int PAYMENT_CANCELED = 0;

    /** Decides how a checkout ends: a payment id when paid, null when not. */
    public interface Answer {
        String paymentId(JSONObject options);
    }

    /** Unset in the app, so every checkout ends unpaid; a test may set it. */
    public static Answer answer;

    private int image;

    public static void preload(Context context) {
    }

    public void setImage(int drawable) {
        image = drawable;
    }

    public void open(Activity activity, final JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String paymentId = answer == null ? null : answer.paymentId(options);
                if (paymentId == null) {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment not completed");
                } else {
                    listener.onPaymentSuccess(paymentId);
                }
            }
        });
    }
}

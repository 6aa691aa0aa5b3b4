package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for Razorpay's Checkout (billing is not rebuilt here, and no key is made for it): it
 * takes no payment and always answers unpaid, through the opening activity's onPaymentError, as
 * the real checkout does once its screen closes. Only a test's own call of onPaymentSuccess stands
 * for a payment that went through.
 */
public class Checkout {

    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        // Ignores options and shows no screen, unlike Razorpay.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(0, "No payment was made: this build has no payment service.");
            }
        });
    }
}

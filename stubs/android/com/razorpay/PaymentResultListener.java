package com.razorpay;

/**
 * Stand-in for Razorpay's payment result callback (billing is not rebuilt here): the activity that
 * opens Checkout implements it and hears how the payment ended.
 */
public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}

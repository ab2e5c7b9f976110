/*
 * Stand-in for Razorpay's checkout SDK (a billing service, not rebuilt here): the listener an
 * activity implements to hear how a payment ended. Called members only.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}

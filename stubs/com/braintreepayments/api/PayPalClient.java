package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for Braintree's PayPal client (billing, which can't be had). No buyer approves a
 * checkout here: each one ends as cancelled by the user (UserCanceledException), unless a test
 * has said that the buyer approves the next one (approveNext), which then answers with the
 * test's nonce. The answer comes on the main thread, as the real one does when the buyer returns
 * from PayPal.
 */
public class PayPalClient {

    private static String approvedNonce;

    private final BraintreeClient braintreeClient;
    private PayPalListener listener;

    public PayPalClient(FragmentActivity activity, BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /** For tests only: the buyer approves the next checkout, which answers with this nonce. */
    public static synchronized void approveNext(String nonce) {
        approvedNonce = nonce;
    }

    private static synchronized String takeApproval() {
        String nonce = approvedNonce;
        approvedNonce = null;
        return nonce;
    }

    public void setListener(PayPalListener listener) {
        this.listener = listener;
    }

    public void tokenizePayPalAccount(FragmentActivity activity, PayPalCheckoutRequest request) {
        String nonce = takeApproval();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nonce == null) {
                listener.onPayPalFailure(new UserCanceledException("User canceled PayPal."));
            } else {
                listener.onPayPalSuccess(new PayPalAccountNonce(nonce));
            }
        });
    }
}

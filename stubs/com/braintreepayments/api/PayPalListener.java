package com.braintreepayments.api;

/** Stand-in for Braintree's PayPal result listener (see PayPalClient). */
public interface PayPalListener {

    void onPayPalSuccess(PayPalAccountNonce payPalAccountNonce);

    void onPayPalFailure(Exception error);
}

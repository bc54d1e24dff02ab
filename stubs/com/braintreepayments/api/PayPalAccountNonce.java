package com.braintreepayments.api;

/** Stand-in for Braintree's PayPal nonce: the one-time reference to an approved payment. */
public class PayPalAccountNonce {

    private final String nonce;

    PayPalAccountNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getString() {
        return nonce;
    }
}

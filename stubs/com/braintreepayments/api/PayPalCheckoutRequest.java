package com.braintreepayments.api;

/** Stand-in for Braintree's PayPal one-time checkout: its amount and currency. */
public class PayPalCheckoutRequest {

    private final String amount;
    private String currencyCode;

    public PayPalCheckoutRequest(String amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}

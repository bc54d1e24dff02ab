package com.braintreepayments.api;

import android.content.Context;

/**
 * Stand-in for Braintree's client (billing, which can't be had): it holds the client token the
 * app's server handed out for one checkout. See PayPalClient.
 */
public class BraintreeClient {

    final Context context;
    final String authorization;

    public BraintreeClient(Context context, String authorization) {
        this.context = context;
        this.authorization = authorization;
    }
}

package com.braintreepayments.api;

/** Stand-in for Braintree's error of a checkout the buyer cancelled (see PayPalClient). */
public class UserCanceledException extends Exception {

    UserCanceledException(String message) {
        super(message);
    }
}

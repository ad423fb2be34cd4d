// Part of the billing stand-in (Play in-app billing is not rebuilt): the outcome of a billing
// call, a response code (0 is success) and a message.
package com.ellelin.bodycal.main.utils.billing;

public class IabResult {
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}

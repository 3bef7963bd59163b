/*
 * Pairs a billing response code with a readable message and tells success from failure.
 */
package com.cybetra.vending.util;

/**
 * Represents the result of an in-app billing operation. A result is composed of
 * a response code (an integer) and possibly a message (String). You can get
 * the message by calling {@link #getMessage()}. You can
 * also inquire whether a result is a success or a failure by calling
 * {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or blank message falls back to the response description alone; otherwise the
        // description is appended, e.g. "Bad" becomes "Bad (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public String getMessage() { return message; }
    /**
     * Only code zero counts as success; every other code, negative ones included, is a failure.
     */
    public boolean isSuccess() { return response == 0; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage(); }
}

// Stand-in for the ads SDK's AdError: why an ad failed, as a message.
package com.facebook.ads;

/**
 * Message only; the SDK's AdError also carries an error code.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

package com.peldevo.www.api;

/**
 * Result of AppsFlyer's in-app purchase validation.
 */
public interface AFPurchaseValidatorListener {

    void onValidateInApp();

    /**
     * error is AppsFlyer's message, or "Appsflyer is not available" when AppsFlyer cannot be used.
     */
    void onValidateInAppFailure(String error);
}

/*
 * Stand-in for AppsFlyer's purchase validator listener (the real SDK can't be had here).
 */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {

    void onValidateInApp();

    void onValidateInAppFailure(String error);
}

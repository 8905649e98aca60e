/*
 * Stand-in (stubs/) for the AppLovin SDK, which is not served: an ad network with no ad to give.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}

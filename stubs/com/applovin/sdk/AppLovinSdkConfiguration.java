// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (not served by any registry): what an
// initialisation hands its listener; callers read nothing from it.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}

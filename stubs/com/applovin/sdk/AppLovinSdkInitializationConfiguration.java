// Stand-in for the AppLovin SDK's AppLovinSdkInitializationConfiguration (not served by any
// registry): the initialisation contacts no server, so the SDK key and mediation provider are not
// kept.
package com.applovin.sdk;

public final class AppLovinSdkInitializationConfiguration {
    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}

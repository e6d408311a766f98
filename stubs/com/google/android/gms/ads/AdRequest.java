// Stand-in for the Google Mobile Ads SDK's AdRequest (not served by any registry): nothing is sent
// anywhere, so the extras the caller adds are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served by any registry): the
// stand-in has no mediation adapters to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

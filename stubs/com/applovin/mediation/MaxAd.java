// Stand-in for AppLovin MAX's MaxAd (not served by any registry): the stand-in never loads an ad, so
// none exists.
package com.applovin.mediation;

/**
 * Declares no methods, unlike AppLovin's MaxAd.
 */
public interface MaxAd {
}

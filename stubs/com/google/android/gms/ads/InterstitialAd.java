// Stand-in for the Google Mobile Ads interstitial, which no registry serves: no ad is ever
// loaded, so isLoaded stays false and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing, whereas the library displays a loaded ad.
	 */
	public void show() {
	}
}

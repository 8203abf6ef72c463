/*
 * Stand-in for the mobile ads SDK (not served by any registry here): the listener that
 * AdView and InterstitialAd report to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}

/*
 * Tells Settings whether each ad load worked, writing true when an ad loads and false when one
 * fails.
 */
package com.lantarel.chinesechess;

import android.app.Activity;

import com.lantarel.android.utils.Settings;

class AdListener extends com.google.android.gms.ads.AdListener {
	final Activity activity;

	AdListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		new Settings(this.activity).writeCountAdsFaile(true);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		new Settings(this.activity).writeCountAdsFaile(false);
	}
}

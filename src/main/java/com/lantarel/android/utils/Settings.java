/*
 * Reads and writes string entries and an integer counter in the private "ChessPlayer" preferences
 * file, and also serves as a plain key/value pair. Instances built with a Context can reach
 * storage; pair instances leave context null, so only their getters and setters work. setvalueads
 * stores the play and home ad units and sets "ishowads" to "true". It then uses the ads counter to
 * decide whether to store the interstitial unit or bump the count through writeCountAdsFaile.
 */
package com.lantarel.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantarel.chinesechess.R;

import java.util.List;

public class Settings {

	private String key, value;
	private Context context;
	public static String KEY_ADS_COUNT = "adscount";

	public Settings(Context context) {
		this.context = context;
	}

	public Settings(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns the empty string when the key has never been stored.
	 */
	public String getValue(String key) {
		String value = context.getSharedPreferences("ChessPlayer",
				Context.MODE_PRIVATE).getString(key, "");
		System.out.println("xxx key = " + key + " value = " + value);
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setvalueads() {
		context.getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE)
				.edit()
				.putString("ad_unit_play",
						context.getString(R.string.ads_play)).commit();
		context.getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE)
				.edit().putString("ishowads", "true").commit();
		context.getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE)
				.edit()
				.putString("ad_unit_home",
						context.getString(R.string.ads_home)).commit();

		// A counter of 0, 1 or 2 is bumped to 1, 2 or 3. From the fourth call on, with no reset in
		// between, 3 exceeds 2 and the interstitial unit is written instead.
		if (context.getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE)
				.getInt(KEY_ADS_COUNT, 0) <= 2) {
			writeCountAdsFaile(false);
		} else {
			context.getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE)
					.edit()
					.putString("ad_unit_inter",
							context.getString(R.string.ads_inter)).commit();
		}

	}

	public void writeCountAdsFaile(boolean reset) {
		SharedPreferences.Editor editor = context.getSharedPreferences("ChessPlayer",
				Context.MODE_PRIVATE).edit();

		// The count is read from stored preferences, not from the pending editor. With reset true,
		// the put of 0 below replaces count + 1, so commit stores 0.
		int count = context.getSharedPreferences("ChessPlayer",
				Context.MODE_PRIVATE).getInt(KEY_ADS_COUNT, 0);
		count = count + 1;
		editor.putInt(KEY_ADS_COUNT, count);

		if (reset) {
			editor.putInt(KEY_ADS_COUNT, 0);
		}
		editor.commit();
	}

	public void writeSetting(List<Settings> settings) {

		SharedPreferences.Editor editor = context.getSharedPreferences("ChessPlayer",
				Context.MODE_PRIVATE).edit();
		for (Settings setting : settings) {
			// Each pair is committed as soon as it is put, so entries written before a failure
			// stay stored.
			editor.putString(setting.getKey(), setting.getValue()).commit();

		}
		System.out.println("setting " + settings.size());

	}

}

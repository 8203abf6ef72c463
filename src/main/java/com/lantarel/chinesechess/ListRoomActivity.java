/*
 * Lists game rooms and lets the player join one or host a new game. The screen is kept on by a
 * window flag plus a full wake lock held between onResume and onPause. On each resume, and from
 * the refresh menu item, a RoomListTask reloads rooms for the adapter built on the list field.
 * Swipe refresh and row taps go to their own listeners. A banner ad is shown only for non-premium
 * users whose "ishowads" setting is "true". startPlay is the common route into PlayActivity and
 * takes a local or network path depending on the chess mode.
 */
package com.lantarel.chinesechess;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lantarel.adapter.ItemListAdapter;
import com.lantarel.adapter.RoomListAdapter;
import com.lantarel.android.utils.ChessTheme;
import com.lantarel.android.utils.Settings;
import com.lantarel.classes.Item;
import com.lantarel.classes.SocketMessage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class ListRoomActivity extends SherlockActivity {

	ListView lv;
	TextView tv;
	AlertDialog alert;
	SwipeRefreshLayout swipeContainer;
	/**
	 * Acquired in onResume and released in onPause, so each acquire is paired with one release.
	 */
	private PowerManager.WakeLock wl;
	// ------------------ Ads Section
	private AdView mAdView = null;
	private LinearLayout llforad = null;
	private InterstitialAd mInterstitial;

	// ------------------ Ads Section

	List<SocketMessage> list = new ArrayList<SocketMessage>();

	final void inputName() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String play_name = prefs.getString("play_name", "");

		// The prompt appears only while no name is stored. The dialog cannot be cancelled, so the
		// player must press OK, whose listener receives the text field and the preferences.
		if (play_name.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Player Name");
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			final EditText et = new EditText(this);
			et.setSingleLine(true);
			et.setHint("Please input your name");
			builder.setView(et);
			builder.setNegativeButton("OK", new PlayerNameConfirmListener(this,
					et, prefs));
			alert = builder.create();
			alert.show();
		}

	}

	private void loadinterads() {
		mInterstitial = new InterstitialAd(this);
		// The unit id comes from the "ChessPlayer" file. It is the empty string until
		// Settings.setvalueads has stored the interstitial unit.
		mInterstitial.setAdUnitId(new Settings(this).getValue("ad_unit_inter"));
		mInterstitial.setAdListener(new RoomAdListener(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load ads into Interstitial Ads
		mInterstitial.loadAd(adRequest);

	}

	private void selectChessMode() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.lb_play_type));
		b.setIcon(R.drawable.ic_launcher);

		ListView lv = new ListView(getBaseContext());
		// A transparent cache hint keeps the white background from flashing while the list
		// scrolls.
		lv.setCacheColorHint(Color.parseColor("#00000000"));
		lv.setBackgroundColor(Color.WHITE);

		List<Item> commands = new ArrayList<Item>();
		// Both entries use the current piece set as their icon; for example, pieceSet "2" gives
		// "s2". Only their labels differ, and HostRoomItemListener handles the pick.
		commands.add(new Item("s"
				+ prefs.getString("pieceSet", "1"), getString(R.string.lb_chess_normal)));
		commands.add(new Item("s"
				+ prefs.getString("pieceSet", "1"), getString(R.string.lb_chess_hide)));

		ItemListAdapter itemListAdapter = new ItemListAdapter(
				getBaseContext(), commands);
		itemListAdapter.setType("piece_set");
		lv.setAdapter(itemListAdapter);
		lv.setOnItemClickListener(new HostRoomItemListener(this));
		b.setView(lv);
		alert = b.create();
		alert.show();

	}

	// ------------------ Ads Section

	public void displayBannerAds() {

		// Any failure is printed, and the screen carries on without a banner.
		try {
			mAdView = new AdView(this);

			mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

			String adUnitId = new Settings(this).getValue("ad_unit_home");

			mAdView.setAdUnitId(adUnitId);

			llforad.addView(mAdView);

			mAdView.setAdListener(new RoomAdListener(this));

			LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Clearing the container also removes the view added above. The banner is then
			// re-added as its only child, with full width and wrapped height.
			llforad.removeAllViews();
			llforad.addView(mAdView, adParams);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------ Ads Section

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		setContentView(R.layout.activity_list_room);
		tv = (TextView) findViewById(R.id.tv_no_rom);
		
		tv.setTextColor(ChessTheme.textColor);
		
		ChessTheme.init();

		inputName();

		String title = "<font color=\"#ffffff\">" + getTitle() + "</font>";
		getSupportActionBar().setTitle(Html.fromHtml(title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		llforad = (LinearLayout) findViewById(R.id.llforad);

		lv = (ListView) findViewById(R.id.listView1);
		RoomListAdapter adp = new RoomListAdapter(this, list);
		lv.setAdapter(adp);
		lv.setOnItemClickListener(new RoomItemClickListener(this));

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		swipeContainer
				.setOnRefreshListener(new RoomRefreshListener(this));

		// ---------- Ads Section

		llforad = (LinearLayout) findViewById(R.id.llforad);

		// getValue returns the empty string for a missing key, so no banner appears until
		// "ishowads" has been stored as "true".
		if (!MenuActivity.mIsPremium
				&& new Settings(this).getValue("ishowads").equals("true")) {
			llforad.setVisibility(View.VISIBLE);
			displayBannerAds();
		} else {
			LinearLayout parent = (LinearLayout) findViewById(R.id.llparent);
			// Removing the container instead of hiding it frees its space in the parent layout.
			parent.removeView(llforad);
		}
		// ---------- Ads Section

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_room, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		try {
			// mAdView stays null when no banner was created, so the ad calls here and in onPause
			// and onResume are guarded.
			if (mAdView != null) {
				mAdView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// These are separate checks rather than a switch. Each id matches at most one branch, and
		// every path still reaches the superclass.
		if (item.getItemId() == R.id.menu_new) {
			selectChessMode();
		}

		if (item.getItemId() == R.id.menu_rf) {
			new RoomListTask(this).execute();
		}

		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		try {
			if (mAdView != null) {
				mAdView.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
		wl.release();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			if (mAdView != null) {
				mAdView.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		wl.acquire();

		// This runs on every resume, including the first one after onCreate, so the room list is
		// reloaded whenever the screen returns.
		new RoomListTask(this).execute();
	}

	/**
	 * Chess mode 1 starts a local game with no player type or device. Any other mode starts a network
	 * game, with playerType as "playerType" and roomId as "device".
	 */
	public void startPlay(int playerType, String roomId, int chessMode) {

		if (chessMode == 1) {
			Intent intent = new Intent(this,
					PlayActivity.class);
			intent.putExtra("isNet", false);
			intent.putExtra("chess_mode", chessMode);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,
					PlayActivity.class);
			intent.putExtra("isNet", true);
			intent.putExtra("playerType", playerType);
			intent.putExtra("chess_mode", chessMode);
			intent.putExtra("device", roomId);
			startActivity(intent);
		}

	}

}

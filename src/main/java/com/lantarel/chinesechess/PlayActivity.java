/*
 * Hosts one Chinese chess game on a ChessLayout board, played either against an AiEngine or over
 * the network through a NetEngine, as chosen by the "isNet" intent extra. onCreate calls init to
 * inflate the layout and load preferences before any engine is attached. ChessLayout reports back
 * through the ChessListener callbacks and through public methods such as setShowProgress, newGame
 * and showChat. The screen is kept awake between onResume and onPause. Ads appear only for
 * non-premium users.
 */
package com.lantarel.chinesechess;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lantarel.adapter.ItemListAdapter;
import com.lantarel.adapter.MessageAdapter;
import com.lantarel.android.utils.Settings;
import com.lantarel.classes.Item;
import com.lantarel.classes.Message;
import com.lantarel.classes.SocketMessage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.igamestudio.chess.AiEngine;
import com.igamestudio.chess.ChessLayout;
import com.igamestudio.chess.ChessListener;
import com.igamestudio.chess.Engine;
import com.igamestudio.chess.NetEngine;

import java.util.ArrayList;
import java.util.List;

public class PlayActivity extends SherlockActivity implements ChessListener {

	private ChessLayout gameLayout = null;
	public SharedPreferences preferences = null;
	/**
	 * Set once from the intent in onCreate. It decides the engine, the menu items shown and the
	 * extra cleanup in onDestroy.
	 */
	private boolean isNetPlay = false;

	/**
	 * Game variant from the "chess_mode" extra. Mode 2 selects a different AiEngine constructor,
	 * and mode 1 hides undo and chat in the menu.
	 */
	public int chessMode = 0;

	public AiEngine aiEngine = null;
	NetEngine netengine = null;
	/**
	 * Acquired in onResume and released in onPause, so the two calls stay paired.
	 */
	private PowerManager.WakeLock wakeLock;

	private AdView mAdView = null;
	private LinearLayout llforad = null;

	private ImageView ivopp;
	private ImageView ivyou;

	private TextView tvopp;
	private TextView tvyou;
	private InterstitialAd mInterstitial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		this.wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "");

		this.isNetPlay = getIntent().getBooleanExtra("isNet", false);
		this.chessMode = getIntent().getIntExtra("chess_mode", 0);

		System.out.println(chessMode+"");
		// init must run first in both branches, because it sets preferences and gameLayout, which
		// newGame and setEngine then use. Offline play restarts at the saved level, or 0.5 if none
		// is saved.
		if (!isNetPlay) {
			init(null);
			float level = preferences.getFloat("level", 0.5f);
			newGame(level, false);
		} else {
			int userType = getIntent().getIntExtra("playerType",
					SocketMessage.OWNER);
			String remoteDeviceId = getIntent().getStringExtra("device");
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(PlayActivity.this);
			// The name saved by PlayerNameConfirmListener becomes the title, with "Online" when
			// none is saved.
			String playname=sp.getString("play_name", "Online");
			init(playname);
			netengine = new NetEngine("Player 1", 0,
					chessMode, userType, this,
					remoteDeviceId);
			netengine.start();
			gameLayout.setEngine(netengine);
		}
	}

	/**
	 * Called from onCreate and again from onCreateEngine. Each call inflates play_form afresh, so
	 * the view fields are looked up anew. A null title falls back to the activity's own title.
	 */
	private void init(String topTitle) {

		if (null == topTitle) {
			topTitle = getTitle().toString();
		}
		setContentView(R.layout.play_form);

		String t1 = "<font color=\"#ffffff\">" + topTitle + "</font>";
		getSupportActionBar().setTitle(Html.fromHtml(t1));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On the first call ivyou and ivopp are still null, so this only hides the action bar
		// spinner.
		setShowProgress(false);

		/*
		 * Chess view set up
		 */
		this.gameLayout = ((ChessLayout) findViewById(R.id.mainLayout));
		gameLayout.setParent(this);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean playsound = preferences.getBoolean("playsound", true);
		gameLayout.setEnableSound(playsound);

		gameLayout.setChessListener(this);

		llforad = (LinearLayout) findViewById(R.id.llforad);
		
		Settings settings = new Settings(this);
		
		// Ads load only when the user is not premium and the "ishowads" setting holds the string
		// "true"; otherwise the ad row is removed from the layout.
		if (!MenuActivity.mIsPremium && (settings.getValue("ishowads").equals("true"))) {
			llforad.setVisibility(View.VISIBLE);
			displayBannerAds();
			loadinterads();
		} else {
			llforad.setVisibility(View.GONE);
		}
		
		ivopp = (ImageView)findViewById(R.id.iv_opp);
		ivyou = (ImageView)findViewById(R.id.iv_you);
		
		// Offline, the player's avatar animates from the start; setShowProgress later switches
		// which avatar animates.
		if (!isNetPlay){
			setAnimation(ivyou);
		}

		tvopp = (TextView)findViewById(R.id.tv_opp);
		tvyou = (TextView)findViewById(R.id.tv_you);
		
		tvopp.setText("Opponent");
		tvyou.setText("You");
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GoodDog.otf");
		tvopp.setTypeface(tf);
		tvyou.setTypeface(tf);
		

	}
	
	/**
	 * Loads an interstitial with the "ad_unit_inter" unit. onDestroy shows it only if it has
	 * finished loading.
	 */
	private void loadinterads(){
		mInterstitial = new InterstitialAd(this);
		Settings settings = new Settings(this);
		mInterstitial.setAdUnitId(settings.getValue("ad_unit_inter"));
		mInterstitial.setAdListener(new AdListener(this));
		mInterstitial.loadAd(new AdRequest.Builder().build());
		


	}

	/**
	 * Starts an offline game and saves the level for the next launch. The title index is the level
	 * minus 0.5, so 0.5 shows levels_time[0] and 2.5 shows levels_time[2]. aiEngine is cleared
	 * first, so a fresh engine is built on every call.
	 */
	public void newGame(float level, boolean direct) {
		String levelName[] = getResources().getStringArray(R.array.levels_time);

		preferences.edit().putFloat("level", level).commit();

		
		String t1 = "<font color=\"#ffffff\">" + levelName[(int) (level - 0.5D)] + "</font>";
		getSupportActionBar().setTitle(Html.fromHtml(t1));


		gameLayout.gameOver = false;
		aiEngine = null;
		if ((this.aiEngine == null) || (direct)) {
			// Mode 2 uses the five-argument constructor with an extra 0; every other mode uses the
			// four-argument one.
			if (chessMode != 2) {
				aiEngine = new AiEngine(0, level ,chessMode ,this);
			} else if(chessMode == 2){
				aiEngine = new AiEngine(0, level,chessMode, 0 ,this);
			}
			
			
		}
		this.gameLayout.setEngine(this.aiEngine);
	}

	/**
	 * Rebuilds the screen with a fixed title and attaches the given engine. The game starts at
	 * once only when direct is true.
	 */
	public void onCreateEngine(Engine engine, boolean direct) {
		init("Player 1 vs Player 2");
		gameLayout.setEngine(engine);
		if (direct){
			gameLayout.startGame();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_main, menu);
		// The chat item shows only in network play, and mode 1 also hides undo.
		if (!isNetPlay){
			menu.findItem(R.id.menu_ms).setVisible(false);
		}
		
		if (chessMode == 1){
			menu.findItem(R.id.menu_undo).setVisible(false);
			menu.findItem(R.id.menu_ms).setVisible(false);
		}
		

		menu.findItem(R.id.menu_undo).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.findItem(R.id.menu_ms).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.wakeLock.acquire();

		try{

		if (mAdView != null) {
			mAdView.resume();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		if (this.gameLayout != null) {
			// Background music restarts on every resume, and onPause stops it if it is still
			// playing.
			this.gameLayout.playMusic(R.raw.background, true);
		}
		
	}

	@Override
	protected void onPause() {
		
		try{
			if (mAdView != null) {
				mAdView.pause();
				}
			}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();

		this.wakeLock.release();

		if ((this.gameLayout != null) && (this.gameLayout.mediaPlayer != null)
				&& (this.gameLayout.mediaPlayer.isPlaying()))
			this.gameLayout.mediaPlayer.stop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
	
		case R.id.menu_undo:
			// Menu actions click the board's own buttons, so the undo and rematch logic stays in
			// those buttons' handlers.
			this.gameLayout.findViewById(R.id.btn_undo).performClick();
			break;
		case R.id.menu_new:
			// In network play a new game is requested through btn_again and waits for the opponent
			// to be ready. Offline, the level picker opens instead.
			if (isNetPlay) {
				this.gameLayout.findViewById(R.id.btn_again).performClick();
				Toast.makeText(getBaseContext(), "Please waiting competitor ready",
						Toast.LENGTH_LONG).show();
			} else {
				newGameMenuHuongTQ();
			}
			break;	
		case R.id.menu_ms:
			showChat();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onReturn(boolean noConfirm) {
		// The game stops and the activity closes only when noConfirm is false; true is ignored
		// here.
		if (!noConfirm) {
			finishGame();
			this.finish();
		}
	}

	/**
	 * With ask false the game stops at once. With ask true, a dialog defers the choice to
	 * ReturnConfirmListener and ReturnCancelListener.
	 */
	public void returnMain(boolean ask) {
		if (!ask) {
			finishGame();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("");
			builder.setPositiveButton("", new ReturnConfirmListener(this));
			builder.setNegativeButton("", new ReturnCancelListener(this));
			builder.create().show();
		}
	}

	public void finishGame() {
		this.gameLayout.stopGame();
	}

	@Override
	protected void onDestroy() {
		try{
		if (mAdView != null) {
		      mAdView.destroy();
		}
		}catch(Exception e){
			e.printStackTrace();
		}

		// A loaded interstitial is shown as the play screen closes.
		if (mInterstitial != null) {
			if (mInterstitial.isLoaded())
			mInterstitial.show();
		}

		if ((this.gameLayout != null) && (this.gameLayout.mediaPlayer != null)
				&& (this.gameLayout.mediaPlayer.isPlaying()))
			this.gameLayout.mediaPlayer.stop();

		if (isNetPlay) {
			netengine.stop();
			finishGame();
		}

		super.onDestroy();
	}

	/**
	 * Holds the dialog opened last, either the level picker or the chat room. showChat dismisses
	 * it if it is still showing before replacing it.
	 */
	public AlertDialog alert;

	/**
	 * Shows the level list for a new offline game, and picks go to LevelItemClickListener. Each
	 * Item takes the saved piece set as its id. The row at index level minus 0.5 is selected, so a
	 * saved 1.5 marks the second row.
	 */
	private void newGameMenuHuongTQ() {
		String[] levelName = getResources().getStringArray(R.array.levels_time);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_pick_level);
		builder.setIcon(R.drawable.ic_launcher);

		final float level = preferences.getFloat("level", 0.5f);

		ListView lv2 = new ListView(getBaseContext());
		lv2.setCacheColorHint(Color.parseColor("#00000000"));
		lv2.setBackgroundColor(Color.WHITE);

		List<Item> mlist = new ArrayList<Item>();
		int i = 0;
		for (String s : levelName) {
			Item d = new Item(sp.getString("pieceSet", "1"), s);
			if (i == (int) (level - 0.5f)) {
				d.setSelected(true);
			}
			mlist.add(d);
			i++;
		}
		ItemListAdapter itemAdapter = new ItemListAdapter(getBaseContext(),
				mlist);
		itemAdapter.setKind("piece_set");
		lv2.setAdapter(itemAdapter);

		lv2.setOnItemClickListener(new LevelItemClickListener(this));
		builder.setView(lv2);
		alert = builder.create();
		alert.show();

	}

	private void setAnimation(ImageView view) {
		if (null == view) {
			return;
		}
		view.setBackgroundResource(R.drawable.iv_state);
		AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
		frameAnimation.start();
	}
	
	/**
	 * Shows or hides the action bar spinner and swaps the avatars. While the spinner shows, the
	 * opponent's avatar animates and yours is static; hiding it does the reverse.
	 */
	public void setShowProgress(boolean b) {
		setSupportProgressBarIndeterminateVisibility(b);
		
		if ((ivyou == null) || (ivopp == null)){
			return;
		}
		

		if (b) {
			setAnimation(ivopp);
			ivyou.setBackgroundResource(R.drawable.ic_rc_ds);
		} else {
			setAnimation(ivyou);
			ivopp.setBackgroundResource(R.drawable.ic_rc_ds);
		}
	}

	public TextView tv = null;

	public void askRenew() {
		this.gameLayout.findViewById(R.id.btn_again).performClick();
		Toast.makeText(getBaseContext(), "Please waiting competitor ready",
				Toast.LENGTH_LONG).show();

	}

	/**
	 * Only one dialog is tracked in alert, so an open one is dismissed before the chat room
	 * replaces it. The MessageAdapter is built once over chatms, so earlier messages reappear each
	 * time the chat is reopened.
	 */
	public void showChat() {

		if ((alert != null) && (alert.isShowing())) {
			alert.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Chat Room");
		builder.setIcon(R.drawable.ic_launcher);
		LayoutInflater li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View chatView = li.inflate(R.layout.chatrom, null, false);
		ListView listView = (ListView) chatView.findViewById(R.id.listView1);
		listView.setStackFromBottom(true);

		if (messageAdapter == null) {
			messageAdapter = new MessageAdapter(this, chatms);
		}
		listView.setAdapter(messageAdapter);

		EditText et = (EditText) chatView.findViewById(R.id.editText1);

		Button button = (Button) chatView.findViewById(R.id.button1);
		button.setOnClickListener(new ChatSendListener(this, et, listView));

		builder.setView(chatView);

		builder.setNegativeButton("Close", null);
		alert = builder.create();
		alert.show();
	}

	/**
	 * Chat history shared with messageAdapter; it lasts as long as the activity.
	 */
	public List<Message> chatms = new ArrayList<Message>();
	public MessageAdapter messageAdapter = null;

	/**
	 * The ad view is added, then the container is cleared and the view is added again at full
	 * width and wrapped height, leaving it as the only child. Any exception is printed.
	 */
	public void displayBannerAds() {
		
		try{
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		Settings settings = new Settings(this);
		mAdView.setAdUnitId(settings.getValue("ad_unit_play"));

		llforad.addView(mAdView);
	    mAdView.setAdListener(new AdListener(this));
		
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT
				, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		llforad.removeAllViews();
		llforad.addView(mAdView, localLayoutParams);
		
		mAdView.loadAd(new AdRequest.Builder().build());
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}
}

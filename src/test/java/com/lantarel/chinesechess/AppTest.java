/*
 * Drives the menu, room list and preferences activities under Robolectric and reads back what they
 * start, show and save. Each dialog is found as the most recent AlertDialog, and list choices are
 * made by position through pick. ChessTheme.PORT and MenuActivity.mIsPremium are static and so
 * outlive a test, which is why one is set in setUp and the other is restored in a finally block.
 */
package com.lantarel.chinesechess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.lantarel.adapter.IconPickerPreference;
import com.lantarel.adapter.ItemListAdapter;
import com.lantarel.android.utils.ChessTheme;
import com.lantarel.android.utils.Settings;
import com.lantarel.classes.SocketMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	SharedPreferences prefs;

	@Before
	public void setUp() {
		// Port 1 makes any room-list fetch these tests start end with the connection error, as
		// NetTest shows, rather than reaching a server.
		ChessTheme.PORT = 1;
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static ListView dialogList() {
		// The pickers used here show a ListView as the dialog's view; a dialog with other content
		// would fail this cast.
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	static void pick(ListView list, int position) {
		// No row view is needed; the position and the id are passed as the same number.
		list.performItemClick(null, position, position);
	}

	@Test
	public void launcherStoresAdSettingsAndOpensRoomListAndPreferences() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		// The launcher saves "true" under ishowads when it starts.
		assertEquals("true", new Settings(menu).getValue("ishowads"));
		menu.findViewById(R.id.btn_play).performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// settings start.
		assertEquals(ListRoomActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btn_settings).performClick();
		assertEquals(ChessPreferences.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyPlayerNameIsAskedAgainAndANameIsKept() {
		Robolectric.setupActivity(ListRoomActivity.class);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// With no name entered, the name prompt comes back as a new dialog.
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work posted to the main looper, so that the next dialog gets shown.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		((EditText) shadowOf(second).getView()).setText("  Ann ");
		second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The name is saved with its surrounding spaces trimmed.
		assertEquals("Ann", prefs.getString("play_name", ""));
	}

	@Test
	public void playTypeChooserHostsANormalRoomAndPlaysHideLocally() {
		prefs.edit().putString("play_name", "Ann").commit();
		ListRoomActivity rooms = Robolectric.setupActivity(ListRoomActivity.class);
		shadowOf(rooms).clickMenuItem(R.id.menu_new);
		// Row 0 hosts a networked room as OWNER, using this device's user id as the room id.
		pick(dialogList(), 0);
		Intent host = shadowOf(rooms).getNextStartedActivity();
		assertTrue(host.getBooleanExtra("isNet", false));
		assertEquals(SocketMessage.OWNER, host.getIntExtra("playerType", -1));
		assertEquals(ChessTheme.getUserId(rooms), host.getStringExtra("device"));
		shadowOf(rooms).clickMenuItem(R.id.menu_new);
		// Row 1 starts a local game in mode 1, the face-down mode.
		pick(dialogList(), 1);
		Intent hide = shadowOf(rooms).getNextStartedActivity();
		assertFalse(hide.getBooleanExtra("isNet", true));
		assertEquals(1, hide.getIntExtra("chess_mode", 0));
	}

	@Test
	public void preferencePickersMarkStoreAndShowTheChoice() {
		ChessPreferences screen = Robolectric.setupActivity(ChessPreferences.class);
		IconPickerPreference scheme = (IconPickerPreference) screen.findPreference("colorSchemeHandle");
		scheme.getOnPreferenceClickListener().onPreferenceClick(scheme);
		ListView list = dialogList();
		// Row 0 starts marked, and picking row 2 stores scheme 3, which is the row plus one.
		assertTrue(((ItemListAdapter) list.getAdapter()).getItem(0).isSelected());
		pick(list, 2);
		assertEquals(3, prefs.getInt("ColorScheme", 1));
		assertTrue(scheme.getIcon() != null);
		IconPickerPreference pieces = (IconPickerPreference) screen.findPreference("pieceSet");
		pieces.getOnPreferenceClickListener().onPreferenceClick(pieces);
		pick(dialogList(), 1);
		// Piece sets are saved as strings: picking row 1 stores "2".
		assertEquals("2", prefs.getString("pieceSet", "1"));
		// Each pick also closes the dialog held in alert.
		assertFalse(screen.alert.isShowing());
	}

	@Test
	public void bannerShowsOnlyForUnpaidPlayersAndFailedLoadsAreCounted() {
		prefs.edit().putString("play_name", "Ann").commit();
		Settings settings = new Settings(RuntimeEnvironment.getApplication());
		settings.setvalueads();
		SharedPreferences ads = RuntimeEnvironment.getApplication().getSharedPreferences("ChessPlayer", 0);
		// The count is read first because it may already be above zero; the check then expects
		// exactly one more.
		int failed = ads.getInt(Settings.KEY_ADS_COUNT, 0);
		ListRoomActivity rooms = Robolectric.setupActivity(ListRoomActivity.class);
		// A player who has not paid gets an AdView as the first child of llforad.
		assertTrue(((LinearLayout) rooms.findViewById(R.id.llforad)).getChildAt(0) instanceof AdView);
		// The stub AdView reports every load as failed, so opening the list once adds one to the
		// count.
		assertEquals(failed + 1, ads.getInt(Settings.KEY_ADS_COUNT, 0));
		// The finally block resets this static flag for later tests even when the check fails.
		MenuActivity.mIsPremium = true;
		try {
			// A premium player's layout has no llforad at all.
			assertNull(Robolectric.setupActivity(ListRoomActivity.class).findViewById(R.id.llforad));
		} finally {
			MenuActivity.mIsPremium = false;
		}
	}
}

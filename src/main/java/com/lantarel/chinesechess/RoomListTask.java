/*
 * Fetches the list of open rooms for ListRoomActivity and shows it. onPreExecute turns on the
 * swipe spinner and hides the empty-list text. doInBackground runs a blocking OkHttp GET on
 * ChessTheme.ROOM_LIST_URL off the UI thread. onPostExecute hands the response to showRooms on the
 * UI thread, which rebuilds activity.list and the list view's adapter.
 */
package com.lantarel.chinesechess;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.lantarel.adapter.RoomListAdapter;
import com.lantarel.android.utils.ChessTheme;
import com.lantarel.classes.SocketMessage;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

class RoomListTask extends AsyncTask {
	final ListRoomActivity activity;

	RoomListTask(ListRoomActivity listroomactivity) {
		this.activity = listroomactivity;
	}

	/**
	 * Returns null instead of throwing when the request fails, which showRooms reports as "Can't
	 * connect server". The params are not read.
	 */
	protected Response fetchRooms(String params[]) {
		OkHttpClient okhttpclient = new OkHttpClient();
		Request request = (new Request.Builder()).url(
				ChessTheme.ROOM_LIST_URL).build();

		Response response = null;
		try {
			response = okhttpclient.newCall(request).execute();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return response;
	}

	protected void showRooms(Response response) {
		super.onPostExecute(response);
		this.activity.swipeContainer.setRefreshing(false);
		if (response == null) {
			Toast.makeText(this.activity.getBaseContext(),
					"Can't connect server", Toast.LENGTH_SHORT).show();
		} else {
			String dataStr = "";
			try {
				dataStr = response.body().string();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}

			// The JSON is parsed as a map from key to SocketMessage, using the type from
			// RoomMapTypeToken. A parse exception leaves rooms null, which shows "Data parser
			// error".
			HashMap<String, SocketMessage> rooms = null;
			try {
				Type type = (new RoomMapTypeToken(this)).getType();
				Gson gson = new Gson();
				rooms = gson.fromJson(dataStr, type);
			} catch (Exception exception) {
				exception.printStackTrace();

			}

			if (rooms != null) {
				// A new list replaces the old one. The entry whose key equals this device's user
				// id is skipped, since HostRoomItemListener hosts under that id.
				this.activity.list = new ArrayList<SocketMessage>();
				for (Map.Entry<String, SocketMessage> entry : rooms.entrySet()) {
					if (!ChessTheme.getUserId(this.activity.getBaseContext())
							.equals(entry.getKey())) {
						this.activity.list.add(entry.getValue());
					}
				}

				// The empty-room text shows only when nothing remains after filtering.
				if (this.activity.list.size() != 0)
					this.activity.tv.setVisibility(View.GONE);
				else
					this.activity.tv.setVisibility(View.VISIBLE);

				RoomListAdapter adapter = new RoomListAdapter(this.activity,
						this.activity.list);

				this.activity.lv.setAdapter(adapter);

			} else {
				Toast.makeText(this.activity.getBaseContext(),
						"Data parser error", Toast.LENGTH_SHORT).show();
			}		
		}
	}

	@Override
	protected Object doInBackground(Object[] obj) {
		return fetchRooms(null);
	}

	@Override
	protected void onPostExecute(Object obj) {
		showRooms((Response) obj);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.swipeContainer.setRefreshing(true);
		this.activity.tv.setVisibility(View.GONE);
	}
}

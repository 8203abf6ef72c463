package com.lantarel.chinesechess;

import android.os.AsyncTask;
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
import java.util.Iterator;
import java.util.Map;

import com.google.gson.Gson;

class RoomListTask extends AsyncTask {
	final ListRoomActivity activity;

	RoomListTask(ListRoomActivity listroomactivity) {
		this.activity = listroomactivity;
	}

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
					"Can't connect server", 0).show();
		} else {
			String dataStr = "";
			try {
				dataStr = response.body().string();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}

			HashMap hashmap = null;
			try {
				Type type = (new RoomMapTypeToken(this)).getType();
				Gson gson = new Gson();
				hashmap = (HashMap) gson.fromJson(dataStr, type);
			} catch (Exception exception) {
				exception.printStackTrace();

			}

			if (hashmap != null) {
				this.activity.list = new ArrayList();
				Map.Entry entry = null;
				for (Iterator iterator = hashmap.entrySet().iterator(); iterator
						.hasNext(); /* Empty */) {
					entry = (Map.Entry) iterator.next();
					if (!ChessTheme.getUserId(this.activity.getBaseContext())
							.equals(entry.getKey())) {
						this.activity.list.add((SocketMessage) entry.getValue());
					}
				}

				if (this.activity.list.size() != 0)
					this.activity.tv.setVisibility(8);
				else
					this.activity.tv.setVisibility(0);

				RoomListAdapter adapter = new RoomListAdapter(this.activity,
						this.activity.list);

				this.activity.lv.setAdapter(adapter);

			} else {
				Toast.makeText(this.activity.getBaseContext(),
						"Data parser error", 0).show();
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
		this.activity.tv.setVisibility(8);
	}
}

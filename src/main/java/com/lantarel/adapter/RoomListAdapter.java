/*
 * Lists open rooms in the platform's two-line row, with the room's name on top and a label for its
 * chess mode below.
 */
package com.lantarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantarel.chinesechess.R;
import com.lantarel.classes.SocketMessage;

import java.util.List;

/**
 * Rows of the room list: the room's name and play type.
 */
public class RoomListAdapter extends ArrayAdapter<SocketMessage> {

	public RoomListAdapter(Context context, List<SocketMessage> rooms) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, rooms);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// text1 is overwritten with the name; mode 1 shows the face-down label and any other mode
		// shows the normal one.
		SocketMessage room = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(room.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(room.getChessMode() == 1
				? R.string.lb_chess_hide : R.string.lb_chess_normal);
		return row;
	}
}

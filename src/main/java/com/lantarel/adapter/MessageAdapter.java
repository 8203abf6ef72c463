/*
 * Shows the chat in the platform's two-line row, with the author's name on the first line and the
 * text on the second.
 */
package com.lantarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantarel.classes.Message;

import java.util.List;

/**
 * Rows of the chat: who wrote the line, and the line.
 */
public class MessageAdapter extends ArrayAdapter<Message> {

	public MessageAdapter(Context context, List<Message> messages) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, messages);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses the row and fills text1 with toString, which the next
		// line overwrites with the name.
		View row = super.getView(position, convertView, parent);
		Message message = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(message.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(message.getText());
		return row;
	}
}

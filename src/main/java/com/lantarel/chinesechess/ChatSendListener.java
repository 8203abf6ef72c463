/*
 * Sends a chat line. Input that is blank after trimming is ignored; otherwise the line is added to
 * the shown chat as "You", the list scrolls to it, the box is cleared and the text goes to the
 * network game.
 */
package com.lantarel.chinesechess;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lantarel.classes.Message;

class ChatSendListener implements View.OnClickListener {
	final PlayActivity activity;
	private final EditText editText;
	private final ListView listView;

	ChatSendListener(PlayActivity playActivity, EditText et, ListView lv) {
		this.activity = playActivity;
		this.editText = et;
		this.listView = lv;
	}

	@Override
	public void onClick(View v) {
		String text = this.editText.getText().toString().trim();
		if (text.equals("")) {
			return;
		}
		this.activity.chatms.add(new Message("You", text));
		this.activity.messageAdapter.notifyDataSetChanged();
		this.listView.setSelection(this.activity.chatms.size() - 1);
		this.editText.setText("");
		// netengine and messageAdapter must be set before any send.
		this.activity.netengine.sendChat(text);
	}
}

/*
 * Fills a picker list. Each row, reused when possible, shows the item's name, a check on the
 * selected item, and an icon read from the assets at a path built from a prefix and the item's id.
 */
package com.lantarel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.lantarel.chinesechess.R;
import com.lantarel.classes.Item;

import java.io.IOException;
import java.util.List;

/**
 * Rows of a picker: an icon from the assets, the item's name, and a mark on the selected one.
 */
public class ItemListAdapter extends ArrayAdapter<Item> {

	/**
	 * Until setKind or setType is called, icons are read as <id>.png; whichever of the two is
	 * called last wins.
	 */
	private String iconPrefix = "";

	public ItemListAdapter(Context context, List<Item> items) {
		super(context, R.layout.item_row, items);
	}

	/**
	 * "color_scheme" icons are color_scheme/b<id>.png, others <kind>/s<id>.png.
	 */
	public void setKind(String kind) {
		// For example, setKind("piece_set") with item id 3 reads piece_set/s3.png.
		this.iconPrefix = kind + (kind.equals("color_scheme") ? "/b" : "/s");
	}

	/**
	 * Icons are <folder>/<id>.png.
	 */
	public void setType(String folder) {
		this.iconPrefix = folder + "/";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.item_row, parent, false);
		}
		Item item = getItem(position);
		CheckedTextView name = (CheckedTextView) row.findViewById(R.id.tv_name);
		name.setText(item.getName());
		name.setChecked(item.isSelected());
		// Stays null when the asset can't be read, which clears any icon left on a reused row.
		Drawable icon = null;
		try {
			icon = Drawable.createFromStream(getContext().getAssets()
					.open(this.iconPrefix + item.getId() + ".png"), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(icon);
		return row;
	}
}

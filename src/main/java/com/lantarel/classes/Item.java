/*
 * Holds a fixed id and name plus a selected flag that a picker list sets on its current choice, as
 * AppTest checks through ItemListAdapter.
 */
package com.lantarel.classes;

public class Item {

	private final String id, name;
	private boolean selected;

	public Item(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

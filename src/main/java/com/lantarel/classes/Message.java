/*
 * Immutable: both strings are set once by the constructor and have only getters.
 */
package com.lantarel.classes;

/**
 * One chat line: who wrote it and what.
 */
public class Message {

	private final String name, text;

	public Message(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}

/*
 * Chat message with id, date string, Friend, content and a flag for whether the local user sent
 * it; with no setters, values are fixed after construction.
 */
package com.app.mblazan.organicbooster.model;

import java.io.Serializable;

/**
 * Serializing an instance also writes friend, so a non-null Friend that is not Serializable makes
 * writeObject throw NotSerializableException.
 */
public class Message2 implements Serializable {
	private long id;
	private String date;
	private Friend friend;
	private String content;
	private boolean fromMe;
	
	public Message2(long id, String date, Friend friend, String content, boolean fromMe) {
		this.id = id;
		this.date = date;
		this.friend = friend;
		this.content = content;
		this.fromMe = fromMe;
	}
	
	public String getContent() {
		return this.content;
	}
	
	public String getDate() {
		return this.date;
	}
	
	public Friend getFriend() {
		return this.friend;
	}
	
	public long getId() {
		return this.id;
	}
	
	public boolean isFromMe() {
		return this.fromMe;
	}
}

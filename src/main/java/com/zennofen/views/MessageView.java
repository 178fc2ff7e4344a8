/*
 * Wraps a Message for display: getters read the id and date from it and the title in the language
 * fixed at construction, while setters discard their argument.
 */
package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Message;
import com.zennofen.gui.annotation.Visualize;

import java.util.Date;

public class MessageView extends AbstractModelObject {
	private final Message message;
	private final String language;

	public MessageView() {
		message = new Message();
		language = Message.getDefaultLocale();
	}
	
	public MessageView(Message obj, String language) {
		message = obj;
		this.language = language;
	}
	
	@Override
	public Long getId() {
		return message.getId();
	}

	public void setId(Long id) {
	}
	
	@Visualize(sortOrder = 15)
	public Date getDate() {
		return message.getDate();
	}

	public void setDate(final Date date) {
	}
	
	@Visualize(sortOrder = 30)
	public String getTitle() {
		// The title is resolved on each call with the stored language, so one message gives
		// different titles in views built with different languages.
		return message.getLocalizedTitle(this.language);
	}
	public void setTitle(final String title) {
	}
	public Message getMessage() {
		return message;
	}
}

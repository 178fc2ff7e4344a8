/*
 * Persistent message whose body is JSON stored as bytes. The JSON holds per-language objects that
 * may each carry a title and a content, and the message also keeps a creation date and a read
 * flag. getLocalizedTitle and getLocalizedMessage both go through getLocalizedObject, which
 * decodes and parses the bytes on every call and selects the object under the language key. Any
 * failure along the way ends as an empty string. getDefaultLocale supplies a language code to use
 * as that key.
 */
package com.zennofen.domain;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
public class Message extends AbstractModelObject {

  private final static Logger log = LoggerFactory.getLogger(Message.class);

  @Id @GeneratedValue(strategy = GenerationType.AUTO)
  private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date date;
	
  @Column(nullable = false)
  private byte[] messageJson;

	@Column
	private boolean msgRead;

  public Message() {
    // A zero-length array, which Gson parses to null, so a message built this way returns an empty
    // title and content for every language.
    this.messageJson = "".getBytes();
    this.date = new Date();
    this.msgRead = false;
  }

  public Message(byte[] messageJson, boolean msgRead) {
    // The array is stored as given, so later changes to it by the caller show up in the message.
    this.messageJson = messageJson;
    this.msgRead = msgRead;
    this.date = new Date();
  }

  @Override
  public Long getId() {
    return id;
  }
  
  public void setId(Long id) {
    Long oldId = this.id;
    this.id = id;
    firePropertyChange("id", oldId, id);

  }

  public Date getDate() {
    return date;
  }
  
  public void setDate(Date date) {
    Date oldDate = this.date;
    this.date = date;
    firePropertyChange("date", oldDate, date);
  }

  public void setMessageJson(byte[] messageJson) {
    byte[] oldMessageJson = this.messageJson;
    this.messageJson = messageJson;
    firePropertyChange("messageJson", oldMessageJson, messageJson);
  }

  public void setMsgRead(boolean msgRead) {
    Boolean oldMsgRead = this.msgRead;
    this.msgRead = msgRead;
    firePropertyChange("msgRead", oldMsgRead, msgRead);
  }
  

  public byte[] getMessageJson() {
		return messageJson;
	}

	public boolean isMsgRead() {
		return msgRead;
	}
	
  /**
   * Get the contents of JSON for a given lanuage
   * 
   * @param language
   * @return the language object, or null if it is missing or the JSON
   *         cannot be decoded
   */
  private JsonObject getLocalizedObject(String language)  {

    // Decoded as UTF-8 on every call with no cached result, so a new setMessageJson value takes
    // effect at once.
    String json = new String(messageJson, StandardCharsets.UTF_8);

    JsonObject jsonObj = null;
    try {
      jsonObj = new Gson().fromJson(json, JsonObject.class);
    } catch (JsonSyntaxException e) {
      log.error("Cannot decode JSON", e);
      return null;
    }
    
    if (jsonObj == null ) 
      return null;
    // With JSON such as {"en": {"title": "Hi"}}, the key "en" selects the inner object; a key
    // mapped to a string or an array counts as missing.
    JsonElement element = jsonObj.get(language);
    if (null != element && element.isJsonObject()){
     return element.getAsJsonObject();
   }
    else
      return null;
  }

  /**
   * Get the title for a given language or the empty string
   * if it cannot be found. We do not distinguish between a missing
   * language object in JSON and a missing title.
   * 
   * @return the title or the empty string
   */
  public String getLocalizedTitle(String language) {

    JsonObject localized = getLocalizedObject(language);
    
    if (localized == null) return "";
    
    JsonElement title = localized.get("title");

    // Numbers and booleans are JSON primitives too, so a title of true comes back as "true". JSON
    // null, arrays and objects give the empty string.
    if (title != null && title.isJsonPrimitive())
      return title.getAsString();
    else
      return "";
   
  }
  
  /**
   * Get the message content for a given language or the empty string
   * if it cannot be found. We do not distinguish between a missing
   * language object in JSON and a missing content.
   * 
   * @return the content or the empty string
   */
  public String getLocalizedMessage(String language) {

    JsonObject localized = getLocalizedObject(language);
    
    if (localized == null) return "";
    
    JsonElement content = localized.get("content");

    if (content != null && content.isJsonPrimitive())
      return content.getAsString();
    else
      return "";
   
  }

  /**
   * Returns the language of the default Locale.
   * 
   * @return the language code of the default locale
   */
  public static String getDefaultLocale() {
    // Returns only the language part, so a German locale for Switzerland yields "de" rather than a
    // country-specific key.
    return Locale.getDefault().getLanguage();
  }

}

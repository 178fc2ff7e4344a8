/*
 * JPA static metamodel for Message, giving typed handles to its persisted attributes for criteria
 * queries; the provider fills these fields at startup.
 */
package com.zennofen.domain;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Message.class)
public class Message_ {
  public static volatile SingularAttribute<Message,Date> date;
  public static volatile SingularAttribute<Message,Boolean> msgRead;
  public static volatile SingularAttribute<Message,Long> id;
  public static volatile SingularAttribute<Message,byte[]> messageJson;

}

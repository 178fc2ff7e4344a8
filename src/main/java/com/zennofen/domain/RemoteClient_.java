/*
 * Metamodel for RemoteClient whose four static fields the provider assigns at startup, giving
 * Criteria queries typed access to id, licenseSerial, uuid and timestamp.
 */
package com.zennofen.domain;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RemoteClient.class)
public class RemoteClient_ {

	public static volatile SingularAttribute<RemoteClient, Long> id;
	public static volatile SingularAttribute<RemoteClient, String> licenseSerial;
	public static volatile SingularAttribute<RemoteClient, String> uuid;
	public static volatile SingularAttribute<RemoteClient, Date> timestamp;

}

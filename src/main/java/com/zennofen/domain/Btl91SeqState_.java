/*
 * JPA static metamodel for the embeddable Btl91SeqState, exposing its sequence number and latest
 * export date to Criteria queries.
 */
package com.zennofen.domain;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Btl91SeqState.class)
public class Btl91SeqState_ {
	public static volatile SingularAttribute<Btl91SeqState,Integer> seqNum;
    public static volatile SingularAttribute<Btl91SeqState,Date> latestExportDate;
}

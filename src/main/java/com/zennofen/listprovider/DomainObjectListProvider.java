/*
 * Generic supplier of a list of domain objects of type T.
 */
package com.zennofen.listprovider;

import java.util.List;

public interface DomainObjectListProvider<T> {

	public List<T> getList();
}

/*
 * Provides data access for Snapshot entities on top of GenericDao. It supports listing all
 * snapshots, looking one up by uuid, listing those with a given serial, and finding the newest by
 * creation date, optionally limited to uploaded ones. The entity manager is fetched from its
 * provider on each query.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.Snapshot;
import com.zennofen.domain.SnapshotStatus;
import com.zennofen.domain.Snapshot_;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;

public class SnapshotDao extends GenericDao<Snapshot> {

  @Inject
  protected SnapshotDao(Provider<EntityManager> em, TypeLiteral<Snapshot> tl) {
    super(em, tl);
  }

  /**
   * Being an inner, non-static class, each All is bound to its DAO and calls findAll on every
   * getList, so the list is read when asked for, not when getAll is called.
   */
  public class All implements DomainObjectListProvider<Snapshot> {

    @Override
    public List<Snapshot> getList() {
      return findAll();
    }
  }

  public DomainObjectListProvider<Snapshot> getAll() {
    return new All();
  }

  public Snapshot getByUuid(String uuid) {
    // A null, empty or whitespace-only uuid returns null without touching the database.
    if (StringUtils.isBlank(uuid)) {
      return null;
    }

    return getByUniqueProperty(Snapshot_.uuid, uuid);
  }

  public List<Snapshot> getByLicenseSerial(String serial) {
    return findByProperty(Snapshot_.serial, serial);
  }

  /**
   * Builds a criteria query sorted by dateCreated descending and capped at one row, returning null
   * when no row matches; with snapshots created at times 1, 3 and 2 and onlineOnly false, the one
   * created at 3 is returned.
   */
  public Snapshot findMostRecent(boolean onlineOnly) {
    CriteriaBuilder cb = em.get().getCriteriaBuilder();
    CriteriaQuery<Snapshot> cq = cb.createQuery((Class<Snapshot>) tl.getRawType());
    Root<Snapshot> root = cq.from((Class<Snapshot>) tl.getRawType());
    if (onlineOnly) {
      // With onlineOnly, only snapshots whose status equals UPLOADED are candidates.
      cq.where(cb.equal(root.get(Snapshot_.status.getName()), SnapshotStatus.UPLOADED));
    }
    cq.select(root);
    cq.orderBy(new Order[] {cb.desc(root.get(Snapshot_.dateCreated))});

    List<Snapshot> result = em.get().createQuery(cq).setMaxResults(1).getResultList();
    if (result.isEmpty()) {
      return null;
    }
    return result.get(0);
  }
}

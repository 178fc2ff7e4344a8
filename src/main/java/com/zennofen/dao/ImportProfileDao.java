/*
 * Data access for import profiles, which are entities whose properties each hold the column name
 * an imported file uses for that property. Name lookups and list providers query through the
 * entity manager provider and type literal passed up to GenericDao, so each subclass works on its
 * own profile type. The two static-style helpers read every property of a profile reflectively,
 * through BeanGui to list the properties and BeanUtils to read their values. One helper builds a
 * column-to-property map plus per-property import filters, and the other scores profiles against a
 * file's header row.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Filter;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.ImportProfile_;
import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.validation.ImportFilter;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

public class ImportProfileDao<T extends ImportProfile> extends GenericDao<T> {

    @Inject
    protected ImportProfileDao(Provider<EntityManager> em, TypeLiteral<T> tl) {
        super(em, tl);
    }

    /**
     * List provider whose getList delegates to findAll on every call, so each call reflects the
     * current stored profiles.
     */
    public class All implements DomainObjectListProvider<T> {
        public List<T> getList() {
            return findAll();
        }
    }

    public DomainObjectListProvider<T> getAll() {
        return new All();
    }

    /**
     * Matches importProfileName exactly and returns null unless exactly one profile matches, so
     * both no match and duplicate names give null.
     */
    public T getByName(String name) {
        CriteriaBuilder cb = em.get().getCriteriaBuilder();
        // Unchecked cast: tl carries the concrete profile subclass, so the query targets that
        // subclass rather than ImportProfile.
        CriteriaQuery<T> cq = cb.createQuery((Class<T>) tl.getRawType());
        Root<T> profile = cq.from((Class<T>) tl.getRawType());
        cq.where(cb.equal(profile.get(ImportProfile_.importProfileName), name));
        cq.select(profile);

        List<T> result = em.get().createQuery(cq).getResultList();
        
        if (result.size() != 1)
            return null;
        return result.get(0);
    }

    /**
     * Keys are column names read from the profile and values are property names, kept in BeanGui's
     * property order by the LinkedHashMap; a profile whose "amount" property holds "Amount" yields
     * Amount -> amount. Blank columns add no entry, and if two properties share a column, the
     * later one overwrites the earlier. A property whose read or descriptor creation throws is
     * skipped silently.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getMapAndFilters(ImportProfile importProfile,
        Map<PropertyDescriptor, ImportFilter> filters, Class<? extends AbstractModelObject> targetClass) {
        BeanGui<ImportProfile> bg = new BeanGui<ImportProfile>(null);
        List<DomainObjectProperties<ImportProfile>> props = new ArrayList<DomainObjectProperties<ImportProfile>>();
        bg.getDomainObjectProperties(importProfile, props);

        Map<String, String> map = new LinkedHashMap<String, String>();
        for (@SuppressWarnings("rawtypes")
        DomainObjectProperties p : props) {

            try {
                String columnName = BeanUtils.getProperty(importProfile, p.property);
                if (StringUtils.isNotBlank(columnName))
                    map.put(columnName, p.property);

                // Filters are recorded for every property of targetClass, even those with a blank
                // column, defaulting to a TrimFilter when the property declares none; a null
                // filters map skips this step.
                if (filters != null) {
                    if (p.importFilter != null)
                        filters.put(new PropertyDescriptor(p.property, targetClass), p.importFilter);
                    else
                        filters.put(new PropertyDescriptor(p.property, targetClass), new Filter.TrimFilter());
                }
            }
            catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException
                | IntrospectionException e) {

            }
        }

        return map;
    }

    /**
     * Chooses the profile whose non-blank columns all appear in headerList, preferring the most
     * such columns. For the header [Date, Amount], a profile using Date and Amount scores 2 hits,
     * while one also using IBAN gets a fault and is rejected. Ties keep the earlier profile
     * because the comparison is strict. A profile with no non-blank columns never beats the
     * starting score of 0, so the result is null for an empty list or when no profile qualifies.
     */
    @SuppressWarnings("unchecked")
    public T getBestMatch(List<String> headerList, List<T> profiles) {
        List<DomainObjectProperties<ImportProfile>> props = new ArrayList<DomainObjectProperties<ImportProfile>>();

        int bestHits = 0;
        T bestProfile = null;

        for (T profile : profiles) {
            // props is reused across profiles, so it must be emptied before each profile's
            // properties are collected.
            props.clear();
            BeanGui<ImportProfile> bg = new BeanGui<ImportProfile>(null);
            bg.getDomainObjectProperties(profile, props);
            int hits = 0;
            int faults = 0;
            for (DomainObjectProperties<ImportProfile> p : props) {

                try {
                    String columnName = BeanUtils.getProperty(profile, p.property);
                    if (columnName == null || columnName.equals(""))
                        continue;

                    if (headerList.contains(columnName))
                        hits++;
                    else
                        faults++;
                }
                catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

                }
            }

            if (faults == 0 && hits > bestHits) {
                bestHits = hits;
                bestProfile = profile;
            }
        }
        return bestProfile;
    }
}

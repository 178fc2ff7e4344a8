/*
 * Shared persistence logic for transaction batches and their elements: assigning unique message
 * ids, list providers for all batches or those with selected visibilities, attaching elements, and
 * managing the exported SEPA XML files tied to a batch. Message-id generation checks candidates
 * against stored batches through getByMsgId, and newInstance runs it for each batch it creates.
 * Replacing exported files first writes a JSON snapshot of the batch into each outgoing file as an
 * audit record, then swaps the list.
 */
package com.zennofen.dao;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.Batch_;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.domain.Visibility;
import com.zennofen.idgenerator.IdGenerator;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BatchDao<
        BatchType extends AbstractModelObject & TransactionBatch<ElementType>,
        ElementType extends AbstractModelObject & BatchElement<BatchType>> extends GenericDao<BatchType> {
    private static Logger log = LoggerFactory.getLogger(BatchDao.class);

    protected BatchDao(Provider<EntityManager> em, TypeLiteral<BatchType> tl) {
        super(em, tl);
    }

    /**
     * Leaves an existing id untouched. Otherwise it first sets a 34-character prefix of a random
     * UUID, then tries up to ten generated ids built from the batch's default prefix and keeps the
     * first one no stored batch holds; if all ten are taken, the id ends up null.
     */
    public void generateBatchMsgId(BatchType batch) {
        if(batch.getMsgId()!=null)
            return;

        batch.setMsgId(UUID.randomUUID().toString().substring(0,34));

        BatchType collision = null;
        int retries = 10;
        int i = 0;
        IdGenerator idGen;
        do {
            idGen = new IdGenerator(0, batch.getMsgIdDefaultPrefix());
            collision = getByMsgId(idGen.getBatchId()); i++;
        } while(collision != null && i < retries);
        if(collision==null) {
            batch.setMsgId(idGen.getBatchId());
        } else {
            batch.setMsgId(null);
        }
    }

    @Override
    public BatchType newInstance() {
        BatchType batch = super.newInstance();
        generateBatchMsgId(batch);
        batch.setDescription("");
        return batch;
    }

    public class All implements DomainObjectListProvider<BatchType> {
        public All() { }
        @Override
        public List<BatchType> getList() {
            return findAll();
        }
    }

    /**
     * The supplier is called on every getList, so the filter follows the current visibility
     * selection rather than the one in place when the provider was built.
     */
    public class FilterByVisibility implements DomainObjectListProvider<BatchType> {
        private Supplier<List<Visibility>> visibilityListSupplier;
        public FilterByVisibility(Supplier<List<Visibility>> visibilityListSupplier) {
            this.visibilityListSupplier = visibilityListSupplier;
        }
        @Override
        public List<BatchType> getList() {
            final CriteriaBuilder cb = BatchDao.this.em.get().getCriteriaBuilder();
            final CriteriaQuery<BatchType> cq = cb.createQuery((Class<BatchType>) tl.getRawType());
            Root<BatchType> root = cq.from((Class<BatchType>) tl.getRawType());
            Predicate predicate = root.get(Batch_.visibility.getName()).in(visibilityListSupplier.get());
            cq.where(predicate);
            cq.select(root);
            return BatchDao.this.em.get().createQuery(cq).getResultList();
        }
    }

    public DomainObjectListProvider<BatchType> getAll() {
        return new All();
    }

    public DomainObjectListProvider<BatchType> getByVisibility(Supplier<List<Visibility>> visibilityListSupplier) {
        return new FilterByVisibility(visibilityListSupplier);
    }

    /**
     * setBatch is applied to the managed element that merge returns, which is what gets written on
     * commit. Any exception rolls back the whole loop.
     */
    @Transactional(rollbackOn=Exception.class)
    public void addToBatch(BatchType batch, Collection<ElementType> elements) {
        batch = em.get().merge(batch);
        for (ElementType element: elements) {
            element = em.get().merge(element);
            element.setBatch(batch);
        }
    }

    /**
     * Appends to the batch's in-memory list without calling the entity manager.
     */
    public void addExportedFiles(Batch<?,?> b, List<ExportedSepaXmlFile> exportedFiles) throws IOException {
        for (ExportedSepaXmlFile f : exportedFiles) {
            b.getExportedFiles().add(f);
        }
    }

    /**
     * Skips every field whose type is a collection, so the audit JSON holds the batch's
     * single-valued state and not its lists.
     */
    private static class BatchExclusionStrategy implements ExclusionStrategy {
        @Override public boolean shouldSkipField(FieldAttributes fieldAttributes) { return false; }
        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            if (Collection.class.isAssignableFrom(aClass)) {
                return true;
            }
            return false;
        }
    }

    private static Gson gson = new GsonBuilder()
            .setExclusionStrategies(new BatchExclusionStrategy())
            .setPrettyPrinting()
            .create();

    @Transactional(rollbackOn=Exception.class)
    public void replaceExportedFiles(Batch<?,?> b, List<ExportedSepaXmlFile> exportedFiles) throws IOException {
        // Each file about to be dropped gets a pretty-printed UTF-8 JSON snapshot of the batch; a
        // failure is logged and swallowed, so one bad file does not stop the replacement.
        for (ExportedSepaXmlFile f : b.getExportedFiles()) {
            try {
                f.setAudit(gson.toJson(b).getBytes(StandardCharsets.UTF_8));
                this.em.get().merge(f);
            } catch(Throwable e) {
                log.error("Cannot write audit log", e);
            }
        }
        b.getExportedFiles().clear();

        // A null list just clears the batch's files.
        if(exportedFiles==null)
            return;

        for (ExportedSepaXmlFile f : exportedFiles) {
            b.getExportedFiles().add(f);
        }
    }

    /**
     * Returns null both when no batch has the id and when more than one does.
     */
    public BatchType getByMsgId(String msgId) {
        final CriteriaBuilder cb = this.em.get().getCriteriaBuilder();
        final CriteriaQuery<BatchType> cq = cb.createQuery((Class<BatchType>) tl.getRawType());
        Root<BatchType> batch = cq.from((Class<BatchType>) tl.getRawType());
        cq.where(
                cb.equal(
                        batch.get(Batch_.msgId.getName()),
                        msgId
                )
        );
        cq.select(batch);
        List<BatchType> result = this.em.get().createQuery(cq).getResultList();
        if(result.size()!=1) {
            return null;
        } else {
            return result.get(0);
        }
    }

}

/*
 * Message lookups exposed as list providers, either as plain messages or as views restricted to
 * one language.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.Message;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.views.MessageView;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;

public class MessageDao extends GenericDao<Message> {

    @Inject
    public MessageDao(Provider<EntityManager> em, TypeLiteral<Message> tl) {
        super(em, tl);
    }

    public class All implements DomainObjectListProvider<Message> {
        public List<Message> getList() {
    
            return findAll();
        }
    }

    /**
     * Provider for one language: getList wraps each message in a MessageView for that language and
     * keeps findAll order. Messages whose localized text is null, empty or whitespace are left
     * out, so a language with no translations gives an empty list.
     */
    public class AllViewLanguage implements DomainObjectListProvider<MessageView> {
        private final String language;

        public AllViewLanguage(String language) {
            this.language = language;
        }

        public List<MessageView> getList() {

            List<Message> list = findAll();
            List<MessageView> viewList = new ArrayList<>();
            for (Message message : list) {
                if (StringUtils.isNotBlank(message.getLocalizedMessage(language)))
                    viewList.add(new MessageView(message, language));
            }

            return viewList;
        }
    }

    public DomainObjectListProvider<Message> getAll() {
        return (new All());
    }

    public DomainObjectListProvider<MessageView> getAllAsViewForLanguage(String language) {
        return (new AllViewLanguage(language));
    }
}

/*
 * Before each entity insert or delete, this listener evicts from Hibernate's second-level cache
 * the collections that hold this entity type on each parent the entity references through a
 * many-to-one property. The two event callbacks pass their session, entity and persister to one
 * shared clean routine. afterPropertiesSet registers the listener for both event types, so the
 * injected sessionFactory must be set before it runs, as Spring's setter injection ensures.
 */
package cn.syvatec.onemap.core.support.hibernate;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventSource;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PreDeleteEvent;
import org.hibernate.event.spi.PreDeleteEventListener;
import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.persister.collection.CollectionPersister;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.type.CollectionType;
import org.hibernate.type.ManyToOneType;
import org.hibernate.type.Type;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 实体缓存清理器
 * 实体插入或删除前, 清除其many-to-one关联的父实体上缓存的one-to-many集合
 *
 */
public final class OneToManyCacheCleaner implements PreInsertEventListener, PreDeleteEventListener, InitializingBean {

    private static final long serialVersionUID = 8106108888493751911L;

    // SessionFactory
    private SessionFactory sessionFactory;

    /**
     * 设置SessionFactory
     *
     * @param sessionFactory SessionFactory
     */
    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * 实体插入前执行缓存清理
     *
     * @param event
     *            事件
     * @return 是否否决操作, 总是返回{@code false}
     */
    @Override
    public boolean onPreInsert(PreInsertEvent event) {
        clean(event.getSession(), event.getEntity(), event.getPersister());
        // Returning false lets the insert go ahead; true would veto it.
        return false;
    }

    /**
     * 实体删除前执行缓存清理
     *
     * @param event
     *            事件
     * @return 是否否决操作, 总是返回{@code false}
     */
    @Override
    public boolean onPreDelete(PreDeleteEvent event) {
        clean(event.getSession(), event.getEntity(), event.getPersister());
        return false;
    }

    /**
     * 清理缓存
     *
     * @param session
     *            会话
     * @param entity
     *            实体
     * @param persister
     *            实体持久化器
     */
    private void clean(EventSource session, Object entity, EntityPersister persister) {
        // The index i into the property types is also the index getPropertyValue uses, so the type
        // and the value stay paired.
        Type[] propertyTypes = persister.getPropertyTypes();
        for (int i = 0, len = propertyTypes.length; i < len; i++) {
            Type type = propertyTypes[i];
            if (type instanceof ManyToOneType) {
                Object parent = persister.getPropertyValue(entity, i);
                // A null reference means there is no parent whose cached collection could go
                // stale.
                if (parent == null) {
                    continue;
                }
                // Passing the parent instance with the associated entity name lets the session
                // pick the persister for the parent's actual class.
                EntityPersister parentPersister = session.getEntityPersister(((ManyToOneType)type).getAssociatedEntityName(), parent);
                for (Type parentType : parentPersister.getPropertyTypes()) {
                    if (parentType instanceof CollectionType) {
                        CollectionType collectionType = (CollectionType)parentType;
                        // The role, the parent entity name plus the property, is the key for both
                        // the collection persister and the cache region.
                        CollectionPersister collectionPersister = session.getFactory().getCollectionPersister(collectionType.getRole());
                        // Only a cached collection on the parent whose elements are this entity
                        // type qualifies. Every such collection of the parent is evicted.
                        if (persister.getEntityName().equals(collectionPersister.getElementType().getName()) && collectionPersister.hasCache()) {
                            // The eviction is keyed by the parent's identifier. On its next read
                            // the collection loads from the database, so it shows the new row or
                            // drops the deleted one.
                            session.getFactory().getCache().evictCollection(collectionType.getRole(), parentPersister.getIdentifier(parent, session));
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化事件监听
     */
    @Override
    public void afterPropertiesSet() {
        // The cast to SessionFactoryImplementor is needed to reach the service registry that holds
        // the event listener groups.
        EventListenerRegistry registry = ((SessionFactoryImplementor)sessionFactory).getServiceRegistry().getService(EventListenerRegistry.class);
        registry.getEventListenerGroup(EventType.PRE_INSERT).appendListener(this);
        registry.getEventListenerGroup(EventType.PRE_DELETE).appendListener(this);
    }
}

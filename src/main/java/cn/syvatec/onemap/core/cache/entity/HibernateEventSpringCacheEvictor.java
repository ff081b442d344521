/*
 * Evicts entries from Spring caches when Hibernate reports entity and collection changes, driven
 * by EntityEvict settings found on Spring beans. As a bean post-processor it scans each
 * initialized bean's target class, superclasses, interfaces and declared methods, turning each
 * annotation into an attribute stored per entity class. Once its properties are set it registers
 * itself with the session factory's listener registry. Each event then runs tryEvict, which
 * filters the entity class's attributes by event type and collection role, then clears whole
 * caches or evicts one key taken from the id or a SpEL expression.
 */
package cn.syvatec.onemap.core.cache.entity;

import cn.syvatec.onemap.core.event.EventType;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SessionFactory;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.AbstractCollectionEvent;
import org.hibernate.event.spi.EventSource;
import org.hibernate.event.spi.PostCollectionRecreateEvent;
import org.hibernate.event.spi.PostCollectionRecreateEventListener;
import org.hibernate.event.spi.PostCollectionRemoveEvent;
import org.hibernate.event.spi.PostCollectionRemoveEventListener;
import org.hibernate.event.spi.PostCollectionUpdateEvent;
import org.hibernate.event.spi.PostCollectionUpdateEventListener;
import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.cache.CacheManager;
import org.springframework.expression.EvaluationContext;

public class HibernateEventSpringCacheEvictor implements PostInsertEventListener, PostUpdateEventListener,PostDeleteEventListener
        ,PostCollectionRecreateEventListener, PostCollectionRemoveEventListener, PostCollectionUpdateEventListener
        , BeanPostProcessor,InitializingBean {

    protected static Logger LOG = LoggerFactory.getLogger(HibernateEventSpringCacheEvictor.class);

    /**
     * Keyed by the exact entity class; lookup uses entity.getClass(), so settings registered for a
     * superclass do not apply to subclass entities. Filled during bean post-processing and read by
     * the event handlers.
     */
    private Map<Class, List<EntityEvictAttribute>> evicts = Maps.newHashMap();
    private ExpressionEvaluator evaluator = new ExpressionEvaluator();
    /**
     * Must be set before afterPropertiesSet, which casts it to SessionFactoryImplementor to reach
     * the listener registry.
     */
    private SessionFactory sessionFactory;
    private CacheManager cacheManager;
    private static final long serialVersionUID = -7551581387308531540L;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Autowired
    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public void onPostDelete(PostDeleteEvent event) {
        evictCommitted(event.getSession(), event.getEntity(), event.getId(), EventType.DELETE);
    }

    @Override
    public void onPostInsert(PostInsertEvent event) {
        evictCommitted(event.getSession(), event.getEntity(), event.getId(), EventType.INSERT);
    }

    @Override
    public void onPostUpdate(PostUpdateEvent event) {
        evictCommitted(event.getSession(), event.getEntity(), event.getId(), EventType.UPDATE);
    }

    @Override
    public void onPostRemoveCollection(PostCollectionRemoveEvent event) {
        doCollectionEvict(event);
    }

    @Override
    public void onPostRecreateCollection(PostCollectionRecreateEvent event) {
        doCollectionEvict(event);
    }

    @Override
    public void onPostUpdateCollection(PostCollectionUpdateEvent event) {
        doCollectionEvict(event);
    }

    /**
     * Events without an owner are ignored; otherwise the owner is passed on with type COLLECTION,
     * so only settings that list COLLECTION react.
     */
    private void doCollectionEvict(AbstractCollectionEvent event) {
        Object entity = event.getAffectedOwnerOrNull();
        if (entity == null) {
            return;
        }
        // A collection created in this session has no role of its own yet; its entry in the
        // persistence context has it.
        PersistentCollection collection = event.getCollection();
        // defaultString keeps the collection's own role when it is non-null and uses the entry's
        // role only when it is null.
        String role = StringUtils.defaultString(collection.getRole(),
                event.getSession().getPersistenceContext().getCollectionEntry(collection).getRole());
        // The owner's id, not the collection key, becomes #id and the default cache key.
        tryEvict(entity, event.getAffectedOwnerIdOrNull(), role, EventType.COLLECTION);
    }

    private void evictCommitted(EventSource session, Object entity, Serializable id, EventType type) {
        if (session.getTransaction().wasCommitted()) {
            tryEvict(entity, id, null, type);
        }
    }

    /**
     * Runs, in registration order, each setting for the entity's exact class whose type set
     * contains the event type; a class with no settings does no work.
     */
    private void tryEvict(Object entity, Serializable id, String collectionRole, EventType type) {

        List<EntityEvictAttribute> eeas = evicts.get(entity.getClass());
        if (eeas != null) {
            for (EntityEvictAttribute eea : eeas) {
                if (eea.getTypes().contains(type)) {
                    // The role filter applies only to collection events, and only when the config
                    // names a role. A config without a role fires for every collection of the
                    // entity. The role matches whole property names, so "acls" is not "mapAcls".
                    if (type == EventType.COLLECTION && eea.getCollectionRole() != null) {
                        // Example: configured "Layer.acls" against role "a.b.Layer.acls" compares
                        // ".a.b.Layer.acls" with ".Layer.acls", which matches.
                        if (!("." + collectionRole).endsWith("." + eea.getCollectionRole())) {
                            LOG.debug("CollectionRole [{}] not match [{}],skip!", eea.getCollectionRole(), collectionRole);
                            continue;
                        }
                    }
                    doEvict(eea, entity, id, type);
                }
            }
        }
    }

    /**
     * With allEntries each named cache is cleared and key and condition are never evaluated.
     * Otherwise the key defaults to the id; the SpEL context is built only when a key or condition
     * is set, and the condition runs first, so a false result skips every cache without evaluating
     * the key.
     */
    private void doEvict(EntityEvictAttribute eea, Object entity, Serializable id, EventType type) {
        if (eea.isEvictAll()) {
            for (String cacheName : eea.getCacheNames()) {
                // clear() drops every entry in that cache, not only those for this entity.
                cacheManager.getCache(cacheName).clear();
                LOG.debug("Clear all cache in [{}]", cacheName);
            }
        } else {
            Object key = id;
            if (eea.getKey() != null || eea.getCondition() != null) {
                EvaluationContext context = createEvaluationContext(entity, id, type);
                if (eea.getCondition() != null) {
                    if (!evaluator.condition(eea.getCondition(), context)) {
                        return;
                    }
                }
                if (eea.getKey() != null) {
                    // The expression sees the entity as root plus #id and #type; for example "#id"
                    // yields the id unchanged.
                    key = evaluator.key(eea.getKey(), context);
                }
            }
            for (String cacheName : eea.getCacheNames()) {
                cacheManager.getCache(cacheName).evict(key);
                LOG.debug("Evict cache with key [{}] in [{}]", key, cacheName);
            }
        }
    }

    /**
     * #id is the entity id or the collection owner's id and #type is the event type; entity
     * properties resolve directly against the root.
     */
    private EvaluationContext createEvaluationContext(Object entity, Serializable id, EventType type) {
        Map<String, Object> vars = Maps.newHashMapWithExpectedSize(16);
        vars.put("id", id);
        vars.put("type", type);
        return evaluator.createEvaluationContext(entity, vars);
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    /**
     * 初始化后去取得EntityEvict标全
     *
     * @param bean
     * @param beanName
     * @return
     * @throws BeansException
     */
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // getTargetClass looks through Spring AOP proxies so annotations on the real bean class
        // are found.
        Class clazz = AopUtils.getTargetClass(bean);
        List<EntityEvict> anns = Lists.newArrayList();
        fillEntityEvictAnnotationByClass(anns, clazz);
        // Each annotation becomes one attribute; the bean is returned as is, so this processor
        // never replaces beans.
        if (!anns.isEmpty()) {
            for (EntityEvict an : anns) {
                putAnnotation(an.entityClass(), parseAnnotation(an));
            }
        }
        return bean;
    }


    /**
     * Duplicates are kept: an annotated interface implemented by two beans yields two entries, and
     * each matching event then evicts twice.
     */
    private void putAnnotation(Class entityClass, EntityEvictAttribute eea) {
        List<EntityEvictAttribute> ees = evicts.get(entityClass);
        if (ees == null) {
            evicts.put(entityClass, ees = Lists.newArrayList());
        }
        LOG.debug("Found entity evict config [{}]", eea);
        ees.add(eea);
    }

    /**
     * 解释EntityEvict注解字段
     * @param ann
     * @return
     */
    private EntityEvictAttribute parseAnnotation(EntityEvict ann) {
        // Blank key, condition and role become null, which tryEvict and doEvict read as unset;
        // event types go into a set for contains checks.
        EntityEvictAttribute eea = new EntityEvictAttribute();
        eea.setCacheNames(ann.value());
        eea.setEntityClass(ann.entityClass());
        eea.setKey(StringUtils.trimToNull(ann.key()));
        eea.setCondition(StringUtils.trimToNull(ann.condition()));
        eea.setCollectionRole(StringUtils.trimToNull(ann.collectionRole()));
        eea.setEvictAll(ann.allEntries());
        eea.setTypes(Sets.newHashSet(ann.type()));
        return eea;
    }

    /**
     * Collects depth-first: the class itself, then its declared methods of any visibility (not
     * inherited ones), then the superclass chain up to Object, then each interface with its
     * superinterfaces. A method's annotation counts the same as a class one; which method carries
     * it makes no difference.
     */
    private void fillEntityEvictAnnotationByClass(List<EntityEvict> anns, Class clazz) {
        fillEntityEvictAnnotation(anns, clazz);
        for (Method method : clazz.getDeclaredMethods()) {
            fillEntityEvictAnnotation(anns, method);
        }

        Class superClass = clazz.getSuperclass();
        if (superClass != null && superClass != Object.class) {
            fillEntityEvictAnnotationByClass(anns, superClass);
        }
        for (Class ifc : clazz.getInterfaces()) {
            fillEntityEvictAnnotationByClass(anns, ifc);
        }
    }

    private void fillEntityEvictAnnotation(List<EntityEvict> list, AnnotatedElement ae) {
        // A single EntityEvict takes precedence; an EntityEvicts container on the same element is
        // then ignored.
        EntityEvict ee = ae.getAnnotation(EntityEvict.class);
        if (ee == null) {
            EntityEvicts ees = ae.getAnnotation(EntityEvicts.class);
            if (ees != null) {
                Collections.addAll(list, ees.value());
            }
        } else {
            list.add(ee);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Needs sessionFactory to be set already; a null factory fails here at startup.
        // appendListener adds to each group's existing listeners rather than replacing them.
        EventListenerRegistry registry = ((SessionFactoryImplementor) sessionFactory).getServiceRegistry().getService(EventListenerRegistry.class);
        // Entity changes are handled only after commit. Hibernate also calls these groups after a
        // rollback of flushed changes, so the handlers evict only for a committed transaction.
        // Collection events below have no post-commit form and fire when the change is flushed.
        registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COMMIT_INSERT).appendListener(this);
        registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COMMIT_UPDATE).appendListener(this);
        registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COMMIT_DELETE).appendListener(this);
        registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COLLECTION_RECREATE).appendListener(this);
        registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COLLECTION_REMOVE).appendListener(this);
        registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COLLECTION_UPDATE).appendListener(this);
    }
}

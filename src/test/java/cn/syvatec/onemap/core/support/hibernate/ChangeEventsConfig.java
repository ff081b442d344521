/*
 * Assembles the test context for change events on top of PersistenceConfig. The sender publishes
 * EntityEvents for committed Layer and Map changes. The evictor turns Hibernate changes into
 * evictions declared by annotations on LayerCaches. Collector records each published event and its
 * delivery thread for EventSenderTest to inspect.
 */
package cn.syvatec.onemap.core.support.hibernate;

import cn.syvatec.onemap.core.cache.entity.EntityEvict;
import cn.syvatec.onemap.core.cache.entity.EntityEvicts;
import cn.syvatec.onemap.core.cache.entity.HibernateEventSpringCacheEvictor;
import cn.syvatec.onemap.core.event.EntityEvent;
import cn.syvatec.onemap.core.event.EventType;
import cn.syvatec.onemap.model.Layer;
import cn.syvatec.onemap.model.Map;

import com.google.common.collect.ImmutableSet;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.hibernate.SessionFactory;
import org.springframework.cache.CacheManager;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The persistence context with change events: EventSender publishing Layer (from its default
 * executor) and Map (on the committing thread), and the cache evictor with the configs of
 * {@link LayerCaches}.
 */
@Configuration
@Import(PersistenceConfig.class)
public class ChangeEventsConfig {

    @Bean
    public EventSender eventSender() {
        EventSender sender = new EventSender();
        // Only these two classes are published, so a MapAcl change produces no event.
        sender.setEnableClasses(ImmutableSet.<Class>of(Layer.class, Map.class));
        // Map events go out on the committing thread; Layer events go through the sender's
        // executor.
        sender.setSyncClasses(ImmutableSet.<Class>of(Map.class));
        return sender;
    }

    /**
     * Static bean methods, here and for the cache manager, let Spring create these beans without
     * first instantiating this configuration class.
     */
    @Bean
    public static HibernateEventSpringCacheEvictor cacheEvictor(SessionFactory sessionFactory) {
        HibernateEventSpringCacheEvictor evictor = new HibernateEventSpringCacheEvictor();
        evictor.setSessionFactory(sessionFactory);
        return evictor;
    }

    @Bean
    public static CacheManager cacheManager() {
        return new ConcurrentMapCacheManager();
    }

    @Bean
    public LayerCaches layerCaches() {
        return new LayerCaches();
    }

    @Bean
    public Collector collector() {
        return new Collector();
    }

    /**
     * A service whose caches follow Layer and Map changes.
     */
    @EntityEvict(value = "layers", entityClass = Layer.class)
    public static class LayerCaches {
        /**
         * The method bodies are empty and only the annotations matter. key and condition are SpEL
         * expressions with the changed entity as #root, so this entry is keyed by the layer's name
         * instead of its id.
         */
        @EntityEvict(value = "byName", entityClass = Layer.class, key = "#root.name")
        public void byName() {
        }

        @EntityEvict(value = "visible", entityClass = Layer.class, condition = "#root.visibility")
        public void visible() {
        }

        /**
         * allEntries clears the whole cache on any Layer change.
         */
        @EntityEvict(value = "everything", entityClass = Layer.class, allEntries = true)
        public void everything() {
        }

        /**
         * EntityEvicts carries several configs on one method, and each of them applies.
         */
        @EntityEvicts({@EntityEvict(value = "first", entityClass = Layer.class),
                @EntityEvict(value = "second", entityClass = Layer.class)})
        public void both() {
        }

        /**
         * type INSERT makes this config ignore updates.
         */
        @EntityEvict(value = "inserted", entityClass = Layer.class, key = "#root.name", type = EventType.INSERT)
        public void inserted() {
        }

        /**
         * COLLECTION configs react only to changes of the named collection role of Map.
         */
        @EntityEvict(value = "acls", entityClass = Map.class, type = EventType.COLLECTION, collectionRole = "acls")
        public void acls() {
        }

        @EntityEvict(value = "children", entityClass = Map.class, type = EventType.COLLECTION, collectionRole = "children")
        public void children() {
        }
    }

    /**
     * Keeps each EntityEvent with the thread it arrived on.
     */
    public static class Collector implements ApplicationListener<EntityEvent> {
        /**
         * These fields are package-private so tests in this package can read them; a blocking
         * queue lets tests wait for events delivered by executor threads.
         */
        final BlockingQueue<EntityEvent> events = new LinkedBlockingQueue<EntityEvent>();
        final java.util.Map<EntityEvent, Thread> threads = new ConcurrentHashMap<EntityEvent, Thread>();

        @Override
        public void onApplicationEvent(EntityEvent event) {
            // The thread is recorded before the event is queued, so a test that has taken the
            // event always finds its thread.
            threads.put(event, Thread.currentThread());
            events.add(event);
        }
    }
}

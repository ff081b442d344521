/*
 * Checks that the cache evictor configured in ChangeEventsConfig removes Spring cache entries
 * after Hibernate commits Layer and Map changes, following the @EntityEvict settings on
 * LayerCaches. Each test seeds caches with placeholder values through fill, changes entities
 * through the repositories or an explicit TransactionTemplate, and then probes keys with cached,
 * so a missing entry means an eviction happened.
 */
package cn.syvatec.onemap.core.cache.entity;

import static cn.syvatec.onemap.core.support.hibernate.HibernateRepositoryTest.layer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.syvatec.onemap.core.support.hibernate.ChangeEventsConfig;
import cn.syvatec.onemap.core.support.hibernate.HibernateRepository;
import cn.syvatec.onemap.model.Layer;
import cn.syvatec.onemap.model.Map;
import cn.syvatec.onemap.model.MapAcl;

import java.util.HashSet;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A new context after each method gives every test fresh caches and listeners, so entries seeded
 * in one test cannot be evicted or kept by another test's changes.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = ChangeEventsConfig.class)
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_EACH_TEST_METHOD)
public class HibernateEventSpringCacheEvictorTest {
    @Autowired
    private HibernateRepository<Layer, String> layers;
    @Autowired
    private HibernateRepository<Map, String> maps;
    @Autowired
    private SessionFactory sessionFactory;
    @Autowired
    private PlatformTransactionManager transactionManager;
    @Autowired
    private CacheManager cacheManager;

    /**
     * ConcurrentMapCacheManager creates a named cache on first request, so any name works here;
     * the value only has to be non-null for cached to see it.
     */
    private void fill(String cacheName, Object... keys) {
        for (Object key : keys) {
            cacheManager.getCache(cacheName).put(key, "cached");
        }
    }

    private boolean cached(String cacheName, Object key) {
        return cacheManager.getCache(cacheName).get(key) != null;
    }

    /**
     * Changing the alias makes the merged entity dirty, so Hibernate really issues an UPDATE; a
     * null alias becomes "null+".
     */
    private void update(Layer layer) {
        layer.setAlias(layer.getAlias() + "+");
        layers.merge(layer);
    }

    @Test
    public void committedLayerUpdateEvictsItsEntryAloneAndARolledBackOneNothing() {
        final Layer layer = layers.save(layer(null, "a", 1, null));
        fill("layers", layer.getId(), "other");
        new TransactionTemplate(transactionManager).execute(s -> {
            update(layer);
            // Flushing sends the UPDATE to the database before the rollback, so the kept entry
            // shows that eviction waits for a commit rather than for any write.
            sessionFactory.getCurrentSession().flush();
            s.setRollbackOnly();
            return null;
        });
        assertTrue(cached("layers", layer.getId()));
        // A committed update evicts only this layer's id from "layers"; the unrelated key "other"
        // stays.
        update(layer);
        assertFalse(cached("layers", layer.getId()));
        assertTrue(cached("layers", "other"));
    }

    @Test
    public void keyConditionAllEntriesSeveralConfigsAndTypesApply() {
        Layer shown = layers.save(layer(null, "shown", 1, null));
        Layer hidden = layer(null, "hidden", 2, null);
        hidden.setVisibility(false);
        layers.save(hidden);
        // Keys follow each config: byName is keyed by layer name, the others by id, and
        // "everything" gets arbitrary keys because it is cleared as a whole.
        fill("byName", "shown", shown.getId());
        fill("visible", shown.getId(), hidden.getId());
        fill("everything", "x", "y");
        fill("first", shown.getId());
        fill("second", shown.getId());
        fill("inserted", "shown", "new");
        update(shown);
        update(hidden);

        assertFalse(cached("byName", "shown"));
        assertTrue(cached("byName", shown.getId()));
        assertFalse(cached("visible", shown.getId()));
        assertTrue("a false condition skips", cached("visible", hidden.getId()));
        assertFalse(cached("everything", "x"));
        assertFalse(cached("everything", "y"));
        assertFalse(cached("first", shown.getId()));
        assertFalse(cached("second", shown.getId()));
        assertTrue("an update is no insert", cached("inserted", "shown"));
        // Only inserting a layer named "new" evicts that key from the INSERT-only cache.
        layers.save(layer(null, "new", 3, null));
        assertFalse(cached("inserted", "new"));
    }

    @Test
    public void collectionConfigsFollowTheirRole() {
        TransactionTemplate tx = new TransactionTemplate(transactionManager);
        final Map map = new Map();
        // An empty acls set gives the map an acls collection for Hibernate to create when the
        // transaction flushes.
        map.setAcls(new HashSet<MapAcl>());
        tx.execute(s -> {
            maps.save(map);
            // the collection is created when the transaction flushes
            fill("acls", map.getId());
            fill("children", map.getId());
            return null;
        });
        // Creating the acls collection evicts the map's id from "acls"; "children" is configured
        // for another role and keeps its entry.
        assertFalse(cached("acls", map.getId()));
        assertTrue(cached("children", map.getId()));

        // Seeded again after the first commit, so the second check reflects only the ACL added
        // below.
        fill("acls", map.getId());
        tx.execute(s -> {
            Session session = sessionFactory.getCurrentSession();
            MapAcl acl = new MapAcl();
            acl.setMap((Map) session.get(Map.class, map.getId()));
            session.save(acl);
            // Adding to the loaded map's acls collection makes that collection dirty, which is the
            // change the "acls" config listens for.
            acl.getMap().getAcls().add(acl);
            return null;
        });
        assertFalse(cached("acls", map.getId()));
        assertTrue(cached("children", map.getId()));
    }
}

/*
 * Checks how SessionFactoryBean behaves over separate in-memory H2 databases. It covers three
 * things: a database populator runs only once hbm2ddl has made the schema, event listeners are
 * registered by event name, and the one-to-many cache cleaner keeps cached inverse collections
 * current when their children are saved or deleted. Every factory goes through build, which
 * records its bean so close can destroy it after the test. inTransaction gives each unit of work
 * its own session and transaction, so a read after a write misses the earlier session's
 * first-level cache and is served by the second-level cache.
 */
package cn.syvatec.onemap.core.support.hibernate;

import static org.junit.Assert.assertEquals;

import cn.syvatec.onemap.model.Map;
import cn.syvatec.onemap.model.MapAcl;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.event.spi.PostInsertEventListener;
import org.junit.After;
import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

public class SessionFactoryBeanTest {
    /**
     * Inserts one row into om_map, so running it fails unless that table already exists.
     */
    private static final ResourceDatabasePopulator SEED = new ResourceDatabasePopulator(new ByteArrayResource(
            "insert into om_map (id, name, enabled) values ('seeded', 'world', true);".getBytes()));

    /**
     * Holds only the beans built by the current test, because JUnit makes a new instance for each
     * test method.
     */
    private final List<SessionFactoryBean> beans = new ArrayList<SessionFactoryBean>();

    private SessionFactory build(SessionFactoryBean bean) throws Exception {
        // The bean is recorded before afterPropertiesSet, so close still destroys it when the
        // build throws.
        beans.add(bean);
        bean.afterPropertiesSet();
        return bean.getObject();
    }

    @After
    public void close() {
        for (SessionFactoryBean bean : beans) {
            // Destroys every factory the test built, including ones whose build failed, so the
            // in-memory databases and caches don't outlive the test.
            bean.destroy();
        }
    }

    static <T> T inTransaction(SessionFactory sessionFactory, Function<Session, T> work) {
        // Every call opens a new session, so later reads can only see earlier writes through the
        // database or the second-level cache. If work throws, commit is skipped and finally still
        // closes the session.
        Session session = sessionFactory.openSession();
        try {
            session.beginTransaction();
            T result = work.apply(session);
            session.getTransaction().commit();
            return result;
        } finally {
            session.close();
        }
    }

    @Test
    public void populatorRunsOnlyAfterSchemaGeneration() throws Exception {
        SessionFactoryBean bean = PersistenceConfig.sessionFactoryBean("populated");
        bean.setDatabasePopulator(SEED);
        SessionFactory sessionFactory = build(bean);
        // This bean keeps hbm2ddl.auto set to create, so the populator finds om_map and the seeded
        // row reads back with the name world.
        assertEquals("world", inTransaction(sessionFactory, s -> ((Map) s.get(Map.class, "seeded")).getName()));

        // without hbm2ddl.auto there is no om_map table, so a populator that ran would fail the build
        SessionFactoryBean unset = PersistenceConfig.sessionFactoryBean("unset");
        unset.getHibernateProperties().remove("hibernate.hbm2ddl.auto");
        unset.setDatabasePopulator(SEED);
        // The assertion is only that build returns without throwing; the bean still sits in beans
        // and is destroyed in close.
        build(unset);
    }

    @Test
    public void eventListenersRegisterByNameAndSkipUnknownNames() throws Exception {
        final List<Object> inserted = new ArrayList<Object>();
        // Records the entity of each post-insert event it receives.
        PostInsertEventListener listener = event -> inserted.add(event.getEntity());
        SessionFactoryBean bean = PersistenceConfig.sessionFactoryBean("listened");
        // The unknown key must be skipped rather than fail the build. The single insertion counted
        // below shows the listener is registered only under post-insert.
        bean.setEventListeners(ImmutableMap.<String, Object>of("no-such-event", listener, "post-insert", listener));
        SessionFactory sessionFactory = build(bean);

        Map map = new Map();
        inTransaction(sessionFactory, s -> s.save(map));
        assertEquals(1, inserted.size());
        assertEquals(map, inserted.get(0));
    }

    @Test
    public void oneToManyCacheCleanerKeepsCachedAclsCurrent() throws Exception {
        // With the cleaner left on, the ACL count must read 0, then 1 after the save, then 0 after
        // the delete. Each read is a fresh session that goes through the cached collection.
        SessionFactory sessionFactory = build(PersistenceConfig.sessionFactoryBean("cleaned"));
        String mapId = saveMap(sessionFactory);
        assertEquals(0, acls(sessionFactory, mapId));
        String aclId = saveAcl(sessionFactory, mapId);
        assertEquals(1, acls(sessionFactory, mapId));
        inTransaction(sessionFactory, s -> {
            s.delete(s.get(MapAcl.class, aclId));
            return null;
        });
        assertEquals(0, acls(sessionFactory, mapId));

        SessionFactoryBean uncleaned = PersistenceConfig.sessionFactoryBean("uncleaned");
        // Turns the cleaner off so the contrast below shows what it does.
        uncleaned.setCleaneOneToManyCache(false);
        SessionFactory stale = build(uncleaned);
        mapId = saveMap(stale);
        // This read loads the empty collection into the second-level cache before any ACL exists.
        assertEquals(0, acls(stale, mapId));
        saveAcl(stale, mapId);
        // After the save, the cached collection from the previous read is never evicted, so the
        // count stays 0 instead of 1.
        assertEquals("the cached collection stays stale without the cleaner", 0, acls(stale, mapId));
    }

    /**
     * A road with two cached sets of links, those that start at it and those that end at it.
     * Mapped here alone, so no other factory has it.
     */
    static class Road {
        Long id;
        Set<Link> outgoing;
        Set<Link> incoming;
    }

    /**
     * A link between roads; origin and target are the key columns of Road's outgoing and incoming
     * sets.
     */
    static class Link {
        Long id;
        Road origin;
        Road target;
    }

    /**
     * Maps Road and Link with field access and increment ids. Road and both of its inverse sets
     * use a nonstrict-read-write cache, keyed by Link's origin and target columns.
     */
    private static final String ROADS = "<!DOCTYPE hibernate-mapping PUBLIC '-//Hibernate/Hibernate Mapping DTD 3.0//EN'"
            + " 'http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd'>"
            + "<hibernate-mapping package='cn.syvatec.onemap.core.support.hibernate'"
            + " default-access='field'><class name='SessionFactoryBeanTest$Road'><cache usage='nonstrict-read-write'/>"
            + "<id name='id'><generator class='increment'/></id><set name='outgoing' inverse='true'>"
            + "<cache usage='nonstrict-read-write'/><key column='origin'/><one-to-many class='SessionFactoryBeanTest$Link'/>"
            + "</set><set name='incoming' inverse='true'><cache usage='nonstrict-read-write'/><key column='target'/>"
            + "<one-to-many class='SessionFactoryBeanTest$Link'/></set></class><class name='SessionFactoryBeanTest$Link'>"
            + "<id name='id'><generator class='increment'/></id><many-to-one name='origin'/><many-to-one name='target'/>"
            + "</class></hibernate-mapping>";

    @Test
    public void oneToManyCacheCleanerEvictsEveryCachedCollectionOfTheChild() throws Exception {
        SessionFactoryBean bean = PersistenceConfig.sessionFactoryBean("roads");
        // Adds the road mapping to the scanned packages, so Road and Link exist only in this
        // factory.
        bean.setMappingLocations(new ByteArrayResource(ROADS.getBytes()));
        SessionFactory sessionFactory = build(bean);
        Long roadId = inTransaction(sessionFactory, s -> (Long) s.save(new Road()));
        assertEquals("[0, 0]", links(sessionFactory, roadId));
        inTransaction(sessionFactory, s -> {
            Link loop = new Link();
            // A loop makes one Link the child of both cached sets of the same road. "[1, 1]" then
            // needs the cleaner to evict both sets, not just the first one it matches.
            loop.origin = loop.target = (Road) s.get(Road.class, roadId);
            return s.save(loop);
        });
        assertEquals("[1, 1]", links(sessionFactory, roadId));
    }

    private static String links(SessionFactory sessionFactory, Long roadId) {
        return inTransaction(sessionFactory, s -> {
            Road road = (Road) s.get(Road.class, roadId);
            // Formats as "[outgoing, incoming]", for example "[0, 0]" for a new road.
            return Arrays.asList(road.outgoing.size(), road.incoming.size()).toString();
        });
    }

    private static String saveMap(SessionFactory sessionFactory) {
        // The cast holds because Map's generated identifier is a String.
        return inTransaction(sessionFactory, s -> (String) s.save(new Map()));
    }

    private static String saveAcl(SessionFactory sessionFactory, String mapId) {
        return inTransaction(sessionFactory, s -> {
            MapAcl acl = new MapAcl();
            // Loads the map in this session so the ACL's foreign key points to a persistent map.
            acl.setMap((Map) s.get(Map.class, mapId));
            acl.setRoleId("admin");
            return (String) s.save(acl);
        });
    }

    private static int acls(SessionFactory sessionFactory, String mapId) {
        // Goes through Map.getAcls, the cached collection, rather than a query.
        return inTransaction(sessionFactory, s -> ((Map) s.get(Map.class, mapId)).getAcls().size());
    }
}

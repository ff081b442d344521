package cn.syvatec.onemap.core.support.hibernate;

import static org.junit.Assert.assertEquals;

import cn.syvatec.onemap.model.Map;
import cn.syvatec.onemap.model.MapAcl;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.event.spi.PostInsertEventListener;
import org.junit.After;
import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

public class SessionFactoryBeanTest {
    private static final ResourceDatabasePopulator SEED = new ResourceDatabasePopulator(new ByteArrayResource(
            "insert into om_map (id, name, enabled) values ('seeded', 'world', true);".getBytes()));

    private final List<SessionFactoryBean> beans = new ArrayList<SessionFactoryBean>();

    private SessionFactory build(SessionFactoryBean bean) throws Exception {
        beans.add(bean);
        bean.afterPropertiesSet();
        return bean.getObject();
    }

    @After
    public void close() {
        for (SessionFactoryBean bean : beans) {
            bean.destroy();
        }
    }

    static <T> T inTransaction(SessionFactory sessionFactory, Function<Session, T> work) {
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
        assertEquals("world", inTransaction(sessionFactory, s -> ((Map) s.get(Map.class, "seeded")).getName()));

        // without hbm2ddl.auto there is no om_map table, so a populator that ran would fail the build
        SessionFactoryBean unset = PersistenceConfig.sessionFactoryBean("unset");
        unset.getHibernateProperties().remove("hibernate.hbm2ddl.auto");
        unset.setDatabasePopulator(SEED);
        build(unset);
    }

    @Test
    public void eventListenersRegisterByNameAndSkipUnknownNames() throws Exception {
        final List<Object> inserted = new ArrayList<Object>();
        PostInsertEventListener listener = event -> inserted.add(event.getEntity());
        SessionFactoryBean bean = PersistenceConfig.sessionFactoryBean("listened");
        bean.setEventListeners(ImmutableMap.<String, Object>of("no-such-event", listener, "post-insert", listener));
        SessionFactory sessionFactory = build(bean);

        Map map = new Map();
        inTransaction(sessionFactory, s -> s.save(map));
        assertEquals(1, inserted.size());
        assertEquals(map, inserted.get(0));
    }

    @Test
    public void oneToManyCacheCleanerKeepsCachedAclsCurrent() throws Exception {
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
        uncleaned.setCleaneOneToManyCache(false);
        SessionFactory stale = build(uncleaned);
        mapId = saveMap(stale);
        assertEquals(0, acls(stale, mapId));
        saveAcl(stale, mapId);
        assertEquals("the cached collection stays stale without the cleaner", 0, acls(stale, mapId));
    }

    private static String saveMap(SessionFactory sessionFactory) {
        return inTransaction(sessionFactory, s -> (String) s.save(new Map()));
    }

    private static String saveAcl(SessionFactory sessionFactory, String mapId) {
        return inTransaction(sessionFactory, s -> {
            MapAcl acl = new MapAcl();
            acl.setMap((Map) s.get(Map.class, mapId));
            acl.setRoleId("admin");
            return (String) s.save(acl);
        });
    }

    private static int acls(SessionFactory sessionFactory, String mapId) {
        return inTransaction(sessionFactory, s -> ((Map) s.get(Map.class, mapId)).getAcls().size());
    }
}

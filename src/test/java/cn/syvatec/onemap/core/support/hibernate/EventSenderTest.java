/*
 * Verifies what EventSender publishes and on which thread. Committed Layer inserts, updates and
 * deletes arrive in order from executor threads, and Map events arrive on the committing thread
 * before save returns. MapAcl and rolled-back changes produce nothing, and enableAll covers any
 * class. Events are read from ChangeEventsConfig.Collector's queue.
 */
package cn.syvatec.onemap.core.support.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.syvatec.onemap.core.event.EntityEvent;
import cn.syvatec.onemap.core.event.EventType;
import cn.syvatec.onemap.model.Layer;
import cn.syvatec.onemap.model.Map;
import cn.syvatec.onemap.model.MapAcl;

import java.util.concurrent.TimeUnit;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = ChangeEventsConfig.class)
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_EACH_TEST_METHOD)
public class EventSenderTest {
    @Autowired
    private HibernateRepository<Layer, String> layers;
    @Autowired
    private HibernateRepository<Map, String> maps;
    @Autowired
    private PlatformTransactionManager transactionManager;
    @Autowired
    private SessionFactory sessionFactory;
    @Autowired
    private ApplicationContext context;
    @Autowired
    private ChangeEventsConfig.Collector collector;

    /**
     * Waits up to five seconds because Layer events arrive asynchronously; a timeout fails with a
     * clear message.
     */
    private EntityEvent next() throws InterruptedException {
        EntityEvent event = collector.events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no event arrived", event);
        return event;
    }

    private void assertLayerEvent(EventType type, String id) throws InterruptedException {
        EntityEvent event = next();
        assertEquals(type, event.getType());
        assertEquals(id, ((Layer) event.getSource()).getId());
        // A delivering thread other than the test's shows that the event went through the
        // executor.
        assertNotSame(Thread.currentThread(), collector.threads.get(event));
    }

    @Test
    public void layerChangesArriveAsEntityEventsFromTheExecutor() throws Exception {
        Layer layer = HibernateRepositoryTest.layer(null, "a", 1, null);
        layers.save(layer);
        assertLayerEvent(EventType.INSERT, layer.getId());
        layer.setAlias("A");
        // The changed alias makes the merge a real UPDATE.
        layers.merge(layer);
        assertLayerEvent(EventType.UPDATE, layer.getId());
        layers.deleteByPK(layer.getId());
        assertLayerEvent(EventType.DELETE, layer.getId());

        // the default pool is shut down with the context, so its threads end
        Thread poolThread = collector.threads.values().iterator().next();
        ((ConfigurableApplicationContext) context).close();
        // Any recorded thread serves, since all three events came from the pool.
        poolThread.join(5000);
        assertFalse(poolThread.isAlive());
    }

    @Test
    public void syncClassesArriveBeforeTheCommitReturns() {
        Map map = new Map();
        maps.save(map);
        // poll without a timeout: the event must already be queued when save returns, because Map
        // is a sync class.
        EntityEvent event = collector.events.poll();
        assertNotNull(event);
        assertSame(map, event.getSource());
        assertSame(Thread.currentThread(), collector.threads.get(event));
    }

    @Test
    public void onlyEnabledClassesAndCommittedChangesArePublished() throws Exception {
        TransactionTemplate tx = new TransactionTemplate(transactionManager);
        // MapAcl is not an enabled class, so this commit publishes nothing.
        tx.execute(s -> sessionFactory.getCurrentSession().save(new MapAcl()));
        tx.execute(s -> {
            layers.save(HibernateRepositoryTest.layer(null, "rolled back", 1, null));
            // Flushing writes the insert before the rollback, so the silence that follows shows
            // that only commits publish.
            sessionFactory.getCurrentSession().flush();
            s.setRollbackOnly();
            return null;
        });
        // Half a second gives the executor time to deliver any event it might still send.
        assertNull(collector.events.poll(500, TimeUnit.MILLISECONDS));

        // Hibernate takes one listener of a class per factory, so enableAll gets a factory of its own
        SessionFactoryBean bean = PersistenceConfig.sessionFactoryBean("all");
        // The factory is built before the sender is attached to it.
        bean.afterPropertiesSet();
        EventSender all = new EventSender();
        all.setEnableAll(true);
        all.setSessionFactory(bean.getObject());
        all.setApplicationContext(context);
        // A new thread per task replaces the default executor.
        all.setTaskExecutor(command -> new Thread(command).start());
        // The sender is initialised after all setters and before the save it must observe.
        all.afterPropertiesSet();
        SessionFactoryBeanTest.inTransaction(bean.getObject(), session -> session.save(new MapAcl()));
        assertTrue(next().getSource() instanceof MapAcl);
        bean.destroy();
    }
}

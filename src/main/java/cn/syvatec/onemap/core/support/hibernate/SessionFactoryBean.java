/*
 * Builds the Hibernate session factory through Spring's LocalSessionFactoryBean, then runs two
 * extra steps on the built factory in a fixed order. First it runs an optional DatabasePopulator
 * on the configured data source when schema auto-generation is on. Then it appends the configured
 * event listeners and, unless turned off, starts a OneToManyCacheCleaner.
 */
package cn.syvatec.onemap.core.support.hibernate;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerGroup;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.init.DatabasePopulator;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.orm.hibernate4.LocalSessionFactoryBuilder;

public class SessionFactoryBean extends LocalSessionFactoryBean {

    private static final Logger LOG = LoggerFactory.getLogger(SessionFactoryBean.class);


    /**
     * Only these hbm2ddl.auto values trigger the populator; for example "validate" or an unset
     * property skips it.
     */
    private static final Set<String> AUTOS = Sets.newHashSet("update", "create", "create-drop");
    private DatabasePopulator databasePopulator;
    /**
     * Keys are Hibernate event type names; each value is either one listener or a Collection of
     * listeners, all appended to that type's group.
     */
    private Map<String, Object> eventListeners;
    private boolean cleaneOneToManyCache = true;

    public void setDatabasePopulator(DatabasePopulator databasePopulator) {
        this.databasePopulator = databasePopulator;
    }

    public void setEventListeners(Map<String, Object> eventListeners) {
        this.eventListeners = eventListeners;
    }

    public void setCleaneOneToManyCache(boolean cleaneOneToManyCache) {
        this.cleaneOneToManyCache = cleaneOneToManyCache;
    }

    @Override
    protected SessionFactory buildSessionFactory(LocalSessionFactoryBuilder sfb) {
        SessionFactory sessionFactory = super.buildSessionFactory(sfb);
        // Both steps run after super.buildSessionFactory, which creates the configuration and
        // registry they read; the populator always runs before any listener is appended.
        this.populateDatabase();
        this.registerEventListeners(sessionFactory);
        return sessionFactory;
    }

    @SuppressWarnings("unchecked")
    private void registerEventListeners(SessionFactory sessionFactory) {

        if (this.eventListeners != null) {
            EventListenerRegistry registry = ((SessionFactoryImplementor) sessionFactory).getServiceRegistry().getService(EventListenerRegistry.class);
            for (Map.Entry<String, Object> entry : this.eventListeners.entrySet()) {
                Object listener = entry.getValue();
                try {
                    // An unknown type name or a failing append throws; the catch logs it and moves
                    // to the next entry, while listeners already appended from a collection stay
                    // registered.
                    EventType eventType = EventType.resolveEventTypeByName(entry.getKey());
                    EventListenerGroup group = registry.getEventListenerGroup(eventType);
                    if (listener instanceof Collection) {
                        for (Object collectionListener : ((Collection) listener)) {
                            group.appendListener(collectionListener);
                        }
                    } else {
                        group.appendListener(listener);
                    }

                } catch (Exception e) {
                    LOG.error("Unable to register EventListener type:" + entry.getKey(), e);
                }
            }
        }

        if (this.cleaneOneToManyCache) {
            OneToManyCacheCleaner cleaner = new OneToManyCacheCleaner();
            cleaner.setSessionFactory(sessionFactory);
            // afterPropertiesSet is called by hand because the cleaner is created here rather than
            // by the Spring container.
            cleaner.afterPropertiesSet();
        }
    }

    private void populateDatabase() {
        Properties properties = this.getConfiguration().getProperties();
        String hbm2ddlAuto = properties.getProperty("hibernate.hbm2ddl.auto");
        if (this.databasePopulator != null && hbm2ddlAuto != null && AUTOS.contains(hbm2ddlAuto)) {
            // The cast expects the "hibernate.connection.datasource" property to hold a DataSource
            // object, which the populator uses directly.
            DatabasePopulatorUtils.execute(this.databasePopulator, (DataSource) properties.get("hibernate.connection.datasource"));
        }
    }
}

package cn.syvatec.onemap.core.support.hibernate;

import cn.syvatec.onemap.model.Layer;
import cn.syvatec.onemap.model.Map;

import java.util.Properties;
import java.util.UUID;

import org.hibernate.SessionFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate4.HibernateTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The persistence wiring of an application: H2, the project's session factory bean over its
 * packages, Hibernate transactions and repositories made with their Class constructor.
 */
@Configuration
@EnableTransactionManagement(proxyTargetClass = true)
public class PersistenceConfig {

    /**
     * A session factory bean over a fresh in-memory database, its schema made by hbm2ddl, with
     * the second-level cache that the entities ask for.
     */
    public static SessionFactoryBean sessionFactoryBean(String database) {
        SessionFactoryBean bean = new SessionFactoryBean();
        bean.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:" + database + UUID.randomUUID()
                + ";DB_CLOSE_DELAY=-1"));
        bean.setPackagesToScan("cn.syvatec.onemap");
        Properties properties = new Properties();
        properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        properties.setProperty("hibernate.hbm2ddl.auto", "create");
        properties.setProperty("hibernate.cache.region.factory_class", "org.hibernate.cache.ehcache.EhCacheRegionFactory");
        bean.setHibernateProperties(properties);
        return bean;
    }

    @Bean
    public SessionFactoryBean sessionFactory() {
        return sessionFactoryBean("onemap");
    }

    @Bean
    public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
        return new HibernateTransactionManager(sessionFactory);
    }

    @Bean
    public HibernateRepository<Layer, String> layerRepository() {
        return new HibernateRepository<Layer, String>(Layer.class);
    }

    @Bean
    public HibernateRepository<Map, String> mapRepository() {
        return new HibernateRepository<Map, String>(Map.class);
    }
}

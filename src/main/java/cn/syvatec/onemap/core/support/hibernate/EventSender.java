package cn.syvatec.onemap.core.support.hibernate;

import cn.syvatec.onemap.core.event.EntityEvent;
import cn.syvatec.onemap.core.event.EventType;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventSource;
import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Republishes Hibernate post-commit insert, update and delete events as EntityEvent on the Spring
 * context. It registers itself with the session factory in afterPropertiesSet, so no Hibernate
 * configuration entry is needed.
 */
public class EventSender implements PostInsertEventListener, PostUpdateEventListener, PostDeleteEventListener, InitializingBean, DisposableBean, ApplicationContextAware {

	private static final long serialVersionUID = 8907447538547563579L;
	private boolean enableAll;
	private Set<Class> enableClasses = Collections.emptySet();
	private Set<Class> syncClasses = Collections.emptySet();
	private SessionFactory sessionFactory;
	private ApplicationContext ctx;
	private Executor taskExecutor;
	private ExecutorService defaultExecutor;

	public void setEnableAll(boolean enableAll) {
		this.enableAll = enableAll;
	}

	public void setEnableClasses(Set<Class> enableClasses) {
		this.enableClasses = enableClasses;
	}

	public void setSyncClasses(Set<Class> syncClasses) {
		this.syncClasses = syncClasses;
	}

	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.ctx = applicationContext;
	}

	public void setTaskExecutor(Executor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}

	@Override
	public void onPostInsert(PostInsertEvent event) {
		send(EventType.INSERT, event.getEntity(), event.getSession());
	}

	@Override
	public void onPostUpdate(PostUpdateEvent event) {
		send(EventType.UPDATE, event.getEntity(), event.getSession());
	}

	@Override
	public void onPostDelete(PostDeleteEvent event) {
		send(EventType.DELETE, event.getEntity(), event.getSession());
	}

	private void send(EventType type, final Object entity, EventSource session) {
		Class clazz = entity.getClass();
		// Matching uses the exact runtime class, so a subclass is not covered by its parent's
		// entry. enableAll makes every entity publish, whatever enableClasses holds. Hibernate
		// also calls post-commit listeners for flushed changes that are rolled back, so only a
		// committed transaction publishes.
		if ((enableAll || enableClasses.contains(clazz)) && session.getTransaction().wasCommitted()) {
			final EntityEvent e = new EntityEvent(type, entity);
			// Classes in syncClasses publish on the calling thread before the listener returns.
			// All others publish later on an executor thread, with no ordering against the caller
			// or each other.
			if (syncClasses.contains(clazz)) {
				ctx.publishEvent(e);
			} else {
				taskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						ctx.publishEvent(e);
					}
				});
			}
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		EventListenerRegistry registry = ((SessionFactoryImplementor) sessionFactory).getServiceRegistry().getService(EventListenerRegistry.class);
		// Post-commit groups fire once the transaction has ended; send publishes only committed
		// changes.
		registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COMMIT_INSERT).appendListener(this);
		registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COMMIT_UPDATE).appendListener(this);
		registry.getEventListenerGroup(org.hibernate.event.spi.EventType.POST_COMMIT_DELETE).appendListener(this);
		if (taskExecutor == null) {
			// The default pool has twice the processor count, e.g. 8 threads on 4 cores. A
			// configured executor always takes precedence. destroy shuts the default pool down.
			taskExecutor = defaultExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
		}
	}

	@Override
	public void destroy() {
		// A configured executor belongs to whoever configured it and is left running.
		if (defaultExecutor != null) {
			defaultExecutor.shutdown();
		}
	}

}

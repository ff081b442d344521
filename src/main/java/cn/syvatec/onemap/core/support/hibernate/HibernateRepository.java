package cn.syvatec.onemap.core.support.hibernate;

import cn.syvatec.onemap.core.ex.EntityException;
import cn.syvatec.onemap.core.ex.EntityNotFoundException;
import cn.syvatec.onemap.core.util.ArrayUtils;
import cn.syvatec.onemap.core.util.GenericUtils;

import com.google.common.collect.Lists;
import com.mysema.query.dml.DeleteClause;
import com.mysema.query.dml.UpdateClause;
import com.mysema.query.jpa.hibernate.HibernateDeleteClause;
import com.mysema.query.jpa.hibernate.HibernateQuery;
import com.mysema.query.jpa.hibernate.HibernateUpdateClause;
import com.mysema.query.types.EntityPath;
import com.mysema.query.types.OrderSpecifier;
import com.mysema.query.types.Predicate;
import com.mysema.query.types.path.PathBuilder;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.NaturalIdLoadAccess;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.service.ServiceRegistry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.querydsl.SimpleEntityPathResolver;
import org.springframework.transaction.annotation.Transactional;

/**
 * 基于Hibernate的实体仓库
 *
 */
@Transactional(readOnly = true)
@SuppressWarnings({"unchecked", "rawtypes"})
public class HibernateRepository<E, PK extends Serializable> implements Repository<E, PK> {

    // Set by every constructor: either passed in or read from the subclass's first type argument.
    // It never changes after construction.
    private final Class<E> entityClass; // 实体类
    // Left null by the one-argument class constructor and the no-argument constructor until
    // setSessionFactory runs. Until then getSession() throws NullPointerException.
    private SessionFactory sessionFactory; // Hibernate SessionFactory
    private ServiceRegistry registry; // 服务注册

    // Filled lazily by getClassMetadata() and reused afterwards.
    private ClassMetadata classMetadata; // 实体元数据

    // QueryDSL
    private EntityPath<E> path;
    // Filled lazily by getBuilder() from the same path that getPath() returns.
    private PathBuilder<E> builder;

    public HibernateRepository(Class<E> entityClass, SessionFactory sessionFactory) {
        this.entityClass = entityClass;
        this.sessionFactory = sessionFactory;
    }

    public HibernateRepository(Class<E> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * 构造函数
     *
     * @param sessionFactory
     *            Hibernate SessionFactory
     */
    public HibernateRepository(SessionFactory sessionFactory) {
        // this() resolves the entity class from the subclass's generic parameter. This constructor
        // therefore only works on a subclass that binds E.
        this();
        this.sessionFactory = sessionFactory;
    }

    /**
     * 构造函数
     */
    public HibernateRepository() {
        // When the first type argument cannot be resolved, construction fails here rather than on
        // the first query.
        entityClass = GenericUtils.getGenericParameter0(getClass());
        if (entityClass == null) {
            throw new IllegalArgumentException("Entity class not found");
        }
    }

    /**
     * 设置SessionFactory
     *
     * @param sessionFactory SessionFactory
     */
    @Autowired
    @Qualifier("sessionFactory")
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * 获取实体类型
     *
     * @return 实体类型
     */
    public final Class<E> getEntityClass() {
        return entityClass;
    }

    /**
     * 获取SessionFactory
     *
     * @return SessionFactory
     */
    public final SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * 获取当前Session
     *
     * @return 当前Session
     */
    public final Session getSession() {
        // Relies on the session bound to the current context. The class-level read-only
        // @Transactional is what normally provides it.
        return sessionFactory.getCurrentSession();
    }

    /**
     * 添加额外的事件监听
     *
     * @param type
     *            事件类型
     * @param listener
     *            监听器
     */
    @Override
    public <T> void appendListener(EventType<T> type, T listener) {
        getServiceRegistry().getService(EventListenerRegistry.class)
                .getEventListenerGroup(type).appendListener(listener);
    }

    /**
     * 创建Criteria
     *
     * @param criterions
     *            过滤条件
     * @return Criteria
     */
    public Criteria criteria(Criterion... criterions) {
        return criteria(Arrays.asList(criterions));
    }

    /**
     * 创建Criteria
     *
     * @param criterions
     *            过滤条件
     * @return Criteria
     */
    public Criteria criteria(Collection<Criterion> criterions) {
        Criteria criteria = getSession().createCriteria(entityClass);
        // A null collection or null elements are skipped, so callers can pass optional conditions
        // without filtering them first.
        if (criterions != null) {
            for (Criterion c : criterions) {
                if (c != null) {
                    criteria.add(c);
                }
            }
        }
        return criteria;
    }

    /**
     * 创建DSL查询
     *
     * @param predicates
     *            谓词
     * @return DSL查询
     */
    public HibernateQuery dsl(Predicate... predicates) {
        HibernateQuery query = new HibernateQuery(getSession()).from(getPath());
        // With no predicates the query has no where clause and matches every entity.
        return ArrayUtils.isEmpty(predicates) ? query : query.where(predicates);
    }

    /**
     * 创建DSL查询
     *
     * @param predicates
     *            谓词
     * @return DSL查询
     */
    public HibernateQuery dsl(Collection<Predicate> predicates) {
        // A null collection gives the same unfiltered query as dsl().
        return predicates == null ? dsl() : dsl(predicates.toArray(new Predicate[predicates.size()]));
    }

    /**
     * 创建DSL更新
     *
     * @param predicates
     *            谓词
     * @return DSL更新
     */
    public UpdateClause<? extends UpdateClause> update(Predicate... predicates) {
        return new HibernateUpdateClause(getSession(), getPath()).where(predicates);
    }

    /**
     * 创建DSL更新
     *
     * @param predicates
     *            谓词
     * @return DSL更新
     */
    public UpdateClause<? extends UpdateClause> update(List<Predicate> predicates) {
        return update(predicates.toArray(new Predicate[predicates.size()]));
    }

    /**
     * 创建DSL删除
     *
     * @param predicates
     *            谓词
     * @return DSL删除
     */
    public DeleteClause<? extends DeleteClause> delete(Predicate... predicates) {
        return new HibernateDeleteClause(getSession(), getPath()).where(predicates);
    }

    /**
     * 创建DSL删除
     *
     * @param predicates
     *            谓词
     * @return DSL删除
     */
    public DeleteClause<? extends DeleteClause> delete(Collection<Predicate> predicates) {
        return delete(predicates.toArray(new Predicate[predicates.size()]));
    }

    /**
     * 获取QueryDSL路径
     *
     * @return QueryDSL路径
     */
    @Override
    public EntityPath<E> getPath() {
        // Created on first use and reused for every later query, update and delete.
        if (path == null) {
            path = SimpleEntityPathResolver.INSTANCE.createPath(entityClass);
        }
        return path;
    }

    /**
     * 创建HQL查询
     *
     * @param hql
     *            HQL语句
     * @param args
     *            参数
     * @return HQL查询
     */
    public Query hql(String hql, Object... args) {
        // Arguments bind by position starting at index 0. For example, hql("from E where a = ? and
        // b = ?", x, y) binds x at 0 and y at 1.
        return addParameters(getSession().createQuery(hql), args);
    }

    /**
     * 创建HQL查询
     *
     * @param hql
     *            HQL语句
     * @param args
     *            参数
     * @return HQL查询
     */
    public Query hql(String hql, Map<String, Object> args) {
        return addParameters(getSession().createQuery(hql), args);
    }

    /**
     * 创建返回实体的SQL查询
     *
     * @param sql
     *            SQL语句
     * @param args
     *            参数
     * @return 返回实体的SQL查询
     */
    public SQLQuery entitySql(String sql, Object... args) {
        // addEntity maps the result columns onto the entity class, so the SQL must select that
        // entity's columns.
        return sql(sql, args).addEntity(entityClass);
    }

    /**
     * 创建返回实体的SQL查询
     *
     * @param sql
     *            SQL语句
     * @param args
     *            参数
     * @return 返回实体的SQL查询
     */
    public SQLQuery entitySql(String sql, Map<String, Object> args) {
        return sql(sql, args).addEntity(entityClass);
    }

    /**
     * 创建SQL查询
     *
     * @param sql
     *            SQL语句
     * @param args
     *            参数
     * @return SQL查询
     */
    public SQLQuery sql(String sql, Object... args) {
        return addParameters(getSession().createSQLQuery(sql), args);
    }

    /**
     * 创建SQL查询
     *
     * @param sql
     *            SQL语句
     * @param args
     *            参数
     * @return SQL查询
     */
    public SQLQuery sql(String sql, Map<String, Object> args) {
        return addParameters(getSession().createSQLQuery(sql), args);
    }

    /**
     * 根据主键获取实体
     *
     * @param id
     *            主键
     * @return 实体, 如果不存在则返回{@code null}
     */
    @Override
    public E getRaw(PK id) {
        // Bypasses prepare(). exists(PK) uses this so that checking for existence runs no hook.
        return (E)getSession().get(entityClass, id);
    }

    /**
     * 根据主键获取实体
     *
     * @param id
     *            主键
     * @return 实体, 如果不存在则返回{@code null}
     */
    @Override
    public E get(PK id) {
        return prepare(getRaw(id));
    }

    /**
     * 根据主键加载实体
     *
     * @param id
     *            主键
     * @return 实体
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    public E load(final PK id) throws EntityNotFoundException {
        // The id becomes the exception message, so it must not be null when the entity is missing.
        return assertNotNull(get(id), id);
    }

    /**
     * 是否存在指定主键的实体
     *
     * @param id
     *            主键
     * @return 是否存在指定主键的实体
     */
    @Override
    public boolean exists(PK id) {
        return getRaw(id) != null;
    }

    /**
     * 根据指定字段获取实体
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @return 实体, 如果不存在则返回{@code null}
     */
    @Override
    public E get(String fieldName, Object fieldValue) {
        // Hibernate's uniqueResult throws when more than one row matches. Use list(...) for fields
        // that are not unique.
        return get(criteria(Restrictions.eq(fieldName, fieldValue)));
    }

    /**
     * 根据指定字段加载实体
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @return 实体
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    public E load(String fieldName, Object fieldValue) throws EntityNotFoundException {
        return assertNotNull(get(fieldName, fieldValue), fieldName + "=" + fieldValue);
    }

    /**
     * 是否存在指定字段的实体
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @return 是否存在对应实体
     */
    @Override
    public boolean exists(String fieldName, Object fieldValue) {
        return get(fieldName, fieldValue) != null;
    }

    /**
     * 根据自然标识获取实体
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @return 对应实体
     */
    @Override
    public E getByNaturalId(String fieldName, Object fieldValue) {
        return getByNaturalId(Collections.singletonMap(fieldName, fieldValue));
    }

    /**
     * 根据自然标识获取实体
     *
     * @param naturalIds
     *            自然标识
     * @return 对应实体
     */
    @Override
    public E getByNaturalId(Map<String, Object> naturalIds) {
        // Each map entry supplies one natural-id attribute. load() returns null when nothing
        // matches, and that null then goes through prepare().
        NaturalIdLoadAccess nia = getSession().byNaturalId(entityClass);
        for (Map.Entry<String, Object> entry : naturalIds.entrySet()) {
            nia.using(entry.getKey(), entry.getValue());
        }
        return prepare((E)nia.load());
    }

    /**
     * 根据自然标识加载实体
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @return 对应实体
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    public E loadByNaturalId(String fieldName, Object fieldValue) throws EntityNotFoundException {
        return loadByNaturalId(Collections.singletonMap(fieldName, fieldValue));
    }

    /**
     * 根据自然标识加载实体
     *
     * @param naturalIds
     *            自然标识
     * @return 对应实体
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    public E loadByNaturalId(Map<String, Object> naturalIds) throws EntityNotFoundException {
        return assertNotNull(getByNaturalId(naturalIds), naturalIds);
    }

    /**
     * 是否存在指定自然标识的实体
     *
     * @param naturalIds
     *            自然标识
     * @return 是否存在
     */
    @Override
    public boolean exists(Map<String, Object> naturalIds) {
        return getByNaturalId(naturalIds) != null;
    }

    /**
     * 通过条件查询获取单个实体
     *
     * @param criteria
     *            条件
     * @return 唯一实体, 如果不存在则返回{@code null}
     */
    @Override
    public E get(Criteria criteria) {
        return prepare((E)criteria.uniqueResult());
    }

    /**
     * 通过条件加载单个实体
     *
     * @param criteria
     *            条件
     * @return 唯一实体
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    public E load(Criteria criteria) throws EntityNotFoundException {
        return assertNotNull(get(criteria), "");
    }

    /**
     * 通过条件查询检查实体是否存在
     *
     * @param criteria
     *            条件
     * @return 是否存在
     */
    @Override
    public boolean exists(Criteria criteria) {
        return get(criteria) != null;
    }

    /**
     * 通过条件查询获取单个实体
     *
     * @param predicates
     *            谓词
     * @return 唯一实体, 如果不存在返回{@code null}
     */
    @Override
    public E get(Predicate... predicates) {
        // Projects the root path, so the single result is the entity itself.
        return prepare(dsl(predicates).uniqueResult(getPath()));
    }

    /**
     * 通过条件查询获取单个实体
     *
     * @param predicates
     *            谓词
     * @return 唯一实体
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    public E load(Predicate... predicates) throws EntityNotFoundException {
        return assertNotNull(get(predicates), "");
    }

    /**
     * 通过条件查询检查实体是否存在
     *
     * @param predicates
     *            谓词
     * @return 是否存在
     */
    @Override
    public boolean exists(Predicate... predicates) {
        return get(predicates) != null;
    }

    /**
     * 通过查询获取实体
     *
     * @param query
     *            查询
     * @return 唯一实体, 如果不存在则返回{@code null}
     */
    @Override
    public E get(Query query) {
        return prepare((E)query.uniqueResult());
    }

    /**
     * 通过查询加载实体
     *
     * @param query
     *            查询
     * @return 唯一实体
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    public E load(Query query) throws EntityNotFoundException {
        return assertNotNull(get(query), "");
    }

    /**
     * 通过查询检查实体是否存在
     *
     * @param query
     *            查询
     * @return 是否存在
     */
    @Override
    public boolean exists(Query query) {
        return get(query) != null;
    }

    /**
     * Count all entities
     *
     * @return Count of all entities
     */
    @Override
    public long count() {
        // The int result of count(Criteria) is widened to long.
        return count(criteria());
    }

    /**
     * 获取实体数量
     *
     * @param criteria
     *            查询条件
     * @return 符合条件的实体数量
     */
    @Override
    public int count(Criteria criteria) {
        // Sets a row-count projection on the passed criteria. After this call the same criteria no
        // longer returns entities.
        return Hibernates.getInt(criteria.setProjection(Projections.rowCount()).uniqueResult());
    }

    /**
     * 获取服从指定谓词的实体数量
     *
     * @param predicates
     *            谓词
     * @return 符合谓词的实体数量
     */
    @Override
    public long count(Predicate predicates) {
        return dsl(predicates).count();
    }

    /**
     * 通过ID获取实体列表
     *
     * @param ids
     *            ID
     * @return 实体列表, 如果不存在则返回空列表
     */
    @Override
    public List<E> list(Iterable<PK> ids) {
        // A null or empty input returns an immutable empty list without querying.
        if (ids != null && ids.iterator().hasNext()) {
            // The ids are cast to Collection, so a non-Collection Iterable throws
            // ClassCastException. They are matched against the mapped identifier property.
            return list(criteria(Restrictions.in(getClassMetadata().getIdentifierPropertyName(), (Collection)ids)));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * 获取所有实体
     *
     * @return 所有实体
     */
    @Override
    public List<E> list() {
        return list(criteria());
    }

    /**
     * 获取所有实体
     *
     * @param orders
     *            排序
     * @return 所有实体
     */
    @Override
    public List<E> list(Sort.Order... orders) {
        return list(applyOrder(criteria(), ArrayUtils.asList(orders)));
    }

    /**
     * 获取所有实体
     *
     * @param orders
     *            排序
     * @return 所有实体
     */
    @Override
    public List<E> list(OrderSpecifier... orders) {
        return list(dsl().orderBy(orders));
    }

    /**
     * 通过字段获取实体列表
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @param orders
     *            排序
     * @return 符合条件的实体列表, 如果不存在则返回空列表
     */
    @Override
    public List<E> list(String fieldName, Object fieldValue, Sort.Order... orders) {
        return list(applyOrder(criteria(Restrictions.eq(fieldName, fieldValue)), ArrayUtils.asList(orders)));
    }

    /**
     * 通过查询条件获取实体列表
     *
     * @param criteria
     *            查询
     * @return 符合条件的实体列表, 如果不存在则返回空列表
     */
    @Override
    public List<E> list(Criteria criteria) {
        // DISTINCT_ROOT_ENTITY removes duplicate root entities in memory. With max results set, a
        // page can therefore hold fewer distinct entities than requested.
        return prepare(criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list());
    }

    /**
     * 通过谓词获取实体列表
     *
     * @param predicate
     *            谓词
     * @param orders
     *            排序
     * @return 符合谓词的列表, 如果不存在则返回空列表
     */
    @Override
    public List<E> list(Predicate predicate, OrderSpecifier... orders) {
        return list(dsl(predicate).orderBy(orders));
    }

    /**
     * 通过谓词获取实体列表
     *
     * @param predicates
     *            谓词
     * @param orders
     *            排序
     * @return 符合谓词的列表, 如果不存在则返回空列表
     */
    @Override
    public List<E> list(Collection<Predicate> predicates, OrderSpecifier... orders) {
        return list(dsl(predicates).orderBy(orders));
    }

    /**
     * 通过查询获取实体列表
     *
     * @param query
     *            查询
     * @return 所有实体
     */
    @Override
    public List<E> list(HibernateQuery query) {
        return prepare(query.list(getPath()));
    }

    /**
     * 通过查询获取实体列表
     *
     * @param query
     *            查询
     * @return 所有实体
     */
    @Override
    public List<E> list(Query query) {
        return prepare(query.list());
    }

    /**
     * 获取分页数据
     *
     * @param request
     *            分页请求
     * @return 分页列表
     */
    @Override
    public Page<E> find(Pageable request) {
        return find(criteria(), request);
    }

    /**
     * 获取分页数据
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @param request
     *            分页请求
     * @return 分页列表
     */
    @Override
    public Page<E> find(String fieldName, Object fieldValue, Pageable request) {
        return find(criteria(Restrictions.eq(fieldName, fieldValue)), request);
    }

    /**
     * 获取分页数据
     *
     * @param criteria
     *            查询条件
     * @param request
     *            分页请求
     * @return 分页列表
     */
    @Override
    public Page<E> find(Criteria criteria, Pageable request) {
        // A null request returns every match unpaged and unsorted.
        if (request == null) {
            return new PageImpl(list(criteria));
        }
        // The count is taken before orders, offset and limit are added, since a count query that
        // carries them fails or finds no row. Clearing the projection brings back the entities.
        int count = count(criteria);
        criteria.setProjection(null);
        // Sort properties are entity property names, not column names.
        if (request.getSort() != null) {
            for (Sort.Order order : request.getSort()) {
                criteria.addOrder(toCriteriaOrder(order));
            }
        }
        criteria.setFirstResult(request.getOffset()).setMaxResults(request.getPageSize());
        return new PageImpl(list(criteria), request, count);
    }

    /**
     * 获取分页数据
     *
     * @param predicate
     *            谓词
     * @param request
     *            分页请求
     * @return 分页列表
     */
    @Override
    public Page<E> find(Predicate predicate, Pageable request) {
        return find(dsl(predicate), request);
    }

    /**
     * 获取分页数据
     *
     * @param predicates
     *            谓词
     * @param request
     *            分页请求
     * @return 分页列表
     */
    @Override
    public Page<E> find(Collection<Predicate> predicates, Pageable request) {
        return find(dsl(predicates), request);
    }

    /**
     * 获取分页数据
     *
     * @param request
     *            分页请求
     * @param predicates
     *            谓词
     * @return 分页列表
     */
    @Override
    public Page<E> find(Pageable request, Predicate... predicates) {
        return find(ArrayUtils.<Predicate>asList(predicates), request);
    }

    /**
     * 获取分页数据
     *
     * @param query
     *            查询
     * @param request
     *            分页请求
     * @return 分页列表
     */
    @Override
    public Page<E> find(HibernateQuery query, Pageable request) {
        if (request == null) {
            return new PageImpl(list(query));
        }
        // The count is taken before sorting, offset and limit are applied, so those settings do
        // not affect it.
        long count = query.count();
        // A zero count skips the page query entirely.
        if (count == 0) {
            return new PageImpl(Collections.emptyList(), request, count);
        }
        if (request.getSort() != null) {
            for (Sort.Order order : request.getSort()) {
                query.orderBy(toDslOrder(order));
            }
        }
        query.offset(request.getOffset()).limit(request.getPageSize());
        return new PageImpl(list(query), request, count);
    }

    /**
     * 获取分页数据
     *
     * @param query
     *            查询
     * @param countQuery
     *            计数查询
     * @param request
     *            分页请求
     * @return 分页数据
     */
    @Override
    public Page<E> find(Query query, Query countQuery, Pageable request) {
        // countQuery must return a single number. It only runs when the page came back full.
        if (request == null) {
            return new PageImpl(list(query));
        }
        query.setFirstResult(request.getOffset()).setMaxResults(request.getPageSize());
        List<E> items = list(query);
        return new PageImpl(items, request, items.size() == request.getPageSize() ? Hibernates.getInt(countQuery.uniqueResult()) : items.size());
    }

    /**
     * 更新实体
     *
     * @param query
     *            更新语句查询
     * @return 更新的实体数量
     */
    @Override
    @Transactional
    public int update(Query query) {
        // Runs in its own write transaction and returns the number of affected rows.
        return query.executeUpdate();
    }

    /**
     * 保存实体
     *
     * @param entity
     *            新实体
     * @param <S>
     *            实体类型
     * @return 保存后的实体
     */
    @Override
    @Transactional
    public <S extends E> S save(S entity) throws EntityException {
        // Hooks act on the passed instance, and what they return is not used here. An exception
        // from beforeSave propagates unwrapped.
        this.beforeSave(entity);

        try {
            // Any persist failure is rethrown as EntityException carrying the entity class.
            // afterSave is skipped in that case.
            getSession().persist(entity);
        } catch (Exception e) {
            throw new EntityException(entityClass, e);
        }

        this.afterSave(entity);
        return prepare(entity);
    }

    /**
     * 合并实体
     *
     * @param entity
     *            非持久化实体
     * @param <S>
     *            实体类型
     * @return 合并后的实体
     */
    @Override
    @Transactional
    public <S extends E> S merge(S entity) throws EntityException {
        this.beforeSave(entity);

        try {
            // merge returns the managed copy. Reassigning means afterSave and the caller get that
            // copy, not the detached argument.
            entity = (S)getSession().merge(entity);
        } catch (Exception e) {
            throw new EntityException(entityClass,e);
        }

        this.afterSave(entity);
        return prepare(entity);
    }

    /**
     * 保存实体, 并刷新Session
     *
     * @param entity
     *            非持久化实体或持久化实体
     * @param <S>
     *            实体类型
     * @return 保存后的实体
     */
    @Override
    @Transactional
    public <S extends E> S saveAndFlush(S entity) throws EntityException {
        S result = this.save(entity);
        // Flushing issues the SQL now, so constraint violations surface from this call. They are
        // not wrapped in EntityException.
        this.getSession().flush();
        return result;
    }

    /**
     * 保存所有实体
     *
     * @param entities
     *            实体
     * @param <S>
     *            实体类型
     * @return 保存后的实体
     */
    @Override
    @Transactional
    public <S extends E> List<S> save(Iterable<S> entities) throws EntityException {
        // Entities are saved in iteration order. The first failure stops the loop, and the
        // entities before it stay persisted in the session.
        List<S> result = Lists.newArrayList();
        for (S entity : entities) {
            result.add(this.save(entity));
        }
        return result;
    }

    /**
     * 删除实体
     *
     * @param entity
     *            持久化实体
     */
    @Override
    @Transactional
    public void delete(E entity) {
        // The instance returned by beforeDelete is the one deleted. afterDelete still receives the
        // original argument.
        getSession().delete(beforeDelete(entity));
        afterDelete(entity);
    }

    /**
     * 删除所有实体
     *
     * @param entities
     *            实体
     */
    @Override
    @Transactional
    public void delete(Iterable<? extends E> entities) {
        for (E entity : entities) {
            delete(entity);
        }
    }

    /**
     * 根据主键删除实体
     *
     * @param id
     *            主键
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    @Transactional
    public void deleteByPK(PK id) throws EntityNotFoundException {
        // Loading first makes a missing id throw EntityNotFoundException instead of deleting
        // nothing. The loaded entity also passes through prepare().
        this.delete(this.load(id));
    }

    /**
     * 根据主键删除实体
     *
     * @param ids
     *            主键
     * @throws EntityNotFoundException
     *             实体不存在则抛出此异常
     */
    @Override
    @Transactional
    public void deleteByPK(Iterable<PK> ids) throws EntityNotFoundException {
        // Stops at the first missing id. The deletions before it are already scheduled in the
        // session.
        for (PK id : ids) {
            deleteByPK(id);
        }
    }

    /**
     * 预处理实体
     *
     * @param entity
     *            原始实体
     * @param <S>
     *            实体类型
     * @return 预处理后的实体
     */
    protected <S extends E> S prepare(S entity) {
        // Identity by default. An override applies to every get, load, list, find and save result,
        // but not to getRaw or exists(PK).
        return entity;
    }

    /**
     * 预处理实体
     *
     * @param entities
     *            原始实体
     * @return 预处理后的实体
     */
    protected List<E> prepare(List<E> entities) {
        // Replaces elements in place, so the list must support set(). Its size and order are
        // unchanged.
        for (int i = 0, len = entities.size(); i < len; i++) {
            entities.set(i, prepare(entities.get(i)));
        }
        return entities;
    }

    /**
     * 保存实体前操作
     *
     * @param entity
     *            非持久化实体
     * @return 处理过的实体
     */
    protected E beforeSave(E entity) {
        // Overridable hook. Its return value is ignored by save and merge.
        return entity;
    }

    /**
     * 保存实体后操作
     *
     * @param entity
     *            持久化实体
     * @return 保存后的实体
     */
    protected E afterSave(E entity) {
        return entity;
    }

    /**
     * 删除实体前操作
     *
     * @param entity
     *            持久化实体
     * @return 待删除实体
     */
    protected E beforeDelete(E entity) {
        // Overridable hook. The returned instance is what delete(E) actually deletes.
        return entity;
    }

    /**
     * 删除实体后操作
     *
     * @param entity
     *            持久化实体
     * @return 已删除的实体
     */
    protected E afterDelete(E entity) {
        return entity;
    }

    /**
     * 获取实体元数据
     *
     * @return 实体元数据
     */
    protected final ClassMetadata getClassMetadata() {
        if (classMetadata == null) {
            // Returns null for a class that the session factory does not map. Callers then fail
            // when they dereference it.
            classMetadata = getSessionFactory().getClassMetadata(entityClass);
        }
        return classMetadata;
    }

    /**
     * 获取服务注册
     *
     * @return 服务注册
     */
    protected final ServiceRegistry getServiceRegistry() {
        if (registry == null) {
            // The cast requires the factory to be a SessionFactoryImplementor.
            registry = ((SessionFactoryImplementor)getSessionFactory()).getServiceRegistry();
        }
        return registry;
    }

    /**
     * 获取实体ID
     *
     * @param entity
     *            持久化实体
     * @return 实体ID
     */
    protected final PK getId(E entity) {
        // Reads the identifier from the mapped property without a session.
        return (PK)getClassMetadata().getIdentifier(entity, null);
    }

    /**
     * 获取表名
     *
     * @return 表名
     */
    protected final String getTableName() {
        // The cast requires the entity persister to be an AbstractEntityPersister.
        return ((AbstractEntityPersister)getClassMetadata()).getTableName();
    }

    /**
     * 获取集合角色名
     *
     * @param collectionName
     *            集合名
     * @return 集合角色名
     */
    protected final String getCollectionRole(String collectionName) {
        // The role is the entity name plus the property. For example, entity name "Parent" and
        // collection "children" give "Parent.children".
        return getClassMetadata().getEntityName() + "." + collectionName;
    }

    // -- 私有方法 --//

    /**
     * 断言实体不为{@code null}, 如果为{@code null}则抛出{@link EntityNotFoundException}异常
     *
     * @param entity 实体
     * @param arg
     *            提供信息
     * @return 目标实体
     * @throws EntityNotFoundException
     *             实体为null时抛出此异常
     */
    private E assertNotNull(E entity, Object arg) {
        if (entity == null) {
            // arg must not be null, because toString() is called on it.
            throw new EntityNotFoundException(entityClass, arg.toString());
        }
        return entity;
    }

    /**
     * 获取QueryDSL路径构造器
     *
     * @return QueryDSL路径构造器
     */
    private PathBuilder<E> getBuilder() {
        if (builder == null) {
            // Shares the path's type and metadata, so property paths resolve against the same root
            // alias used in from().
            builder = new PathBuilder<E>(getPath().getType(), getPath().getMetadata());
        }
        return builder;
    }

    /**
     * 应用排序
     *
     * @param criteria
     *            查询条件
     * @param orders
     *            排序
     * @return 应用排序之后的查询条件
     */
    private Criteria applyOrder(Criteria criteria, Collection<Sort.Order> orders) {
        if (orders != null) {
            for (Sort.Order order : orders) {
                criteria.addOrder(toCriteriaOrder(order));
            }
        }
        return criteria;
    }

    /**
     * 转换成条件查询Order
     *
     * @param order
     *            排序
     * @return 条件查询Order
     */
    private Order toCriteriaOrder(Sort.Order order) {
        // Only direction and property are carried over. Other Sort.Order settings are not applied.
        return order.isAscending() ? Order.asc(order.getProperty()) : Order.desc(order.getProperty());
    }

    /**
     * 转换成DSL Order
     *
     * @param order
     *            排序
     * @return DSL Order
     */
    private OrderSpecifier toDslOrder(Sort.Order order) {
        // The sort property is resolved as a path under the root entity.
        return new OrderSpecifier(order.isAscending() ? com.mysema.query.types.Order.ASC :
                com.mysema.query.types.Order.DESC, getBuilder().get(order.getProperty()));
    }

    private static <Q extends Query> Q addParameters(Q query, Object... args) {
        if (args != null) {
            // A null array binds nothing. Every element, including null, is bound at its index.
            for (int i = 0, len = args.length; i < len; i++) {
                query.setParameter(i, args[i]);
            }
        }
        return query;
    }

    private static <Q extends Query> Q addParameters(Q query, Map<String, Object> args) {
        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                Object arg = entry.getValue();
                // Arrays and collections are bound as lists for IN (:name). Arrays must be object
                // arrays, because a primitive array such as int[] throws ClassCastException on the
                // Object[] cast.
                if (arg != null && arg.getClass().isArray()) {
                    query.setParameterList(entry.getKey(), (Object[])entry.getValue());
                } else if (arg instanceof Collection) {
                    query.setParameterList(entry.getKey(), (Collection)arg);
                } else {
                    // A null value is bound as a single null parameter.
                    query.setParameter(entry.getKey(), arg);
                }
            }
        }
        return query;
    }
}

/*
 * Persistence contract for one entity type, keyed by PK. It covers single lookups, existence
 * checks, counts, lists, pages, bulk updates, saves and deletes. Each kind of operation accepts
 * several query forms: a primary key, a field name and value, natural ids, a Hibernate Criteria or
 * Query, a Querydsl Predicate or HibernateQuery.
 */
package cn.syvatec.onemap.core.support.hibernate;

import cn.syvatec.onemap.core.ex.EntityException;
import cn.syvatec.onemap.core.ex.EntityNotFoundException;

import com.mysema.query.jpa.hibernate.HibernateQuery;
import com.mysema.query.types.EntityPath;
import com.mysema.query.types.OrderSpecifier;
import com.mysema.query.types.Predicate;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.event.spi.EventType;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * 实体仓库, 方法说明见{@link HibernateRepository}。
 *
 * @param <E>  实体类型
 * @param <PK> 主键类型
 */
public interface Repository<E, PK extends Serializable> {

    <T> void appendListener(EventType<T> type, T listener);

    /**
     * Querydsl root path for the entity type.
     */
    EntityPath<E> getPath();

    E getRaw(PK id);

    E get(PK id);

    /**
     * The load variants declare EntityNotFoundException, while the matching get variants declare
     * none.
     */
    E load(PK id) throws EntityNotFoundException;

    boolean exists(PK id);

    E get(String fieldName, Object fieldValue);

    E load(String fieldName, Object fieldValue) throws EntityNotFoundException;

    boolean exists(String fieldName, Object fieldValue);

    /**
     * Natural-id lookups can take one field and value, or a map of field names to values for a
     * composite natural id.
     */
    E getByNaturalId(String fieldName, Object fieldValue);

    E getByNaturalId(Map<String, Object> naturalIds);

    E loadByNaturalId(String fieldName, Object fieldValue) throws EntityNotFoundException;

    E loadByNaturalId(Map<String, Object> naturalIds) throws EntityNotFoundException;

    boolean exists(Map<String, Object> naturalIds);

    E get(Criteria criteria);

    E load(Criteria criteria) throws EntityNotFoundException;

    boolean exists(Criteria criteria);

    E get(Predicate... predicates);

    E load(Predicate... predicates) throws EntityNotFoundException;

    boolean exists(Predicate... predicates);

    E get(Query query);

    E load(Query query) throws EntityNotFoundException;

    boolean exists(Query query);

    /**
     * The no-argument count returns long, while the Criteria form returns int.
     */
    long count();

    int count(Criteria criteria);

    long count(Predicate predicates);

    List<E> list(Iterable<PK> ids);

    List<E> list();

    /**
     * Spring Data Sort.Order, versus Querydsl OrderSpecifier in the next overload.
     */
    List<E> list(Sort.Order... orders);

    List<E> list(OrderSpecifier... orders);

    List<E> list(String fieldName, Object fieldValue, Sort.Order... orders);

    List<E> list(Criteria criteria);

    /**
     * Example's list(QLayer.layer.map.name.eq("World"), QLayer.layer.index.asc()) resolves to this
     * overload.
     */
    List<E> list(Predicate predicate, OrderSpecifier... orders);

    List<E> list(Collection<Predicate> predicates, OrderSpecifier... orders);

    List<E> list(HibernateQuery query);

    List<E> list(Query query);

    Page<E> find(Pageable request);

    Page<E> find(String fieldName, Object fieldValue, Pageable request);

    Page<E> find(Criteria criteria, Pageable request);

    Page<E> find(Predicate predicate, Pageable request);

    Page<E> find(Collection<Predicate> predicates, Pageable request);

    Page<E> find(Pageable request, Predicate... predicates);

    Page<E> find(HibernateQuery query, Pageable request);

    /**
     * Takes a separate count query alongside the data query, so the total for the page can be
     * counted independently.
     */
    Page<E> find(Query query, Query countQuery, Pageable request);

    /**
     * Returns an int from running the given Query.
     */
    int update(Query query);

    <S extends E> S save(S entity) throws EntityException;

    <S extends E> S merge(S entity) throws EntityException;

    <S extends E> S saveAndFlush(S entity) throws EntityException;

    <S extends E> List<S> save(Iterable<S> entities) throws EntityException;

    /**
     * Save and merge return S, the caller's own subtype, so callers keep the specific type they
     * passed in.
     */
    void delete(E entity);

    void delete(Iterable<? extends E> entities);

    /**
     * Deletes by primary key and declares EntityNotFoundException when the key has no row.
     */
    void deleteByPK(PK id) throws EntityNotFoundException;

    void deleteByPK(Iterable<PK> ids) throws EntityNotFoundException;
}

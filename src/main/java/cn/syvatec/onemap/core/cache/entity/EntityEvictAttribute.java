/*
 * Mutable holder for the settings read from an @EntityEvict declaration: target cache names,
 * entity class, key and condition expressions, collection role, evict-all flag and the event types
 * that trigger eviction. Filled through setters, read through getters.
 */
package cn.syvatec.onemap.core.cache.entity;

import cn.syvatec.onemap.core.event.EventType;

import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 解析后的{@link EntityEvict}配置。
 */
public class EntityEvictAttribute {
    /**
     * Names of the caches entries are removed from.
     */
    private String[] cacheNames;
    private Class entityClass;
    private String key;
    private String condition;
    private String collectionRole;
    private boolean evictAll;
    /**
     * Event types for which eviction applies; null until set.
     */
    private Set<EventType> types;

    public String[] getCacheNames() {
        return cacheNames;
    }

    public void setCacheNames(String[] cacheNames) {
        this.cacheNames = cacheNames;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCollectionRole() {
        return collectionRole;
    }

    public void setCollectionRole(String collectionRole) {
        this.collectionRole = collectionRole;
    }

    public boolean isEvictAll() {
        return evictAll;
    }

    public void setEvictAll(boolean evictAll) {
        this.evictAll = evictAll;
    }

    public Set<EventType> getTypes() {
        return types;
    }

    public void setTypes(Set<EventType> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        // Reflection-based dump in short-prefix style, e.g.
        // EntityEvictAttribute[cacheNames=...,key=...,evictAll=false,...], listing each field.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}

/*
 * Persists one layer of a map as a row of om_layer. Each row holds display settings such as index,
 * scale range, visibility and extent, plus data-source references and a link to its owning map.
 * Getters marked with @JSONField(serialize = false) keep wildcard, featureWkid, dataSourceId,
 * indexed, map and isVirtual out of fastjson output, while the rest serialize normally. Instances
 * sort by index with the highest first, and Hibernate's second-level cache holds them with the
 * nonstrict read-write strategy.
 */
package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.entity.AbstractEntity;
import cn.syvatec.onemap.core.gis.Bound;

import com.alibaba.fastjson.annotation.JSONField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

/**
 * 地图图层
 */

@Entity
@Table(name = "om_layer")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class Layer extends AbstractEntity implements Comparable<Layer> {
    private static final long serialVersionUID = 3467829590636220987L;

    @Column(length = 256)
    private String alias;

    @Column(length = 256)
    private String wildcard;

    /**
     * Stored in column idx and never null; it is the only value compareTo uses.
     */
    @Column(name = "idx", nullable = false)
    private int index;

    private Double minScale;

    private Double maxScale;

    /**
     * New layers start visible unless set otherwise.
     */
    private boolean visibility = true;

    /**
     * The column value is converted to and from a Bound by the custom Hibernate type named here,
     * within 256 characters.
     */
    @Type(type = "cn.syvatec.onemap.core.support.hibernate.JSONType")
    @Column(length = 256)
    private Bound extent;

    @Column(length = 32)
    private String displayField;

    @Column(length = 256)
    private String catalog;

    @Column(length = 256)
    private String featureId;

    private Integer featureWkid;

    @Column(length = 32)
    private String dataSourceId;

    private boolean indexed;

    /**
     * Many layers may point to one map through the map_id foreign key; Map here is the
     * same-package model type, not java.util.Map.
     */
    @ManyToOne
    @JoinColumn(name = "map_id")
    private Map map;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @JSONField(serialize = false)
    public String getWildcard() {
        return wildcard;
    }

    public void setWildcard(String wildcard) {
        this.wildcard = wildcard;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Double getMinScale() {
        return minScale;
    }

    public void setMinScale(Double minScale) {
        this.minScale = minScale;
    }

    public Double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(Double maxScale) {
        this.maxScale = maxScale;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public Bound getExtent() {
        return extent;
    }

    public void setExtent(Bound extent) {
        this.extent = extent;
    }

    public String getDisplayField() {
        return displayField;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    @JSONField(serialize = false)
    public Integer getFeatureWkid() {
        return featureWkid;
    }

    public void setFeatureWkid(Integer featureWkid) {
        this.featureWkid = featureWkid;
    }

    @JSONField(serialize = false)
    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    @JSONField(serialize = false)
    public boolean isIndexed() {
        return indexed;
    }

    public void setIndexed(boolean indexed) {
        this.indexed = indexed;
    }

    @JSONField(serialize = false)
    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    /**
     * A layer counts as virtual whenever wildcard is non-null and not empty, so a string of only
     * spaces still counts.
     */
    @JSONField(serialize = false)
    public boolean isVirtual() {
        return StringUtils.isNotEmpty(wildcard);
    }

    @Override
    public int compareTo(Layer o) {
        // Subtracting this index from the other's orders layers by descending index: with this at
        // 2 and o at 5 the result is 3, so this layer sorts after o.
        return o.getIndex() - index;
    }
}

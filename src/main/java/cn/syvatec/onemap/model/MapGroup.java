/*
 * Persistent tree of map groups in om_map_group: each group points to its parent through
 * parent_id, and children is the inverse view of that link.
 */
package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.entity.AbstractEntity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 地图分组
 */
@Entity
@Table(name = "om_map_group")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class MapGroup extends AbstractEntity {
    private static final long serialVersionUID = 2083581206447712356L;

    @ManyToOne
    @JoinColumn(name = "parent_id")
    private MapGroup parent;

    /**
     * mappedBy makes this side read-only for the database: adding a group to this list without
     * setting that group's parent writes nothing. The list is cached in its own region.
     */
    @OneToMany(mappedBy = "parent")
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
    private List<MapGroup> children;

    private Integer weight;

    public MapGroup getParent() {
        return parent;
    }

    public void setParent(MapGroup parent) {
        this.parent = parent;
    }

    public List<MapGroup> getChildren() {
        return children;
    }

    public void setChildren(List<MapGroup> children) {
        this.children = children;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}

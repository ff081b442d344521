/*
 * Persistent map entity in table om_map, built on AbstractEntity, with presentation settings
 * (alias, extent, scale range, units, spatial reference id, weight, year), a link to a MapGroup
 * and access-control entries. Both the entity and its acls collection use Hibernate's nonstrict
 * read-write second-level cache. Because the class is named Map, code that imports it must fully
 * qualify java.util.Map.
 */
package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.entity.AbstractEntity;
import cn.syvatec.onemap.core.gis.Bound;
import cn.syvatec.onemap.core.gis.EsriUnits;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

/**
 * 地图
 */
@Entity
@Table(name = "om_map")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class Map extends AbstractEntity {
    private static final long serialVersionUID = -5213474738960546640L;

    /**
     * Alias is separate from the inherited name and title.
     */
    @Column(length = 256)
    private String alias;

    @Column(length = 32)
    private String dataSourceId;

    /**
     * Stored as JSON text via JSONType in a 256-character column, parsed back into a Bound on
     * read.
     */
    @Type(type = "cn.syvatec.onemap.core.support.hibernate.JSONType")
    @Column(length = 256)
    private Bound extent;

    /**
     * Foreign key column group_id; many maps may share one group.
     */
    @ManyToOne
    @JoinColumn(name = "group_id")
    private MapGroup group;

    /**
     * Group path kept as a string of up to 1024 characters next to the group reference.
     */
    @Column(length = 1024)
    private String groupPath;

    /**
     * Wrapper type, so an unset scale stays null rather than 0.
     */
    private Double minScale;

    private Double maxScale;

    @Column(length = 32)
    private String regionCode;

    private MapStatus status;

    /**
     * Stored by ordinal like status, so EsriUnits order matters.
     */
    private EsriUnits units;

    private Integer weight;

    /**
     * Spatial reference id, null when unset.
     */
    private Integer wkid;

    /**
     * The column is named map_year because year is a reserved word in SQL.
     */
    @Column(name = "map_year", length = 32)
    private String year;

    /**
     * Inverse side: MapAcl's map field owns the relation, so adding to or removing from this set
     * alone writes nothing. The collection cache follows the nonstrict strategy, so it may briefly
     * serve stale entries after a change.
     */
    @OneToMany(mappedBy = "map")
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
    private Set<MapAcl> acls;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public Bound getExtent() {
        return extent;
    }

    public void setExtent(Bound extent) {
        this.extent = extent;
    }

    public MapGroup getGroup() {
        return group;
    }

    public void setGroup(MapGroup group) {
        this.group = group;
    }

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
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

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public MapStatus getStatus() {
        return status;
    }

    public void setStatus(MapStatus status) {
        this.status = status;
    }

    public EsriUnits getUnits() {
        return units;
    }

    public void setUnits(EsriUnits units) {
        this.units = units;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getWkid() {
        return wkid;
    }

    public void setWkid(Integer wkid) {
        this.wkid = wkid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Set<MapAcl> getAcls() {
        return acls;
    }

    public void setAcls(Set<MapAcl> acls) {
        this.acls = acls;
    }
}

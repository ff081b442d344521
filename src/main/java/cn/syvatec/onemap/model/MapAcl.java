/*
 * Persistent entity, one row of om_map_acl, that grants one role a set of operations on one map.
 * It lives in Hibernate's second-level cache under a non-strict read-write policy, so cached
 * copies may briefly lag a concurrent update.
 */
package cn.syvatec.onemap.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * 地图访问控制, 某角色对地图允许的操作
 */
@Entity
@Table(name = "om_map_acl")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class MapAcl implements Serializable {
    private static final long serialVersionUID = 4418035432150307781L;

    /**
     * Hibernate's "uuid" generator assigns a 32-character hex string on save, which matches the
     * column length.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(length = 32)
    private String id;

    /**
     * Map is the model class of this package, not java.util.Map; the map_id foreign key lives in
     * this table.
     */
    @ManyToOne
    @JoinColumn(name = "map_id")
    private Map map;

    /**
     * OR-ed masks of MapOperation.
     */
    private long operation;

    @Column(length = 32)
    private String roleId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public long getOperation() {
        return operation;
    }

    public void setOperation(long operation) {
        this.operation = operation;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}

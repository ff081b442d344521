/*
 * Mapped superclass giving every entity a generated id, name, description, enabled flag and
 * creation time, plus string attributes inherited from HashMapAttributable. The id doubles as the
 * key, and the name doubles as the title.
 */
package cn.syvatec.onemap.core.entity;

import cn.syvatec.onemap.core.attr.HashMapAttributable;
import cn.syvatec.onemap.model.Entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 实体基类, ID为生成的32位UUID, 创建时间为对象创建的时间。
 */
@MappedSuperclass
public abstract class AbstractEntity extends HashMapAttributable implements Entity {
    private static final long serialVersionUID = -6045862370913620489L;

    /**
     * Hibernate's "uuid" strategy yields 32 hexadecimal characters, which fits the column length
     * of 32. The id stays null until the entity is saved.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(length = 32)
    private String id;

    @Column(length = 256)
    private String name;

    @Column(length = 1024)
    private String description;

    /**
     * Defaults to false for a new instance.
     */
    private boolean enabled;

    /**
     * Set when the object is constructed. For a loaded row, Hibernate writes the stored value over
     * this default.
     */
    private Date createAt = new Date();

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getKey() {
        // Key and id are the same value, so the key is null before save.
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 没有单独的标题, 返回名称。
     */
    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }
}

/*
 * Immutable Role whose equality and hash code use only the name, so roles with different ids but
 * the same name are equal and collapse to one entry in a Set.
 */
package cn.syvatec.onemap.security.impl;

import cn.syvatec.onemap.security.Role;

/**
 * 角色的默认实现, 以名称判断相等。
 */
public class DefaultRole implements Role {
    private static final long serialVersionUID = 6009216713418623583L;

    private final String id;
    private final String name;

    public DefaultRole(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Builds a role with a null id.
     */
    public DefaultRole(String name) {
        this(null, name);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Role && name.equals(((Role) obj).getName());
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}

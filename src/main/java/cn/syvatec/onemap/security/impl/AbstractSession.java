/*
 * Caches a session's security data (user id, roles, user and each path's permitted operations),
 * fetching each item on first request through abstract methods that subclasses supply. Later calls
 * return the cached value. A null result is not treated as cached, so that lookup runs again on
 * the next call. Equality and hashing depend only on the token.
 */
package cn.syvatec.onemap.security.impl;

import cn.syvatec.onemap.security.Role;
import cn.syvatec.onemap.security.Session;
import cn.syvatec.onemap.security.User;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

public abstract class AbstractSession implements Session {

    private static final long serialVersionUID = -1505702232205092673L;

    private final String token;

    private String userId;

    private Set<Role> roles;

    /**
     * Keyed by path, so each path's operations are fetched at most once unless the fetch returns
     * null.
     */
    private Map<String, Set<String>> operationsMap = Maps.newHashMap();

    private User user;

    public AbstractSession(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getUserId() {
        if (userId == null) {
            userId = internalGetUserId();
        }
        return userId;
    }

    @Override
    public Set<Role> getRoles() {
        if (roles == null) {
            roles = internalGetRoles();
        }
        return roles;
    }

    @Override
    public Set<String> getPermittedOperations(String path) {
        Set<String> operations = operationsMap.get(path);
        // A stored null value reads back as null too, so it is fetched again and replaced.
        if (operations == null) {
            operationsMap.put(path, operations = internalGetPermittedOperations(path));
        }
        return operations;
    }

    @Override
    public User getUser() {
        if (user == null) {
            user = internalGetUser();
        }
        return user;
    }

    protected abstract String internalGetUserId();

    protected abstract Set<Role> internalGetRoles();

    protected abstract Set<String> internalGetPermittedOperations(String path);

    protected abstract User internalGetUser();

    @Override
    public int hashCode() {
        return token.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Accepts any Session implementation whose token matches, not only subclasses of this
        // class.
        return obj instanceof Session && token.equals(((Session) obj).getToken());
    }

    @Override
    public String toString() {
        return "[Session token:" + token + "]";
    }
}

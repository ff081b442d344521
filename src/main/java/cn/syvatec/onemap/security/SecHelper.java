/*
 * Offers static checks over the current session, which it reads from SecContext on each call
 * rather than keeping it. The identity getters return null when there is no session, while the
 * role and permission checks read the session's role and operation sets directly. The assert
 * methods turn isGuest and isAdmin into a NoPermissonException for callers that must stop.
 */
package cn.syvatec.onemap.security;

import cn.syvatec.onemap.core.ex.NoPermissonException;
import cn.syvatec.onemap.security.impl.DefaultRole;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

public final class SecHelper {
    private SecHelper() {}

    public static Session getSession() {
        return SecContext.getContext().getSession();
    }

    public static User getUser() {
        Session session = getSession();
        return session == null ? null : session.getUser();
    }

    public static String getUserId() {
        Session session = getSession();
        return session == null ? null : session.getUserId();
    }

    public static String getToken() {
        Session session = getSession();
        return session == null ? null : session.getToken();
    }

    public static Set<Role> getRoles() {
        Session session = getSession();
        return session == null ? null : session.getRoles();
    }

    public static Set<String> getPermittedOperations(String path) {
        Session session = getSession();
        return session == null ? null : session.getPermittedOperations(path);
    }

    /**
     * Membership is tested with a DefaultRole built from the name alone, so whether it matches
     * depends on how DefaultRole defines equality.
     */
    public static boolean hasRole(String roleName) {
        return getRoles().contains(new DefaultRole(roleName));
    }

    /**
     * True only when every name is held; an empty collection yields true.
     */
    public static boolean hasRoles(Collection<String> roleNames) {
        Set<Role> userRoles = getRoles();
        for (String roleName : roleNames) {
            if (!userRoles.contains(new DefaultRole(roleName))) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when at least one name is held; an empty collection yields false.
     */
    public static boolean hasAnyRoles(Collection<String> roleNames) {
        Set<Role> userRoles = getRoles();
        for (String roleName : roleNames) {
            if (userRoles.contains(new DefaultRole(roleName))) {
                return true;
            }
        }

        return false;
    }

    public static boolean lacksRole(String roleName) {
        return !hasRole(roleName);
    }

    /**
     * This is not the negation of hasRoles: with roles {user} and names [user, admin], hasRoles
     * and lacksRoles are both false. An empty collection yields true.
     */
    public static boolean lacksRoles(Collection<String> roleNames) {
        Set<Role> userRoles = getRoles();
        for (String roleName : roleNames) {
            if (userRoles.contains(new DefaultRole(roleName))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isGuest() {
        // With no session there is no user id, and the caller counts as a guest.
        String userId = getUserId();
        return userId == null || Constants.USER_GUEST_ID.equals(userId);
    }

    public static boolean isAdmin() {
        // Short-circuits on the admin user id, so roles are fetched only when the id is not
        // USER_ADMIN_ID.
        return Constants.USER_ADMIN_ID.equals(getUserId()) || getRoles().contains(Constants.ROLE_ADMIN);
    }

    public static void assertUser() {
        if (isGuest()) {
            throw new NoPermissonException("Guest is not allow");
        }
    }

    public static void assertAdmin() {
        if (!isAdmin()) {
            throw new NoPermissonException("Not admin");
        }
    }

    /**
     * A blank operation defaults to view, so isPermitted(path, "") checks the view permission.
     */
    public static boolean isPermitted(String path, String operation) {
        if (StringUtils.isEmpty(operation)) {
            operation = "view";
        }
        return getPermittedOperations(path).contains(operation);
    }

    // operations allow null
    public static boolean isPermitted(String path, Collection<String> operations) {
        // Unlike hasRoles, an empty or null collection denies rather than grants.
        if (CollectionUtils.isEmpty(operations)) {
            return false;
        }
        Set<String> userOps = getPermittedOperations(path);
        // Every requested operation must appear in the path's permitted set; a single missing one
        // denies.
        for (String op : operations) {
            if (!userOps.contains(op)) {
                return false;
            }
        }

        return true;
    }

    // operations allow null
    public static boolean isAnyPermitted(String path, Collection<String> operations) {
        // Empty or null input denies; otherwise one permitted operation is enough.
        if (CollectionUtils.isEmpty(operations)) {
            return false;
        }
        Set<String> userOps = getPermittedOperations(path);
        for (String op : operations) {
            if (userOps.contains(op)) {
                return true;
            }
        }

        return false;
    }
}

/*
 * Stand-in for the single-sign-on server, which is not rebuilt here: users, tokens and granted
 * operations live in memory. It always refuses the licence login (user "_kanq"), as a licence
 * server stand-in must.
 */
package cn.syvatec.onemap.security.stub;

import cn.syvatec.onemap.security.AuthorizationService;
import cn.syvatec.onemap.security.IdentityService;
import cn.syvatec.onemap.security.Role;
import cn.syvatec.onemap.security.User;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps users, login tokens and granted operations in concurrent maps: addUser and grant fill
 * them, and login issues a random dash-free token for a matching name and password, throwing for
 * the LICENSE_USER name or no match. Grants are keyed by user ID and path joined with '|'; an
 * ungranted pair gives an empty set.
 */
public class InMemorySsoServer implements IdentityService, AuthorizationService {
    private static final String LICENSE_USER = "_kanq";

    private final Map<String, SsoUser> usersById = Maps.newConcurrentMap();
    private final Map<String, String> userIdsByToken = Maps.newConcurrentMap();
    private final Map<String, Set<String>> operations = Maps.newConcurrentMap();

    public void addUser(String id, String name, String password, Role... roles) {
        usersById.put(id, new SsoUser(id, name, password, Sets.newHashSet(roles)));
    }

    public void grant(String userId, String path, String... operationNames) {
        operations.put(userId + '|' + path, Sets.newHashSet(operationNames));
    }

    @Override
    public String login(String username, String password) {
        if (LICENSE_USER.equals(username)) {
            throw new IllegalStateException("Licence refused");
        }
        for (SsoUser user : usersById.values()) {
            if (user.name.equals(username) && user.password.equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                userIdsByToken.put(token, user.id);
                return token;
            }
        }
        throw new IllegalArgumentException("Login refused for " + username);
    }

    @Override
    public void logout(String token) {
        userIdsByToken.remove(token);
    }

    @Override
    public String getUserIdByToken(String token) {
        return userIdsByToken.get(token);
    }

    @Override
    public Set<Role> getUserRoles(String userId) {
        return usersById.get(userId).roles;
    }

    @Override
    public User getUser(String userId) {
        return usersById.get(userId);
    }

    @Override
    public Set<String> getPermittedOperationNames(String userId, String path) {
        Set<String> names = operations.get(userId + '|' + path);
        return names == null ? Collections.<String>emptySet() : names;
    }

    private static final class SsoUser implements User {
        private static final long serialVersionUID = 1L;

        private final String id;
        private final String name;
        private final String password;
        private final Set<Role> roles;

        private SsoUser(String id, String name, String password, Set<Role> roles) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.roles = roles;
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
        public String getViewName() {
            return name;
        }

        @Override
        public String getRegionCode() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }
}

/*
 * Holds the security names, the four built-in roles and the fixed anonymous user that the session
 * and helper code share.
 */
package cn.syvatec.onemap.security;

import cn.syvatec.onemap.security.impl.DefaultRole;

import com.google.common.collect.Sets;

import java.util.Set;

public interface Constants {
    public static final String SEPARATOR = ":";
    public static final String TOKEN = "om_t";
    public static final String EVERYONE = "everyone";
    public static final String GUEST = "guest";
    public static final String USER = "user";
    public static final String ADMIN = "admin";
    public static final Role ROLE_EVERYONE = new DefaultRole("1", EVERYONE);
    public static final Role ROLE_GUEST = new DefaultRole("2", GUEST);
    public static final Role ROLE_USER = new DefaultRole("3", USER);
    public static final Role ROLE_ADMIN = new DefaultRole("4", ADMIN);
    /**
     * Role set returned for any session whose user id is the guest id.
     */
    public static final Set<Role> GUEST_ROLES = Sets.newHashSet(ROLE_EVERYONE, ROLE_GUEST);

    public static final String USER_GUEST_ID = "1";
    /**
     * A user with this id counts as admin in SecHelper.isAdmin even without the admin role.
     */
    public static final String USER_ADMIN_ID = "0";
    /**
     * Fixed principal returned for guest sessions. getName yields the guest role name, and
     * getRegionCode returns a fixed placeholder string rather than null.
     */
    public static final User USER_GUEST = new User() {
        private static final long serialVersionUID = 5393176574936797329L;

        @Override
        public String getId() {
            return USER_GUEST_ID;
        }

        @Override
        public String getViewName() {
            return "匿名用户";
        }

        @Override
        public String getRegionCode() {
            return "_null_";
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public String getName() {
            return GUEST;
        }
    };
}

/*
 * Checks SecHelper's static role, user, admin and permission checks against the session held in
 * SecContext. Sessions come from a TokenSsoSessionProviderImpl over the in-memory server built by
 * SsoSessionProvidersTest. signIn logs a user in on that server, passes the token in a request
 * header, and stores the resulting session. clear empties the context after each test so no
 * session reaches the next one.
 */
package cn.syvatec.onemap.security;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syvatec.onemap.core.ex.NoPermissonException;
import cn.syvatec.onemap.security.impl.SsoSessionProvidersTest;
import cn.syvatec.onemap.security.impl.TokenSsoSessionProviderImpl;
import cn.syvatec.onemap.security.stub.InMemorySsoServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SecHelperTest {
    private final InMemorySsoServer sso = SsoSessionProvidersTest.server();
    private final TokenSsoSessionProviderImpl provider =
            SsoSessionProvidersTest.provider(new TokenSsoSessionProviderImpl(), sso);

    /**
     * Puts the session of that user, or of a guest for null, in the security context.
     */
    private void signIn(String name) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        if (name != null) {
            // ann's password is "secret"; root and boss use their own names as passwords.
            request.addHeader(Constants.TOKEN, sso.login(name, name.equals("ann") ? "secret" : name));
        }
        // The provider is called with a null response, so reading a session from a header needs no
        // response.
        SecContext.getContext().setSession(provider.getSession(request, null));
    }

    @After
    public void clear() {
        SecContext.clearContext();
    }

    @Test
    public void roleChecksLookRolesUpByName() {
        signIn("ann");
        // ann holds user and editor. hasRoles needs all of the listed roles, hasAnyRoles at least
        // one, and lacksRoles none of them.
        assertTrue(SecHelper.hasRole("user"));
        assertTrue(SecHelper.hasRoles(asList("user", "editor")));
        assertFalse(SecHelper.hasRoles(asList("user", "admin")));
        assertTrue(SecHelper.hasAnyRoles(asList("admin", "editor")));
        assertFalse(SecHelper.hasAnyRoles(asList("admin", "guest")));
        assertTrue(SecHelper.lacksRole("admin"));
        assertFalse(SecHelper.lacksRole("editor"));
        assertTrue(SecHelper.lacksRoles(asList("admin", "guest")));
        assertFalse(SecHelper.lacksRoles(asList("admin", "user")));
    }

    @Test
    public void guestsUsersAndAdmins() {
        // with no session in the context the caller is a guest too
        try {
            // Before any signIn the context holds no session, and assertUser still throws
            // NoPermissonException.
            SecHelper.assertUser();
            fail("no session");
        } catch (NoPermissonException expected) {
        }
        signIn(null);
        assertTrue(SecHelper.isGuest());
        assertFalse(SecHelper.isAdmin());
        try {
            SecHelper.assertUser();
            fail();
        } catch (NoPermissonException expected) {
        }
        signIn("ann");
        assertFalse(SecHelper.isGuest());
        SecHelper.assertUser();
        try {
            SecHelper.assertAdmin();
            fail();
        } catch (NoPermissonException expected) {
        }
        signIn("root");
        // root holds only the user role, so the user id 0 alone makes it an admin.
        assertTrue("user id 0", SecHelper.isAdmin());
        signIn("boss");
        // boss has user id 5, so here the admin role is what counts.
        assertTrue("role admin", SecHelper.isAdmin());
        SecHelper.assertAdmin();
    }

    @Test
    public void permissionChecksUseTheSessionsOperations() {
        signIn("ann");
        // ann holds only view on /maps/1: an empty operation passes there, while edit and any
        // operation on /maps/2 fail.
        assertTrue(SecHelper.isPermitted("/maps/1", ""));
        assertFalse(SecHelper.isPermitted("/maps/1", "edit"));
        assertFalse(SecHelper.isPermitted("/maps/2", "view"));
        assertTrue(SecHelper.isPermitted("/maps/1", asList("view")));
        // The collection form needs every operation and isAnyPermitted needs one. A null or empty
        // collection gives false for both.
        assertFalse(SecHelper.isPermitted("/maps/1", asList("view", "edit")));
        assertTrue(SecHelper.isAnyPermitted("/maps/1", asList("edit", "view")));
        assertFalse(SecHelper.isAnyPermitted("/maps/1", asList("edit")));
        assertFalse(SecHelper.isPermitted("/maps/1", (java.util.Collection<String>) null));
        assertFalse(SecHelper.isPermitted("/maps/1", Collections.<String>emptyList()));
        assertFalse(SecHelper.isAnyPermitted("/maps/1", null));
        assertFalse(SecHelper.isAnyPermitted("/maps/1", Collections.<String>emptyList()));
    }
}

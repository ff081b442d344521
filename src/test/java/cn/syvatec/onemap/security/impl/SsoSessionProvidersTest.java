/*
 * Checks the SSO session providers against an InMemorySsoServer. The token provider reads a token
 * from a cookie, a parameter or a header, and without one returns the guest session. createSession
 * sets the token cookie and destroySession expires it. The Egov provider logs in from a JSON
 * cookie or a ticket parameter and otherwise falls back to the token. The licence provider refuses
 * its parameter. server and provider are public and static, so the other security tests build the
 * same users the same way.
 */
package cn.syvatec.onemap.security.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syvatec.onemap.security.Constants;
import cn.syvatec.onemap.security.Session;
import cn.syvatec.onemap.security.stub.InMemorySsoServer;

import com.google.common.collect.ImmutableSet;

import java.util.Collections;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SsoSessionProvidersTest {
    /**
     * A role with id 10 and name editor, given to ann alongside the user role.
     */
    public static final DefaultRole EDITOR = new DefaultRole("10", "editor");

    /**
     * The sign-on server of these tests: ann (7) may view /maps/1, root (0) and boss (5, admin).
     */
    public static InMemorySsoServer server() {
        InMemorySsoServer sso = new InMemorySsoServer();
        // ann has id 7, password secret, and the roles user and EDITOR. She is also the only user
        // granted anything: view on /maps/1.
        sso.addUser("7", "ann", "secret", Constants.ROLE_USER, EDITOR);
        sso.addUser("0", "root", "root", Constants.ROLE_USER);
        sso.addUser("5", "boss", "boss", Constants.ROLE_ADMIN);
        sso.grant("7", "/maps/1", "view");
        return sso;
    }

    /**
     * Returns the caller's own subclass type. The same server serves as both identity and
     * authorization service.
     */
    public static <P extends TokenSsoSessionProviderImpl> P provider(P provider, InMemorySsoServer sso) {
        provider.setIdentityService(sso);
        provider.setAuthorizationService(sso);
        return provider;
    }

    /**
     * JUnit makes a new instance for each test, so users added in one test, such as 8 and 9, never
     * reach another.
     */
    private final InMemorySsoServer sso = server();

    private static MockHttpServletRequest request(Cookie cookie) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(cookie);
        return request;
    }

    private static void assertAnn(Session session) {
        assertEquals("7", session.getUserId());
        // The role set must equal exactly user and EDITOR, with nothing more.
        assertEquals(ImmutableSet.of(Constants.ROLE_USER, EDITOR), session.getRoles());
        assertEquals("ann", session.getUser().getName());
    }

    @Test
    public void tokenFromCookieParameterOrHeaderGivesTheUserAndNoneAGuest() {
        TokenSsoSessionProviderImpl provider = provider(new TokenSsoSessionProviderImpl(), sso);
        // With no token anywhere, the result is the guest session built from the shared guest
        // constants.
        Session guest = provider.getSession(new MockHttpServletRequest(), new MockHttpServletResponse());
        assertEquals(Constants.USER_GUEST_ID, guest.getUserId());
        assertEquals(Constants.GUEST_ROLES, guest.getRoles());
        assertSame(Constants.USER_GUEST, guest.getUser());

        String token = sso.login("ann", "secret");
        MockHttpServletRequest byParameter = new MockHttpServletRequest();
        byParameter.addParameter(Constants.TOKEN, token);
        MockHttpServletRequest byHeader = new MockHttpServletRequest();
        byHeader.addHeader(Constants.TOKEN, token);
        // The cookie, the parameter and the header each carry the same token and must each give
        // ann's session and her permissions.
        for (MockHttpServletRequest request : new MockHttpServletRequest[] {
                request(new Cookie(Constants.TOKEN, token)), byParameter, byHeader}) {
            Session session = provider.getSession(request, new MockHttpServletResponse());
            assertAnn(session);
            assertEquals(Collections.singleton("view"), session.getPermittedOperations("/maps/1"));
            assertTrue(session.getPermittedOperations("").isEmpty());
        }
    }

    @Test
    public void createAndDestroySessionSetAndRemoveTheTokenCookie() throws Exception {
        TokenSsoSessionProviderImpl provider = provider(new TokenSsoSessionProviderImpl(), sso);
        // afterPropertiesSet reads sso.domain, which becomes the cookie domain asserted below.
        // Clearing it in finally keeps the property from leaking into other tests.
        System.setProperty("sso.domain", "gis.example.org");
        try {
            provider.afterPropertiesSet();
        } finally {
            System.clearProperty("sso.domain");
        }
        String token = sso.login("ann", "secret");
        MockHttpServletResponse response = new MockHttpServletResponse();
        assertAnn(provider.createSession(token, new MockHttpServletRequest(), response));
        Cookie cookie = response.getCookie(Constants.TOKEN);
        assertEquals(token, cookie.getValue());
        assertEquals("gis.example.org", cookie.getDomain());

        response = new MockHttpServletResponse();
        provider.destroySession(request(cookie), response);
        // destroySession expires the cookie with max age 0. The same token then yields a guest, so
        // the server-side session is gone too, not just the cookie.
        assertEquals(0, response.getCookie(Constants.TOKEN).getMaxAge());
        assertEquals(Constants.USER_GUEST_ID, provider.getSession(request(cookie), response).getUserId());
    }

    @Test
    public void egovCookieOrTicketLogsInElseTheTokenCounts() {
        EgovSsoSessionProviderImpl provider = provider(new EgovSsoSessionProviderImpl(), sso);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The _egov cookie holds JSON with username and password, here ann's, and logging in with
        // it writes a _egov cookie with no value back.
        assertAnn(provider.getSession(request(new Cookie("_egov", "{\"username\":\"ann\",\"password\":\"secret\"}")),
                response));
        assertNull(response.getCookie("_egov").getValue());

        MockHttpServletRequest ticket = new MockHttpServletRequest();
        ticket.addParameter("_egov", "ticket-1");
        try {
            // Until some user named _egov has the ticket as password, the ticket login throws
            // IllegalArgumentException. Once user 8 is added, it returns that user.
            provider.getSession(ticket, new MockHttpServletResponse());
            fail("no _egov user holds the ticket");
        } catch (IllegalArgumentException expected) {
        }
        sso.addUser("8", "_egov", "ticket-1");
        assertEquals("8", provider.getSession(ticket, new MockHttpServletResponse()).getUserId());

        MockHttpServletRequest byHeader = new MockHttpServletRequest();
        // Without any _egov input the provider falls back to the token header.
        byHeader.addHeader(Constants.TOKEN, sso.login("ann", "secret"));
        assertAnn(provider.getSession(byHeader, new MockHttpServletResponse()));
    }

    @Test
    public void licenceLoginIsAlwaysRefused() {
        // Even an admin user _kanq whose password matches the _license value is refused with
        // IllegalStateException, and no token cookie is written.
        sso.addUser("9", "_kanq", "key", Constants.ROLE_ADMIN);
        KanqLicenseSsoSessionProviderImpl provider = provider(new KanqLicenseSsoSessionProviderImpl(), sso);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("_license", "key");
        MockHttpServletResponse response = new MockHttpServletResponse();
        try {
            provider.getSession(request, response);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertNull(response.getCookie(Constants.TOKEN));
    }
}

/*
 * Resolves the caller's session from a token carried by a cookie, a request parameter or a header,
 * and binds that token to an OnemapSession. Identity lookups (user id, roles, user) go through
 * IdentityService, and path permissions through AuthorizationService, when the session's internal
 * getters are called. createSession and destroySession write or remove the token cookie, scoped to
 * ssoDomain when one is set. A missing or unknown token resolves to the guest id, roles and user
 * from Constants.
 */
package cn.syvatec.onemap.security.impl;

import cn.syvatec.onemap.core.util.RequestUtils;
import cn.syvatec.onemap.security.AuthorizationService;
import cn.syvatec.onemap.security.Constants;
import cn.syvatec.onemap.security.IdentityService;
import cn.syvatec.onemap.security.Role;
import cn.syvatec.onemap.security.Session;
import cn.syvatec.onemap.security.SessionProvider;
import cn.syvatec.onemap.security.User;

import com.gtis.config.AppConfig;

import java.util.Collections;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.util.CookieGenerator;
import org.springframework.web.util.WebUtils;

public class TokenSsoSessionProviderImpl implements SessionProvider, InitializingBean {
    /**
     * Protected, because the Egov and license subclasses call login on it directly.
     */
    protected IdentityService identityService;
    private AuthorizationService authorizationService;
    /**
     * Domain of the token cookie; null leaves the cookie's domain attribute unset.
     */
    private String ssoDomain;

    public void setIdentityService(IdentityService identityService) {
        this.identityService = identityService;
    }

    public void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    public void setSsoDomain(String ssoDomain) {
        this.ssoDomain = ssoDomain;
    }

    @Override
    public Session getSession(HttpServletRequest request, HttpServletResponse response) {
        return getSession(getToken(request, response));
    }

    /**
     * The token is not checked here. An invalid token still yields a session, which reports the
     * guest id once identityService finds no user for it.
     */
    @Override
    public Session createSession(String token, HttpServletRequest request, HttpServletResponse response) {
        CookieGenerator generator = new CookieGenerator();
        if (ssoDomain != null) {
            generator.setCookieDomain(ssoDomain);
        }
        generator.setCookieName(Constants.TOKEN);
        generator.addCookie(response, token);

        return getSession(token);
    }

    @Override
    public void destroySession(HttpServletRequest request, HttpServletResponse response) {
        String token = getToken(request, response);
        // Without a token there is nothing to log out, and no cookie is touched.
        if (token == null) {
            return;
        }

        identityService.logout(token);

        // Removal uses the same name and domain as createSession, because a cookie is replaced
        // only when both of them match.
        CookieGenerator generator = new CookieGenerator();
        if (ssoDomain != null) {
            generator.setCookieDomain(ssoDomain);
        }
        generator.setCookieName(Constants.TOKEN);
        generator.removeCookie(response);
    }

    protected String getToken(HttpServletRequest request, HttpServletResponse response) {
        String token = null;
        // Sources are tried in the order cookie, parameter, header, and only a null value moves
        // on. An empty om_t cookie therefore hides a parameter or header, then trims to null and
        // gives a guest session.
        Cookie cookie = WebUtils.getCookie(request, Constants.TOKEN);
        if (cookie != null) {
            token = cookie.getValue();
        }

        if (token == null) {
            token = RequestUtils.getParameter(request, Constants.TOKEN);
        }

        if (token == null) {
            token = request.getHeader(Constants.TOKEN);
        }

        return StringUtils.trimToNull(token);
    }

    private Session getSession(String token) {
        return new OnemapSession(token);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // An explicitly injected domain wins. Otherwise the sso.domain property is read from
        // AppConfig, and the domain may stay null.
        if (ssoDomain == null) {
            ssoDomain = AppConfig.getProperty("sso.domain");
        }
    }

    private final class OnemapSession extends AbstractSession {

        private static final long serialVersionUID = 3564206564861720105L;

        private OnemapSession(String token) {
            super(token);
        }

        @Override
        protected String internalGetUserId() {
            // A missing token and a token the identity service does not know both map to the guest
            // id.
            if (getToken() == null) {
                return Constants.USER_GUEST_ID;
            }

            String userId = identityService.getUserIdByToken(getToken());
            if (userId == null) {
                return Constants.USER_GUEST_ID;
            }

            return userId;
        }

        @Override
        protected Set<Role> internalGetRoles() {
            // Guests get the constant role set without asking the identity service.
            if (Constants.USER_GUEST_ID.equals(getUserId())) {
                return Constants.GUEST_ROLES;
            }

            return identityService.getUserRoles(getUserId());
        }

        @Override
        protected Set<String> internalGetPermittedOperations(String path) {
            // An empty path grants nothing and skips the authorization service.
            if (StringUtils.isEmpty(path)) {
                return Collections.emptySet();
            } else {
                return authorizationService.getPermittedOperationNames(getUserId(), path);
            }
        }

        @Override
        protected User internalGetUser() {
            if (Constants.USER_GUEST_ID.equals(getUserId())) {
                return Constants.USER_GUEST;
            }

            return identityService.getUser(getUserId());
        }
    }

}

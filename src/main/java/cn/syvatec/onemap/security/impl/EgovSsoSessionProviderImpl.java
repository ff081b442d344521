/*
 * Extends token login with two earlier sources, first a _egov cookie and then a _egov request
 * parameter. The inherited token lookup runs only when neither of them is present. Each login
 * result goes to createSession, which writes the token cookie and builds the session.
 */
package cn.syvatec.onemap.security.impl;

import cn.syvatec.onemap.core.util.RequestUtils;
import cn.syvatec.onemap.security.Session;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.util.CookieGenerator;
import org.springframework.web.util.WebUtils;

public class EgovSsoSessionProviderImpl extends TokenSsoSessionProviderImpl {
    private static final String EGOV_TOKEN = "_egov";

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Session getSession(HttpServletRequest request, HttpServletResponse response) {
        Cookie cookie = WebUtils.getCookie(request, EGOV_TOKEN);
        if (cookie != null && StringUtils.isNotBlank(cookie.getValue())) {
            // Overwrites the _egov cookie with an empty value first, so later requests skip this
            // branch and use the token cookie instead.
            destroyEgovCookie(response);
            String cookieVal = cookie.getValue();
            try {
                // The cookie is first read as JSON holding a username and a password. Any failure
                // in parsing, login or session creation drops to the raw-value login below.
                Map userMap = JSON.parseObject(cookieVal, Map.class);
                return createSession(identityService.login(MapUtils.getString(userMap, "username"),
                        MapUtils.getString(userMap, "password")), request, response);
            } catch (Exception e) {
                // fall back to logging in with the raw cookie value as token
            }

            return createSession(identityService.login(EGOV_TOKEN, cookieVal), request, response);
        }

        // The parameter is trimmed, so a value made only of whitespace falls through to the
        // inherited lookup.
        String token = StringUtils.trimToNull(RequestUtils.getParameter(request, EGOV_TOKEN));
        if (StringUtils.isNotBlank(token)) {
            return createSession(identityService.login(EGOV_TOKEN, token), request, response);
        }

        return super.getSession(request, response);
    }

    private void destroyEgovCookie(HttpServletResponse response) {
        CookieGenerator generator = new CookieGenerator();
        generator.setCookieName(EGOV_TOKEN);
        generator.addCookie(response, null);
    }
}

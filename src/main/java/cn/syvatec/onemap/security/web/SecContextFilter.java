/*
 * Binds a session to a thread-bound security context for each request that does not match the
 * exclude patterns, and stops guests on paths that need login. The session provider is injected by
 * Spring when the filter is a bean. Otherwise initSessionProvider fills it lazily by autowiring
 * this instance from the root web application context. Excluded requests pass straight through
 * with no context. For every other request the session is set and the login check runs, and a
 * finally block clears the context afterwards.
 */
package cn.syvatec.onemap.security.web;

import cn.syvatec.onemap.core.ex.NoPermissonException;
import cn.syvatec.onemap.core.util.RequestUtils;
import cn.syvatec.onemap.security.SecContext;
import cn.syvatec.onemap.security.SecHelper;
import cn.syvatec.onemap.security.SessionProvider;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.PathMatcher;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UrlPathHelper;

/**
 * webservice安全过滤器
 *
 *
 */
public class SecContextFilter extends OncePerRequestFilter {
    /**
     * Resolves the request path that both the exclude and the need-login patterns are matched
     * against.
     */
    protected UrlPathHelper urlPathHelper = RequestUtils.URL_PATH_HELPER;

    protected PathMatcher pathMatcher = RequestUtils.PATH_MATCHER;
    /**
     * 会话
     */
    protected volatile SessionProvider sessionProvider;
    /**
     * 不检查路径
     */
    private String[] excludePatterns;

    /**
     * 需要登录路径
     */
    private String[] needLoginPatterns;

    /**
     * redirect url to when not login and need login
     */
    private String redirectUrl;

    /**
     * When Spring does not call this setter, for example when the container creates the filter,
     * initSessionProvider fills the field by autowiring instead.
     */
    @Autowired
    public void setSessionProvider(SessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    public void setExcludePatterns(String[] excludePatterns) {
        this.excludePatterns = excludePatterns;
    }

    public void setNeedLoginPatterns(String[] needLoginPatterns) {
        this.needLoginPatterns = needLoginPatterns;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    protected void initFilterBean() throws ServletException {
        // Early attempt at injection. If the root web application context is not available yet,
        // the call at the start of doFilterInternal tries again.
        initSessionProvider();
    }

    @Override
    protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response, final FilterChain filterChain) throws ServletException, IOException {
        // Repeated on each request because init may have run before the root context existed. Once
        // the field is set, the volatile null check returns at once.
        initSessionProvider();
        if (RequestUtils.matchAny(request, urlPathHelper, pathMatcher, excludePatterns)) {
            // exclude don't need context
            filterChain.doFilter(request, response);
        } else {
            // The session is set inside the try, so the finally block clears the context even when
            // getSession or the chain throws.
            try {
                SecContext.getContext().setSession(sessionProvider.getSession(request, response));
                // A request that needs login and is seen as a guest ends here and does not
                // continue down the chain.
                if (RequestUtils.matchAny(request, urlPathHelper, pathMatcher, needLoginPatterns) && SecHelper.isGuest()) {
                    if (redirectUrl == null){
                        // With no redirect URL configured, the refusal reaches the container or an
                        // outer handler as an exception.
                        throw new NoPermissonException("Need login");
                    } else {
                        // Uses "&" when the redirect already has a query, so "/login" becomes
                        // "/login?url=..." and "/login?a=1" becomes "/login?a=1&url=...", with the
                        // full request URL, query included, encoded as one UTF-8 parameter value.
                        response.sendRedirect(redirectUrl + (redirectUrl.contains("?") ? "&" : "?") + "url=" + URLEncoder.encode(ServletUriComponentsBuilder.fromRequest(request).build().toUriString(), "UTF-8"));
                    }
                } else {
                    filterChain.doFilter(request, response);
                }

            } finally {
                // Always clears the thread's context, because servlet threads are pooled and the
                // next request on this thread must not inherit this session.
                SecContext.clearContext();
            }
        }
    }

    private void initSessionProvider() {
        if (sessionProvider == null) {
            // Double-checked locking on the volatile field, so concurrent first requests autowire
            // only once.
            synchronized (this) {
                if (sessionProvider == null) {
                    WebApplicationContext wac = getWebApplicationContext(getServletContext());
                    // With no root context registered, the field stays null and the check repeats
                    // on the next request.
                    if (wac != null)
                        wac.getAutowireCapableBeanFactory().autowireBean(this);

                }
            }
        }
    }

    private WebApplicationContext getWebApplicationContext(ServletContext servletContext) {
        return WebApplicationContextUtils.getWebApplicationContext(servletContext);
    }
}

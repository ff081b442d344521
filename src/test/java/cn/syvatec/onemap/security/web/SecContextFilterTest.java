/*
 * Runs SecContextFilter inside embedded Jetty with a Spring web application context built from
 * Config. Every request passes through Outer, then the filter, then UserIdServlet, which prints
 * the user id of the session in SecContext or "no session". Outer records any runtime exception
 * and the session still in the context after the chain, so the one test can check redirects,
 * failures and context clearing across all its requests. Server, context and filter are static and
 * are set up once in start.
 */
package cn.syvatec.onemap.security.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.syvatec.onemap.core.ex.NoPermissonException;
import cn.syvatec.onemap.security.SecContext;
import cn.syvatec.onemap.security.SecHelper;
import cn.syvatec.onemap.security.impl.SsoSessionProvidersTest;
import cn.syvatec.onemap.security.impl.TokenSsoSessionProviderImpl;
import cn.syvatec.onemap.security.stub.InMemorySsoServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The filter in embedded Jetty, finding the session provider of the web application context by
 * autowiring. An outer filter notes what each request left in the security context.
 */
public class SecContextFilterTest {
    /**
     * One entry per request, written after the chain returns. Each is expected to be null, which
     * shows the filter clears the context.
     */
    private static final List<Object> LEFT_OVER = new ArrayList<Object>();
    /**
     * Runtime exceptions that escape the filter chain, in request order.
     */
    private static final List<Exception> FAILURES = new ArrayList<Exception>();
    /**
     * Static so the test can change the redirect URL between requests while the server keeps
     * running.
     */
    private static final SecContextFilter FILTER = new SecContextFilter();
    private static final AnnotationConfigWebApplicationContext CONTEXT = new AnnotationConfigWebApplicationContext();
    private static Server server;
    private static ServerConnector connector;

    @Configuration
    static class Config {
        @Bean
        public InMemorySsoServer sso() {
            return SsoSessionProvidersTest.server();
        }

        @Bean
        public TokenSsoSessionProviderImpl sessionProvider(InMemorySsoServer sso) {
            return SsoSessionProvidersTest.provider(new TokenSsoSessionProviderImpl(), sso);
        }
    }

    static class UserIdServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // Reads the session the filter put in SecContext on this request thread.
            response.getWriter().print(SecHelper.getSession() == null ? "no session" : SecHelper.getUserId());
        }
    }

    static class Outer implements Filter {
        @Override
        public void init(FilterConfig filterConfig) {
        }

        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                throws IOException, ServletException {
            try {
                chain.doFilter(request, response);
            } catch (RuntimeException e) {
                FAILURES.add(e);
                // Rethrowing lets Jetty still answer 500. The finally block below runs for every
                // request, including redirects and failures.
                throw e;
            } finally {
                LEFT_OVER.add(SecContext.getContext().getSession());
            }
        }

        @Override
        public void destroy() {
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        CONTEXT.register(Config.class);
        // Paths under /public get no session at all, and paths under /admin need a signed-in user.
        FILTER.setExcludePatterns(new String[] {"/public/**"});
        FILTER.setNeedLoginPatterns(new String[] {"/admin/**"});
        ServletContextHandler handler = new ServletContextHandler();
        // The listener publishes CONTEXT as the root web application context at startup, before
        // the filters are initialised, so FILTER can find the session provider there.
        handler.addEventListener(new ContextLoaderListener(CONTEXT));
        // Added before FILTER, so Outer wraps it and sees what it leaves behind.
        handler.addFilter(new FilterHolder(new Outer()), "/*", EnumSet.of(DispatcherType.REQUEST));
        handler.addFilter(new FilterHolder(FILTER), "/*", EnumSet.of(DispatcherType.REQUEST));
        handler.addServlet(new ServletHolder(new UserIdServlet()), "/*");
        server = new Server();
        // No port is set, so Jetty picks a free one at start, and base reads it back from
        // getLocalPort.
        connector = new ServerConnector(server);
        connector.setHost("localhost");
        server.addConnector(connector);
        server.setHandler(handler);
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static HttpURLConnection get(String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        connection.setInstanceFollowRedirects(false);
        if (token != null) {
            // Sends the token in the om_t header for the provider to read.
            connection.setRequestProperty("om_t", token);
        }
        return connection;
    }

    private static String base() {
        return "http://localhost:" + connector.getLocalPort();
    }

    private static String content(String path, String token) throws Exception {
        return IOUtils.toString(get(path, token).getInputStream(), "UTF-8");
    }

    @Test
    public void filterSetsSessionsGuardsLoginPathsAndClearsTheContext() throws Exception {
        assertEquals("no session", content("/public/a", null));
        // Without a token, a path that is neither excluded nor login-only gets the guest session,
        // which prints 1.
        assertEquals("1", content("/maps", null));

        FILTER.setRedirectUrl("/login");
        HttpURLConnection redirect = get("/admin/page?q=1&b=2", null);
        assertEquals(302, redirect.getResponseCode());
        UriComponents location = UriComponentsBuilder.fromUriString(redirect.getHeaderField("Location")).build();
        assertEquals("/login", location.getPath());
        // A guest on /admin is sent to /login, and the url parameter carries the full original
        // URL, query string included, encoded.
        assertEquals(base() + "/admin/page?q=1&b=2", URLDecoder.decode(location.getQueryParams().getFirst("url"), "UTF-8"));
        FILTER.setRedirectUrl("/login?from=sso");
        // When the redirect URL already has a query, url is appended after an ampersand.
        assertEquals(base() + "/login?from=sso&url=" + URLEncoder.encode(base() + "/admin/page", "UTF-8"),
                get("/admin/page", null).getHeaderField("Location"));
        FILTER.setRedirectUrl(null);
        // With no redirect URL the filter throws NoPermissonException, which Outer records and
        // Jetty turns into a 500.
        assertEquals(500, get("/admin/page", null).getResponseCode());
        assertEquals(NoPermissonException.class, FAILURES.get(0).getClass());

        String token = CONTEXT.getBean(InMemorySsoServer.class).login("ann", "secret");
        // With ann's token the login-only path passes and prints her id, 7.
        assertEquals("7", content("/admin/page", token));

        // Six requests went through Outer: /public/a, /maps, two redirects, the 500 and ann's
        // request.
        assertEquals(6, LEFT_OVER.size());
        for (Object session : LEFT_OVER) {
            assertNull(session);
        }
    }
}

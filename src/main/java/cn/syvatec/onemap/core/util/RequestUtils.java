package cn.syvatec.onemap.core.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.util.UrlPathHelper;

/**
 * 请求工具类。
 */
public final class RequestUtils {
    /**
     * 共享的路径解析器
     */
    public static final UrlPathHelper URL_PATH_HELPER = new UrlPathHelper();

    /**
     * 共享的Ant风格路径匹配器
     */
    public static final PathMatcher PATH_MATCHER = new AntPathMatcher();

    private RequestUtils() {
    }

    /**
     * 请求路径是否匹配任一模式
     *
     * @param request       请求
     * @param urlPathHelper 路径解析器
     * @param pathMatcher   路径匹配器
     * @param patterns      模式, 可为{@code null}
     * @return 匹配任一模式返回真, 模式为空时返回假
     */
    public static boolean matchAny(HttpServletRequest request, UrlPathHelper urlPathHelper, PathMatcher pathMatcher,
                                   String[] patterns) {
        if (patterns != null) {
            String path = urlPathHelper.getLookupPathForRequest(request);
            for (String pattern : patterns) {
                if (pathMatcher.match(pattern, path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取请求参数
     *
     * @param request 请求
     * @param name    参数名
     * @return 参数值, 不存在则返回{@code null}
     */
    public static String getParameter(HttpServletRequest request, String name) {
        return request.getParameter(name);
    }
}

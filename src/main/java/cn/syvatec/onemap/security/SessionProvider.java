package cn.syvatec.onemap.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 会话提供者。
 */
public interface SessionProvider {

    /**
     * 返回请求的会话。
     */
    Session getSession(HttpServletRequest request, HttpServletResponse response);

    /**
     * 以令牌创建会话。
     */
    Session createSession(String token, HttpServletRequest request, HttpServletResponse response);

    /**
     * 销毁请求的会话。
     */
    void destroySession(HttpServletRequest request, HttpServletResponse response);
}

/*
 * Holds the current Session per thread. getContext lazily creates one context per thread, and
 * clearContext drops it so that a pooled thread does not carry the previous user's session into
 * its next task.
 */
package cn.syvatec.onemap.security;

/**
 * 当前线程的安全上下文。
 */
public class SecContext {
    private static final ThreadLocal<SecContext> CONTEXT = new ThreadLocal<SecContext>();

    private Session session;

    /**
     * 返回当前线程的上下文, 首次使用时创建。
     */
    public static SecContext getContext() {
        SecContext context = CONTEXT.get();
        if (context == null) {
            CONTEXT.set(context = new SecContext());
        }
        return context;
    }

    /**
     * 清除当前线程的上下文。
     */
    public static void clearContext() {
        CONTEXT.remove();
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}

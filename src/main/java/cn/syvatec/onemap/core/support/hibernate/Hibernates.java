/*
 * Static helpers for Hibernate query results.
 */
package cn.syvatec.onemap.core.support.hibernate;

/**
 * Hibernate工具类。
 */
public final class Hibernates {
    private Hibernates() {
    }

    /**
     * 查询结果转为整数, {@code null}返回0
     */
    public static int getInt(Object result) {
        // A Long of 42 gives 42. Values beyond int range are truncated by intValue.
        return result == null ? 0 : ((Number) result).intValue();
    }
}

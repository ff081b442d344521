/*
 * Null-tolerant helpers for arrays.
 */
package cn.syvatec.onemap.core.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 数组工具类。
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * 数组是否为{@code null}或空
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 数组转为列表, {@code null}转为空列表
     */
    public static <T> List<T> asList(T... array) {
        // Arrays.asList gives a fixed-size view backed by the array; a null array gives an
        // immutable empty list instead of failing.
        return array == null ? Collections.<T>emptyList() : Arrays.asList(array);
    }
}

/*
 * Immutable value pair with equality and hashing over both components, so it can serve as a
 * composite cache key.
 */
package cn.syvatec.onemap.core.util;

import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * 两个值组成的不可变对, 以两个值判断相等, 可用作缓存的关键字。
 *
 * @param <A> 第一个值类型
 * @param <B> 第二个值类型
 */
public final class Pair<A, B> implements Serializable {
    private static final long serialVersionUID = 2716254478373466581L;

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check ignores type parameters, so pairs with different declared types but
        // equal values compare equal.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        // Null components are allowed: Pair(null, "a") equals another Pair(null, "a").
        return Objects.equal(first, other.first) && Objects.equal(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(first, second);
    }
}

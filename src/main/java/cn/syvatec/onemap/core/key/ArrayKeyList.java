/*
 * ArrayList whose elements carry keys, adding lookup and removal by key. Each key operation runs a
 * linear scan, so the cost grows with list size, and duplicates are allowed, with the first match
 * winning.
 */
package cn.syvatec.onemap.core.key;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 基于数组的关键字集合, 按各元素的关键字查找。
 *
 * @param <K> 关键字类型
 * @param <E> 含有关键字的对象类型
 */
public class ArrayKeyList<K, E extends Keyable<K>> extends ArrayList<E> implements KeyList<K, E> {
    private static final long serialVersionUID = 1867364934260387722L;

    public ArrayKeyList() {
    }

    public ArrayKeyList(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayKeyList(Collection<? extends E> c) {
        super(c);
    }

    @Override
    public boolean containsKey(K key) {
        // True if at least one element has this key.
        return indexOfKey(key) >= 0;
    }

    @Override
    public E getByKey(K key) {
        int index = indexOfKey(key);
        return index < 0 ? null : get(index);
    }

    @Override
    public E removeByKey(K key) {
        int index = indexOfKey(key);
        // Removes only the first element with the key; later duplicates stay.
        return index < 0 ? null : remove(index);
    }

    /**
     * Scans from the front with a null-safe comparison, so a null key matches the first element
     * whose key is null. Returns -1 when nothing matches.
     */
    private int indexOfKey(K key) {
        for (int i = 0, len = size(); i < len; i++) {
            if (Objects.equal(get(i).getKey(), key)) {
                return i;
            }
        }
        return -1;
    }
}

package cn.syvatec.onemap.core.key;

import java.util.List;

/**
 * 可按关键字查找的列表。
 *
 * @param <K> 关键字类型
 * @param <E> 含有关键字的对象类型
 */
public interface KeyList<K, E extends Keyable<K>> extends List<E> {

    /**
     * 是否含有指定关键字的对象。
     */
    boolean containsKey(K key);

    /**
     * 返回指定关键字的第一个对象, 不存在时返回{@code null}。
     */
    E getByKey(K key);

    /**
     * 移除并返回指定关键字的第一个对象, 不存在时返回{@code null}。
     */
    E removeByKey(K key);
}

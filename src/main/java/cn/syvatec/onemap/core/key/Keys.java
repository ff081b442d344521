package cn.syvatec.onemap.core.key;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;

/**
 * 表示记录的关键字
 *
 */
public class Keys {
    /**
     * Static factory holder; never instantiated.
     */
    private Keys() {
    }

    /**
     * 空关键字集合
     */
    @SuppressWarnings("unchecked")
    public static final KeyList EMPTY_KEY_LIST = new EmptyKeyList();

    /**
     * 返回编译期确定的空关键字集合
     *
     * @return 空关键字集合
     */
    public static <K, E extends Keyable<K>> KeyList<K, E> emptyList() {
        // The unchecked cast cannot fail at use, because the list never holds elements.
        return (KeyList<K, E>) EMPTY_KEY_LIST;
    }

    /**
     * 返回空的关键字集合
     *
     * @param <K> 关键字类型
     * @param <E> 含有关键字的对象类型
     * @return 关键字集合
     */
    public static <K, E extends Keyable<K>> KeyList<K, E> newKeyArrayList() {
        return new ArrayKeyList<K, E>();
    }

    /**
     * 返回指定容量的关键字数组集合
     *
     * @param initialArraySize 初始容量
     * @param <K>              关键字类型
     * @param <E>              含有关键字的对象类型
     * @return 空的关键字集合
     */
    public static <K, E extends Keyable<K>> KeyList<K, E> newKeyArrayListWithCapacity(int initialArraySize) {
        return new ArrayKeyList<K, E>(initialArraySize);
    }

    /**
     * 返回指定集合的关键字数组集合
     *
     * @param c   集合
     * @param <K> 关键字类型
     * @param <E> 含有关键字的对象类型
     * @return 关键字集合
     */
    public static <K, E extends Keyable<K>> KeyList<K, E> newKeyArrayList(Collection<? extends E> c) {
        return new ArrayKeyList<K, E>(c);
    }

    /**
     * 返回指定实体对象的关键字数组集合
     *
     * @param elements 对象
     * @param <K>      关键字类型
     * @param <E>      含有关键字的对象类型
     * @return 关键字集合
     */
    public static <K, E extends Keyable<K>> KeyList<K, E> newKeyArrayList(E... elements) {
        // Capacity is 20% above the element count, truncated. For example, 5 elements give
        // capacity 6.
        KeyList<K, E> list = newKeyArrayListWithCapacity((int) (elements.length * 1.2));
        Collections.addAll(list, elements);

        return list;
    }

    /**
     * Mutators inherited from AbstractList throw UnsupportedOperationException, so this list stays
     * empty.
     */
    private static class EmptyKeyList extends AbstractList implements KeyList, Serializable {
        private static final long serialVersionUID = -5215893896447366392L;

        public int size() {
            return 0;
        }

        public boolean contains(Object obj) {
            return false;
        }

        public Object get(int index) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }

        /**
         * Deserialising yields the shared instance, so identity checks against EMPTY_KEY_LIST
         * still hold.
         */
        private Object readResolve() {
            return EMPTY_KEY_LIST;
        }

        public boolean containsKey(Object key) {
            return false;
        }

        /**
         * Key lookups return null instead of throwing.
         */
        public Keyable getByKey(Object key) {
            return null;
        }

        public Keyable removeByKey(Object key) {
            return null;
        }
    }
}

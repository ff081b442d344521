package cn.syvatec.onemap.core.key;

/**
 * 含有关键字的对象。
 *
 * @param <K> 关键字类型
 */
public interface Keyable<K> {

    /**
     * 返回关键字。
     */
    K getKey();
}

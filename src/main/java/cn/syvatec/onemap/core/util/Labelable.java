package cn.syvatec.onemap.core.util;

/**
 * 某对象存在可读的标签。
 *
 */
public interface Labelable {

    /**
     * 返回标签。
     */
    String getLabel();
}

package cn.syvatec.onemap.core.attr;

import java.util.Collection;
import java.util.Map;

/**
 * 可附加属性的对象。
 */
public interface Attributable {

    /**
     * 是否含有指定属性。
     */
    boolean hasAttribute(String key);

    /**
     * 返回属性值。
     */
    String getAttribute(String key);

    /**
     * 返回指定属性的值。
     */
    Map<String, String> getAttributes(Collection<String> keys);

    /**
     * 设置属性, 非字符串值保存为JSON文本。
     */
    void setAttribute(String key, Object value);
}

/*
 * Base for objects that keep their attributes as strings: setAttribute turns any non-String value
 * into JSON text and hands it to the subclass's setStringAttribute. getAttributes gathers several
 * keys through the subclass's hasAttribute and getAttribute.
 */
package cn.syvatec.onemap.core.attr;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * 以字符串保存属性的基类, 非字符串值转为JSON文本后保存。
 */
public abstract class AbstractJSONAttributable implements Attributable, Cloneable, Serializable {
    private static final long serialVersionUID = -8807095441271364530L;

    /**
     * Only keys for which hasAttribute is true appear in the result, so missing keys are left out
     * rather than mapped to null.
     */
    @Override
    public Map<String, String> getAttributes(Collection<String> keys) {
        Map<String, String> attributes = Maps.newHashMap();
        for (String key : keys) {
            if (hasAttribute(key)) {
                attributes.put(key, getAttribute(key));
            }
        }
        return attributes;
    }

    @Override
    public void setAttribute(String key, Object value) {
        // A String is stored unchanged while other values are JSON-encoded, so the Integer 5 and
        // the String "5" both end up stored as the text 5.
        setStringAttribute(key, value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    /**
     * 保存字符串属性。
     */
    protected abstract void setStringAttribute(String key, String value);
}

package cn.syvatec.onemap.core.attr;

import cn.syvatec.onemap.core.util.GenericUtils;

/**
 * 类型引用。
 *
 * @param <T> 类型
 */
public class TypeReference<T> {

    /**
     * Resolved once in the constructor and never reassigned.
     */
    private final Class<T> type;

    /**
     * 使用当前实例的泛型参数创建类型引用。<br/>
     * 例如
     * <pre>{@code
     *     public class ListTypeRef extends TypeReference<List<String>> {
     *     }
     *
     *     new ListTypeRef().getType(); // List<String>
     * }</pre>
     */
    protected TypeReference() {
        // getClass() returns the concrete subclass, so the type comes from that subclass's
        // declared type argument. The constructor is protected, so a subclass (often anonymous)
        // must supply it.
        type = GenericUtils.getGenericParameter0(getClass());
    }

    /**
     * 返回当前类型引用的类型。
     */
    public Class<T> getType() {
        return type;
    }
}

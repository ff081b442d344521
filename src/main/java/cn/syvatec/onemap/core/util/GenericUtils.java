/*
 * Reflection helper that reads the first type argument a class gives its direct superclass.
 */
package cn.syvatec.onemap.core.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具类。
 */
public final class GenericUtils {
    private GenericUtils() {
    }

    /**
     * 获取类的父类声明的第一个泛型参数, 参数本身带泛型时返回其原始类型,
     * 例如{@code List<String>}返回List。
     *
     * @param clazz 类
     * @return 第一个泛型参数, 未声明时返回{@code null}
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getGenericParameter0(Class<?> clazz) {
        // Only the direct superclass is examined, so a grandchild class that declares no type
        // arguments itself gets null.
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            // A type-variable argument, as in class Foo<T> extends Base<T>, is not a Class, so the
            // result is null.
            if (arg instanceof Class) {
                return (Class<T>) arg;
            }
        }
        return null;
    }
}

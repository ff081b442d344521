/*
 * Raised when no entity matches a key, e.g. "Entity [cn.syvatec.onemap.model.Layer] with key [x]
 * not found".
 */
package cn.syvatec.onemap.core.ex;

/**
 * 实体不存在时产生的异常, 消息中带有实体类名和关键字。
 */
public class EntityNotFoundException extends EntityException {
    private static final long serialVersionUID = 6212538624170429857L;

    public EntityNotFoundException(Class<?> entityClass, String key) {
        super("Entity [" + entityClass.getName() + "] with key [" + key + "] not found");
    }
}

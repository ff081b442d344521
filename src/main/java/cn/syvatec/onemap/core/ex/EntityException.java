/*
 * Checked-at-the-call-site wrapper for a failed entity operation; the public constructor builds a
 * message naming the entity class.
 */
package cn.syvatec.onemap.core.ex;

/**
 * 实体保存等操作失败时产生的异常, 消息中带有实体类名。
 */
public class EntityException extends EntityDaoException {
    private static final long serialVersionUID = -2054837766196431327L;

    public EntityException(Class<?> entityClass, Throwable cause) {
        super("Error on entity [" + entityClass.getName() + "]", cause);
    }

    /**
     * Lets subclasses supply the whole message without a cause.
     */
    protected EntityException(String msg) {
        super(msg);
    }
}

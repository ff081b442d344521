/*
 * Signals a failure during entity data access as an unchecked Spring DataAccessException, carrying
 * a message and optionally the underlying cause.
 */
package cn.syvatec.onemap.core.ex;

import org.springframework.dao.DataAccessException;

/**
 * 实体数据访问过程中产生的异常。
 *
 */
public class EntityDaoException extends DataAccessException {
    private static final long serialVersionUID = 422728459882672546L;

    public EntityDaoException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public EntityDaoException(String msg) {
        super(msg);
    }
}

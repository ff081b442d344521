/*
 * Unchecked exception carrying only a message.
 */
package cn.syvatec.onemap.core.ex;

/**
 * 没有权限时产生的异常。
 */
public class NoPermissonException extends RuntimeException {
    private static final long serialVersionUID = -4730418695347232140L;

    public NoPermissonException(String message) {
        super(message);
    }
}

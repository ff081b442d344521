/*
 * Unchecked exception for template rendering failures, wrapping the cause with or without a
 * message.
 */
package cn.syvatec.onemap.core.template;

/**
 * 模板渲染失败时产生的异常。
 */
public class RenderingException extends RuntimeException {
    private static final long serialVersionUID = -1753316540906285542L;

    public RenderingException(Throwable cause) {
        super(cause);
    }

    public RenderingException(String message, Throwable cause) {
        super(message, cause);
    }
}

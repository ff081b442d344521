/*
 * Unchecked exception for coordinate-system and spatial failures, with message, cause or both.
 */
package cn.syvatec.onemap.core.gis;

/**
 * 坐标系及空间计算中产生的异常。
 */
public class GisException extends RuntimeException {
    private static final long serialVersionUID = 5839207613262408361L;

    public GisException(String message) {
        super(message);
    }

    public GisException(Throwable cause) {
        super(cause);
    }

    public GisException(String message, Throwable cause) {
        super(message, cause);
    }
}

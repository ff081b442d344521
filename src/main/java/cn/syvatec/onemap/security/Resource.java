package cn.syvatec.onemap.security;

/**
 * 系统资源。
 *
 */
public
interface Resource {

    /**
     * 所有允许的操作。
     */
    long OPERATION_ALL = -1;

    /**
     * 资源ID的分隔符。
     */
    String DELIMITER = "^";

    /**
     * ID
     *
     * @return 资源ID
     */
    String getIdentifier();
}

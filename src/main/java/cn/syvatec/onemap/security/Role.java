package cn.syvatec.onemap.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * 角色。
 */
public interface Role extends Principal, Serializable {

    /**
     * 角色ID。
     */
    String getId();
}

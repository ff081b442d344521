/*
 * Principal type that adds an id, display name, region code and enabled flag.
 */
package cn.syvatec.onemap.security;

import java.io.Serializable;
import java.security.Principal;

public interface User extends Principal, Serializable {
    String getId();

    String getViewName();

    String getRegionCode();

    boolean isEnabled();
}

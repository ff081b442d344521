package cn.syvatec.onemap.security;

import java.io.Serializable;
import java.util.Set;

/**
 * 用户会话。
 */
public interface Session extends Serializable {

    /**
     * 会话令牌, 访客为{@code null}。
     */
    String getToken();

    /**
     * 用户ID。
     */
    String getUserId();

    /**
     * 用户角色。
     */
    Set<Role> getRoles();

    /**
     * 用户在指定路径上允许的操作。
     */
    Set<String> getPermittedOperations(String path);

    /**
     * 用户。
     */
    User getUser();
}

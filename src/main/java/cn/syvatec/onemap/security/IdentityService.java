package cn.syvatec.onemap.security;

import java.util.Set;

/**
 * 单点登录服务。
 */
public interface IdentityService {

    /**
     * 登录, 返回新的令牌, 拒绝时抛出异常。
     */
    String login(String username, String password);

    /**
     * 注销令牌。
     */
    void logout(String token);

    /**
     * 返回令牌对应的用户ID, 未知令牌返回{@code null}。
     */
    String getUserIdByToken(String token);

    /**
     * 返回用户角色。
     */
    Set<Role> getUserRoles(String userId);

    /**
     * 返回用户。
     */
    User getUser(String userId);
}

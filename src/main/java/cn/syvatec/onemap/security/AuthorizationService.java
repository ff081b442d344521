package cn.syvatec.onemap.security;

import java.util.Set;

/**
 * 授权服务。
 */
public interface AuthorizationService {

    /**
     * 返回用户在指定路径上允许的操作名称。
     */
    Set<String> getPermittedOperationNames(String userId, String path);
}

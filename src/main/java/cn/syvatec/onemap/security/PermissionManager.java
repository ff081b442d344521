package cn.syvatec.onemap.security;

import java.util.List;

/**
 * 权限管理。
 *
 */
public
interface PermissionManager {

    /**
     * 授权。
     *
     * @param permissions 授予的权限
     * @throws IllegalArgumentException 权限包含非法数据时抛出
     */
    void grant(Permission[] permissions);

    /**
     * 取消授权。
     *
     * @param permissions 待取消的权限
     * @throws IllegalArgumentException 权限不存在或包含非法数据时抛出
     */
    void revoke(Permission[] permissions);

    /**
     * 判断权限。
     *
     * @param principalOwners  授权缩写ID
     * @param resource         资源ID
     * @param operationBitMask 允许的操作掩码
     * @return 如果允许返回真
     */
    boolean isPermitted(String[] principalOwners, Resource resource, long operationBitMask);

    /**
     * 获取拥有指定临时缩写ID在指定资源下具有的权限。
     *
     * @param ownerId  权限所有者
     * @param resource 资源ID
     * @return 权限列表
     */
    List<Permission> getPermissions(String ownerId, Resource resource);
}

package cn.syvatec.onemap.security;

import java.util.List;

/**
 * 角色管理服务。
 *
 */
public
interface RoleManager {

    /**
     * 根据标签(角色名称、ID)取角色信息。
     *
     * @param roleName 角色标识
     * @return 角色
     */
    Role getRole(String roleName);

    /**
     * Looks up by name only, while getRole accepts a name or an ID. Both take the same parameter
     * name, so choose by the lookup wanted.
     */
    Role getRoleByName(String roleName);


    /**
     * 保存角色信息。
     *
     * @param role 待保存的角色
     * @return 保存成功的角色
     * @throws IllegalArgumentException 角色Id已存在或角色状态非法时抛出
     */
    Role saveRole(Role role);

    /**
     * 删除角色。
     *
     * @param roleName 角色名称
     * @throws IllegalArgumentException 角色状态非法时抛出
     */
    void removeRole(String roleName);

    /**
     * 获取系统中定义的所有角色。
     *
     * @return 所有角色
     */
    List<Role> getAllRoles();

    /**
     * 获取用户所属的所有角色。
     *
     * @param userId 用户标识
     * @return 用户包含角色
     */
    List<Role> getUserRoles(String userId);

    /**
     * 获取组中的角色。
     *
     * @param groupId 分组标识
     * @return 分组包含角色
     */
    List<Role> getGroupRoles(String groupId);

    /**
     * 角色包含所有用户，包括间接授权和用户组。
     *
     * @param roleId 角色标识
     * @return 定义用户
     */
    List<User> getUsersInRole(String roleId);

    /**
     * 角色包含的应用用户组(Group)。
     *
     * @param roleId 角色标识
     * @return 定义用户组
     */
    List<Group> getGroupsInRole(String roleId);
}

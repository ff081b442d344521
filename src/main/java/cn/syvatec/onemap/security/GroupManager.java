package cn.syvatec.onemap.security;

import java.util.List;

/**
 * 分组管理服务。
 *
 */
public
interface GroupManager {

    /**
     * 根据分组ID取分组信息。
     *
     * @param groupId 分组标识
     * @return 分组
     */
    Group getGroup(String groupId);

    /**
     * 返回指定名称的固定分组。
     *
     * @param groupName 分组名称
     * @return 定义的分组
     */
    Group getFixGroup(String groupName);

    /**
     * 保存分组信息。
     *
     * @param group 待保存的分组
     * @return 保存成功的分组
     * @throws IllegalArgumentException 分组Id已存在或分组状态非法时抛出
     */
    Group saveGroup(Group group);

    /**
     * 删除分组。
     *
     * @param groupId 分组标识
     * @throws IllegalArgumentException 分组状态非法时抛出
     */
    void removeGroup(String groupId);

    /**
     * 获取系统中定义的所有组。
     *
     * @return 所有分组
     */
    List<Group> getAllGroups();

    /**
     * 获取组的下级组。
     */
    List<Group> getChildren(String groupId);

    /**
     * 获取组的上级组。
     */
    List<Group> getParents(String groupId);

    /**
     * 获取分组中的用户。
     *
     * @return 分组包含用户
     */
    List<User> getGroupUsers(String groupId);
}

package cn.syvatec.onemap.security;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * 用户管理服务。
 *
 */
public
interface UserManager {

    /**
     * 根据ID取用户信息。
     *
     * @param userId 用户标识
     * @return 用户信息
     */
    User getUser(String userId);

    /**
     * 根据用户标识获取用户信息。
     *
     * @param userName 登录名称
     * @return 用户信息
     * @see #getUser(String)
     */
    User getUserByName(String userName);

    /**
     * 保存用户信息。
     *
     * @param user 待保存的用户
     * @return 保存成功的用户
     * @throws IllegalArgumentException 用户Id已存在或用户状态非法时抛出
     */
    User saveUser(User user);

    /**
     * 删除用户信息。
     *
     * @param userId 用户标识
     * @throws IllegalArgumentException 用户状态非法时抛出
     */
    void removeUser(String userId);

    /**
     * 获取系统中定义的所有用户。<br/>
     * 可以根据需要或不同模式分为活动的、所有的、匿名、非匿名的用户，根据用户提供用户查询功能列表，即便是数据量
     * 较大也可以通过query对系统用户列表进行分页控制实现，其中需要考虑如下几点：
     * <ul>
     * <li>资源控制：例如可以有一些用户应该仅仅对自己所在的团队(team、group)可见、可编辑、可以管理。</li>
     * <li>角色控制：如果有些角色仅仅是应该只能对其自身的子用户角色可见、可编辑、可管理。</li>
     * <li>查询字符过滤：在获取符合请求条件的用户时，需要对查询字符串等进行过滤，进而实现优化。</li>
     * <li>系统返回用户列表是否需要分页：如果用户数据量较大，查询返回列表务必支持分页功能。</li>
     * </ul>
     * 此处，仅仅给出系统所有用户请求，除非特殊情况，否则不宜采用该方式获取用户列表。
     */
    List<User> getAllUsers();

    /**
     * 根据关键字搜索用户。
     *
     * @param keyword    搜索关键字
     * @param pageNumber 页码
     * @param pageSize   页容量
     * @return 符合查询条件的分页用户
     */
    Page<User> searchUser(String keyword, int pageNumber, int pageSize);


}

package cn.syvatec.onemap.security;

import cn.syvatec.onemap.core.attr.Attributable;

import java.io.Serializable;
import java.security.Principal;
import java.util.Set;

/**
 * 针对用户管理的分组实现。<br/>
 * 需要注意的是用户(User)、用户组(Role)、分组(Group)<br/>
 * 都有相应的用户权限管理机制，但是组的实现和管理机制有所区别，<br/>
 * 具体来说，如下所示<br/><br/>
 *
 * <table border="1">
 * 	<tr>
 *    <td>&nbsp;</td><td>组(Group)</td><td>用户组(Role)</td>
 *  </tr>
 *  <tr>
 *    <td>逻辑类型</td><td>用户逻辑分组</td><td>权限逻辑分组</td>
 *  </tr>
 *  <tr>
 *    <td>实例属性</td><td>无</td><td>角色是否激活</td>
 *  </tr>
 *  <tr>
 *    <td>组间关系</td><td>多对多</td><td>多对多</td>
 *  </tr>
 *  <tr>
 *    <td>组间成员</td><td>是(值"""</td><td>是</td>
 *  </tr>
 *  <tr>
 *    <td>组间授权</td><td>否</td><td>否</td>
 *  </tr>
 *  <tr>
 *    <td>User关系</td><td>多对多</td><td>多对多</td>
 *  </tr>
 *  <tr>
 *    <td>Role关系</td><td>多对多</td><td>多对多</td>
 *  </tr>
 *  <tr>
 *    <td>User授权</td><td>否</td><td>是</td>
 *  </tr>
 *  <tr>
 *    <td>Role授权</td><td>否</td><td>是</td>
 *  </tr>
 *  <tr>
 *    <td>Group授权</td><td>是</td><td>否</td>
 *  </tr>
 *  <tr>
 *    <td>继承作用</td><td>构成Group之间的层次关系，间接继承授权</td><td>构成Role之间层次关系，实现授权继承</td>
 *  </tr>
 * </table>
 * <br/><br/>
 * 基本上、组(Group)的作用是为了简化用户和角色间的关系，如简化管理员就可以通过该方式来实现。
 *
 */
public
interface Group extends Comparable<Group>, Attributable, Principal, Serializable {

    /**
     * 匿名用户组，任何用户均包含该组，用于前台资源获取的默认访问权限。
     */
    String EVERYONE = "everyone";

    /**
     * 登陆用户组，系统中任意类型用户均包含该组，即authEveryone为true的任意角色，
     * 用于后台系统资源的默认访问权限。访问系统后台的权限可通过该方式获得。
     */
    String LOGIN_USERS = "loginUsers";

    /**
     * 管理员组(参见{@link cn.syvatec.onemap.security.Role#ADMIN_ROLE}用户组，系统中任意类型的
     * 管理员包含该组。非特定资源针对管理员修改的权限控制可通过该方式实现（例如，只允许管理员才能编辑），
     * 几个特殊用户组说明如下：
     * <ul>
     *  <li>Everyone：匿名用户组，一般针对前台匿名浏览。web应用均需要可以匿名浏览公共内容。可以理解为任何用户均属于该组</li>
     *  <li>Login：登陆用户组，系统任意用户(UserType)均属于该组</li>
     *  <li>Administrator：管理员用户组，属于该组的用户均属于管理员用户。如Spring Security中的role_administrator</li>
     * </ul>
     * <p/>
     */
    String ADMINISTRATORS = "administrators";

    /**
     * A fixed group name like the three above, but with no description of its membership. Its
     * value matches the "organization" owner type listed in Permission's description.
     */
    String ORGANIZATION = "organization";

    /**
     * 分组ID。
     */
    String getId();

    /**
     * 返回分组下定义用户。
     */
    Set<User> getUsers();

    /**
     * 返回当前组的上级分组。
     */
    Set<Group> getParents();

    /**
     * 返回当前组的下级分组。
     */
    Set<Group> getChildren();

    /**
     * 获取分组描述(Group Description)。
     */
    String getDescription();

    /**
     * 判断某用户是否属于本分组。
     *
     * @param user 需要判断的用户
     * @return 如果属于本分组则为真
     */
    boolean hasUser(User user);

    /**
     * 判断分组是否为固定分组。<br/>
     * 固定分组是指由系统自动创建的分组，此类分组不能进行更新和删除操作。
     *
     * @return 是否为固定分组
     */
    boolean isFixed();
}

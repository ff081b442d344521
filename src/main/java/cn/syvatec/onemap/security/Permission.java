package cn.syvatec.onemap.security;

import java.io.Serializable;

/**
 * 资源权限，系统权限模型通过该类型实现。<br/>
 * 权限是指，允许某用户(User)和某组(Group)，对指定标识的资源，执行某操作，其内部包括如下信息：
 * <ul>
 * <li>权限主人
 * <li>关联资源ID
 * <li>资源允许操作
 * </ul>
 * 基本操作将参照资源定义，通常情况下包括如下类型的操作，如读取、写操作。复杂情况下，需要在其上构建相应组织结构。
 * 例如，可以对进行分类标签(GroupTag)定义和实现，将用户组织成若干有效分组，进而实现相应的权限控制。
 * <p/>
 * 权限的实现将有系统的权限表和其定义和操作。
 * 需要进行的是，采用相应的指标进行逻辑分组，目前系统的权限实现中分为两类：
 * <ul>
 * 影响OwnerType类型的取值和逻辑
 * <li>administrator</li>
 * <li>user</li>
 * <li>organization</li>
 * </ul>
 *
 */
public
interface Permission extends Serializable {

    /**
     * 权限的拥有者Owner ID。
     *
     * @return 拥有者ID
     */
    String getOwnerId();

    /**
     * 判断两个权限是否相同。<br/>
     * 如果两个权限所有属性、操作均相同，则认为两者相等。
     */
    @Override
    boolean equals(Object obj);

    /**
     * 获取hash值。
     */
    @Override
    int hashCode();
}

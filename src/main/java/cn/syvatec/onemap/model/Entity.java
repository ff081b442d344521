/*
 * Contract for a model entity that carries attributes, is keyed by a String that getId also
 * returns, and is serializable, with display fields and an enabled flag.
 */
package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.attr.Attributable;
import cn.syvatec.onemap.core.key.Keyable;

import java.io.Serializable;

/**
 * 实体类对象。
 *
 */
public interface Entity extends Attributable, Keyable<String>, Serializable {

    /**
     * 返回当前对象ID。<br/>
     * 获取当前对象的唯一标识，其等同于{@link #getKey()}方法的返回值。
     */
    String getId();

    /**
     * 返回当前对象名称。
     */
    String getName();

    /**
     * 返回当前对象标题。<br/>
     * 该属性并非必需，但通常会用于显示。
     */
    String getTitle();

    /**
     * 返回当前对象描述。<br/>
     * 该属性并非必需，但通常用于显示当前对象相关备注信息。
     */
    String getDescription();

    /**
     * Returns whether this entity is enabled.
     */
    boolean isEnabled();
}

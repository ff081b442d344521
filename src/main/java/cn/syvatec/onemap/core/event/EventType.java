/*
 * Lists the four kinds of change an event can report, each with a display label returned through
 * Labelable.
 */
package cn.syvatec.onemap.core.event;

import cn.syvatec.onemap.core.util.Labelable;

public enum EventType implements Labelable {
    INSERT("插入"),
    UPDATE("更新"),
    DELETE("删除"),
    COLLECTION("关联集合修改");

    String label;

    EventType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

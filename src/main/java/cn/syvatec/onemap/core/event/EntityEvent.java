/*
 * Spring application event for a change to an entity: the changed entity is the event source and
 * the kind of change is carried alongside it.
 */
package cn.syvatec.onemap.core.event;

import org.springframework.context.ApplicationEvent;

/**
 * 实体变更事件, 事件源为变更的实体。
 */
public class EntityEvent extends ApplicationEvent {
    private static final long serialVersionUID = -3601826539512462981L;

    /**
     * Kind of change, fixed at construction.
     */
    private final EventType type;

    public EntityEvent(EventType type, Object entity) {
        super(entity);
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}

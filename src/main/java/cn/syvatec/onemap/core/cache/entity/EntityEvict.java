/*
 * Declares which Spring caches to clear when Hibernate reports a change to entities of one class;
 * the evictor collects it from beans, their supertypes and their methods.
 */
package cn.syvatec.onemap.core.cache.entity;

import cn.syvatec.onemap.core.event.EventType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityEvict {
    String[] value();//cacheNames

    Class entityClass();

    String key() default "";

    String condition() default "";

    String collectionRole() default "";

    boolean allEntries() default false;

    // Inserts and collection changes are ignored unless listed here.
    EventType[] type() default {EventType.DELETE, EventType.UPDATE};
}

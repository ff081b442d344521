/*
 * Holds several EntityEvict settings on one class or method; the evictor reads it only where that
 * element carries no single EntityEvict.
 */
package cn.syvatec.onemap.core.cache.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityEvicts {

    EntityEvict[] value();
}

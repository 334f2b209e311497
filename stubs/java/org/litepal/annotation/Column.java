// Stand-in for LitePal (not served): marks a model field as unique or as not stored.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Only unique and ignore exist here, whereas LitePal's Column also has nullable and
     * defaultValue.
     */
    boolean unique() default false;

    boolean ignore() default false;
}

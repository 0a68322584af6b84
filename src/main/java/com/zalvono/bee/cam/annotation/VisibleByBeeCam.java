/*
 * Marker annotation with no members, usable on types, fields and methods and kept only at source
 * level.
 */
package com.zalvono.bee.cam.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface VisibleByBeeCam {
}

package com.sydatix.www.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Body keys removed from a service call's request, the common params included.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoveParams {
    /**
     * Top-level body keys only; a common-params entry such as "cv" is removed too.
     */
    String[] value();
}

package com.sydatix.www.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The ${name} placeholder of the method path that an argument fills.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface UriPlaceholder {
    /**
     * One argument per placeholder; the value names the placeholder it replaces.
     */
    String value();
}

/*
 * Single-method function type from a T to an R, usable as a lambda target.
 */
package com.peldevo.www.utils;

public interface FTFunction<T, R> {
    R apply(final T t);
}

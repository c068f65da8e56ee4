/*
 * Lets each platform config bean report whether it can be used.
 */
package com.peldevo.www.api;

public interface AvailableApi {

    /**
     * 返回是否可用
     */
    boolean isAvailable();

}

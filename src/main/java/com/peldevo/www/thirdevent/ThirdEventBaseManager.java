/*
 * Base for the third-party channel managers; channel starts as null, and a channel counts as
 * available only when its SDK is present and its config is valid.
 */
package com.peldevo.www.thirdevent;

import com.peldevo.www.api.AvailableApi;

public abstract class ThirdEventBaseManager implements ThirdEventManagerApi , AvailableApi {
    protected String channel = null;

    /**
     *
     * 当前三方SDK是否可用
     * sdk是否引入{@link #sdkIsValid()}
     * 配置文件是否有效{@link #configIsValid()}
     *
     * @return 是否可用
     */
    @Override
    public boolean isAvailable(){
        return sdkIsValid() && configIsValid();
    }

}

/*
 * Declares the two logging endpoints for FtRetrofit's annotation-driven client. A GET fetches the
 * app's logging status, with the app and device ids placed in the path. A POST sends the log
 * fields as named keys. The int tag is the value FtLogResponseHandler switches on.
 */
package com.sydatix.www.ftlog;

import com.sydatix.www.http.annotation.HttpGet;
import com.sydatix.www.http.annotation.HttpHandleTag;
import com.sydatix.www.http.annotation.HttpKeyName;
import com.sydatix.www.http.annotation.HttpPost;
import com.sydatix.www.http.annotation.UriPlaceholder;

public interface FtLogServiceApi {

    /**
     * 初始化
     */
    @HttpGet("/logger/status/${app_id}/${device_id}")
    public void init(@UriPlaceholder("app_id") String appid ,@UriPlaceholder("device_id") String device_id, @HttpHandleTag int tag  );

    /**
     * 信息日志上传
     */
    @HttpPost("/logger")
    public void logger(@HttpKeyName("app_id") String appid ,@HttpKeyName("device_id") String device_id,
                       @HttpKeyName("platform_type") String platform_type , @HttpKeyName("level") String level,
                       @HttpKeyName("tag") String tag,  @HttpKeyName("msg") String _msg,
                       @HttpHandleTag int handleTag);

}

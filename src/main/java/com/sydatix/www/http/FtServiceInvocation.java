/*
 * Turns each call on a service-interface proxy into an HTTP request. invoke reads the path from
 * the method's HttpGet or HttpPost and builds a JSON body from parameters marked HttpKeyName. It
 * fills path placeholders and picks up the handle tag, callback and extra text from their
 * annotations. It then adds common params, removes the names listed in RemoveParams, applies
 * header and body signatures, stores the path on the shared FtRetrofit and runs a GET or POST
 * thread through FtThreadPoolUtils. The call returns the built body at once; the response arrives
 * later through the callback or Handler.
 */
package com.sydatix.www.http;

import com.sydatix.www.http.annotation.HttpCallback;
import com.sydatix.www.http.annotation.HttpGet;
import com.sydatix.www.http.annotation.HttpHandleTag;
import com.sydatix.www.http.annotation.HttpKeyName;
import com.sydatix.www.http.annotation.HttpPost;
import com.sydatix.www.http.annotation.HttpTransData;
import com.sydatix.www.http.annotation.RemoveParams;
import com.sydatix.www.http.annotation.UriPlaceholder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FtServiceInvocation implements InvocationHandler {


    private FtRetrofit mFtRetrofit;

    public FtServiceInvocation(FtRetrofit mFtRetrofit) {
        this.mFtRetrofit = mFtRetrofit;
    }

    /**
     * A new handler is made for each proxy, so the lock taken by the synchronized invoke belongs
     * to that proxy alone.
     */
    public static Object newInstance(Class[] service, FtRetrofit ftRetrofit) {
        return Proxy.newProxyInstance(FtServiceInvocation.class.getClassLoader(), service,
                new FtServiceInvocation(ftRetrofit));
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        Annotation annotations[][] = method.getParameterAnnotations();//方法参数的注解
        HttpPost httpPost = method.getAnnotation(HttpPost.class);
        HttpGet httpGet = method.getAnnotation(HttpGet.class);
        String httpPath = "";
        if (null != httpGet) {
            httpPath = httpGet.value();
            mFtRetrofit.setFtHttpType(FtHttpType.GET);
        }
        // Checked after HttpGet, so a method carrying both annotations is sent as POST. With
        // neither, the path stays empty and the type left by an earlier call is kept.
        if (null != httpPost) {
            httpPath = httpPost.value();
            mFtRetrofit.setFtHttpType(FtHttpType.POST);
        }
        JSONObject httpRequest = new JSONObject();
        TreeMap<String, String> md5Params = new TreeMap<>();
        // Stays -1 as the Message.what when no parameter carries HttpHandleTag.
        int handleTag = -1;
        IFtHttpCallBack mIFtHttpCallBack = null;
        String ext = null;
        // 遍历参数（无参方法时 args 为 null）
        for (int i = 0; args != null && i < args.length; i++) {
            // 获取当前迭代到的参数的注解
            Annotation paramAnnotArray[] = annotations[i];
            if (paramAnnotArray.length > 0) {
                for (Annotation annotation : paramAnnotArray) {
                    if (annotation instanceof HttpKeyName) {
                        HttpKeyName keyName = (HttpKeyName) annotation;
                        // Maps and Lists are turned into JSONObject and JSONArray so they nest as
                        // JSON, and the converted value replaces args[i].
                        if (args[i] instanceof Map) {
                            args[i] = new JSONObject((Map<String, ?>) args[i]);
                        } else if (args[i] instanceof List) {
                            args[i] = new JSONArray((List<?>) args[i]);
                        }
                        String strParam = null == args[i] ? null : args[i].toString();
                        md5Params.put(keyName.value(), strParam);
                        httpRequest.put(keyName.value(), args[i]);
                    }

                    if (annotation instanceof UriPlaceholder) {
                        String uriKey = ((UriPlaceholder) annotation).value();
                        // A null argument becomes the text "null", and each occurrence of the
                        // placeholder is replaced, e.g. path "u/${id}" with id 7 gives "u/7".
                        String uriValue = args[i] + "";
                        httpPath = httpPath.replace("${" + uriKey + "}", uriValue);
                    }

                    if (annotation instanceof HttpHandleTag) {
                        // The argument's text must parse as an int; otherwise
                        // NumberFormatException leaves invoke and no request is sent.
                        handleTag = Integer.parseInt(args[i] + "");
                    }

                    // A null callback argument is skipped, so the value found earlier is kept.
                    if (annotation instanceof HttpCallback && args[i] != null) {
                        mIFtHttpCallBack = (IFtHttpCallBack) args[i];
                    }

                    if (annotation instanceof HttpTransData && args[i] != null) {
                        ext = args[i].toString();
                    }

                }
            }
        }
        // Written to the shared FtRetrofit. The worker copies it, with the type and headers, when
        // it is built below, and invoke is synchronized, so overlapping calls do not mix them.
        mFtRetrofit.setUriInterface(httpPath);

        // Common params are added after the annotated ones, so a common key overwrites an argument
        // with the same name.
        if (null != mFtRetrofit.getCommParams() && !mFtRetrofit.getCommParams().isEmpty()) {
            for (Map.Entry<String, IFtHttpCommParams> params : mFtRetrofit.getCommParams().entrySet()) {
                if ("default".equals(params.getKey())) {
                    Map<String, Object> defaultParams = params.getValue().getParams();
                    if (!defaultParams.isEmpty()) {
                        for (Map.Entry<String, Object> entry : defaultParams.entrySet()) {
                            if (entry.getValue() instanceof Map) {
                                // Map values become JSON objects so they nest, as HttpKeyName
                                // arguments do.
                                httpRequest.put(entry.getKey(), new JSONObject((Map) entry.getValue()));
                            } else {
                                httpRequest.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                } else {
                    // Non-default entries are nested whole under their key; empty ones are left
                    // out.
                    if (!params.getValue().getParams().isEmpty()) {
                        httpRequest.put(params.getKey(), new JSONObject(params.getValue().getParams()));
                    }
                }
            }
        }

        // Runs after the common params are merged, so it can drop those too.
        RemoveParams removeParams = method.getAnnotation(RemoveParams.class);
        if (removeParams != null) {
            String[] params = removeParams.value();
            try {
                for (String str : params) {
                    httpRequest.remove(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The header sign is computed from the final body, after removal, and written into the
        // FtRetrofit's header map, where it stays for later requests until overwritten.
        if (mFtRetrofit.getHeaderSignWay() != null) {
            mFtRetrofit.addHttpHeader(mFtRetrofit.getHeaderSignWay().getSignName(),
                    mFtRetrofit.getHeaderSignWay().getSign(httpRequest));
        }

        // getSign is evaluated before put, so the body signature covers the body without its own
        // field.
        if (mFtRetrofit.getBodySignWay() != null) {
            httpRequest.put(mFtRetrofit.getBodySignWay().getSignName(),
                    mFtRetrofit.getBodySignWay().getSign(httpRequest));
        }

        // The threads are built only here, after the header sign was added, because their
        // constructors copy the headers.
        if (FtHttpType.GET == mFtRetrofit.getFtHttpType()) {
            FtThreadPoolUtils.execute(new FtHttpGetThread(mFtRetrofit, httpRequest, mFtRetrofit.getmResponseHandler(),
                    ext, handleTag, mIFtHttpCallBack));
        } else {
            FtThreadPoolUtils.execute(new FtHttpPostThread(mFtRetrofit, httpRequest, mFtRetrofit.getmResponseHandler(),
                    ext, handleTag, mIFtHttpCallBack));
        }

        // The proxy returns the request body, not a response. A void method ignores it; any other
        // return type must accept a JSONObject, or the proxy throws ClassCastException.
        return httpRequest;

    }

    private Map splitMap(Map<String, String> mapData, int count) {
        if (null == mapData) {
            return mapData;
        }
        if (mapData.size() <= count) {
            return mapData;
        }

        Iterator<String> it = mapData.keySet().iterator();
        for (int i = 0; i < count; i++) {
            if (it.hasNext()) {
                it.next();
            }
        }
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
        return mapData;
    }

}

/*
 * Sends HTTP GET and POST requests through HttpURLConnection and reports each outcome to an
 * IFtHttpCallBack as an FtResponse holding the status code, the headers with the null key renamed,
 * the body text and the ext tag. An instance built from a URL wraps one connection opened by the
 * constructor: the chained setters adjust its method, headers and timeouts, then doGet, doPost or
 * request(params) sends it and disconnects it in a finally block. httpURLConnectionGet and
 * downLoadFromUrl instead open a fresh connection on each call, and downloads for the same URL are
 * merged through a static map so one fetch serves every waiting caller. Failures become callback
 * codes -101 or -102 with a JSON msg rather than thrown exceptions.
 */
package com.sydatix.www.http;

import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FtHttpConnection {

    private static String TAG = "FtHttpConnection";
    /**
     * The connection opened by the URL constructors, which every setter and doGet, doPost and
     * request act on. The no-argument constructor never assigns it, so it stays null there.
     */
    private HttpURLConnection urlConn;
    private SSLSocketFactory socketFactory;

    /**
     * Run in insertion order, each filter receiving the previous filter's result. Their output is
     * only the FtRequest handed to callbacks; the bytes sent are built separately.
     */
    private ArrayList<IFtRequestFilter> requestFilters = new ArrayList<>();

    /**
     * Opaque tag copied into every FtResponse built here; httpURLConnectionGet overwrites it on
     * each call.
     */
    private String ext;

    private FtHttpConnection() {
        // The setter is static, so TlsSocketFactory becomes the default for every
        // HttpsURLConnection created afterwards in the process, not just this instance's.
        HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
    }

    private FtHttpConnection(String httpUrl, RequestMethod type) {
        this();
        try {
            LogUtil.i(TAG, "HttpUrl = " + httpUrl);
            // openConnection does not connect yet, so the method, flags and headers can still be
            // changed until the first send.
            URLConnection connection = new URL(httpUrl).openConnection();
            if (connection instanceof HttpsURLConnection) {
                urlConn = (HttpsURLConnection) connection;
                HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
            } else {
                urlConn = (HttpURLConnection) connection;
            }

            // Only POST enables output; a GET instance never writes a body.
            if (RequestMethod.POST == type) {
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
            }

            urlConn.setRequestMethod(type.getValue());
            // 允许重定向
            urlConn.setInstanceFollowRedirects(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FtHttpConnection(String httpUrl, String ext, RequestMethod type) {
        this(httpUrl, type);
        this.ext = ext;
    }

    public void httpURLConnectionGet(String urlPath, IFtHttpCallBack ftHttpCallBack) {
        httpURLConnectionGet(urlPath, ftHttpCallBack, null);
    }

    /**
     * With no callback the response is not delivered anywhere; only the status code reaches the
     * log.
     */
    public void httpURLConnectionGet(String urlPath, String ext) {
        httpURLConnectionGet(urlPath, null, ext);
    }

    /**
     * Opens its own connection from urlPath, leaving urlConn alone, and sends a GET with 10 s
     * connect and read timeouts. Request filters are not applied on this path. The callback's last
     * argument is null for any HTTP status and is ext only when an exception occurs.
     */
    public void httpURLConnectionGet(String urlPath, IFtHttpCallBack ftHttpCallBack, String ext) {
        this.ext = ext;

        LogUtil.i(TAG, "httpURLConnectionGet urlPath=" + urlPath);
        HttpURLConnection conn = null;
        HttpURLConnection connection;
        FtRequest req = null;
        Map<String, List<String>> reqMap = null;
        try {
            URLConnection urlConnection = new URL(urlPath).openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                connection = (HttpsURLConnection) urlConnection;
                HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
            } else {
                connection = (HttpURLConnection) urlConnection;
            }
            // Request properties are captured before connect(), because reading them once
            // connected throws IllegalStateException.
            reqMap = collectionsMap2HashMap(connection.getRequestProperties());
            conn = connection;
            //设置连接主机超时时间 10s
            connection.setConnectTimeout(10 * 1000);
            //设置从主机读取数据超时时间 10s
            connection.setReadTimeout(10 * 1000);
            //设置请求方式 GET
            connection.setRequestMethod("GET");
            connection.connect();

            // The body recorded for the callback is the URL itself, since a GET carries no
            // payload.
            req = new FtRequest(reqMap, urlPath);
            //获取连接状态码
            int code = connection.getResponseCode();
            LogUtil.i(TAG, "code=" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                String receive = streamToString(connection.getInputStream());
                Map<String, List<String>> resMap = collectionsMap2HashMap(connection.getHeaderFields());
                FtResponse response;
                response = new FtResponse(code, resMap, receive, req.getBody(), ext);
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(conn.getResponseCode(), req, response, null);
                }
            } else if (code == 302 || code == 301) {
                String location = connection.getHeaderField("location");
                httpURLConnectionGet(location, ftHttpCallBack, ext);
            } else {
                // The server's body for a non-200 status is not read; a fixed JSON msg replaces it
                // while the real code still reaches the callback.
                String receive = new JSONObject().put("msg", "get failed").toString();
                Map<String, List<String>> resMap = collectionsMap2HashMap(connection.getHeaderFields());
                FtResponse response;
                response = new FtResponse(code, resMap, receive, req.getBody(), ext);
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(conn.getResponseCode(), req, response, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ftHttpCallBack != null) {
                try {
                    // It carries the request properties in place of response headers, or null if
                    // the failure came before they were read.
                    FtResponse response = new FtResponse(-101, reqMap,
                            new JSONObject().put("msg", e.getMessage()).toString(),
                            req == null ? null : req.getBody(), ext);
                    ftHttpCallBack.onResponse(-101, req, response, ext);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

        }
    }

    /**
     * Form-encodes params as key=value pairs joined by "&", URL-encoding only the values as UTF-8,
     * while keys go in raw and their order follows HashMap iteration. For {q: "a b"} the body is
     * q=a+b. An exception while building the body is only printed and no callback fires.
     */
    public void request(HashMap<String, String> params, IFtHttpCallBack ftHttpCallBack) {
        try {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String key : params.keySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                sb.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                i++;
            }

            byte[] data = sb.toString().getBytes("utf-8");
            // setRequestProperty replaces any Content-Type given earlier through setHttpHeader.
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"); //内容类型

            request(data, ftHttpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters run on the built request, whose body is the URL, and their result is the request
     * the callbacks are given.
     */
    public void doGet(IFtHttpCallBack ftHttpCallBack) {
        FtRequest req = null;
        Map<String, List<String>> resMap = null;
        try {
            LogUtil.i(TAG, "httpURLConnectionGet urlPath=" + urlConn.getURL());
            // Captured before connect(), because request properties can no longer be read once
            // connected.
            Map<String, List<String>> reqMap = collectionsMap2HashMap(urlConn.getRequestProperties());

            urlConn.connect();

            req = new FtRequest(reqMap, urlConn.getURL().toString());
            // Filters run after connect(), so they shape only the FtRequest reported to the
            // callback.
            for (IFtRequestFilter filter : requestFilters) {
                req = filter.dealWithRequest(req);
            }
            //获取连接状态码
            int code = urlConn.getResponseCode();
            LogUtil.i(TAG, "code=" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                String receive = streamToString(urlConn.getInputStream());
                resMap = collectionsMap2HashMap(urlConn.getHeaderFields());
                FtResponse response;
                response = new FtResponse(code, resMap, receive, req.getBody(), ext);
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(urlConn.getResponseCode(), req, response, null);
                }
            } else if (code == 302 || code == 301) {
                String location = urlConn.getHeaderField("location");
                // A redirect hands off to httpURLConnectionGet with a new connection and the same
                // ext.
                httpURLConnectionGet(location, ftHttpCallBack, ext);
            } else {
                String receive = new JSONObject().put("msg", "get failed").toString();
                resMap = collectionsMap2HashMap(urlConn.getHeaderFields());
                FtResponse response;
                response = new FtResponse(code, resMap, receive, req.getBody(), ext);
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(urlConn.getResponseCode(), req, response, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // resMap is assigned only after a status arrives, so a failure before that reports
                // null headers.
                FtResponse response = new FtResponse(-101, resMap,
                        new JSONObject().put("msg", e.getMessage()).toString(),
                        req == null ? null : req.getBody(), ext);
                LogUtil.print(e.getMessage());
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(-101, req, response, ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Runs after every outcome, including the redirect hand-off, which uses a separate
            // connection.
            if (urlConn != null) {
                urlConn.disconnect();
            }

        }
    }

    /**
     * Sends params as a UTF-8 JSON body. Headers are fixed once request() connects, so
     * setHttpHeader has to be called before this, and the Content-Type set here overrides one
     * given there.
     */
    public void doPost(JSONObject params, IFtHttpCallBack ftHttpCallBack) {
        LogUtil.print(params.toString());
        try {
            byte[] data = params.toString().getBytes("utf-8");
            urlConn.setRequestProperty("Content-Type", "application/json");

            request(data, ftHttpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared send path for form and JSON bodies: it snapshots the headers, runs the filters on an
     * FtRequest whose body is the decoded data, then connects, writes the bytes, reads the status
     * and reports once. The last callback argument is ext on every path here.
     */
    private void request(byte[] data, IFtHttpCallBack ftHttpCallBack) {
        FtRequest req = null;
        Map<String, List<String>> resMap = null;
        String receive;
        try {
            Map<String, List<String>> reqMap = collectionsMap2HashMap(urlConn.getRequestProperties());
            // new String(data) uses the platform default charset; the filtered request is only
            // reported, and the bytes written below are still data.
            req = new FtRequest(reqMap, new String(data));
            for (IFtRequestFilter filter : requestFilters) {
                req = filter.dealWithRequest(req);
            }
            urlConn.connect();
            // Writing needs doOutput, which the POST constructor or setHttpType(POST) turns on;
            // without it getOutputStream throws and the catch reports -101.
            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
            out.write(data);
            out.flush();
            out.close();

            int code = urlConn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                receive = streamToString(urlConn.getInputStream());
                LogUtil.print("post return : " + receive);

            } else {
                // For a non-200 status the server's error body is not read; a fixed JSON msg is
                // reported instead.
                receive = new JSONObject().put("msg", "post failed").toString();
            }
            // A null body from a failed streamToString, or an empty one, becomes "{}", so callers
            // get an empty JSON object rather than nothing.
            receive = TextUtils.isEmpty(receive) ? "{}" : receive;
            resMap = collectionsMap2HashMap(urlConn.getHeaderFields());
            FtResponse response = new FtResponse(code, resMap, receive, req.getBody(), ext);
            if (ftHttpCallBack != null) {
                ftHttpCallBack.onResponse(urlConn.getResponseCode(), req, response, ext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FtResponse response = new FtResponse(-101, resMap,
                        new JSONObject().put("msg", e.getMessage()).toString(),
                        req == null ? null : req.getBody(), ext);
                LogUtil.print(e.getMessage());
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(-101, req, response, ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            urlConn.disconnect();
        }
    }

    /**
     * Builds an instance with no connection of its own, for use with httpURLConnectionGet and
     * downLoadFromUrl, which open theirs per call.
     */
    public static FtHttpConnection getConnection() {
        return new FtHttpConnection();
    }

    public static FtHttpConnection getConnection(String httpUrl) {
        return new FtHttpConnection(httpUrl, null);
    }

    /**
     * ext tags every response this instance reports; type selects GET or POST, and POST also
     * enables output for the body.
     */
    public static FtHttpConnection getConnection(String httpUrl, String ext, RequestMethod type) {
        return new FtHttpConnection(httpUrl, ext, type);
    }

    /**
     * Reads in 1 KB chunks until end of stream and returns every byte; the input stream is left
     * open for the caller.
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Read errors are printed and thrown on, so a body cut off part way is never returned.
     */
    private InputStream copyInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buff = new byte[1024];
            int length;
            while ((length = in.read(buff)) > -1) {
                output.write(buff, 0, length);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // A ByteArrayInputStream's reset() goes back to offset 0, which lets downLoadFromUrl
        // replay one download into several cache files.
        return new ByteArrayInputStream(output.toByteArray());
    }


    /**
     * Must run before the connection is made, since setRequestProperty throws
     * IllegalStateException once connected. A repeated key replaces the earlier value.
     */
    public FtHttpConnection setHttpHeader(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlConn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public FtHttpConnection setLogParams(boolean isDebug, String tag) {
        return this;
    }

    /**
     * Milliseconds, and 0 means no limit; httpURLConnectionGet keeps its fixed 10 s because it
     * uses its own connection.
     */
    public FtHttpConnection setConnectTimeoutMills(int timeout) {
        urlConn.setConnectTimeout(timeout);
        return this;
    }

    public FtHttpConnection setTryCount(int count) {
        return this;
    }

    /**
     * Milliseconds, and 0 means no limit; it bounds each read, including the wait for the status
     * line.
     */
    public FtHttpConnection setReadTimeoutMills(int timeout) {
        urlConn.setReadTimeout(timeout);
        return this;
    }

    /**
     * A null type falls back to POST, and POST enables output for the body. Changing the method
     * after connect fails, and that failure is only printed.
     */
    public FtHttpConnection setHttpType(FtHttpType methodType) {
        try {
            FtHttpType type = methodType;
            if (type == null) {
                type = FtHttpType.POST;
            }
            urlConn.setRequestMethod(type.getValue());
            if (FtHttpType.POST == type) {
                urlConn.setDoOutput(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 请求方式
     */
    enum RequestMethod {
        POST("POST"), GET("GET");

        String value;

        RequestMethod(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 流转换为字符串
     */
    public static String streamToString(InputStream inputStream) {
        // Decodes with the platform default charset and closes the input stream. Any failure is
        // logged and yields null, which request() turns into "{}" but the GET paths pass on as the
        // body.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            inputStream.close();
            return new String(baos.toByteArray());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 将Map<String,List<String>>非空转换为HashMap
     */
    private static Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> collectionsMap) {
        // HttpURLConnection lists the status line under a null key; it is stored under the string
        // "null" so the map has no null key. The List values are the same objects as in the source
        // map.
        Map<String, List<String>> resultMap = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : collectionsMap.entrySet()) {
            if (entry.getKey() == null) {
                resultMap.put("null", entry.getValue());
            } else {
                resultMap.put(entry.getKey(), entry.getValue());
            }
        }
        return resultMap;
    }

    /**
     * One caller's download: the URL doubles as the merge key in waitDownloadUrls, and the
     * directory and file name say where this caller's copy is written. downLoadFromUrl reads the
     * fields directly rather than through the getters.
     */
    static class DownloadModel {
        String downloadUrl;
        String cacheDirPath;
        String cacheFileName;
        IFtHttpCallBack ftHttpCallBack;

        public DownloadModel(String downloadUrl, String cacheDirPath, String cacheFileName, IFtHttpCallBack ftHttpCallBack) {
            this.downloadUrl = downloadUrl;
            this.cacheDirPath = cacheDirPath;
            this.cacheFileName = cacheFileName;
            this.ftHttpCallBack = ftHttpCallBack;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getCacheDirPath() {
            return cacheDirPath;
        }

        public void setCacheDirPath(String cacheDirPath) {
            this.cacheDirPath = cacheDirPath;
        }

        public String getCacheFileName() {
            return cacheFileName;
        }

        public void setCacheFileName(String cacheFileName) {
            this.cacheFileName = cacheFileName;
        }

        public IFtHttpCallBack getFtHttpCallBack() {
            return ftHttpCallBack;
        }

        public void setFtHttpCallBack(IFtHttpCallBack ftHttpCallBack) {
            this.ftHttpCallBack = ftHttpCallBack;
        }
    }


    /**
     * Maps each URL to the models waiting on it while a fetch is in progress; the key being
     * present, not the list's contents, marks the fetch as running.
     */
    private static Map<String, ArrayList<DownloadModel>> waitDownloadUrls = Collections.synchronizedMap(new HashMap<>());

    public static boolean debugMiss = false;

    /**
     * Requests for one URL are coalesced in the static waitDownloadUrls map: the first caller for
     * a URL performs the fetch, and any later caller arriving while that URL is still listed is
     * only queued and returns. Every exit path removes the URL's list and notifies each queued
     * model, so a path that skips the remove would leave later callers for that URL queued
     * forever. The map is synchronized, and the check-then-put below holds its lock.
     */
    public void downLoadFromUrl(DownloadModel downloadModel) {
        if (downloadModel == null) {
            return;
        }
        if (TextUtils.isEmpty(downloadModel.downloadUrl)) {
            return;
        }
        synchronized (waitDownloadUrls) {
            ArrayList<DownloadModel> waitDownloadList = waitDownloadUrls.get(downloadModel.downloadUrl);
            if (waitDownloadList == null) {
                waitDownloadList = new ArrayList<>();
            }
            waitDownloadList.add(downloadModel);

            // Key present means another call is fetching; this model is now in its list and will
            // be notified from that call's thread.
            if (waitDownloadUrls.containsKey(downloadModel.downloadUrl)) {
                waitDownloadUrls.put(downloadModel.downloadUrl, waitDownloadList);
                return;
            } else {
                waitDownloadUrls.put(downloadModel.downloadUrl, waitDownloadList);
            }
        }
        Map<String, List<String>> reqMap = null;
        FtRequest req = null;
        try {
            LogUtil.i(TAG, "urlPath=" + downloadModel.downloadUrl);
            if (!downloadModel.downloadUrl.startsWith("http")) {
                ArrayList<DownloadModel> removeList = waitDownloadUrls.remove(downloadModel.downloadUrl);
                if (removeList == null || removeList.isEmpty()) {
                    return;
                }
                for (DownloadModel model : removeList) {
                    try {
                        if (model.ftHttpCallBack != null) {
                            model.ftHttpCallBack.onResponse(-102, null,
                                    new FtResponse(-102, null, new JSONObject().put("msg",
                                            "Illegal URL:" + model.downloadUrl).toString(), null, ext), null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            URLConnection urlConnection = new URL(downloadModel.downloadUrl).openConnection();
            HttpURLConnection connection;
            if (urlConnection instanceof HttpsURLConnection) {
                connection = (HttpsURLConnection) urlConnection;
            } else {
                connection = (HttpURLConnection) urlConnection;
            }
            reqMap = collectionsMap2HashMap(connection.getRequestProperties());
            //设置连接主机超时时间 3s
            connection.setConnectTimeout(3000);
            //设置 User-Agent
            connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

            req = new FtRequest(reqMap, downloadModel.downloadUrl);

            // getResponseCode connects implicitly, so the timeout and User-Agent above have to be
            // set before this call.
            int resultCode = connection.getResponseCode();
            Map<String, List<String>> resMap = collectionsMap2HashMap(connection.getHeaderFields());
            if (resultCode == HttpURLConnection.HTTP_OK) {
                LogUtil.print("download: 服务器返回数据成功");
                InputStream inputStream = connection.getInputStream();
                // The body is read once, before the waiting list is removed, so requests for the
                // same URL that arrive during the copy join this one, and a failed read reaches
                // the catch below, which fails every queued model.
                InputStream body = copyInputStream(inputStream);
                ArrayList<DownloadModel> removeList = waitDownloadUrls.remove(downloadModel.downloadUrl);
                if (removeList != null && !removeList.isEmpty()) {
                    for (DownloadModel model : removeList) {
                        try {
                            // Each model caches the whole body from its start.
                            body.reset();
                            String cachePath = CacheFileUtil.cacheFile(model.cacheDirPath, model.cacheFileName, body);
                            // A cache file that could not be written fails this model with -101.
                            int code = cachePath == null ? -101 : resultCode;
                            if (model.ftHttpCallBack != null) {
                                // Success and non-200 bodies nest the message as
                                // {"body":{"msg":...}}, unlike the flat {"msg":...} of the
                                // exception path.
                                model.ftHttpCallBack.onResponse(code, req,
                                        new FtResponse(code, resMap,
                                                new JSONObject().put("body", new JSONObject().put("msg", cachePath == null
                                                        ? "download failed:" + model.downloadUrl : "download success path:" +
                                                        cachePath)).toString(), req.getBody(), ext), "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtil.print("download: 存储数据成功");
                inputStream.close();
            } else {
                // A non-200 status is passed through unchanged as the callback code for every
                // queued model.
                ArrayList<DownloadModel> removeList = waitDownloadUrls.remove(downloadModel.downloadUrl);
                if (removeList == null || removeList.isEmpty()) {
                    return;
                }
                for (DownloadModel model : removeList) {
                    try {
                        if (model.ftHttpCallBack != null) {
                            model.ftHttpCallBack.onResponse(resultCode, req,
                                    new FtResponse(resultCode, resMap,
                                            new JSONObject().put("body", new JSONObject().put("msg",
                                                    "download failed:" + model.downloadUrl)).toString(), req.getBody(), ext), "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ArrayList<DownloadModel> removeList = waitDownloadUrls.remove(downloadModel.downloadUrl);
            if (removeList == null || removeList.isEmpty()) {
                return;
            }
            for (DownloadModel model : removeList) {
                try {
                    if (model.ftHttpCallBack != null) {
                        // Headers passed here are the request properties, and req is null when the
                        // failure came before the URL was opened.
                        model.ftHttpCallBack.onResponse(-101, req,
                                new FtResponse(-101, reqMap, new JSONObject().put("msg", e.getMessage()).toString(),
                                        req == null ? null : req.getBody(), ext), null);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends to the existing list, so repeated calls accumulate; the filters take effect in doGet
     * and the POST and form sends, but not in httpURLConnectionGet or downloads.
     */
    public FtHttpConnection setRequestFilters(ArrayList<IFtRequestFilter> ftRequestFilters) {
        requestFilters.addAll(ftRequestFilters);
        return this;
    }
}

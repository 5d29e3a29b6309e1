/*
 * Static helpers that send an HTTP request and return the response body as a string, blocking the
 * calling thread until it arrives. postFormData builds a multipart/form-data body by hand over
 * HttpURLConnection, while sendGet and sendPost go through OkHttp with a new client on each call.
 * They share no state.
 */
package com.cocos.game.soul;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SoulHttp {
    /**
     * Each non-File entry becomes one part, and its value is turned into text by
     * StringBuffer.append. For example, {"a"=1} writes
     * "------footfoodapplicationrequestnetwork\r\nContent-Disposition: form-data;
     * name=\"a\"\r\n\r\n1\r\n" followed by the closing
     * "------footfoodapplicationrequestnetwork--\r\n". The body lines carry two more dashes than
     * the boundary in the header, as multipart delimiters require.
     */
    public static String postFormData(String url, Map<String, Object> data) throws Exception {
        URL localURL = new URL(url);
        HttpURLConnection connection = null;
        OutputStream output = null;
        BufferedReader input = null;
        String resultBuffer = null;
        try {
            connection = (HttpURLConnection) localURL.openConnection();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=----footfoodapplicationrequestnetwork");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Range", "bytes=");
            // In milliseconds: 8 seconds to connect and 20 seconds to read.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");

            StringBuffer params = new StringBuffer();
            output = connection.getOutputStream();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                // The buffer is cleared for each entry; a File value skips to the next entry, so
                // its boundary line is dropped and no bytes are written for it.
                params.delete(0, params.length());
                params.append("------footfoodapplicationrequestnetwork\r\n");
                if (entry.getValue() instanceof File)
                    continue;
                params.append("Content-Disposition: form-data; name=\"");
                params.append(entry.getKey());
                params.append("\"\r\n\r\n");
                params.append(entry.getValue());
                params.append("\r\n");
                output.write(params.toString().getBytes());
            }

            // For an empty map the buffer is still empty, so the body is empty and has no closing
            // delimiter.
            if (data.size() > 0) {
                params.delete(0, params.length());
                params.append("------footfoodapplicationrequestnetwork--\r\n");
            }
            output.write(params.toString().getBytes());

            try {
                connection.connect();
                // Only a 200 response has its body read; any other status returns "".
                int resultCode = connection.getResponseCode();
                // 非 200 时返回空字符串
                String result = "";
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    String inputLine = null;
                    input = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    while ((inputLine = input.readLine()) != null) {
                        // Lines are joined without separators, so a body of "a\nb" comes back as
                        // "ab".
                        result += inputLine;
                    }
                }
                resultBuffer = result;
            } catch (Exception e) {
                System.out.println("发生异常");
                // The exception is printed and then rethrown; the finally block still closes the
                // streams and disconnects.
                throw e;
            }
        } finally {
            try {
                // Errors while closing are ignored, so they cannot replace the result or an
                // exception already thrown.
                output.close();
                if (input != null)
                    input.close();
            } catch (Exception ex) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return resultBuffer;
    }

    /**
     * Returns the body for any status code, because execute only throws on transport failure; an
     * empty param still leaves a trailing "?".
     */
    public static String sendGet(String url, String param) throws IOException {
        // The query is appended unescaped, so callers must encode param themselves.
        url += "?" + param;
        //1.生成 OKHttpClient 客户端
        OkHttpClient client = new OkHttpClient();
        //2.创建发送请求对象
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        //3.发送请求
        return client.newCall(request).execute().body().string();
    }

    /**
     * The content type and encoding come from the RequestBody the caller supplies.
     */
    public static String sendPost(String url, RequestBody formBody) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // A new client is built on each call, so nothing is shared between requests.
        OkHttpClient client = new OkHttpClient();

        return client.newCall(request).execute().body().string();
    }
}

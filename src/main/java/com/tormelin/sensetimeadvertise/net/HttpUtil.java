/*
 * HTTP client over HttpURLConnection: postForm sends URL-encoded form data and returns status and
 * body, httpGet fetches a URL as a string, and both unwrap gzip replies through readToString. Each
 * connection passes through ConnectionHelper.prepare, gets a three-second connect timeout and is
 * disconnected in a finally block. IO errors come back in the return value instead of being
 * thrown.
 */
package com.tormelin.sensetimeadvertise.net;

import com.nd.net.http.ConnectionHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUtil {

    public static HttpResult postForm(String url, Map<String, String> params, String charset) {
        int status = 0;
        String body = "";
        // Only values are URL-encoded; keys are sent as they are.
        byte[] data = buildQueryString(params, charset).toString().getBytes();
        HttpURLConnection httpConn = null;
        try {
            URL pageurl = new URL(url);
            httpConn = (HttpURLConnection) pageurl.openConnection();
            ConnectionHelper.prepare(url, httpConn);
            httpConn.setConnectTimeout(3 * 1000);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setUseCaches(false);

            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            httpConn.setRequestProperty("Accept-Encoding", "gzip");
            httpConn.setRequestProperty("Content-Length", String.valueOf(data.length));


            OutputStream os = httpConn.getOutputStream();
            os.write(data);

            // A 4xx or 5xx status makes getInputStream throw, which the inner catch swallows, so a
            // 500 comes back with status 500 and an empty body.
            status = httpConn.getResponseCode();
            try{
                String encode = httpConn.getContentEncoding();
                InputStream in = httpConn.getInputStream();
                if (encode != null && encode.contains("gzip")) {
                    in = new GZIPInputStream(in);
                }
                body = readToString(in);
            }catch(Throwable ex){
            }

        } catch (IOException e) {
            // 700 marks an IOException before or while the status was read, such as a bad URL or
            // connect timeout, with its message as body.
            status = 700;
            body = e.getMessage();
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return new HttpResult(status, body);
    }

    /**
     * Returns the body only for status 200; any other status gives "-1", and any exception gives
     * "err: " plus its message.
     */
    public static String httpGet(String url) {
        HttpURLConnection connection = null;

        try {
            URL urlObject = new URL(url);
            connection = (HttpURLConnection) urlObject.openConnection();
            ConnectionHelper.prepare(url, connection);
            connection.setConnectTimeout(3 * 1000);
            connection.setRequestMethod("GET");

            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String encode = connection.getContentEncoding();
                InputStream in = connection.getInputStream();
                if (encode != null && encode.contains("gzip")) {
                    in = new GZIPInputStream(in);
                }

                return readToString(in);
            }
        } catch (Throwable e) {
            return "err: " + e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "-1";
    }

    /**
     * Joins key=value pairs with &; {a: "x y"} becomes a=x+y, in the map's iteration order. For an
     * empty map deleting the trailing & throws and an empty buffer is returned; a null value
     * throws mid-loop and the partial string is returned.
     */
    public static StringBuffer buildQueryString(Map<String, String> params, String charset) {
        StringBuffer sb = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), charset));
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * Reads 1 KB at a time to end of stream; an IOException mid-read returns what arrived so far,
     * decoded with the platform default charset.
     */
    public static String readToString(InputStream inputStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
                outStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(outStream.toByteArray());
    }

}

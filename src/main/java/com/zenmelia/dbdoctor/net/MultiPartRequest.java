/*
 * Builds a multipart/form-data POST body by hand for Volley. Text parameters come first, then
 * files, then the closing delimiter. Each file is read fully into memory. getBodyContentType and
 * getBody must use the same boundary, which is why it is fixed per instance. The raw reply is
 * decoded to a String and passed to the listener unchanged, so the request works only when T is
 * String.
 */
package com.zenmelia.dbdoctor.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 上传请求: POST multipart/form-data, 每个参数为一个 UTF-8 文本段, 每个文件 (字段名 -> 本地路径)
 * 为一个文件段 (路径不为 null); 文件不存在时跳过。返回内容按响应的字符集 (未给出时 UTF-8) 解析为 String。
 */
public class MultiPartRequest<T> extends Request<T> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    private final Response.Listener<T> mListener;
    private final Map<String, String> mFiles;
    private final Map<String, String> mParams;
    /**
     * Chosen once per request from the current time. It is not checked against the part contents,
     * so it must simply not occur in any parameter or file.
     */
    private final String mBoundary = "----MultiPartBoundary" + System.currentTimeMillis();

    public MultiPartRequest(String url, Map<String, String> files, Map<String, String> params,
            Response.ErrorListener errorListener, Response.Listener<T> listener) {
        super(Method.POST, url, errorListener);
        this.mFiles = files;
        this.mParams = params;
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        // Must carry the exact boundary written by getBody, or the server cannot split the parts.
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // 文本参数
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                StringBuilder sb = new StringBuilder();
                // Prepending two hyphens gives six in total. For params {a="1"}, one part reads
                // "------MultiPartBoundary<millis>", then CRLF, the Content-Disposition and
                // Content-Type lines, an empty line, then "1" and CRLF.
                sb.append(TWO_HYPHENS).append(mBoundary).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
                        .append(LINE_END);
                sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                sb.append(LINE_END);
                // A null value is appended as the text "null".
                sb.append(entry.getValue()).append(LINE_END);
                write(bos, sb.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // 文件: 不存在或读取失败时跳过
        if (mFiles != null) {
            for (Map.Entry<String, String> entry : mFiles.entrySet()) {
                File file = new File(entry.getValue());
                // A directory passes this check, but then fails to open in readFile and is skipped
                // through the IOException branch.
                if (!file.exists()) {
                    continue;
                }
                byte[] data;
                try {
                    data = readFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                // Guessed from the file extension only, for example "a.jpg" gives image/jpeg. An
                // unknown extension falls back to a generic binary type.
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                if (contentType == null) {
                    contentType = "application/octet-stream";
                }
                StringBuilder sb = new StringBuilder();
                sb.append(TWO_HYPHENS).append(mBoundary).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                        .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                sb.append("Content-Type: ").append(contentType).append(LINE_END);
                sb.append(LINE_END);
                write(bos, sb.toString().getBytes(StandardCharsets.UTF_8));
                // File bytes are written raw between the part headers and the trailing CRLF. No
                // encoding is applied.
                write(bos, data);
                write(bos, LINE_END.getBytes(StandardCharsets.UTF_8));
            }
        }
        // 结束标记
        write(bos, (TWO_HYPHENS + mBoundary + TWO_HYPHENS + LINE_END).getBytes(StandardCharsets.UTF_8));
        // With no parameters and no files, the body is just the closing delimiter.
        return bos.toByteArray();
    }

    private void write(ByteArrayOutputStream bos, byte[] bytes) {
        bos.write(bytes, 0, bytes.length);
    }

    private byte[] readFile(File file) throws IOException {
        // The whole file is held in memory, and again in the body buffer, so a large upload needs
        // about twice its size in heap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Closed in finally so that a failed read does not leak the file handle.
            in.close();
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Takes the charset from the reply's Content-Type header and uses UTF-8 when none is
            // given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default encoding.
            parsed = new String(response.data);
        }
        // Erasure means this cast is not checked here. A listener typed with anything other than
        // String fails with ClassCastException when it receives the value.
        return Response.success((T) parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this only after parseNetworkResponse has returned a success.
        mListener.onResponse(response);
    }
}

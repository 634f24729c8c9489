/*
 * Builds a multipart/form-data HTTP body for Volley in memory. getBody writes each text parameter
 * and then each file part as a boundary-delimited section, and ends with the closing boundary. The
 * boundary is fixed per request at construction and must match the one sent in getBodyContentType.
 * A successful response goes to the listener unparsed, with cache headers from HttpHeaderParser.
 */
package com.ixnoria.openloansglobal.activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that posts multipart/form-data: a text part for each entry of getParams() and a
 * file part for each entry of getByteData(). The listener gets the raw response.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    /**
     * Derived from the creation time. It must not appear inside any part's bytes, or the server
     * would split the body there.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The files to post, by form name. None unless a subclass overrides it.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts, and getBody then skips the file loop.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Text parts come first, in the map's iteration order. A null map writes none.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                writePart(body, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"",
                        param.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> part : data.entrySet()) {
                // Each file part names its form field and file name and declares generic binary
                // content.
                writePart(body, "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
                        + part.getValue().fileName + "\"\r\nContent-Type: application/octet-stream",
                        part.getValue().content);
            }
        }
        // The closing delimiter adds two dashes after the boundary; without it the server cannot
        // tell that the body has ended.
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(end, 0, end.length);
        return body.toByteArray();
    }

    private void writePart(ByteArrayOutputStream body, String headers, byte[] content) {
        // Layout of one part: two dashes and the boundary, then CRLF, the headers, a blank line,
        // the content, and a CRLF before the next delimiter.
        byte[] head = ("--" + boundary + "\r\n" + headers + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(head, 0, head.length);
        body.write(content, 0, content.length);
        body.write('\r');
        body.write('\n');
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole NetworkResponse is the result, so the listener reads the status, headers and
        // raw bytes itself.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: its file name and bytes.
     */
    public static class DataPart {
        /**
         * getBody reads these private fields directly, which Java allows from the enclosing class.
         */
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}

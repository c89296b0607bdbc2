/*
 * Volley string request whose body decoding is fixed at UTF-8.
 */
package com.sytetia.flushroom.pos.volleyWapperClass;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A StringRequest that always reads the body as UTF-8, whatever charset the response names.
 */
public class UTF8StringRequest extends StringRequest {

    public UTF8StringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // No parsing step can fail here, so each response succeeds. Bytes that are not valid UTF-8
        // become replacement characters instead of an error, and the cache entry comes from the
        // response headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}

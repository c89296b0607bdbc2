/*
 * Volley JSON object request that never sends a body and always decodes the reply as UTF-8 before
 * parsing it.
 */
package com.sytetia.flushroom.pos.volleyWapperClass;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A JSON object request (no body) whose response is read as UTF-8.
 */
public class UTF8JsonObjectRequest extends JsonObjectRequest {

    public UTF8JsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // Passing null as the request object means no body, whatever the method.
        super(method, url, null, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Reading the bytes as UTF-8 overrides the header charset, while the cache entry still
            // comes from the response headers.
            return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // A body that is not a JSON object, such as an array, fails here and reaches the error
            // listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}

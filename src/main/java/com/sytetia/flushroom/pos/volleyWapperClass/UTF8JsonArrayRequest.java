/*
 * Volley request that sends a JSON object body, decodes the reply bytes as UTF-8 into a JSONArray,
 * and passes the response's cache headers through.
 */
package com.sytetia.flushroom.pos.volleyWapperClass;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends a JSON object and reads a JSON array answer as UTF-8.
 */
public class UTF8JsonArrayRequest extends JsonRequest<JSONArray> {

    public UTF8JsonArrayRequest(int method, String url, JSONObject jsonRequest,
                                Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null body stays null rather than becoming the text "null"; otherwise the object is
        // sent in its string form.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoding ignores any charset named in the response headers, so non-ASCII text reads
            // correctly even when a header names another charset or none.
            return Response.success(new JSONArray(new String(response.data, StandardCharsets.UTF_8)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Malformed JSON becomes a ParseError passed to the error listener instead of a thrown
            // exception.
            return Response.error(new ParseError(e));
        }
    }
}

/*
 * Sends GET and JSON POST requests through the Volley queue that App.getInstance() holds, and
 * passes the outcome of each to an OnResponseListener. Both public methods build a BodyRequest.
 * BodyRequest is a StringRequest that forwards Volley's success and error callbacks to the
 * listener and decodes the body with the charset the response declares. For POST it also writes
 * the JSONObject as UTF-8 JSON. App must already exist before either method is called, because
 * both fetch the queue from its singleton.
 */
package com.obnovan.lagosyvolcaneschile.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obnovan.lagosyvolcaneschile.app.App;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Volley requests through the app queue; the body comes back as a String on the main thread.
 */
public class VolleyRequestHandler {

    /**
     * Receives either the decoded body text or the VolleyError for a request. The listener passed
     * in must be non-null, because both wrapped callbacks call it without a check.
     */
    public interface OnResponseListener {
        void onSuccessResponse(String response);

        void onError(VolleyError error);
    }

    /**
     * Passes a null body, so getBody returns null and Volley sends no payload with the GET.
     */
    public static void getRequest(Context context, String url, OnResponseListener listener) {
        App.getInstance().addToRequestQueue(new BodyRequest(Request.Method.GET, url, null, listener));
    }

    /**
     * The body goes out as body.toString() encoded in UTF-8, labelled application/json. A null
     * body sends no payload at all.
     */
    public static void JsonPostRequest(Context context, String url, JSONObject body, OnResponseListener listener) {
        App.getInstance().addToRequestQueue(new BodyRequest(Request.Method.POST, url, body, listener));
    }

    private static class BodyRequest extends StringRequest {
        /**
         * Null for GET. getBody reads it each time Volley asks for the payload.
         */
        private final JSONObject body;

        BodyRequest(int method, String url, JSONObject body, final OnResponseListener listener) {
            // Volley's two callback types are adapted to the single listener here, so callers
            // implement only OnResponseListener.
            super(method, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    listener.onSuccessResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            });
            this.body = body;
        }

        // Text without a declared charset is read as UTF-8 (Volley's default is ISO-8859-1).
        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // parseCharset takes the charset from the Content-Type header. For example,
                // "text/plain; charset=ISO-8859-1" yields ISO-8859-1, and a header with no charset
                // yields the UTF-8 default passed in.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // If the header names a charset the platform does not know, the body is decoded as
                // UTF-8 and the request does not fail.
                parsed = new String(response.data, StandardCharsets.UTF_8);
            }
            // The cache entry built from the response headers lets Volley's cache judge how fresh
            // the stored body is.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        public String getBodyContentType() {
            // Returned for every request, GET included; only POST actually carries a body.
            return "application/json";
        }

        @Override
        public byte[] getBody() {
            return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
        }
    }
}

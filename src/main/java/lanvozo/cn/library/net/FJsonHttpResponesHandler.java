/*
 * Sits between AsyncHttpClient's JSON parsing and the app: it overrides only the JSONObject
 * onSuccess overload and maps the status field to one of three empty hooks, which subclasses such
 * as the handlers in BaseActivity and BaseFragment override.
 */
package lanvozo.cn.library.net;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 解析接口统一返回 {"status", "message", "data"}，按 status 分发到对应回调。
 */
public class FJsonHttpResponesHandler extends JsonHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A missing or non-integer status defaults to STATE_DENY, so such a body reaches
        // onRequestDeny with the message, or with "" if that is absent too.
        int status = response.optInt("status", ResponseStatusCode.STATE_DENY);
        if (status == ResponseStatusCode.STATE_OK) {
            Object data = response.opt("data");
            // A missing or JSON-null data becomes an empty string; an object or array arrives as
            // its JSON text.
            onJsonObjectSuccess(statusCode, headers, data == null || data == JSONObject.NULL ? "" : data.toString());
        } else if (status == ResponseStatusCode.STATE_DENY) {
            onRequestDeny(response.optString("message"));
        } else if (status == ResponseStatusCode.STATE_COOKIE_EXPIRED) {
            // A status matching none of the three constants reaches no callback at all.
            onCookieExpired();
        }
    }

    public void onJsonObjectSuccess(int statusCode, Header[] headers, String data) {
    }

    public void onRequestDeny(String message) {
    }

    public void onCookieExpired() {
    }
}

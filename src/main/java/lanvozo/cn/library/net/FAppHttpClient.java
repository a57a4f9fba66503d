/*
 * Each request builds a new AsyncHttpClient, so no client settings carry over between calls; only
 * cookies persist, and only when withCookie is true. POST turns the map into form parameters, and
 * both verbs hand the response to the given FJsonHttpResponesHandler.
 */
package lanvozo.cn.library.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 应用的 HTTP 请求入口，地址为 http:// + DOMAIN + path；登录会话的 cookie 存在 PersistentCookieStore 中。
 */
public class FAppHttpClient {
    /**
     * Must be set before any request with withCookie true, because the cookie store is built on
     * it.
     */
    public static Context mApplicationContext;
    /**
     * Must be set through setDOMAIN before the first request; until then, concatenation puts the
     * text "null" in the host part.
     */
    private static String DOMAIN;

    public static void setDOMAIN(String domain) {
        DOMAIN = domain;
    }

    public static void get(Context context, String path, FJsonHttpResponesHandler handler, boolean withCookie) {
        client(withCookie).get(context, "http://" + DOMAIN + path, handler);
    }

    public static void post(Context context, String path, Map<String, Object> params, FJsonHttpResponesHandler handler, boolean withCookie) {
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are skipped and all others are sent as their toString(), for example an
            // Integer 3 becomes "3".
            if (entry.getValue() != null) {
                requestParams.put(entry.getKey(), entry.getValue().toString());
            }
        }
        client(withCookie).post(context, "http://" + DOMAIN + path, requestParams, handler);
    }

    /**
     * withCookie 为 true 时请求携带并保存会话 cookie。
     */
    private static AsyncHttpClient client(boolean withCookie) {
        AsyncHttpClient client = new AsyncHttpClient();
        if (withCookie) {
            client.setCookieStore(new PersistentCookieStore(mApplicationContext));
        }
        return client;
    }
}

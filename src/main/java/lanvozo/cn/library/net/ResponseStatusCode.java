/*
 * Holds integer status codes for network responses, with negative values for an expired session
 * and a network error, plus one string constant.
 */
package lanvozo.cn.library.net;

public class ResponseStatusCode {
    //回话过期重新登录
    public static final int STATE_COOKIE_EXPIRED=-4;
    //网络错误
    public static final int STATE_NET_ERROR=-5;
    //用户获取数据失败
    public static final int STATE_DENY=0;
    //网络正常
    public static final int STATE_OK=1;

    public static final String REQUESTKAY="";
}

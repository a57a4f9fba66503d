package lanvozo.cn.library.net;

/**
 * 请求地址数据（RequestUrlDataInterface 引用的类型）
 */
public class URLData {
}

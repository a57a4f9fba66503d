package lanvozo.cn.library.utils;

/**
 *
 * 存放静态资源
 * 用于在界面展示时使用
 */
public class DictionaryCollection {
	//男 女
	public static String [] MYINFO_SEX = {"男","女"};
}

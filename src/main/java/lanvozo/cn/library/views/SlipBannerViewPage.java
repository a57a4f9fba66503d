/*
 * RelativeLayout subclass whose constructor only passes the context and XML attributes to its
 * superclass.
 */
package lanvozo.cn.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *
 * 图片轮播控件
 *
 */
public class SlipBannerViewPage extends RelativeLayout {

	private String[] urls = null;
	
	public SlipBannerViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}

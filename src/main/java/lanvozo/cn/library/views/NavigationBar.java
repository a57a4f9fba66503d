/*
 * Title bar that inflates one of two layouts depending on the platform version, and offers setters
 * that choose which left, right and title elements are visible. Clicks on the left text, left
 * container and left icon all go to the callback's onLeftButtonClick. Clicks on the right title
 * and right container go to onRightButtonClick. Each click is ignored while callback is null. Most
 * side setters first hide that side with setLeftClean or setRightClean, then show the element they
 * need.
 */
package lanvozo.cn.library.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lanvozo.cn.library.R;

public class NavigationBar extends RelativeLayout {

    private TextView tvTitle;

    private LinearLayout btnLeft;
    private LinearLayout btnRight;

    private ImageView ivLogo;
    private TextView tvLeft;
    private ImageView ivLeft;
    private ImageView ivRightSecond;

    private TextView tvRight;

    private ImageView imgLeft;
    private ImageView imgRight;

    private TextView tvRightTitle;
    /**
     * Public and may stay null; every click listener checks it before calling.
     */
    public INaviEventCallback callback;
    private TextView tvLeftTitle;
    private RelativeLayout rootView;

    private View centView;

    public View getCentView() {
        return centView;
    }
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View   view;
        // Lollipop and newer get their own layout. Both layouts must define every id looked up
        // below, because a missing one leaves a null field and the setOnClickListener calls would
        // throw.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            view=  inflater.inflate(R.layout.views_lollipop_navigation_bar, this);
        }else{
            view=  inflater.inflate(R.layout.views_kitkat_navigation_bar, this);
        }
        // setBackgroundResource and getRootView act on this inner layout instead of on this view.
        rootView=(RelativeLayout)view.findViewById(R.id.rl_root);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        ivLogo = (ImageView) findViewById(R.id.ivlogo);

        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onLeftButtonClick();
                }
            }
        });
        btnLeft = (LinearLayout) findViewById(R.id.btn_Left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onLeftButtonClick();
                }
            }
        });
        imgLeft =(ImageView) findViewById(R.id.img_left);
        tvLeftTitle = (TextView) findViewById(R.id.tv_left_title);

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onLeftButtonClick();
                }
            }
        });
        tvRightTitle = (TextView) findViewById(R.id.tv_right_title);
        tvRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRightButtonClick();
                }
            }
        });
        btnRight = (LinearLayout) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRightButtonClick();
                }
            }
        });
        tvRight = (TextView) findViewById(R.id.tv_right);
        imgRight = (ImageView) findViewById(R.id.img_right);
        ivRightSecond = (ImageView) findViewById(R.id.iv_right_second);
        ivRightSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }



    public interface INaviEventCallback {
        public void onLeftButtonClick();
        public void onSecondRightButtonClick();
        public void onRightButtonClick();
    }

    /**
     * Hides the left icon, the left container and the left text.
     */
    public void setLeftClean() {
        ivLeft.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        tvLeft.setVisibility(View.GONE);
    }

    /**
     * Hides the same three views as setLeftClean.
     */
    public void setLeftSideAllClean() {
        ivLeft.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        tvLeft.setVisibility(View.GONE);
    }

    /**
     * Hides only the right container and the right title. ivRightSecond keeps whatever visibility
     * it already has.
     */
    public void setRightClean() {
        btnRight.setVisibility(View.GONE);
        tvRightTitle.setVisibility(GONE);
    }

    /**
     * Shows only ivLeft with the given drawable. Its clicks reach onLeftButtonClick.
     */
    public void setLeftButton(int resid) {
        setLeftClean();
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(resid);
    }

    /**
     * Same as setLeftButton(int), using the library's return-arrow drawable.
     */
    public void setReturnButton() {
        setLeftClean();
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.activity_common_parent_return_arrow);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the title text but does not change ivLogo's visibility. A later setTitle makes the
     * title visible again.
     */
    public void setLogo(int resid) {
        ivLogo.setImageResource(resid);
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * Shows the right container with only its icon; the right text inside it is hidden.
     */
    public void setRightButton(int resid) {
        setRightClean();
        btnRight.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        imgRight.setImageResource(resid);
    }

    /**
     * resid2 goes to the main right icon inside btnRight and resid1 to ivRightSecond, which is
     * made visible.
     */
    public void setRightButton(int resid1, int resid2) {
        setRightClean();
        btnRight.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        imgRight.setImageResource(resid2);
        ivRightSecond.setVisibility(VISIBLE);
        ivRightSecond.setImageResource(resid1);
    }


    /**
     * The title is stored in tvRight but left hidden, so only the icon shows until tvRight is made
     * visible.
     */
    public void setRightButton(String title, int resid) {
        setRightClean();
        btnRight.setVisibility(View.VISIBLE);

        imgRight.setImageResource(resid);
        tvRight.setText(title);
        tvRight.setVisibility(GONE);
    }

    /**
     * As on the right, the title is stored in tvLeftTitle but left hidden, so only imgLeft shows.
     */
    public void setLeftButton(String title, int resid) {
        setLeftClean();
        btnLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(resid);
        tvLeftTitle.setText(title);
        tvLeftTitle.setVisibility(GONE);
    }
    /**
     * Shows only the right title text, whose clicks reach onRightButtonClick.
     */
    public void setRightTitle(String title) {
        setRightClean();
        tvRightTitle.setVisibility(View.VISIBLE);
        tvRightTitle.setText(title);
    }public void setRightTitle(String title,float textSize) {
        setRightClean();
        tvRightTitle.setVisibility(View.VISIBLE);
        tvRightTitle.setText(title);
        tvRightTitle.setTextSize(textSize);
    }

    /**
     * The drawable goes to the inner root layout, so the bar's own background stays unchanged.
     */
    @Override
    public void setBackgroundResource(int backgroundResource) {
        rootView.setBackgroundResource(backgroundResource);
    }

    /**
     * Returns the inner layout instead of the top of the window's view hierarchy that
     * View.getRootView normally gives.
     */
    @Override
    public RelativeLayout getRootView(){
        return rootView;
    }

    /**
     * Applies one colour to both the main title and the right title.
     */
    public void setTitleColor(int titleColor){
         tvTitle.setTextColor(titleColor);
         tvRightTitle.setTextColor(titleColor);
    }
}

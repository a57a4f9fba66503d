/*
 * Two-tab switch for an order screen that inflates a layout chosen by platform level and toggles
 * between a progress tab and a done tab. Each tap selects its own tab and deselects the other,
 * giving white text to the current tab and blue to the other. Only then does it tell the
 * registered callback which side was pressed. Taps update the tabs even when no callback is set.
 */
package com.quarelio.yitubus.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarelio.yitubus.R;

public class OrderFragmentNavigationBar extends RelativeLayout {

    private IOrderNaviEventCallback iOrderNaviEventCallback;
    private TextView tvOrderProgress,tvOrderDone;
    public OrderFragmentNavigationBar(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Lollipop and newer devices get a separate layout variant; both variants must define the
        // same two view ids.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            mInflater.inflate(R.layout.views_lollipop_orderfragment_navigation_bar, this);
        }else{
            mInflater.inflate(R.layout.views_kitkat_orderfragment_navigation_bar, this);
        }
        tvOrderProgress=(TextView) findViewById(R.id.tvOrderProgress);
        // tvOrderDone is assigned below, which works because this listener reads it only when
        // clicked.
        tvOrderProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvOrderProgress.setSelected(true);
                tvOrderProgress.setTextColor(getResources().getColor(R.color.white));

                tvOrderDone.setSelected(false);
                tvOrderDone.setTextColor(getResources().getColor(R.color.common_blue));

                if (iOrderNaviEventCallback!=null){
                    iOrderNaviEventCallback.onLeftButtonClick();
                }
            }
        });
        tvOrderDone= (TextView) findViewById(R.id.tvOrderDone);
        tvOrderDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvOrderProgress.setSelected(false);
                tvOrderProgress.setTextColor(getResources().getColor(R.color.common_blue));

                tvOrderDone.setSelected(true);
                tvOrderDone.setTextColor(getResources().getColor(R.color.white));

                if (iOrderNaviEventCallback!=null){
                    iOrderNaviEventCallback.onRightButtonClick();
                }
            }
        });
        // Initial state selects the progress tab; text colors come from the layout until the first
        // tap.
        tvOrderProgress.setSelected(true);

        tvOrderDone.setSelected(false);
    }

    public void setOrderNaviEventCallBack(IOrderNaviEventCallback orderNaviEventCallBack){
        this.iOrderNaviEventCallback =orderNaviEventCallBack;
    }

    /**
     * Left is reported by the progress tab and right by the done tab.
     */
    public interface IOrderNaviEventCallback{
        void onLeftButtonClick();
        void onRightButtonClick();
    }
}

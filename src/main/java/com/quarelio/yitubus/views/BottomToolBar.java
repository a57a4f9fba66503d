/*
 * Bottom navigation bar with three text tabs. It inflates its own layout and marks one tab as
 * current through its selected state and text color. A tap first passes the tab's type constant to
 * the registered callback, then highlights that tab and dims the other two; with no callback set,
 * taps change nothing. changeState applies the same highlighting from code without notifying the
 * callback, so a host can keep the bar in step when it switches screens itself.
 */
package com.quarelio.yitubus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.root.IBottomToolbarCallback;

public class BottomToolBar extends LinearLayout{

    /**
     * Tab type codes sent to the callback and accepted by changeState; they are also switch case
     * labels, so each value must stay distinct.
     */
    final public static int TYPE_TOOL_BAR_MESSAGE=0;
    final public static int TYPE_TOOL_BAR_ORDER=1;
    final public static int TYPE_TOOL_BAR_MY=2;
    /**
     * Kept so the click listeners and changeState can read color resources after construction.
     */
    private Context context;
    private IBottomToolbarCallback callback;

    public void setIBottomToolbarCallback(IBottomToolbarCallback callback){
        this.callback=callback;
    }

    private TextView tvMessage,tvOrder,tvMy;
    public BottomToolBar(Context context, AttributeSet attrs){
        super(context, attrs);
            this.context=context;
        // Inflating with this view as the root attaches the layout's children here, which the
        // findViewById calls below rely on.
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.views_tool_bar, this);

        tvOrder=(TextView) findViewById(R.id.tv_tool_order);
        // The order tab starts highlighted; the other tabs keep the colors their layout gives them
        // until a tap or a changeState call.
        tvOrder.setSelected(true);
        tvOrder.setTextColor(context.getResources().getColor(R.color.buttom_bar_selected_color));
        tvMessage= (TextView) findViewById(R.id.tv_tool_message);
        // tvMy is still unassigned at this point, but the listener reads the field only when
        // clicked, after the constructor has set it further down.
        tvMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a callback the tap is ignored entirely, including the highlight change,
                // so the visible tab never moves ahead of the host.
                if(callback!=null){
                    callback.onToolBarClick(TYPE_TOOL_BAR_MESSAGE);
                    tvMessage.setSelected(true);
                    tvMy.setSelected(false);
                    tvOrder.setSelected(false);
                    tvOrder.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.buttom_bar_selected_color));
                    tvMy.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                }
            }
        });
        tvOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(callback!=null){
                    callback.onToolBarClick(TYPE_TOOL_BAR_ORDER);
                    tvOrder.setSelected(true);
                    tvMessage.setSelected(false);
                    tvMy.setSelected(false);
                    tvOrder.setTextColor(context.getResources().getColor(R.color.buttom_bar_selected_color));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                    tvMy.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                }
            }
        });
        tvMy= (TextView) findViewById(R.id.tv_tool_my);
        tvMy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(callback!=null){
                    callback.onToolBarClick(TYPE_TOOL_BAR_MY);
                    tvOrder.setSelected(false);
                    tvMessage.setSelected(false);
                    tvMy.setSelected(true);
                    tvOrder.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                    tvMy.setTextColor(context.getResources().getColor(R.color.buttom_bar_selected_color));
                }
            }
        });

    }
    /**
     * Unlike a tap, this never calls the callback; for example changeState(TYPE_TOOL_BAR_MY)
     * selects the My tab and dims Order and Message. Values other than the three type constants
     * match no case and leave the bar unchanged.
     */
    public void changeState(int type){
        switch (type){
            case TYPE_TOOL_BAR_MESSAGE:
                tvOrder.setSelected(false);
                tvMessage.setSelected(true);
                tvMy.setSelected(false);
                tvOrder.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                tvMessage.setTextColor(context.getResources().getColor(R.color.buttom_bar_selected_color));
                tvMy.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                break;
            case TYPE_TOOL_BAR_ORDER:
                tvOrder.setSelected(true);
                tvMessage.setSelected(false);
                tvMy.setSelected(false);
                tvOrder.setTextColor(context.getResources().getColor(R.color.buttom_bar_selected_color));
                tvMessage.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                tvMy.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                break;
            case TYPE_TOOL_BAR_MY:
                tvOrder.setSelected(false);
                tvMessage.setSelected(false);
                tvMy.setSelected(true);
                tvOrder.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                tvMessage.setTextColor(context.getResources().getColor(R.color.buttom_bar_unselected_color));
                tvMy.setTextColor(context.getResources().getColor(R.color.buttom_bar_selected_color));
                break;
        }
    }

}

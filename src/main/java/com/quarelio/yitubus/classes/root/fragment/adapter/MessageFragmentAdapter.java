/*
 * Binds message rows for a list. getView reuses each row's ViewHolder through the view tag. It
 * fills the row from a MessageInfoExt: a dot when the message is unread, a type label looked up by
 * message code, the content text and the formatted create time.
 */
package com.quarelio.yitubus.classes.root.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.MessageInfoExt;
import com.quarelio.yitubus.core.BusiConstance;
import com.quarelio.yitubus.core.MessageTypeEnum;
import com.quarelio.yitubus.utils.TimeUtils;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.List;

public class MessageFragmentAdapter extends BaseListAdapter<MessageInfoExt> {
    private Context context;

    public MessageFragmentAdapter(Context context, List<MessageInfoExt> mList) {
        super(context, mList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageInfoExt item = getItem(position);
        final ViewHolder holder;
        // The views are looked up only when a row is first inflated; recycled rows take their
        // cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.viewholder_my_messgae, null);
            holder.ivMessageNotRead = (ImageView) convertView.findViewById(R.id.ivMessageNotRead);
            holder.tvMessageType = (TextView) convertView.findViewById(R.id.tvMessageType);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvMessageTitle = (TextView) convertView.findViewById(R.id.tvMessageTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //已读
        if (item.getDeal_type() == BusiConstance.MESSAGE_RAED) {
            // Both branches set the visibility because a recycled row still holds the last
            // message's dot state; MESSAGE_RAED hides the dot, and any other deal type shows it.
            holder.ivMessageNotRead.setVisibility(View.INVISIBLE);
        } else {
            holder.ivMessageNotRead.setVisibility(View.VISIBLE);
        }
        // A message type code that is missing from the enum map makes the lookup return null.
        holder.tvMessageType.setText(MessageTypeEnum.getMessageTypeEnumMap().get(item.getMessage_type()));
        holder.tvMessageTitle.setText(item.getMessage_content());
        // create_time goes through TimeUtils with TIME_FORMAT_TYPE_ONE, the same format the order
        // rows use.
        holder.tvTime.setText(TimeUtils.getStrTime(item.getCreate_time(), BusiConstance.TIME_FORMAT_TYPE_ONE));

        return convertView;
    }

    class ViewHolder {
        ImageView ivMessageNotRead;
        TextView tvMessageType;
        TextView tvTime;
        TextView tvMessageTitle;
    }
}

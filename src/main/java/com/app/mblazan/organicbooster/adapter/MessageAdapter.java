/*
 * Supplies chat messages to a ListView as left- or right-aligned bubbles. getView inflates a row
 * only when no recycled view is given, and caches its subviews in a holder stored as the view's
 * tag. It then fills in the text and styles the bubble by sender. Item ids come from each
 * message's own id, not its position.
 */
package com.app.mblazan.organicbooster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.model.Message2;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<Message2> messages;

    public MessageAdapter(Context context, List<Message2> items) {
        this.context = context;
        this.messages = items;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the message's id, so ids follow the message rather than its place in the list.
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        Message2 m = (Message2) getItem(position);

        // A new row is inflated and its lookups are cached in the tag once. A recycled row reuses
        // that tag and skips findViewById.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_message_details, parent, false);
            holder.timeView = convertView.findViewById(R.id.text_time);
            holder.contentView = convertView.findViewById(R.id.text_content);
            holder.card = convertView.findViewById(R.id.lyt_thread);
            holder.bubbleLayout = convertView.findViewById(R.id.lyt_parent);
            holder.statusIcon = convertView.findViewById(R.id.image_status);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        holder.contentView.setText(m.getContent());
        holder.timeView.setText(m.getDate());


        // Both branches set padding, gravity and color, because a recycled row still carries the
        // previous message's styling. Incoming messages use padding 15 left and 100 right with
        // left gravity, which leaves space on the right. Own messages mirror this as 100 left and
        // 15 right, with the me_chat_bg color. Padding values are pixels.
        if (!m.isFromMe()) {
            holder.bubbleLayout.setPadding(15, 10, 100, 10);
            holder.bubbleLayout.setGravity(Gravity.LEFT);
            holder.card.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.bubbleLayout.setPadding(100, 10, 15, 10);
            holder.bubbleLayout.setGravity(Gravity.RIGHT);
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.me_chat_bg));
        }


        return convertView;
    }

    private static class MessageViewHolder {
        LinearLayout bubbleLayout;
        TextView timeView;
        TextView contentView;
        ImageView statusIcon;
        CardView card;
    }
}

/*
 * Lists SysMsg entries as rows with a formatted time, the message text and an optional image. Rows
 * are recycled through a holder kept in the tag, and setMessages swaps the list and refreshes.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.SysMsg;
import com.taldetor.lazyguest.common.ImageLoader;
import com.taldetor.lazyguest.util.DateUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<SysMsg> messages;

    public MessageAdapter(Context context, List<SysMsg> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public SysMsg getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder = new MessageViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.cs_header);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        final SysMsg msg = getMessage(position);

        // createtime is a millisecond timestamp; for pushed messages, PushDemoReceiver stamps it
        // at receipt. It is shown down to the second.
        holder.timeView.setText(DateUtils.formatDate(msg.getCreatetime(), "yyyy-MM-dd HH:mm:ss"));

        holder.contentView.setText(msg.getTxt());

        // Visibility is set in both branches, so a recycled row that showed an image hides it for
        // a message without one.
        if (!TextUtils.isEmpty(msg.getImage())) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.display(context, holder.image, msg.getImage());
        } else {
            holder.image.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setMessages(List<SysMsg> messages) {
        this.messages = messages;
        // Replaces the list reference as given and rebinds the visible rows.
        notifyDataSetChanged();
    }

    static class MessageViewHolder {
        TextView timeView;
        TextView contentView;
        ImageView headerImage;
        ImageView image;
    }
}

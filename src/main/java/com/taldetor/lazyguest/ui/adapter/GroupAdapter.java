/*
 * Backs a list of group members with one row per Group. getView inflates item_group only when no
 * recycled row is offered, caches the child views in a GroupViewHolder stored as the row's tag,
 * then fills in the avatar, name, mobile, level label and formatted time. The rows list is held by
 * reference, so changes to it reach the screen only through setRows or notifyDataSetChanged.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Group;
import com.taldetor.lazyguest.util.DateUtils;
import com.taldetor.lazyguest.common.ImageLoader;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private Context context;
    private List<Group> rows;

    public GroupAdapter(Context context, List<Group> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public Group getGroup(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A null convertView means there is no recycled row. Otherwise the cached holder is reused
        // and every field below is overwritten, so nothing from the previous row survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
            holder = new GroupViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.user_head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final Group group = getGroup(position);

        holder.name.setText(group.getName());
        ImageLoader.display(context, holder.avatar, group.getAvatar());
        // Level codes "1" to "3" map to the three tier labels. Any other value, including null,
        // gets the no-level label, because equals is called on the literal.
        if ("1".equals(group.getLevel())) {
            holder.level.setText("一级用户");
        } else if ("2".equals(group.getLevel())) {
            holder.level.setText("二级用户");
        } else if ("3".equals(group.getLevel())) {
            holder.level.setText("三级用户");
        } else {
            holder.level.setText("无等级");

        }

        holder.mobile.setText(group.getMobile());
        // The time string is parsed as a long before it is formatted, so a non-numeric or null
        // time makes Long.valueOf throw NumberFormatException.
        holder.time.setText(DateUtils.formatDate(Long.valueOf(group.getTime()), "yyyy-MM-dd HH:mm:ss"));

        return convertView;
    }

    public void setRows(List<Group> rows){
        // Keeps the given list itself, not a copy, and asks the list view to rebind every visible
        // row.
        this.rows = rows;
        notifyDataSetChanged();
    }

    static class GroupViewHolder {

        ImageView avatar;

        TextView name;

        TextView mobile;

        TextView time;

        TextView level;
    }

}

/*
 * Renders red envelope rows. Each bind shows the goods name and the time the envelope was
 * received. It then branches on the envelope state to choose the amount text and its colour, which
 * timestamp to show and whether the open or closed icon is used. Last, it maps the owner's level
 * code to a label. Views are cached in a RedbagViewHolder stored on the row's tag and reused, and
 * setRows swaps the list and asks for a redraw.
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
import com.taldetor.lazyguest.bean.Redbag;
import com.taldetor.lazyguest.util.DateUtils;

import java.util.List;

public class RedbagAdapter extends BaseAdapter {

    private Context context;
    private List<Redbag> rows;


    public RedbagAdapter(Context context, List<Redbag> rows) {
        this.context = context;
        this.rows = rows;
    }


    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getRedbag(position);
    }

    public Redbag getRedbag(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RedbagViewHolder holder;
        if (convertView == null) {

            // Inflation and view lookups run only when no recycled row is offered.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_redbag, null);

            holder = new RedbagViewHolder();
            holder.goodsName = (TextView) convertView.findViewById(R.id.good_name);
            holder.userLevel=(TextView)convertView.findViewById(R.id.user_level);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.endTime= (TextView) convertView.findViewById(R.id.end_time);
            holder.redbagRmb=(TextView)convertView.findViewById(R.id.redbag_rmb);
            holder.redbagIcon=(ImageView)convertView.findViewById(R.id.redbag);

            convertView.setTag(holder);
        } else {
            holder = (RedbagViewHolder) convertView.getTag();
        }

        final Redbag redbag = getRedbag(position);
        holder.goodsName.setText(redbag.getGoodsname());
        // createtime is parsed with Long.valueOf, so it must be numeric for every row.
        holder.createTime.setText("获得时间:"+DateUtils.formatDate(Long.valueOf(redbag.getCreatetime()), "yyyy-MM-dd HH:mm:ss"));
        // State "1" shows the amount in the text_origin colour, the open time and the opened icon.
        // Only this branch parses opentime, so opentime needs to be numeric just for this state.
        if("1".equals(redbag.getRedbagstate())){
            // Visibility is set again because a recycled row may have hidden the amount in the
            // default branch.
            holder.redbagRmb.setVisibility(View.VISIBLE);
            holder.redbagRmb.setText(redbag.getRmb()+"元");
            holder.redbagRmb.setTextColor(context.getResources().getColor(R.color.text_origin));
            holder.endTime.setText("打开时间:"+DateUtils.formatDate(Long.valueOf(redbag.getOpentime()), "yyyy-MM-dd HH:mm:ss"));
            holder.redbagIcon.setImageResource(R.drawable.red_bag_open);
        }else if("2".equals(redbag.getRedbagstate())){
            holder.redbagRmb.setVisibility(View.VISIBLE);
            holder.redbagRmb.setText("已过期");
            // The colour is reset in each visible branch so a recycled row never keeps the other
            // state's colour.
            holder.redbagRmb.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.endTime.setText("截止时间:"+DateUtils.formatDate(Long.valueOf(redbag.getEndtime()), "yyyy-MM-dd HH:mm:ss"));
            holder.redbagIcon.setImageResource(R.drawable.red_bag_open);
        }else {
            holder.redbagRmb.setVisibility(View.GONE);
            holder.endTime.setText("截止时间:"+DateUtils.formatDate(Long.valueOf(redbag.getEndtime()), "yyyy-MM-dd HH:mm:ss"));
            holder.redbagIcon.setImageResource(R.drawable.red_bag);
        }

        // Codes "1" to "3" give the tier labels and "0" gives the self label. Any other value,
        // including null, falls through to the unknown label.
        if ("1".equals(redbag.getLevel())) {
            holder.userLevel.setText("一级用户");
        } else if ("2".equals(redbag.getLevel())) {
            holder.userLevel.setText("二级用户");
        } else if ("3".equals(redbag.getLevel())) {
            holder.userLevel.setText("三级用户");
        } else if ("0".equals(redbag.getLevel())) {
            holder.userLevel.setText("本人");
        } else {
            holder.userLevel.setText("未知");
        }

        return convertView;
    }

    public void setRows(List<Redbag> rows) {
        // Keeps the given list by reference and rebinds the visible rows.
        this.rows = rows;
        notifyDataSetChanged();
    }

    static class RedbagViewHolder {

        TextView goodsName;

        TextView userLevel;

        TextView createTime;

        TextView endTime;
        TextView redbagRmb;
        ImageView redbagIcon;

    }

}

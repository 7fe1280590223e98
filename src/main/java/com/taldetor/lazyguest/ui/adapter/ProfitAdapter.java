/*
 * Lists profit records, showing each one's name, formatted time and an amount with a currency
 * sign. The type label is not read from each Profit. It comes from one adapter-wide code, so every
 * row shows the same label. setType only stores that code, so a new code appears once the rows are
 * rebound, for example by setRows.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Profit;
import com.taldetor.lazyguest.util.DateUtils;

import java.util.List;

public class ProfitAdapter extends BaseAdapter {

    private Context context;
    private List<Profit> rows;


    public ProfitAdapter(Context context, List<Profit> rows) {
        this.context = context;
        this.rows = rows;
    }

    // Profit type code shared by all rows; selects the type label
    private String type = "1000";

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getProfit(position);
    }

    public Profit getProfit(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProfitViewHolder holder;
        // Views are inflated and looked up only for new rows. Recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_profit, null);

            holder = new ProfitViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.rmb = (TextView) convertView.findViewById(R.id.rmb);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ProfitViewHolder) convertView.getTag();
        }

        final Profit profit = getProfit(position);

        holder.name.setText(profit.getName());

        // The time must be a numeric string, because Long.valueOf throws NumberFormatException
        // otherwise.
        holder.time.setText(DateUtils.formatDate(Long.valueOf(profit.getTime()), "yyyy-MM-dd HH:mm:ss"));

        // The amount string is shown exactly as stored, prefixed with the full-width currency
        // sign. For example, "12.50" becomes "￥12.50".
        holder.rmb.setText("￥" + profit.getRmb());

        // Codes "1000" through "1006" each pick one of seven labels. Any other code sets no text
        // on the type view.
        if ("1000".equals(type)) {
            holder.type.setText("邀请注册收益");
        } else if ("1001".equals(type)) {
            holder.type.setText("商品购买收益");
        } else if ("1002".equals(type)) {
            holder.type.setText("红包收益");
        } else if ("1003".equals(type)) {
            holder.type.setText("冻结收益");
        } else if ("1004".equals(type)) {
            holder.type.setText("收益消费");
        } else if ("1005".equals(type)) {
            holder.type.setText("收益提现");
        } else if ("1006".equals(type)) {
            holder.type.setText("购物补贴");
        }


        return convertView;
    }

    public void setRows(List<Profit> rows) {
        // Keeps the caller's list by reference and asks for a redraw.
        this.rows = rows;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged. Follow it with setRows or a manual refresh for visible
     * rows to change.
     */
    public void setType(String type) {
        this.type = type;
    }

    static class ProfitViewHolder {

        TextView name;

        TextView type;

        TextView rmb;

        TextView time;

    }

}

/*
 * Binds Commission earnings records to rows with avatar, amount, time, source label and a
 * user-level label. The type code picks the source text and decides whether the level label shows.
 * For types other than 98 and 99, the name is masked when it is 11 characters or longer. Rows are
 * recycled through a holder kept in the tag, and setCommissions swaps the list and refreshes.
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
import com.taldetor.lazyguest.bean.Commission;
import com.taldetor.lazyguest.common.ImageLoader;
import com.taldetor.lazyguest.util.DateUtils;

import java.util.List;

public class CommissionAdapter extends BaseAdapter {
    private Context context;
    private List<Commission> commissions;

    public CommissionAdapter(Context context, List<Commission> commissions) {
        this.context = context;
        this.commissions = commissions;
    }

    @Override
    public int getCount() {
        return commissions.size();
    }

    @Override
    public Object getItem(int position) {
        return getCommission(position);
    }

    public Commission getCommission(int position) {
        return commissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommissionViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_commission, null);
            holder = new CommissionViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.profitView = (TextView) convertView.findViewById(R.id.profit);
            holder.userTypeView = (TextView) convertView.findViewById(R.id.user_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.fromView = (TextView) convertView.findViewById(R.id.from);
            holder.userHeadView = (ImageView) convertView.findViewById(R.id.user_head);
            convertView.setTag(holder);
        } else {
            holder = (CommissionViewHolder) convertView.getTag();
        }

        final Commission commission = getCommission(position);
        ImageLoader.display(context, holder.userHeadView, commission.getAvatar());
        // Level is compared as a string, with the literal first, so a null level falls through to
        // "无等级" like any other unknown value.
        if ("1".equals(commission.getLevel())) {
            holder.userTypeView.setText("一级用户");
        } else if ("2".equals(commission.getLevel())) {
            holder.userTypeView.setText("二级用户");
        } else if ("3".equals(commission.getLevel())) {
            holder.userTypeView.setText("三级用户");
        } else {
            holder.userTypeView.setText("无等级");
        }
        // The amount is shown as received, after a yuan sign, with no number formatting.
        holder.profitView.setText("￥" + commission.getRmb());
        // The time string is parsed with Long.valueOf, so it must be a decimal integer string; a
        // null or non-numeric value throws NumberFormatException.
        holder.timeView.setText(DateUtils.formatDate(Long.valueOf(commission.getTime()), "yyyy-MM-dd HH:mm:ss"));
        // Type "0" is registration income, "1" purchase income and "2" outlet income; "98" and
        // "99" use fixed texts; anything else is unknown. Every branch sets the level label's
        // visibility, because a recycled row may still carry GONE from a 98 or 99 row.
        if ("0".equals(commission.getType())) {
            holder.fromView.setText("注册分成收益");
            holder.userTypeView.setVisibility(View.VISIBLE);

            String nameStr;
            // Names of 11 or more characters keep the first 3 and last 4 characters around "****";
            // for example, "12345678901" becomes "123****8901". Shorter names are shown whole. The
            // name must be non-null here.
            if (commission.getName().length() >= 11) {
                nameStr = commission.getName().substring(0, 3) + "****" + commission.getName().substring(commission.getName().length() - 4, commission.getName().length());
            } else {
                nameStr = commission.getName();
            }
            holder.nameView.setText(nameStr);
        } else if ("1".equals(commission.getType())) {
            holder.fromView.setText("购买分成收益");
            holder.userTypeView.setVisibility(View.VISIBLE);
            String nameStr;
            if (commission.getName().length() >= 11) {
                nameStr = commission.getName().substring(0, 3) + "****" + commission.getName().substring(commission.getName().length() - 4, commission.getName().length());
            } else {
                nameStr = commission.getName();
            }
            holder.nameView.setText(nameStr);
        } else if ("2".equals(commission.getType())) {
            holder.fromView.setText("网点收益");
            holder.userTypeView.setVisibility(View.VISIBLE);
            String nameStr;
            if (commission.getName().length() >= 11) {
                nameStr = commission.getName().substring(0, 3) + "****" + commission.getName().substring(commission.getName().length() - 4, commission.getName().length());
            } else {
                nameStr = commission.getName();
            }
            holder.nameView.setText(nameStr);
        } else if ("98".equals(commission.getType())) { //type 98 红包收益
            holder.fromView.setText("红包收益");
            // For this type the name field is not read; the row shows the fixed text instead.
            holder.nameView.setText("红包收益");
            holder.userTypeView.setVisibility(View.GONE);
        } else if ("99".equals(commission.getType())) { //type-99 收益消费
            holder.fromView.setText("收益消费");
            // The name field is not read here either, so no masking applies.
            holder.nameView.setText("购物消费");
            holder.userTypeView.setVisibility(View.GONE);
        } else {
            holder.fromView.setText("未知来源");
            holder.userTypeView.setVisibility(View.VISIBLE);
            String nameStr;
            // Unknown types get the same masking as types 0 to 2, and the level label stays
            // visible.
            if (commission.getName().length() >= 11) {
                nameStr = commission.getName().substring(0, 3) + "****" + commission.getName().substring(commission.getName().length() - 4, commission.getName().length());
            } else {
                nameStr = commission.getName();
            }
            holder.nameView.setText(nameStr);
        }

        return convertView;
    }

    public void setCommissions(List<Commission> commissions) {
        // Replaces the list reference and rebinds the visible rows.
        this.commissions = commissions;
        notifyDataSetChanged();
    }

    static class CommissionViewHolder {
        TextView nameView;
        TextView profitView;
        TextView userTypeView;
        TextView timeView;
        TextView fromView;
        ImageView userHeadView;
    }
}

/*
 * Binds goods to rows showing the first picture, name, current price, a struck-through old price
 * when one exists, a day count and a sold count. Rows are recycled through a holder kept in the
 * tag, and setGoods swaps the list and refreshes.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.common.ImageLoader;

import java.util.List;

public class GoodAdapter extends BaseAdapter {
    private Context context;
    private List<Good> goods;

    public GoodAdapter(Context context, List<Good> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGood(position);
    }

    public Good getGood(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_good, null);
            holder = new GoodViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.oldPriceView = (TextView) convertView.findViewById(R.id.price_old);
            holder.saleNumView = (TextView) convertView.findViewById(R.id.sale_num);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.dayView = (TextView) convertView.findViewById(R.id.day);
            holder.picView = (ImageView) convertView.findViewById(R.id.pic);
            //把holder设置到一个view的tag里
            convertView.setTag(holder);
        } else {
            holder = (GoodViewHolder) convertView.getTag();
        }

        Good good = getGood(position);

        // A null or empty image sets the default drawable explicitly, so a recycled row never
        // keeps the previous good's picture.
        if (TextUtils.isEmpty(good.getImage())) {
            holder.picView.setImageResource(R.drawable.default_img);
        } else {
            // 多张图片以分号分隔，取第一张
            String imgUrl;
            // For example, "a.jpg;b.jpg" yields "a.jpg"; a string without ";" is used whole.
            if (good.getImage().contains(";")) {
                imgUrl = good.getImage().split(";")[0];
            } else {
                imgUrl = good.getImage();
            }
            ImageLoader.display(context, holder.picView, imgUrl);
        }

        holder.nameView.setText(good.getName());

        holder.priceView.setText("￥" + good.getNowprice());
        // Visibility is set in both branches, because a recycled row may come from a good with or
        // without an old price.
        if (!TextUtils.isEmpty(good.getOldprice())) {
            holder.oldPriceView.setText("￥" + good.getOldprice());
            holder.oldPriceView.setVisibility(View.VISIBLE);
            holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.oldPriceView.setVisibility(View.GONE);
        }

        // For example, day 7 and sellnum 120 show "7天" and "已售120件".
        holder.dayView.setText(good.getDay() + "天");
        holder.saleNumView.setText("已售" + good.getSellnum() + "件");

        return convertView;
    }

    public void setGoods(List<Good> goods) {
        // Replaces the list reference and rebinds the visible rows.
        this.goods = goods;
        notifyDataSetChanged();
    }

    static class GoodViewHolder {
        TextView nameView;
        TextView oldPriceView;
        TextView saleNumView;
        TextView statusView;
        TextView priceView;
        TextView dayView;
        ImageView picView;
    }
}

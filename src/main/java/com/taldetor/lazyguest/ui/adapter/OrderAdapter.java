/*
 * Renders order rows for a list view. Each bind takes the first product image, then fills in the
 * name, order number, spec, unit price times quantity, creation time, total and a status label
 * from the Order at that position. Views are inflated once per new row and reused through an
 * OrderViewHolder kept in the row's tag. setRows swaps the list by reference and asks the list
 * view to redraw.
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
import com.taldetor.lazyguest.bean.Order;
import com.taldetor.lazyguest.util.DateUtils;
import com.taldetor.lazyguest.common.ImageLoader;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<Order> rows;

    public OrderAdapter(Context context, List<Order> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public Order getOrder(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // Inflating the layout and looking up all eight views happens only for new rows. Recycled
        // rows take the cached holder from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);

            holder = new OrderViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.orderNo = (TextView) convertView.findViewById(R.id.order_no);
            holder.spec = (TextView) convertView.findViewById(R.id.spec);
            holder.priceNum = (TextView) convertView.findViewById(R.id.price_num);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);

            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }


        final Order order = getOrder(position);


        // Only the first image of a ';'-separated list is shown
        String imgurl;
        // For example, "a.jpg;b.jpg" splits into "a.jpg" and "b.jpg", and index 0 is used. A value
        // with no ';' is passed through whole.
        if (order.getGoods_image().contains(";")) {
            imgurl = order.getGoods_image().split(";")[0];
        } else {
            imgurl = order.getGoods_image();
        }


        ImageLoader.display(context, holder.pic, imgurl);

        holder.name.setText(order.getGoods_name());

        holder.orderNo.setText("订单号：" + order.getOrder_sn());

        holder.spec.setText("规格：" + order.getSelectextra());

        // Joins the raw price and count strings with '*'. For example, price "9.9" and num "2"
        // give "9.9*2件". Nothing is multiplied here.
        holder.priceNum.setText(order.getPrice() + "*" + order.getNum() + "件");

        // createtime must be a numeric string, because Long.valueOf throws NumberFormatException
        // on anything else.
        holder.time.setText(DateUtils.formatDate(Long.valueOf(order.getCreatetime()), "yyyy-MM-dd HH:mm:ss"));

        // The total comes straight from the order and is not derived from price and quantity.
        holder.price.setText(order.getTotal() + "元");

        // State codes "0" to "4" select the cancelled, awaiting-payment, paid, awaiting-receipt
        // and completed labels, compared against literals so a null state matches none of them.
        if ("0".equals(order.getState())) {
            holder.status.setText("已取消");
        } else if ("1".equals(order.getState())) {
            holder.status.setText("待付款");
        } else if ("2".equals(order.getState())) {

            // Within state "2", an order whose address is null or empty gets the add-address label
            // instead of the awaiting-shipment one. TextUtils.isEmpty treats both cases alike.
            if (TextUtils.isEmpty(order.getAddress())) {
                holder.status.setText("待增地址");
            }else {
                holder.status.setText("待发货");
            }
        } else if ("3".equals(order.getState())) {
            holder.status.setText("待收货");
        } else if ("4".equals(order.getState())) {
            holder.status.setText("已完成");
        }

        return convertView;
    }

    public void setRows(List<Order> rows) {
        // Keeps the caller's list by reference and rebinds the visible rows.
        this.rows = rows;
        notifyDataSetChanged();
    }

    static class OrderViewHolder {

        ImageView pic;

        TextView name;

        TextView orderNo;

        TextView spec;

        TextView priceNum;

        TextView price;

        TextView time;

        TextView status;


    }

}

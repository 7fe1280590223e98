/*
 * Shows a list of amount buttons and keeps at most one selected after any click. Selection state
 * lives in each Money's check flag, shared with whoever owns the list. getView mirrors that flag
 * through setSelected. A click on an unchecked amount clears every flag, checks that amount,
 * requests a redraw and reports it to the optional MoneySelectListener.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Money;

import java.util.List;

public class MoneyAdapter extends BaseAdapter {

    private Context context;
    private List<Money> rows;

    public MoneyAdapter(Context context, List<Money> rows) {
        this.context = context;
        this.rows = rows;
    }

    /**
     * Optional. While it is null, clicks still update the flags and the rows, but no one is told.
     */
    private MoneySelectListener listener;

    public void setListener(MoneySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getMoney(position);
    }

    public Money getMoney(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoneyViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_money, null);

            holder = new MoneyViewHolder();
            holder.rmb = (Button) convertView.findViewById(R.id.rmb);
            convertView.setTag(holder);
        } else {
            holder = (MoneyViewHolder) convertView.getTag();
        }

        final Money money = getMoney(position);

        holder.rmb.setText(money.getRmb());

        // Single choice: selecting an amount clears all other selections
        holder.rmb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is replaced on every bind because it captures this row's
                // Money, so a recycled button never acts on its old item. Clicking the amount that
                // is already checked does nothing and sends no second callback.
                if (!money.isCheck()) {
                    for (Money m : rows) {
                        m.setIsCheck(false);
                    }
                    money.setIsCheck(true);
                    // The redraw is requested before the callback, so each row is rebound from the
                    // new flags whatever the listener does next.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelected(money);
                    }
                }


            }
        });

        // Set on every bind because a recycled button would otherwise keep the selected look of
        // its previous row.
        holder.rmb.setSelected(money.isCheck());



        return convertView;
    }

    /**
     * Receives the Money that has just become the only checked item.
     */
    public interface MoneySelectListener {
        void onSelected(Money money);
    }


    static class MoneyViewHolder {

        Button rmb;

    }

}

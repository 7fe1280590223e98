/*
 * Shows a caller-supplied list of Address entries as rows with name and phone, the full address,
 * and delete and edit buttons. Rows are recycled through a view holder kept in each view's tag,
 * and setAddresses swaps the list and refreshes. Button taps hand the address id to the
 * AddressListener given by setListener; with none set, taps do nothing. Province and city names
 * come from GoodBuyActivity's static provinceCityData.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Address;
import com.taldetor.lazyguest.bean.City;
import com.taldetor.lazyguest.bean.Province;
import com.taldetor.lazyguest.ui.act.good.GoodBuyActivity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<Address> addresses;
    private AddressListener listener;

    public AddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    /**
     * The position must be within the current list; List.get throws for anything else.
     */
    public Address getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever setAddresses replaces the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
            holder = new AddressViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
            holder.editButton = (Button) convertView.findViewById(R.id.btn_edit);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        final Address address = getAddress(position);
        // Both listeners are set again on every bind, so a recycled row reports the id of the
        // address it now shows, not the one it was inflated for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDelete(address.getId());
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onEdit(address.getId());
            }
        });

        // Name and phone are joined with a single space.
        holder.nameView.setText(address.getPerson_name() + " " + address.getTel());

        // Province and city names come from the shared GoodBuyActivity.provinceCityData. The
        // street is shown as it came unless that data is loaded and both the province id and the
        // city id match.
        holder.addressView.setText(address.getAddress());
        if (GoodBuyActivity.provinceCityData != null) {
            for (Province province : GoodBuyActivity.provinceCityData.getList()) {
                if (province.getId().equals(address.getShengid())) {
                    // A matching province with a null or empty city list leaves the plain address
                    // text in place.
                    if (province.getList() != null && province.getList().size() > 0) {
                        for (City city : province.getList()) {
                            if (city.getId().equals(address.getCityid())) {
                                // The parts are joined with no separator; for example, province
                                // "X省", city "Y市" and street "Z路1号" give "X省Y市Z路1号". If several
                                // entries match, the last one found wins.
                                holder.addressView.setText(province.getCityname() + city.getCityname() + address.getAddress());
                            }
                        }
                    }
                }
            }
        }

        return convertView;
    }

    public void setAddresses(List<Address> addresses) {
        // The list reference is stored as given, and the refresh rebinds visible rows from it.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    public interface AddressListener {
        void onDelete(String addressId);

        void onEdit(String addressId);
    }

    static class AddressViewHolder {
        TextView nameView;
        TextView addressView;
        Button deleteButton;
        Button editButton;
    }
}

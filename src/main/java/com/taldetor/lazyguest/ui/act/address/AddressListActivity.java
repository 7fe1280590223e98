/*
 * The user's address list comes from the server with call 140. Delete sends call 141, and the edit
 * dialog sends call 142. Any successful reply other than 140 sends 140 again, so after a change
 * the screen shows the server's list. Failed calls keep the base class's toast. When the buy
 * screen has not loaded its shared province and city data yet, it is loaded here from city.json
 * before the adapter is built.
 */
package com.taldetor.lazyguest.ui.act.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Address;
import com.taldetor.lazyguest.bean.ProvinceCity;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.act.good.GoodBuyActivity;
import com.taldetor.lazyguest.ui.adapter.AddressAdapter;
import com.taldetor.lazyguest.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's addresses: a tapped row is returned as the "address" extra; rows can be deleted
 * or edited.
 */
public class AddressListActivity extends BaseActivity implements AddressAdapter.AddressListener {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.list_tip)
    private TextView tipText;

    /**
     * Replaced whole on each 140 reply and handed to the adapter, so row positions in the click
     * listener index the list on screen.
     */
    private List<Address> addresses = new ArrayList<Address>();
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setTitle("收货地址");
        ViewUtils.inject(this);
        // The adapter names province and city from the buy screen's data; load it if that screen has not.
        if (GoodBuyActivity.provinceCityData == null) {
            try {
                // Stored in GoodBuyActivity's static field so both screens share one copy. An
                // IOException leaves it null and is only logged.
                GoodBuyActivity.provinceCityData = JSON.parseObject(getAssets().open("city.json"), ProvinceCity.class);
            } catch (IOException e) {
                Logger.error("AddressListActivity", e.toString());
            }
        }
        adapter = new AddressAdapter(this, addresses);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The putExtra call compiles only if Address is Serializable or Parcelable; the
                // caller reads it back with RESULT_OK.
                setResult(RESULT_OK, new Intent().putExtra("address", addresses.get(position)));
                finish();
            }
        });
        // The first load shows the progress dialog, as every call from this screen does.
        send("140");
    }

    /** Posts call m with the given key, value pairs. */
    private void send(String m, String... pairs) {
        Map<String, String> map = new HashMap<>();
        map.put("m", m);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        sendRequest(ApiUrls.USER_URL, map, Integer.parseInt(m), true);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        // Only the list call parses rows; the tip shows when the server returns no addresses.
        if (m == 140) {
            addresses = JSON.parseObject(json, new TypeReference<RespListData<Address>>() {
            }).getList();
            tipText.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.setAddresses(addresses);
        } else {
            // a deletion or an edit: the server may have moved the default, so reload
            send("140");
        }
    }

    @Override
    public void onDelete(String addressId) {
        // Sent straight away with no confirmation; the row disappears only after the reload that
        // follows a successful reply.
        send("141", "id", addressId);
    }

    @Override
    public void onEdit(String addressId) {
        for (final Address a : addresses) {
            if (a.getId().equals(addressId)) {
                // A fresh form for each dialog, filled in from the matching row.
                final View form = getLayoutInflater().inflate(R.layout.dialog_edit_address, null);
                final EditText name = (EditText) form.findViewById(R.id.et_name);
                final EditText tel = (EditText) form.findViewById(R.id.et_tel);
                final EditText street = (EditText) form.findViewById(R.id.et_address);
                name.setText(a.getPerson_name());
                tel.setText(a.getTel());
                street.setText(a.getAddress());
                new AlertDialog.Builder(this).setTitle("编辑地址").setView(form).setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The province and city ids are sent unchanged from the row; only
                                // the name, phone and street can be edited here.
                                send("142", "id", a.getId(), "person_name", name.getText().toString(),
                                        "tel", tel.getText().toString(), "address", street.getText().toString(),
                                        "shengid", a.getShengid(), "cityid", a.getCityid());
                            }
                        }).show();
            }
        }
    }
}

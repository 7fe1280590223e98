/*
 * All stored messages for the current user are read synchronously in onCreate, then every unread
 * one is marked read and the helper is closed. The list keeps the in-memory copies.
 */
package com.taldetor.lazyguest.ui.act.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.SysMsg;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.db.MessageHelper;
import com.taldetor.lazyguest.ui.adapter.MessageAdapter;

import java.util.List;

/**
 * The stored push messages, newest first; opening the screen marks them all read.
 */
public class SysMsgActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.list_tip)
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        setTitle("系统消息");
        ViewUtils.inject(this);

        MessageHelper helper = new MessageHelper(this);
        // The count is passed as the limit so the whole list comes back in one query.
        List<SysMsg> msgs = helper.queryMessages(0, helper.getCount());
        // Runs after the query, so the SysMsg objects shown still carry the status they had before
        // this screen opened.
        helper.markAllRead();
        helper.close();
        listView.setAdapter(new MessageAdapter(this, msgs));
        tipView.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

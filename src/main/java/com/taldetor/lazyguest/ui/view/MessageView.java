/*
 * A message list that is filled from MessageHelper, not by the caller. A MessageHelper is opened
 * for each read and closed right after it. The rows read are given to MessageAdapter, and the
 * pull-to-refresh callbacks update pageNum and tell the optional PageRefreshListener which page is
 * meant. Only pull-down is enabled on the list.
 */
package com.taldetor.lazyguest.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.db.MessageHelper;
import com.taldetor.lazyguest.listener.PageRefreshListener;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.bean.SysMsg;
import com.taldetor.lazyguest.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list read from the local database (the first 20), again on each pull-down. Pull-down
 * and pull-up also go through PageRefreshListener.
 */
public class MessageView extends LinearLayout {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private MessageAdapter adapter;

    private PageRefreshListener refreshListener;
    private RespListData<SysMsg> respListData;
    private int pageNum = 1;//当前页数

    public MessageView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_ranking_list, this);
        ViewUtils.inject(this);

		MessageHelper messageHelper = new MessageHelper(context);
		// The helper is closed right after reading, so no database handle stays open for the life
		// of the view.
		List<SysMsg> sysMsgs = messageHelper.queryMessages(0, 20);
		messageHelper.close();
        initList(context,sysMsgs);
    }



    private void initList(final Context context,List<SysMsg> sysMsgs) {
        respListData = new RespListData<SysMsg>();
        // A null or empty query result is replaced by a new list, so the adapter never receives
        // null.
        if(null != sysMsgs && 0 != sysMsgs.size())
        {
            respListData.setList(sysMsgs);
        }
        else
        {
            respListData.setList(new ArrayList<SysMsg>());
        }
        adapter = new MessageAdapter(context, respListData.getList());
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reads page 1 from the local database again, as the constructor does.
				pageNum = 1;
                // The refresh is completed right away because the data is local, and only then is
                // the listener told about page 1.
                respListData = new RespListData<SysMsg>();
                MessageHelper messageHelper = new MessageHelper(context);
                respListData.setList(messageHelper.queryMessages(0, 20));
                messageHelper.close();
                adapter.setMessages(respListData.getList());
                listView.onRefreshComplete();
                if (refreshListener != null) {
                    refreshListener.onRefresh(pageNum);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks the listener only while pageNum is below respListData's total,
                // and it increments the page before asking.
                if (pageNum < respListData.getTotal()) {
                    pageNum++;
                    if (refreshListener != null) {
                        refreshListener.onRefresh(pageNum);
                    }
                }
            }
        });
        // Only pull-down is enabled here, and this class never changes the mode afterwards.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void setRefreshListener(PageRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

}

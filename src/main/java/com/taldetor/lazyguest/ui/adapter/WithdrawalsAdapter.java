/*
 * Binds withdrawal records to rows of item_withdrawals_record, reusing row views through a
 * ViewHolder stored in each view's tag. Each row shows the id, payout method, account, name,
 * amount and request time. The state code, "0" to "5", picks the status text and which of the
 * approval and completion time lines are visible. Timestamps are strings parsed to long and
 * formatted by DateUtils as "yyyy-MM-dd HH:mm:ss". updateRecords replaces the whole list and
 * notifies the view.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.WithdrawalsRecord;
import com.taldetor.lazyguest.util.DateUtils;

import java.util.List;

/**
 * 提现记录
 */
public class WithdrawalsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored without copying and must be non-null, since getCount calls size() on it.
	 */
	private List<WithdrawalsRecord> records;
	
	public WithdrawalsAdapter(Context context,List<WithdrawalsRecord> rows){
		this.context = context;
		this.records = rows;
	}
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	/**
	 * Typed accessor used by getView; position must be in 0..getCount()-1 or List.get throws.
	 */
	public WithdrawalsRecord getRecord(int position){
		return records.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids do not stay with a record across
		// updateRecords.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in the tag; only new rows are inflated and
		// have their views looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_withdrawals_record, null);
			holder = new ViewHolder();
			holder.withdrawalsNo = (TextView) convertView
					.findViewById(R.id.withdrawals_no);
			holder.cardType = (TextView) convertView
					.findViewById(R.id.cardtype);
			holder.cardNo = (TextView) convertView.findViewById(R.id.cardno);
			holder.cardName = (TextView) convertView
					.findViewById(R.id.cardname);
			holder.rmb = (TextView) convertView.findViewById(R.id.rmb);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.operTime = (TextView) convertView.findViewById(R.id.opertime);
			holder.finishTime = (TextView) convertView.findViewById(R.id.finishtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WithdrawalsRecord wd = getRecord(position);
		holder.withdrawalsNo.setText("提现单号："+wd.getId());
		String cardtype = wd.getCardtype();
		// The method texts shown are bank card for "0", Alipay for "1" and WeChat for "2"; any
		// other value sets nothing, so a recycled row keeps its old text.
		if("0".equals(cardtype))
			holder.cardType.setText("提现方式：银行卡");
		else if("1".equals(cardtype))
			holder.cardType.setText("提现方式：支付宝");
		else if("2".equals(cardtype))
			holder.cardType.setText("提现方式：微信");
		holder.cardNo.setText("提现账号："+wd.getCardno());
		holder.cardName.setText("姓名："+wd.getCardname());
		holder.rmb.setText("金额："+wd.getRmb()+"元");
		// Long.valueOf throws NumberFormatException when the string is null or not numeric, so
		// every record needs a numeric time; states 1 to 5 need the same for opertime, and states
		// 2, 3 and 5 for finishtime.
		holder.time.setText("申请时间："+DateUtils.formatDate(Long.valueOf(wd.getTime()),"yyyy-MM-dd HH:mm:ss"));
		String state = wd.getState();
		// Each state branch sets the visibility of both time lines, because a recycled row may
		// still show lines from another state; an unlisted state sets neither status nor
		// visibility.
		if("0".equals(state)){//待批
			holder.status.setText("状态：待批");
			
			holder.operTime.setVisibility(View.GONE);
			holder.finishTime.setVisibility(View.GONE);
		}else if("1".equals(state)){//已批
			holder.status.setText("状态：已批");
			holder.operTime.setVisibility(View.VISIBLE);
			holder.finishTime.setVisibility(View.GONE);
			holder.operTime.setText("审批时间："+DateUtils.formatDate(Long.valueOf(wd.getOpertime()), "yyyy-MM-dd HH:mm:ss"));
		}else if("2".equals(state)){//提现成功
			holder.status.setText("状态：提现成功");
			holder.operTime.setVisibility(View.VISIBLE);
			holder.finishTime.setVisibility(View.VISIBLE);
			holder.operTime.setText("审批时间："+DateUtils.formatDate(Long.valueOf(wd.getOpertime()), "yyyy-MM-dd HH:mm:ss"));
			holder.finishTime.setText("完成时间："+DateUtils.formatDate(Long.valueOf(wd.getFinishtime()), "yyyy-MM-dd HH:mm:ss"));
		}else if("3".equals(state)){//拒绝
			// A null or empty reason shows a fixed "none" text, whereas state 5 uses the error
			// message itself as the status.
			holder.status.setText("状态：拒绝 原因："+(TextUtils.isEmpty(wd.getErrormsg())?"无":wd.getErrormsg()));
			holder.operTime.setVisibility(View.VISIBLE);
			holder.finishTime.setVisibility(View.VISIBLE);
			holder.operTime.setText("审批时间："+DateUtils.formatDate(Long.valueOf(wd.getOpertime()), "yyyy-MM-dd HH:mm:ss"));
			holder.finishTime.setText("完成时间："+DateUtils.formatDate(Long.valueOf(wd.getFinishtime()), "yyyy-MM-dd HH:mm:ss"));
		}else if("4".equals(state)){//导出数据
			holder.status.setText("状态：导出数据");
			holder.operTime.setVisibility(View.VISIBLE);
			holder.finishTime.setVisibility(View.GONE);
			holder.operTime.setText("审批时间："+DateUtils.formatDate(Long.valueOf(wd.getOpertime()), "yyyy-MM-dd HH:mm:ss"));
		}else if("5".equals(state)){
			holder.status.setText("状态："+wd.getErrormsg());
			holder.operTime.setVisibility(View.VISIBLE);
			holder.finishTime.setVisibility(View.VISIBLE);
			holder.operTime.setText("审批时间："+DateUtils.formatDate(Long.valueOf(wd.getOpertime()), "yyyy-MM-dd HH:mm:ss"));
			holder.finishTime.setText("完成时间："+DateUtils.formatDate(Long.valueOf(wd.getFinishtime()), "yyyy-MM-dd HH:mm:ss"));
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the list reference rather than copying it and triggers a redraw; later changes to
	 * the passed list appear only after another notify.
	 */
	public void updateRecords(List<WithdrawalsRecord> rows){
		this.records = rows;
		this.notifyDataSetChanged();
	}
	

	/**
	 * Holds the nine text views of one row so getView can skip repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView withdrawalsNo;
		TextView cardType;
		TextView cardNo;
		TextView cardName;
		TextView rmb;
		TextView status;
		TextView time;
		TextView operTime;
		TextView finishTime;
	}
}

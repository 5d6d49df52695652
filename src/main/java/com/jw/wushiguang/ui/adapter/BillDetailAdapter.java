/*
 * Feeds a ListView-style widget with repayment bill entries. Each row shows a date, the total
 * repayment amount with a 元 suffix, and a status label whose color follows the status code. Rows
 * reuse inflated views through a tag-stored holder that also remembers the layout's original text
 * colors. Tapping a row opens RepaymentDetailActivity with the entry's fields as intent extras.
 * addList and Clear change the backing list without notifying, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.BillDetailEntity;
import com.jw.wushiguang.ui.activity.RepaymentDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class BillDetailAdapter extends BaseAdapter {
	private Context context;
	private List<BillDetailEntity> entitys;// 数据源

	public BillDetailAdapter(Context context, List<BillDetailEntity> entitys) {
		super();

		this.context = context;
		// A null list becomes an empty ArrayList so getCount and addList never see null; a
		// non-null list is kept as given, not copied.
		if (entitys == null) {
			this.entitys = new ArrayList<BillDetailEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	public void addList(List<BillDetailEntity> entitys) {
		this.entitys.addAll(entitys);
	}

	/**
	 * Returns the backing list itself, so changes made through it affect the rows.
	 */
	public List<BillDetailEntity> getList() {
		return entitys;
	}

	public void Clear() {
		entitys.clear();
	}

	@Override
	public int getCount() {
		return entitys.size();

	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BillDetailEntity entity = entitys.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_billdetail, null);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.rl_toDetail = (RelativeLayout) convertView
					.findViewById(R.id.rl_toDetail);
			// The layout's original colors are saved once per inflated view, so status 2 can
			// restore them on a recycled row that an earlier status had recolored.
			holder.dataColors = holder.data.getTextColors();
			holder.moneyColors = holder.money.getTextColors();
			holder.statusColors = holder.status.getTextColors();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.data.setText(entity.getData());
		holder.money.setText(entity.getTotal_repaymoney()+"元");
		// Status is compared as a string: 0 is gray 未还款, 1 is green 已还款, 2 uses the original
		// colors with 审核中, and 3 is red 已逾期. Any other value leaves the text and colors the reused
		// view already had.
		if (entity.getStatus().equals("0")) {
			holder.status.setText("未还款");
			holder.status.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.data.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.money.setTextColor(context.getResources().getColor(R.color.gray_text));
		} else if (entity.getStatus().equals("1")) {
			holder.status.setText("已还款");
			holder.status.setTextColor(context.getResources().getColor(R.color.green_text));
			holder.data.setTextColor(context.getResources().getColor(R.color.green_text));
			holder.money.setTextColor(context.getResources().getColor(R.color.green_text));
		}else if (entity.getStatus().equals("2")) {
			holder.status.setText("审核中");
			holder.status.setTextColor(holder.statusColors);
			holder.data.setTextColor(holder.dataColors);
			holder.money.setTextColor(holder.moneyColors);
		}else if (entity.getStatus().equals("3")) {
			holder.status.setText("已逾期");
			holder.status.setTextColor(context.getResources().getColor(R.color.red_text));
			holder.data.setTextColor(context.getResources().getColor(R.color.red_text));
			holder.money.setTextColor(context.getResources().getColor(R.color.red_text));
		}

		// A new listener is set on every bind so it captures the entry for this position,
		// replacing the one from the view's previous row.
		holder.rl_toDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						RepaymentDetailActivity.class);
				intent.putExtra("repay_time", entity.getData());
				// repaymoney carries getMoney, while the amount shown in the row,
				// getTotal_repaymoney, goes separately as total_repaymoney.
				intent.putExtra("repaymoney", entity.getMoney());
				intent.putExtra("status", entity.getStatus());
				intent.putExtra("late_days", entity.getLate_days());
				intent.putExtra("late_interest", entity.getLate_interest());
				intent.putExtra("overdue_money", entity.getOverdue_money());
				intent.putExtra("order_id", entity.getOrder_id());
				intent.putExtra("orderNo", entity.getOrderNo());
				intent.putExtra("time_limit", entity.getTime_limit());
				intent.putExtra("time_current", entity.getTime_current());
				intent.putExtra("repay_time_yes", entity.getRepay_time_yes());
				intent.putExtra("capital", entity.getCapital());
				intent.putExtra("feemoney", entity.getFeemoney());
				intent.putExtra("repaymoney_yes",entity.getRepaymoney_yes());
				intent.putExtra("total_repaymoney", entity.getTotal_repaymoney());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView data;
		TextView money;
		TextView status;
		RelativeLayout rl_toDetail;
		ColorStateList dataColors;
		ColorStateList moneyColors;
		ColorStateList statusColors;
	}

}

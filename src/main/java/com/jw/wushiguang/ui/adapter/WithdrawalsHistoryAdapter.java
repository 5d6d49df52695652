/*
 * Backs a ListView of withdrawal history rows showing bank info, status, amount and time. It owns
 * a mutable list that starts empty when null is passed, grows through addList and empties through
 * Clear. Neither method calls notifyDataSetChanged, so the caller must do that for the view to
 * update. getView reuses row views through a ViewHolder kept in the view's tag and maps status
 * codes to a label and a color.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.WithdrawalsHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class WithdrawalsHistoryAdapter extends BaseAdapter {

	private List<WithdrawalsHistoryEntity> entitys;
	private Context context;

	public WithdrawalsHistoryAdapter(Context context,
			List<WithdrawalsHistoryEntity> entitys) {
		super();
		this.context = context;
		// A null argument is replaced with an empty list, so getCount and addList never see null.
		if (entitys == null){
			this.entitys = new ArrayList<>();
		}else {
			// A non-null list is kept by reference, so the caller and the adapter share any
			// changes to it.
			this.entitys = entitys;
		}
	}

	public void addList(List<WithdrawalsHistoryEntity> entitys){
		this.entitys.addAll(entitys);
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<WithdrawalsHistoryEntity> getList(){
		return entitys;
	}

	public void Clear(){
		this.entitys.clear();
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
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		WithdrawalsHistoryEntity entity = entitys.get(position);
		// A new row view is inflated and its child views are looked up once. A reused view gets
		// its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_withdrawalshistory,
					null);
			holder.bankInfo = (TextView) convertView.findViewById(R.id.bankInfo);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.bankInfo.setText(entity.getBankInfo());
		// Status is compared as a string. "0", "2" and "3" use gray_text and "1" uses text_input,
		// and "2" and "3" share the same label.
		if(entity.getStatus().equals("0")){
			holder.status.setText("打款失败");
			holder.status.setTextColor(context.getResources().getColor(R.color.gray_text));
		}else if(entity.getStatus().equals("1")){
			holder.status.setText("已到账");
			holder.status.setTextColor(context.getResources().getColor(R.color.text_input));
		}else if(entity.getStatus().equals("2")){
			holder.status.setText("待打款");
			holder.status.setTextColor(context.getResources().getColor(R.color.gray_text));
		}else if(entity.getStatus().equals("3")){
			holder.status.setText("待打款");
			holder.status.setTextColor(context.getResources().getColor(R.color.gray_text));
		}
		holder.money.setText(entity.getMoney());
		holder.time.setText(entity.getTime());
		return convertView;
	}

	/**
	 * Caches a row's four TextViews so reused views skip findViewById.
	 */
	private class ViewHolder {
		TextView bankInfo;
		TextView status;
		TextView money;
		TextView time;
	}

}

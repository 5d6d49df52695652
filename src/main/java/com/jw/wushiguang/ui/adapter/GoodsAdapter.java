/*
 * Lists goods in an AdapterView, each row showing an image loaded by Picasso, a title, a price and
 * a buy area that opens BuyGoodActivity for that goods id. The adapter keeps the list passed to
 * the constructor itself, or a new empty one for null, and addList and Clear change it without
 * calling notifyDataSetChanged, so callers must notify afterwards.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.GoodsEntity;
import com.jw.wushiguang.ui.activity.BuyGoodActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private List<GoodsEntity> entitys;
	private Context context;

	public GoodsAdapter(Context context, List<GoodsEntity> entitys) {
		this.context = context;
		if (entitys == null) {
			this.entitys = new ArrayList<GoodsEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	public void addList(List<GoodsEntity> infos) {
		entitys.addAll(infos);
	}

	/**
	 * 获取List<GoodsEntity>
	 */
	public List<GoodsEntity> getList(){
		return entitys;
	}

	// 重置List<GoodsEntity> entitys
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsEntity entity = entitys.get(position);
		ViewHolder holder;
		// Views are inflated once and reused; the holder stored as the tag saves repeated
		// findViewById calls on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_goods, null);
			holder.goodsUrl = (ImageView) convertView.findViewById(R.id.goodsUrl);
			holder.goodsTitle = (TextView) convertView.findViewById(R.id.goodsTitle);
			holder.goodsMoney = (TextView) convertView.findViewById(R.id.goodsMoney);
			holder.ll_buy = (LinearLayout) convertView.findViewById(R.id.ll_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		Picasso.with(context).load(entity.getGoodsUrl()).placeholder(R.mipmap.img_load).error(R.mipmap.img_load).fit().centerCrop().into(holder.goodsUrl);
		holder.goodsTitle.setText(entity.getGoodsTitle());
		holder.goodsMoney.setText("售价: "+entity.getGoodsMoney());

		// A new listener is set on every call so a reused row launches the goods of its current
		// position, captured in entity.
		holder.ll_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BuyGoodActivity.class);
				intent.putExtra("goods_id",entity.getGoods_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView goodsUrl;
		TextView goodsTitle;
		TextView goodsMoney;
		LinearLayout ll_buy;
	}
}

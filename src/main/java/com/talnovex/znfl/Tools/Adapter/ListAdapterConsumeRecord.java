/*
 * Feeds a ListView with consumption record rows from four parallel string lists indexed by
 * position: amount consumed, amount obtained, exchange shop and exchange time. Each row view is
 * inflated once, its text views are cached in a ViewHolder set as the view's tag, and the text is
 * refilled on every getView call.
 */
package com.talnovex.znfl.Tools.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovex.znfl.R;

import java.util.ArrayList;

/** ======================================================== Listview 顯示內容 ========================================================  **/
public class ListAdapterConsumeRecord extends BaseAdapter{
	private LayoutInflater inflater;
	private final int TYPE_1 = 0 ; // 自定Listview內容編輯格式
	private ArrayList<String> consumeMoneyArray, obtainMoneyArray,exchangeShopArray,exchangeTiemArray;

	public ListAdapterConsumeRecord( Activity activity, ArrayList<String> consumeMoneyArray, ArrayList<String> obtainMoneyArray, ArrayList<String> exchangeShopArray, ArrayList<String> exchangeTiemArray )
	{
		this.consumeMoneyArray = consumeMoneyArray;
		this.obtainMoneyArray = obtainMoneyArray;
		this.exchangeShopArray = exchangeShopArray;
		this.exchangeTiemArray = exchangeTiemArray;
		inflater = LayoutInflater.from( activity );//取得系統的路徑以便之後的分段使用（所畫面配置）
	}

	/**
	 * Replaces the list references only; the caller must call notifyDataSetChanged for visible
	 * rows to change.
	 */
	public void update(ArrayList<String> consumeMoneyArray, ArrayList<String> obtainMoneyArray, ArrayList<String> exchangeShopArray, ArrayList<String> exchangeTiemArray){
		this.consumeMoneyArray = consumeMoneyArray;
		this.obtainMoneyArray = obtainMoneyArray;
		this.exchangeShopArray = exchangeShopArray;
		this.exchangeTiemArray = exchangeTiemArray;
	}

	/**
	 * The size comes from consumeMoneyArray, so the other three lists must be at least that long.
	 */
	@Override
	public int getCount()
	{ return consumeMoneyArray.size();	}

	@Override
	public Object getItem( int position )
	{ return consumeMoneyArray.get( position );	}

	@Override
	public long getItemId( int position )
	{return position ;}

	@Override
	public int getItemViewType( int position )
	{ return TYPE_1;	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Called by the ListView for each visible position. convertView is a previously returned row
	 * to reuse, or null.
	 */
	public View getView( final int position, View convertView, ViewGroup parent )	{
		ViewHolder viewHolder = null; // 將自定的type使用
		int type = getItemViewType( position ) ;

		/** 初始畫面沒有東西 **/
		if ( convertView == null ){
			if (type == TYPE_1) {
				convertView = inflater.inflate(R.layout.list_consume_record, parent,false);
				viewHolder = new ViewHolder();
				/** 設定要修改的layout位置 **/
				viewHolder.txtConsumeMoney = (TextView) convertView.findViewById(R.id.txt_consume_money);
				viewHolder.txtExchangeShop = (TextView) convertView.findViewById(R.id.txt_exchange_shop);
				viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
				viewHolder.txtMoney = (TextView) convertView.findViewById(R.id.txt_money);
				convertView.setTag(viewHolder);
			}
		}else {
			/** 儲存目前layout位置 **/
			if ( type == TYPE_1){
				// The tag set at inflation holds the cached views, so reuse skips the lookups.
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		/** 開始設定要顯示的資訊 **/
		if ( type== TYPE_1 ) {
			viewHolder.txtConsumeMoney.setText( consumeMoneyArray.get( position ) );
			// Values are written as given, with no formatting, so any units or currency signs must
			// already be in the strings.
			viewHolder.txtMoney.setText( obtainMoneyArray.get( position ) );
			viewHolder.txtExchangeShop.setText( exchangeShopArray.get( position ) );
			viewHolder.txtTime.setText( exchangeTiemArray.get( position ) );
		}
		return convertView;
	}

	class ViewHolder{
		// 按順序宣告layout位置
		TextView txtConsumeMoney, txtMoney, txtExchangeShop, txtTime;
	}
}

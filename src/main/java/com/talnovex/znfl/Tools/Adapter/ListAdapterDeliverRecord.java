/*
 * Feeds a ListView with delivery record rows from four parallel string lists that share an index:
 * category, weight, time and money. getView reuses rows through a cached ViewHolder and colours
 * each row from its weight and category. A positive weight shows the symbol view with green or
 * dark gray text, while a zero or negative weight hides the symbol and turns the text red.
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
public class ListAdapterDeliverRecord extends BaseAdapter{
	private LayoutInflater inflater;
	private final int TYPE_1 = 0 ; // 自定Listview內容編輯格式
	private ArrayList<String> sortArray, weightArray,timeArray,moneyArray; /** 設定要修改的陣列位置 **/
	/**
	 * Kept for the resource lookups used when colouring rows.
	 */
	private Activity activity;

	public ListAdapterDeliverRecord(Activity activity, ArrayList<String> sortArray, ArrayList<String> weightArray, ArrayList<String> timeArray, ArrayList<String> moneyArray) {
		this.activity = activity;
		this.sortArray = sortArray;
		this.weightArray = weightArray;
		this.timeArray = timeArray;
		this.moneyArray = moneyArray;
		inflater = LayoutInflater.from( activity );//取得系統的路徑以便之後的分段使用（所畫面配置）
	}

	/**
	 * Only the references change; notifyDataSetChanged is needed afterwards for the list to
	 * redraw.
	 */
	public void update(ArrayList<String> sortArray, ArrayList<String> weightArray, ArrayList<String> timeArray, ArrayList<String> moneyArray){
		this.sortArray = sortArray;
		this.weightArray = weightArray;
		this.timeArray = timeArray;
		this.moneyArray = moneyArray;
	}

	/**
	 * sortArray sets the row count, so the other lists must be at least as long.
	 */
	@Override
	public int getCount()
	{ return sortArray.size();	}

	@Override
	public Object getItem( int position )
	{ return sortArray.get( position );	}

	@Override
	public long getItemId( int position )
	{return position ;}

	@Override
	public int getItemViewType( int position )
	{ return TYPE_1;	}

	@Override
	public int getViewTypeCount() {
		// Evaluates to 1, matching the single type returned above.
		return TYPE_1 +1;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent )	{

		ViewHolder viewHolder = null; // 將自定的type使用
		int type = getItemViewType(position) ;

		/** 初始畫面沒有東西 **/
		if ( convertView == null ){
			if (type == TYPE_1) {
				convertView = inflater.inflate(R.layout.list_deliver_record, parent,false);
				viewHolder = new ViewHolder();
				/** 設定要修改的layout位置 **/
				viewHolder.txtEmptyWeight = (TextView) convertView.findViewById(R.id.txt_empty_weight);
				viewHolder.txtEmptyTitle = (TextView) convertView.findViewById(R.id.txt_empty_title);
				viewHolder.txtLitterSort = (TextView) convertView.findViewById(R.id.txt_litter_sort);
				viewHolder.txtDeliverWeight = (TextView) convertView.findViewById(R.id.txt_deliver_weight);
				viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
				viewHolder.txtMoney = (TextView) convertView.findViewById(R.id.txt_money);
				viewHolder.txtSymbol = (TextView) convertView.findViewById(R.id.symbol);
				convertView.setTag(viewHolder);
			}
		}else {
			/** 儲存目前layout位置 **/
			if ( type == TYPE_1){
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		/** 開始設定要顯示的資訊 **/
		if ( type== TYPE_1 ) {
			viewHolder.txtLitterSort.setText( sortArray.get( position ) );
			// The weight must be a plain integer string; something like "1.5" makes parseInt throw
			// NumberFormatException. For example "3" gives 3 > 0 and the visible branch, and "0"
			// gives the red branch. Every branch sets the symbol visibility and both colours,
			// because a recycled row still carries the previous row's settings.
			if( Integer.parseInt(weightArray.get( position ) ) > 0 ) {
				viewHolder.txtSymbol.setVisibility( View.VISIBLE );
				// Only a category equal to this fixed string turns green; every other category
				// with a positive weight gets dark gray.
				if( sortArray.get( position ).equals( "\u73af\u4fdd\u5c0f\u5c4b") ) {
					viewHolder.txtEmptyTitle.setTextColor( activity.getResources().getColor( R.color.colorGreen ) );
					viewHolder.txtLitterSort.setTextColor( activity.getResources().getColor( R.color.colorGreen ) );
				} else {
					viewHolder.txtEmptyTitle.setTextColor( activity.getResources().getColor( R.color.colorDarkGray ) );
					viewHolder.txtLitterSort.setTextColor( activity.getResources().getColor( R.color.colorDarkGray ) );
				}
			} else {
				// INVISIBLE hides the symbol but keeps its space, so the row layout does not
				// shift.
				viewHolder.txtSymbol.setVisibility( View.INVISIBLE );
				viewHolder.txtEmptyTitle.setTextColor( activity.getResources().getColor( R.color.colorRed ) );
				viewHolder.txtLitterSort.setTextColor( activity.getResources().getColor( R.color.colorRed ) );
			}
			viewHolder.txtDeliverWeight.setText( weightArray.get( position ) );
			viewHolder.txtTime.setText( timeArray.get( position ) );
			viewHolder.txtMoney.setText( moneyArray.get( position ) );
		}
		return convertView;
	}

	class ViewHolder{
		// 按順序宣告layout位置
		TextView txtEmptyWeight, txtEmptyTitle, txtLitterSort, txtDeliverWeight,txtTime,txtMoney,txtSymbol;
	}
}

/*
 * Feeds a ListView with address rows built from five parallel string lists that share one index:
 * name, phone, zone, street address and a default flag. getView inflates a row once, caches its
 * views in a ViewHolder stored as the tag, and refills them for each position.
 */
package com.talnovex.znfl.Tools.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.znfl.R;

import java.util.ArrayList;

/** ======================================================== Listview 顯示內容 ========================================================  **/
public class ListAdapterAddress extends BaseAdapter{
	private LayoutInflater inflater;
	private final int TYPE_1 = 0 ; // 自定Listview內容編輯格式
	private ArrayList<String> nameArray, phoneArray,zoneArray,addressArray,defaultArray;

	public ListAdapterAddress(Activity activity, ArrayList<String> nameArray, ArrayList<String> phoneArray, ArrayList<String> zoneArray, ArrayList<String> addressArray, ArrayList<String> defaultArray )
	{
		this.nameArray = nameArray;
		this.phoneArray = phoneArray;
		this.zoneArray = zoneArray;
		this.addressArray = addressArray;
		this.defaultArray = defaultArray;
		inflater = LayoutInflater.from( activity );//取得系統的路徑以便之後的分段使用（所畫面配置）
	}

	/**
	 * Swaps in new lists without notifying the list view, so call notifyDataSetChanged afterwards
	 * to have the rows redrawn.
	 */
	public void updateListView(ArrayList<String> nameArray, ArrayList<String> phoneArray, ArrayList<String> zoneArray, ArrayList<String> addressArray, ArrayList<String> defaultArray){
		this.nameArray = nameArray;
		this.phoneArray = phoneArray;
		this.zoneArray = zoneArray;
		this.addressArray = addressArray;
		this.defaultArray = defaultArray;
	}

	/**
	 * The row count comes from nameArray alone, so every other list must hold at least as many
	 * entries or getView throws IndexOutOfBoundsException.
	 */
	@Override
	public int getCount()
	{ return nameArray.size();	}

	@Override
	public Object getItem( int position )
	{ return nameArray.get( position );	}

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null; // 將自定的type使用
		// Every position has the one view type, so the type checks below always pass and
		// viewHolder is always set before use.
		int type = getItemViewType(position) ;

		/** 初始畫面沒有東西 **/
		if ( convertView == null ){
			if (type == TYPE_1) {
				convertView = inflater.inflate(R.layout.list_address, parent,false);
				viewHolder = new ViewHolder();
				/** 設定要修改的layout位置 **/
				viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				viewHolder.txtPhone = (TextView) convertView.findViewById(R.id.txt_phone);
				viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
				viewHolder.imgDefault = (ImageView) convertView.findViewById(R.id.img_default);
				convertView.setTag(viewHolder);
			}
		}else {
			/** 儲存目前layout位置 **/
			if ( type == TYPE_1){
				// A recycled row keeps the holder attached when it was first inflated, which saves
				// the findViewById lookups.
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		/** 開始設定要顯示的資訊 **/
		if ( type== TYPE_1 ) {
			viewHolder.txtName.setText( nameArray.get( position ) );
			viewHolder.txtPhone.setText( phoneArray.get( position ) );
			// Zone and address are joined with one space, e.g. zone "A" and address "12 Main St"
			// give "A 12 Main St".
			viewHolder.txtAddress.setText( String.format("%s %s",zoneArray.get( position ),addressArray.get( position ) ));
			// Only the exact, case-sensitive string YES shows the icon. For any other value
			// INVISIBLE keeps the icon's space, so the row text does not shift.
			if( defaultArray.get( position ).equals( "YES" ) ) {
				viewHolder.imgDefault.setVisibility( View.VISIBLE ); /** 預設地址才顯示圖示 **/
			} else {
				viewHolder.imgDefault.setVisibility(View.INVISIBLE); 
			}
		}
		return convertView;
	}

	class ViewHolder{
		// 按順序宣告layout位置
		TextView txtName, txtPhone, txtAddress;
		ImageView imgDefault;
	}
}

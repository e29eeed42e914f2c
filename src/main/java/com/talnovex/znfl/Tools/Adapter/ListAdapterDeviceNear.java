/*
 * Feeds a ListView with device rows from seven parallel string lists that share an index: city,
 * name, distance, and four status strings for textile, plastic, paper and metal. Each row is
 * inflated once from its layout, and its seven text views are cached in a ViewHolder stored as the
 * tag. Every getView call then copies the strings at that index into them unchanged.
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
public class ListAdapterDeviceNear extends BaseAdapter {

	private LayoutInflater inflater;
	private final int TYPE_1 = 0 ; // 自定Listview內容編輯格式
	/**
	 * All seven lists are read with the same position, so they must stay aligned and be at least
	 * as long as cityArray.
	 */
	private ArrayList<String> cityArray, nameArray, distanceArray,textileArray,plasticArray,paperArray,metalArray;

	public ListAdapterDeviceNear(Activity activity, ArrayList<String> cityArray, ArrayList<String> nameArray, ArrayList<String> distanceArray, ArrayList<String> textileArray, ArrayList<String> plasticArray, ArrayList<String> paperArray, ArrayList<String> metalArray) {
		this.cityArray = cityArray;
		this.nameArray = nameArray;
		this.distanceArray = distanceArray;
		this.textileArray = textileArray;
		this.plasticArray = plasticArray;
		this.paperArray = paperArray;
		this.metalArray = metalArray;
		inflater = LayoutInflater.from( activity );//取得系統的路徑以便之後的分段使用（所畫面配置）
	}

	/**
	 * Replaces the seven references without notifying, so the caller calls notifyDataSetChanged
	 * for the ListView to pick up the new data.
	 */
	public void update(ArrayList<String> cityArray, ArrayList<String> nameArray, ArrayList<String> distanceArray, ArrayList<String> textileArray, ArrayList<String> plasticArray, ArrayList<String> paperArray, ArrayList<String> metalArray){
		this.cityArray = cityArray;
		this.nameArray = nameArray;
		this.distanceArray = distanceArray;
		this.textileArray = textileArray;
		this.plasticArray = plasticArray;
		this.paperArray = paperArray;
		this.metalArray = metalArray;
	}

	/**
	 * cityArray alone sets the row count; a shorter companion list makes getView throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public int getCount()
	{ return cityArray.size();	}

	@Override
	public Object getItem( int position )
	{ return cityArray.get( position );	}

	@Override
	public long getItemId( int position )
	{return position ;}

	@Override
	public int getItemViewType( int position )
	{ return TYPE_1;	}

	@Override
	public int getViewTypeCount() {
		// Evaluates to 1 since TYPE_1 is 0, so all rows share one recycle pool.
		return TYPE_1 +1;
	}

	/**
	 * convertView is null for a fresh row; otherwise it is a row built here before, whose tag
	 * already holds its ViewHolder.
	 */
	public View getView( final int position, View convertView, ViewGroup parent )	{

		ViewHolder viewHolder = null; // 將自定的type使用
		int type = getItemViewType(position) ;

		/** 初始畫面沒有東西 **/
		if ( convertView == null ){
			if (type == TYPE_1) {
				convertView = inflater.inflate(R.layout.list_device_near, parent,false);
				viewHolder = new ViewHolder();
				/** 設定要修改的layout位置 **/
				viewHolder.city = (TextView) convertView.findViewById(R.id.txt_city);
				viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.txt_distance);
				viewHolder.textile = (TextView) convertView.findViewById(R.id.txt_status_textile);
				viewHolder.plastic = (TextView) convertView.findViewById(R.id.txt_status_plastic);
				viewHolder.paper = (TextView) convertView.findViewById(R.id.txt_status_paper);
				viewHolder.metal = (TextView) convertView.findViewById(R.id.txt_status_metal);
				convertView.setTag(viewHolder);
			}
		}else {
			/** 儲存目前layout位置 **/
			if ( type == TYPE_1){
				// The type check always passes, since getItemViewType returns TYPE_1 for every
				// position.
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		/** 開始設定要顯示的資訊 **/
		if ( type== TYPE_1 ) {
			viewHolder.city.setText( cityArray.get( position ) );
			viewHolder.name.setText( nameArray.get( position ) );
			viewHolder.distance.setText( distanceArray.get( position ) );
			// Status strings are shown as given; any text or symbols come from whoever fills the
			// lists.
			viewHolder.textile.setText( textileArray.get( position ) );
			viewHolder.plastic.setText( plasticArray.get( position ) );
			viewHolder.paper.setText( paperArray.get( position ) );
			viewHolder.metal.setText( metalArray.get( position ) );
		}
		return convertView;
	}

	class ViewHolder{
		// 按順序宣告layout位置
		TextView city, name, distance, textile, plastic, paper, metal;
	}
}

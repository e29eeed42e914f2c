/*
 * Binds four parallel string lists to rows of list_order_record, one row per index. Each row shows
 * name, phone, time and address in four TextViews held by a ViewHolder on the inflated view's tag.
 * The row count comes from nameArray alone, so the other three lists must be at least as long or
 * getView throws IndexOutOfBoundsException. update replaces all four lists together.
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

public class ListAdapterOrderRecord extends BaseAdapter 
{
	private LayoutInflater inflater;
	
	/**
	 * Parallel lists: getView reads index i from each of them for the same row.
	 */
	private ArrayList<String> nameArray;
	private ArrayList<String> phoneArray;
	private ArrayList<String> timeArray;
	private ArrayList<String> addressArray;
	
	private final int TYPE_1 = 0;
	
	/**
	 * 配置节点参数
	 * @param activity
	 * @param nameArray
	 * @param phoneArray
	 * @param timeArray
	 * @param addressArray
	 */
	public ListAdapterOrderRecord (Activity activity, 
		 			ArrayList<String> nameArray, ArrayList<String> phoneArray, ArrayList<String> timeArray, ArrayList<String> addressArray)
	{
		this.nameArray = nameArray;
		this.phoneArray = phoneArray;
		this.timeArray = timeArray;
		this.addressArray = addressArray;
		
		this.inflater = LayoutInflater.from(activity);	
	}
	
	/**
	 * 更新
	 * @param nameArray
	 * @param phoneArray
	 * @param timeArray
	 * @param addressArray
	 */
	public void update (ArrayList<String> nameArray, ArrayList<String> phoneArray, ArrayList<String> timeArray, ArrayList<String> addressArray)
	{		
		// References are swapped as they are, with no notifyDataSetChanged call here, so visible
		// rows refresh only when the list next requests views.
		this.nameArray = nameArray;
		this.phoneArray = phoneArray;
		this.timeArray = timeArray;
		this.addressArray = addressArray;
	}
	
	@Override
	public int getCount() 
	{
		// nameArray decides the count; e.g. 3 names but 2 phones makes getView fail at position 2
		// on phoneArray.get(2).
		return nameArray.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return nameArray.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public int getItemViewType(int position) 
	{
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() 
	{
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;	
		
		int type = getItemViewType(position);	
		
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// four TextViews are looked up once; otherwise the cached holder is read back from the
		// tag.
		if (convertView == null)
		{			
			if (type == TYPE_1){
				convertView = inflater.inflate(R.layout.list_order_record, parent, false);	
				
				holder = new ViewHolder();	
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txtPhone = (TextView) convertView.findViewById(R.id.txt_phone);				
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);		
				holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);		
				
				convertView.setTag(holder);
			}				
		}
		else
		{				
			if (type == TYPE_1){
				holder = (ViewHolder) convertView.getTag();			
			}
		}		
		
		if (type == TYPE_1)
		{	
			holder.txtName.setText(nameArray.get(position));
			holder.txtPhone.setText(phoneArray.get(position));
			holder.txtTime.setText(timeArray.get(position));		
			holder.txtAddress.setText(addressArray.get(position));					
		}
		
		return convertView;
	}

	class ViewHolder
	{		
		TextView txtName;		
		TextView txtPhone;		
		TextView txtTime;
		TextView txtAddress;				
	}
}

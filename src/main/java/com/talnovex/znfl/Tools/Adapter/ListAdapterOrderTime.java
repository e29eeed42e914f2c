/*
 * Shows one row per string in txtArray using list_order_time, caching the row's TextView in a
 * ViewHolder stored as the view tag. The row at selectPosition is drawn with the edge_box_red
 * drawable and all other rows with edge_box_lightgray. update replaces the list and the selected
 * index together.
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

public class ListAdapterOrderTime extends BaseAdapter 
{
	private LayoutInflater inflater;
	
	private ArrayList<String> txtArray;
		
	/**
	 * Row to highlight; an index outside 0..size-1 leaves every row light gray.
	 */
	private int selectPosition;
	
	private final int TYPE_1 = 0;
	
	/**
	 * 配置参数
	 * @param activity
	 * @param selectPosition
	 * @param txtArray
	 */
	public ListAdapterOrderTime (Activity activity, int selectPosition, ArrayList<String> txtArray)
	{
		this.selectPosition = selectPosition;
		this.txtArray = txtArray;
		this.inflater = LayoutInflater.from(activity);	
	}
		
	/**
	 * 更新	
	 * @param selectPosition
	 * @param txtArray
	 */
	public void update (int selectPosition, ArrayList<String> txtArray)
	{
		// Swaps references only; nothing here calls notifyDataSetChanged, so on-screen rows keep
		// their old state until the list redraws.
		this.selectPosition = selectPosition;
		this.txtArray = txtArray;
	}
	
	@Override
	public int getCount() 
	{
		return txtArray.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return txtArray.get(position);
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
		
		if (convertView == null)
		{			
			if (type == TYPE_1){
				convertView = inflater.inflate(R.layout.list_order_time, parent, false);	
				
				holder = new ViewHolder();	
				holder.txt = (TextView) convertView.findViewById(R.id.txt);
				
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
			holder.txt.setText(txtArray.get(position));	
			
			// Each bind sets a drawable in both branches because recycled views carry over the
			// last one; e.g. with selectPosition 0, a view reused from row 0 must be reset to
			// light gray when it shows row 7.
			if (position == selectPosition){
				holder.txt.setBackgroundResource(R.drawable.edge_box_red);
			}else{
				holder.txt.setBackgroundResource(R.drawable.edge_box_lightgray);
			}
		}
		
		return convertView;
	}

	class ViewHolder
	{		
		TextView txt;		
	}
}

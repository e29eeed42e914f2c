/*
 * Shows one text row per string in txtArray using the list_order_date layout. Each row's TextView
 * is cached in a ViewHolder stored as the view tag, so recycled rows skip findViewById. The row at
 * selectPosition gets a white background and every other row a transparent one. update replaces
 * the list and the selected index together.
 */
package com.talnovex.znfl.Tools.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovex.znfl.R;

import java.util.ArrayList;

public class ListAdapterOrderDate extends BaseAdapter 
{
	private LayoutInflater inflater;
	
	private ArrayList<String> txtArray;
	
	/**
	 * Index of the highlighted row; a value outside 0..size-1, such as -1, highlights no row.
	 */
	private int selectPosition;
	
	private final int TYPE_1 = 0;
	
	/**
	 * 配置参数
	 * @param activity
	 * @param selectPosition
	 * @param txtArray
	 */
	public ListAdapterOrderDate (Activity activity, int selectPosition, ArrayList<String> txtArray)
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
		// Only the references change and notifyDataSetChanged is not called here, so rows already
		// drawn keep their old text and colour until the list asks for views again.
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
				convertView = inflater.inflate(R.layout.list_order_date, parent, false);	
				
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
			
			// Both branches set a colour because a recycled view keeps the background of the row
			// it last showed; e.g. with selectPosition 2, a view reused from row 2 for row 5 must
			// be reset to transparent.
			if (position == selectPosition){
				holder.txt.setBackgroundColor(Color.WHITE);
			}else{
				holder.txt.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		return convertView;
	}

	class ViewHolder
	{		
		TextView txt;		
	}
}

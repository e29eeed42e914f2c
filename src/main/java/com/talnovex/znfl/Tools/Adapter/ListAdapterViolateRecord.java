/*
 * Fills rows of list_violate_record from thirteen parallel string lists, where each index
 * describes one violation record. Each row shows violateReason, phone, deliverTime, time and money
 * in TextViews cached through a ViewHolder on the view tag. The row count is taken from timeArray,
 * so those four other displayed lists must be at least that long or getView throws
 * IndexOutOfBoundsException. update replaces all thirteen references in one call.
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

public class ListAdapterViolateRecord extends BaseAdapter 
{
	private Activity activity;	
	private LayoutInflater inflater;
	
	/**
	 * Parallel lists indexed by row position; index i across all of them belongs to the same
	 * record.
	 */
	private ArrayList<String> uniqueIdArray;
	private ArrayList<String> userNameArray;
	private ArrayList<String> phoneArray;
	private ArrayList<String> icCardArray;
	private ArrayList<String> deviceIdArray;
	private ArrayList<String> deviceNameArray;
	private ArrayList<String> sortArray;
	private ArrayList<String> weightArray;
	private ArrayList<String> moneyArray;
	private ArrayList<String> violateReasonArray;
	private ArrayList<String> violateAddressArray;
	private ArrayList<String> deliverTimeArray;
	private ArrayList<String> timeArray;	
	
	/**
	 * The only view type, matching getViewTypeCount returning 1, so every TYPE_1 check in getView
	 * passes.
	 */
	private final int TYPE_1 = 0;

	/**
	 * 配置参数
	 * @param activity
	 * @param uniqueIdArray
	 * @param userNameArray
	 * @param phoneArray
	 * @param icCardArray
	 * @param deviceIdArray
	 * @param deviceNameArray
	 * @param sortArray
	 * @param weightArray
	 * @param moneyArray
	 * @param violateReasonArray
	 * @param violateAddressArray
	 * @param deliverTimeArray
	 * @param timeArray
	 */
	public ListAdapterViolateRecord (Activity activity, 
				ArrayList<String> uniqueIdArray,
				ArrayList<String> userNameArray,
				ArrayList<String> phoneArray,
				ArrayList<String> icCardArray,				
				ArrayList<String> deviceIdArray,
				ArrayList<String> deviceNameArray,				
				ArrayList<String> sortArray,
				ArrayList<String> weightArray,
				ArrayList<String> moneyArray,
				ArrayList<String> violateReasonArray,
				ArrayList<String> violateAddressArray,
				ArrayList<String> deliverTimeArray,
				ArrayList<String> timeArray)
	{
		this.activity = activity;
		this.uniqueIdArray = uniqueIdArray;
		this.userNameArray = userNameArray;
		this.phoneArray = phoneArray;
		this.icCardArray = icCardArray;		
		this.deviceIdArray = deviceIdArray;
		this.deviceNameArray = deviceNameArray;
		this.sortArray = sortArray;	
		this.weightArray = weightArray;	
		this.moneyArray = moneyArray;
		this.violateReasonArray = violateReasonArray;
		this.violateAddressArray = violateAddressArray;	
		this.deliverTimeArray = deliverTimeArray;
		this.timeArray = timeArray;
		
		// The inflater is built once from the activity and reused for every row created in
		// getView.
		this.inflater = LayoutInflater.from(activity);	
	}
	
	/**
	 * 更新
	 * @param uniqueIdArray
	 * @param userNameArray
	 * @param phoneArray
	 * @param icCardArray
	 * @param deviceIdArray
	 * @param deviceNameArray
	 * @param sortArray
	 * @param weightArray
	 * @param moneyArray
	 * @param violateReasonArray
	 * @param violateAddressArray
	 * @param deliverTimeArray
	 * @param timeArray
	 */
	public void update (
				ArrayList<String> uniqueIdArray,
				ArrayList<String> userNameArray,
				ArrayList<String> phoneArray,
				ArrayList<String> icCardArray,				
				ArrayList<String> deviceIdArray,
				ArrayList<String> deviceNameArray,				
				ArrayList<String> sortArray,
				ArrayList<String> weightArray,
				ArrayList<String> moneyArray,
				ArrayList<String> violateReasonArray,
				ArrayList<String> violateAddressArray,
				ArrayList<String> deliverTimeArray,
				ArrayList<String> timeArray)
	{
		// All thirteen references are replaced together and notifyDataSetChanged is not called
		// here, so the list shows the new data only when it next asks for views.
		this.uniqueIdArray = uniqueIdArray;
		this.userNameArray = userNameArray;
		this.phoneArray = phoneArray;
		this.icCardArray = icCardArray;		
		this.deviceIdArray = deviceIdArray;
		this.deviceNameArray = deviceNameArray;
		this.sortArray = sortArray;	
		this.weightArray = weightArray;	
		this.moneyArray = moneyArray;
		this.violateReasonArray = violateReasonArray;
		this.violateAddressArray = violateAddressArray;	
		this.deliverTimeArray = deliverTimeArray;
		this.timeArray = timeArray;
	}
	
	@Override
	public int getCount() 
	{
		// timeArray sets the count; e.g. with 4 times but 3 money entries, binding position 3
		// fails on moneyArray.get(3).
		return timeArray.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return timeArray.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so an id stays tied to a record only while the list
		// order is unchanged.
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
		
		// With no recycled view, the row layout is inflated and its five TextViews are looked up
		// once, then stored in a holder on the tag so later reuses skip findViewById.
		if (convertView == null)
		{			
			if (type == TYPE_1){
				convertView = inflater.inflate(R.layout.list_violate_record, parent, false);	
				
				holder = new ViewHolder();	
				holder.txtViolate = (TextView) convertView.findViewById(R.id.txt_violate);	
				holder.txtPhone = (TextView) convertView.findViewById(R.id.txt_phone);	
				holder.txtDeliverTime = (TextView) convertView.findViewById(R.id.txt_deliver_time);	
				holder.txtDealTime = (TextView) convertView.findViewById(R.id.txt_deal_time);	
				holder.txtMoney = (TextView) convertView.findViewById(R.id.txt_money);	
				
				convertView.setTag(holder);
			}				
		}
		else
		{				
			// A recycled view already carries the holder that was set when it was first inflated.
			if (type == TYPE_1){
				holder = (ViewHolder) convertView.getTag();			
			}
		}		
		
		if (type == TYPE_1)
		{	
			// Every field is rewritten on each bind so a reused view never shows text left from
			// its previous row; txtDealTime takes its value from timeArray.
			holder.txtViolate.setText(violateReasonArray.get(position));	
			holder.txtPhone.setText(phoneArray.get(position));	
			holder.txtDeliverTime.setText(deliverTimeArray.get(position));	
			holder.txtDealTime.setText(timeArray.get(position));	
			holder.txtMoney.setText(moneyArray.get(position));	
		}
		
		return convertView;
	}

	/**
	 * Caches the row's TextViews so that binding only has to set text.
	 */
	class ViewHolder
	{		
		TextView txtViolate;	
		TextView txtPhone;
		TextView txtDeliverTime;
		TextView txtDealTime;
		TextView txtMoney;
	}
}

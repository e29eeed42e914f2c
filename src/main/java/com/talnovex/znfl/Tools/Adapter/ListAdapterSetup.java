/*
 * Feeds a ListView with one title per row, inflating list_setup for new rows and reusing
 * convertView otherwise.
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

/** ======================================================== 设置列表：每行一个标题 ========================================================  **/
public class ListAdapterSetup extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference, so the row count and the texts follow whatever this list holds when the
	 * list view asks.
	 */
	private ArrayList<String> titleArray;

	public ListAdapterSetup(Activity activity, ArrayList<String> titleArray) {
		this.titleArray = titleArray;
		inflater = LayoutInflater.from( activity );
	}

	@Override
	public int getCount()
	{ return titleArray.size();	}

	@Override
	public Object getItem( int position )
	{ return titleArray.get( position );	}

	@Override
	public long getItemId( int position )
	{return position ;}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// A recycled row is reused as it is; with no holder cached, findViewById runs on every
		// bind.
		if ( convertView == null ) {
			convertView = inflater.inflate( R.layout.list_setup, parent, false );
		}
		TextView txtTitle = (TextView) convertView.findViewById( R.id.txt_title );
		txtTitle.setText( titleArray.get( position ) );
		return convertView;
	}
}

/*
 * Feeds a ListView with notice rows: each row inflates list_notes and shows the date and the text
 * found at the same position in two parallel lists. Views are recycled through a ViewHolder kept
 * in the row's tag, so findViewById runs only when a row is first inflated.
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

/** ======================================================== 公告列表：日期 + 内容 ========================================================  **/
public class ListAdapterNotes extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Parallel lists: index i of dateArray and index i of notesArray make up one row, so
	 * notesArray must be at least as long as dateArray.
	 */
	private ArrayList<String> dateArray, notesArray;

	public ListAdapterNotes(Activity activity, ArrayList<String> dateArray, ArrayList<String> notesArray) {
		this.dateArray = dateArray;
		this.notesArray = notesArray;
		inflater = LayoutInflater.from( activity );
	}

	/**
	 * Swaps in new lists by reference and does not notify the list view, so the caller has to call
	 * notifyDataSetChanged for the rows to be read again.
	 */
	public void update(ArrayList<String> dateArray, ArrayList<String> notesArray){
		this.dateArray = dateArray;
		this.notesArray = notesArray;
	}

	@Override
	public int getCount()
	{ return dateArray.size();	}

	/**
	 * The item is the notice text, not its date; the row count comes from dateArray alone.
	 */
	@Override
	public Object getItem( int position )
	{ return notesArray.get( position );	}

	@Override
	public long getItemId( int position )
	{return position ;}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		ViewHolder holder;
		if ( convertView == null ) {
			convertView = inflater.inflate( R.layout.list_notes, parent, false );
			holder = new ViewHolder();
			holder.txtTime = (TextView) convertView.findViewById( R.id.txt_time );
			holder.txtNotes = (TextView) convertView.findViewById( R.id.txt_notes );
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtTime.setText( dateArray.get( position ) );
		holder.txtNotes.setText( notesArray.get( position ) );
		return convertView;
	}

	class ViewHolder {
		TextView txtTime, txtNotes;
	}
}

/*
 * Shows a list of strings, taken from either an array or a List, as rows with a name and a
 * selection icon, where only the row at index shows the icon. Each getView call checks the array
 * first and the List second. A new index from setIndex shows only in rows drawn after the change.
 */
package com.garsano.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsano.sports.R;

import java.util.List;

public class SimpleAdapter extends BaseAdapter {

	private Context context; // 上下文引用
	private String[] list; // 数据源，以数组为基础
	/**
	 * Both constructors overwrite this default; a value outside 0 to count minus one leaves no row
	 * marked.
	 */
	private int index = 0; // 标记列表中的某个位置为选中状态
	
	private List<String> lists;

	public void setIndex( int i ) {
		index = i;
	}

	public int getIndex() {
		return index;
	}

	public SimpleAdapter( Context context, String[] list, int index ) {
		super();
		this.context = context;
		this.list = list;
		this.index = index;
	}
	
	public SimpleAdapter( Context context, List<String> list, int index ) {
		super();
		this.context = context;
		this.lists = list;
		this.index = index;
	}

	@Override
	public int getCount() {
		// With neither source set the count is 0, so no rows are requested.
		return list != null ? list.length : (lists != null ? lists.size() : 0);
	}

	@Override
	public Object getItem( int position ) {
		return list != null ? list[position] : ( lists != null ? lists.get(position) : null );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		convertView = View.inflate(context, R.layout.deal_scatter_type_item, null);
		TextView tv = (TextView)convertView.findViewById(R.id.deal_scatter_type_item_name_tv);
		View view = convertView.findViewById(R.id.deal_scatter_type_item_selected_ico);
		
		if ( list != null ) {
			tv.setText(list[position]);
		}else if ( lists != null ) {
			tv.setText(lists.get(position));
		}
		if ( position == this.index ) {
			view.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so text in marked and unmarked
			// rows stays aligned.
			view.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}


}

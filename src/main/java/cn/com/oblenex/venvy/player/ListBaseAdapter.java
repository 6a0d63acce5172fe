/*
 * Base adapter that backs its rows with a List, while subclasses supply getView. clearItems and
 * addItems change the list at once but post notifyDataSetChanged through a Handler, so views
 * refresh on a later pass of the calling thread's Looper.
 */
package cn.com.oblenex.venvy.player;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;

    protected ListBaseAdapter() {
        if (items == null) {
            items = new ArrayList<T>();
        }
    }

    /**
     * 通过此方法清除List中的

     */
    public final void clearItems() {
        items.clear();
        // new Handler() binds to the calling thread's Looper, so these methods must run on a
        // thread that has one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new DataSetChangeNotifierAlt(this), 0);
    }

    public final void addItems(List<T> list) {
        items.addAll(list);
        Handler handler = new Handler();
        handler.postDelayed(new DataSetChangeNotifier(this), 0);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}

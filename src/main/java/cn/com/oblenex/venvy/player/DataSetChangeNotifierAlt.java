/*
 * Runnable that calls notifyDataSetChanged on its adapter. ListBaseAdapter.clearItems posts it
 * through a Handler after emptying the list.
 */
package cn.com.oblenex.venvy.player;

final class DataSetChangeNotifierAlt implements Runnable {
    final ListBaseAdapter adapter;

    DataSetChangeNotifierAlt(ListBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}

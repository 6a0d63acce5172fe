/*
 * Runnable that calls notifyDataSetChanged on its adapter. ListBaseAdapter.addItems posts it
 * through a Handler.
 */
package cn.com.oblenex.venvy.player;

final class DataSetChangeNotifier implements Runnable {
    final ListBaseAdapter adapter;

    DataSetChangeNotifier(ListBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}

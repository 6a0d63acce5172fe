/*
 * A ListView adapter with one row per group of cameras. Each row is 40% of the app width and shows
 * the site name taken from the first camera's ballSite map.
 */
package com.garsano.sports.modules.recommend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.entity.CameraEntity;

import java.util.List;

public class SiteLiveCameraAdapter extends BaseAdapter {

	private Context context;
	private List<List<CameraEntity>> cameras;
	private int w;

	public SiteLiveCameraAdapter(Context context,
			List<List<CameraEntity>> cameras) {
		this.context = context;
		this.cameras = cameras;
		// Example: an app width of 1080 gives 432.
		w = (int) (MyApplication.getInstance().width * 0.4);
	}

	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		List<CameraEntity> list = cameras.get(position);
		if (v == null) {
			v = View.inflate(context, R.layout.site_live_camera_item, null);
		}
		LinearLayout ll_live_item = (LinearLayout) v
				.findViewById(R.id.ll_live_item);
		ViewGroup.LayoutParams layoutParams = ll_live_item.getLayoutParams();
		layoutParams.width = w;
		ll_live_item.setLayoutParams(layoutParams);

		TextView live_site_name = (TextView) v
				.findViewById(R.id.live_site_name);
		// Each group must be non-empty, and its "ballSiteName" value must be a CharSequence;
		// otherwise get(0) or the cast throws.
		live_site_name.setText((CharSequence) list.get(0).getBallSite()
				.get("ballSiteName"));
		return v;
	}

}

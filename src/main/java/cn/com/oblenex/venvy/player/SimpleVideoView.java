/*
 * A VideoView subclass that offers only the single-argument Context constructor.
 */
package cn.com.oblenex.venvy.player;

import android.content.Context;
import android.widget.VideoView;

public final class SimpleVideoView extends VideoView {
	public SimpleVideoView(final Context context) {
		super(context);
	}
}

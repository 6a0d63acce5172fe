package cn.com.oblenex.venvy.param;

import android.content.Context;

import cn.com.oblenex.venvy.controller.MediaControllerView;

/**
 * The SDK's media controller, for JjVideoView.setMediaController.
 */
public class VideoJjMediaContoller extends MediaControllerView {

    /**
     * @param fromXml true when the host's layout holds the controls beside the player (see
     *                MediaControllerView)
     */
    public VideoJjMediaContoller(Context context, boolean fromXml) {
        super(context, fromXml);
    }
}

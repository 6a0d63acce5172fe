package cn.com.oblenex.venvy.param;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.oblenex.venvy.player.ResponsiveLayout;

/**
 * The layout to hold a JjVideoView: it fills the screen in landscape.
 */
public class JjVideoRelativeLayout extends ResponsiveLayout {

    public JjVideoRelativeLayout(Context context) {
        super(context);
    }

    public JjVideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

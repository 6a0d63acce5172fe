/*
 * Copies the app key and package name from layout attributes into VideoPlayerView's setters when
 * the view is inflated from XML; the code-only constructor sets neither.
 */
package cn.com.oblenex.venvy.param;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.com.oblenex.venvy.player.VideoPlayerView;
import cn.com.oblenex.venvy.util.ResourceUtil;

/**
 * The SDK's video view. In a layout, app:VideoJjAppKay and app:VideoJjPageName (styleable
 * VideoJjCofInfo) give the app key and the package name.
 */
public class JjVideoView extends VideoPlayerView {

    public JjVideoView(Context context) {
        super(context);
    }

    public JjVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readCofInfo(context, attrs);
    }

    public JjVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readCofInfo(context, attrs);
    }

    /**
     * The attribute ids are looked up by name at run time, so in the returned TypedArray index 0
     * is the app key and index 1 the package name.
     */
    private void readCofInfo(Context context, AttributeSet attrs) {
        int[] cofInfo = {ResourceUtil.getAttrId(context, "VideoJjAppKay"), ResourceUtil.getAttrId(context, "VideoJjPageName")};
        TypedArray a = context.obtainStyledAttributes(attrs, cofInfo);
        // An attribute missing from the layout leaves its setter uncalled, so any value set before
        // stays.
        if (a.hasValue(0)) {
            setVideoJjAppKey(a.getString(0));
        }
        if (a.hasValue(1)) {
            setVideoJjPageName(a.getString(1));
        }
        // recycle hands the TypedArray back to the framework, so it must come after both reads.
        a.recycle();
    }
}

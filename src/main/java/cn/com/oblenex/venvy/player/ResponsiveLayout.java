/*
 * RelativeLayout that, when the screen starts in portrait, remembers its first measured size and
 * switches its layout params between that size and the full screen on rotation. initView records
 * the starting orientation once. onMeasure captures width and height from the first pass where
 * both are nonzero, then applies the size for the current orientation. onConfigurationChanged
 * applies the same choice on each orientation change. A layout created in landscape never changes
 * its params.
 */
package cn.com.oblenex.venvy.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.oblenex.venvy.util.OrientationUtil;
import cn.com.oblenex.venvy.util.ScreenUtil;

public class ResponsiveLayout extends RelativeLayout {
    private Context mContext;
    /**
     * Set once at construction, so rotating later does not change it.
     */
    private boolean mFristScreen;
    private int mWith, mHight;

    public ResponsiveLayout(Context context) {
        super(context);
        initView(context);
    }

    public ResponsiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        //第一次进来的页面是竖屏
        if (OrientationUtil.isPortrait(mContext)) {
            mFristScreen = true;
        } else {
            //第一次进来的页面是横屏
            mFristScreen = false;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (mFristScreen) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) {//竖屏
                // If rotation comes before any measure with a size, mWith and mHight are still 0
                // and are written as is.
                layoutParams.width = mWith;
                layoutParams.height = mHight;
            } else {//横屏
                layoutParams.width = ScreenUtil.getScreenWidth(mContext);
                layoutParams.height = ScreenUtil.getScreenHeight(mContext);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cached on the first measure pass, whereas onConfigurationChanged reads getLayoutParams
     * afresh.
     */
    private ViewGroup.LayoutParams layoutParams;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mFristScreen) {
            if (layoutParams == null) {
                layoutParams = getLayoutParams();
            }
            // getWidth and getHeight stay 0 until the view has been laid out, so the capture
            // repeats on later passes until both are nonzero.
            if (mWith == 0 || mHight == 0) {
                mWith = getWidth();
                mHight = getHeight();
            }
            // Example: with a captured 1080x607, portrait keeps the params at 1080x607 and
            // landscape sets them to ScreenUtil's full screen width and height.
            if (mWith != 0 && mHight != 0) {
                if (!OrientationUtil.isPortrait(mContext)) {
                    layoutParams.width = ScreenUtil.getScreenWidth(mContext);
                    layoutParams.height = ScreenUtil.getScreenHeight(mContext);
                } else {
                    layoutParams.width = mWith;
                    layoutParams.height = mHight;
                }
            }
        }

    }
}

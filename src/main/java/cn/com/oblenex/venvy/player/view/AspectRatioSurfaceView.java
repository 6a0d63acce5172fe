/*
 * A SurfaceView that shrinks one of its measured dimensions so its shape matches the video aspect
 * ratio set through setAspectRatio; a ratio of 0 keeps the default measurement.
 */
package cn.com.oblenex.venvy.player.view;

import android.content.Context;
import android.view.SurfaceView;

public final class AspectRatioSurfaceView extends SurfaceView {

    private float videoAspectRatio;

    public AspectRatioSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (0 != videoAspectRatio) {
            int oldw = getMeasuredWidth();
            int oldh = getMeasuredHeight();

            float ratio = videoAspectRatio;
            float viewRatio = (float) oldw / oldh;
            // Example: a 1000x1000 view with ratio 16/9 gives deformation 0.78, so width stays
            // 1000 and height becomes 562; ratio 0.5 on 1000x500 gives -0.75, so height stays 500
            // and width becomes 250.
            float aspectDeformation = ratio / viewRatio - 1;

            // Within 1 percent the default measurement stands and no second measure pass runs.
            if (Math.abs(aspectDeformation) <= 0.01f)
                return;

            int newW, newH;
            if (aspectDeformation > 0) {
                newW = oldw;
                newH = (int) (newW / ratio);
            } else {
                newH = oldh;
                newW = (int) (newH * ratio);
            }

            int widthSpec = MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public void setAspectRatio(float ratio) {
        if (videoAspectRatio != ratio) {
            videoAspectRatio = ratio;
            requestLayout();
        }
    }
}

package cn.com.oblenex.venvy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.oblenex.venvy.domain.dg.VideoSDKDgMsg;
import cn.com.oblenex.venvy.util.ResourceUtil;
import cn.com.oblenex.venvy.web.OnUrlLoadListener;

/**
 * Shows the content a tag opens (title, description, link). A click on the link goes to the
 * link click handler, which opens it in the dialog's WebView or hands it to the app.
 */
public class VideoDialog extends Dialog {
    private static final long FLIP_DURATION_MS = 300;

    private final Builder mBuilder = new Builder();
    private final View mRoot;
    private final TextView mTitle;
    private final TextView mDes;
    private final TextView mLink;
    private final WebView mWebView;
    private VideoSDKDgMsg mMsg;
    private OnUrlLoadListener mUrlLoadListener;

    private VideoDialog(Context context, int theme) {
        super(context, theme);
        setContentView(ResourceUtil.getLayoutId(context, "venvy_ijk_dg_dialog_sdk"));
        mRoot = findViewById(ResourceUtil.getId(context, "video_sdk_dg_root"));
        mTitle = (TextView) findViewById(ResourceUtil.getId(context, "video_sdk_dg_title"));
        mDes = (TextView) findViewById(ResourceUtil.getId(context, "video_sdk_dg_des"));
        mLink = (TextView) findViewById(ResourceUtil.getId(context, "video_sdk_dg_link"));
        mWebView = (WebView) findViewById(ResourceUtil.getId(context, "video_sdk_webview"));
        findViewById(ResourceUtil.getId(context, "video_sdk_dg_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsg != null && mUrlLoadListener != null) {
                    mWebView.setVisibility(View.VISIBLE);
                    mUrlLoadListener.onUrlLoad(mMsg.getLink(), mWebView);
                }
            }
        });
    }

    /**
     * A dialog in the SDK's dialog theme (style venvy_sdk_dialog_dg).
     */
    public static VideoDialog create(Context context) {
        return new VideoDialog(context, ResourceUtil.getStyleId(context, "venvy_sdk_dialog_dg"));
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Fills the dialog with the tag's content, which may arrive after the dialog is shown.
     */
    public void setMessage(VideoSDKDgMsg msg, Context context) {
        mMsg = msg;
        mTitle.setText(msg.getTitle());
        mDes.setText(msg.getDes());
        mLink.setText(msg.getLink());
    }

    public void setLinkClickHandler(OnUrlLoadListener listener) {
        mUrlLoadListener = listener;
    }

    /**
     * Shows the dialog in a chosen style.
     */
    public final class Builder {
        private DialogStyle mStyle;

        private Builder() {
        }

        public Builder setStyle(DialogStyle style) {
            mStyle = style;
            return this;
        }

        public void show() {
            VideoDialog.this.show();
            if (mStyle == DialogStyle.Flipv) {
                mRoot.setRotationX(90);
                mRoot.animate().rotationX(0).setDuration(FLIP_DURATION_MS);
            }
        }
    }
}

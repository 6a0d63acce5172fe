/*
 * Builds the views of one tag once, in the constructor, and wires its click. The tag's category
 * picks the shop or wiki drawables for both the dot and the label, and a click passes the dg id
 * and the tag's own id to the callback.
 */
package cn.com.oblenex.venvy.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.venvy.callback.VideoPlayerCallback;
import cn.com.oblenex.venvy.domain.tags.VideoSDKTagMsg;
import cn.com.oblenex.venvy.util.ResourceUtil;
import cn.com.oblenex.venvy.util.ScreenUtil;

/**
 * One tag on the video: a dot (id "1") and a label with the title (id "2") in a layout that
 * VideoPlayerView.updateTagPos places. A click on it reports the tag to the callback.
 */
public class TagItem {
    /**
     * The category of goods tags; the others are wiki tags.
     */
    private static final String CAT_SHOP = "1";

    private final VideoSDKTagMsg mTagMsg;
    private final RelativeLayout mTagLayout;

    public TagItem(Context context, final VideoSDKTagMsg tagMsg, final VideoPlayerCallback callback) {
        mTagMsg = tagMsg;
        // Only the exact category "1" counts as shop; a null category gives wiki, since equals is
        // called on the constant.
        boolean shop = CAT_SHOP.equals(tagMsg.getDg().getCat());

        View dot = new View(context);
        dot.setId(ResourceUtil.getId(context, "1"));
        dot.setBackgroundResource(ResourceUtil.getDrawableId(context, shop ? "venvy_video_sdk_point_shop_bg" : "venvy_video_sdk_point_wiki_bg"));

        TextView label = new TextView(context);
        label.setId(ResourceUtil.getId(context, "2"));
        label.setText(tagMsg.getDg().getTitle());
        label.setSingleLine(true);
        label.setBackgroundResource(ResourceUtil.getDrawableId(context, shop ? "venvy_video_sdk_shadow_shop_tag_bg" : "venvy_video_sdk_shadow_wiki_tag_bg"));

        mTagLayout = new RelativeLayout(context);
        // The dot is a fixed 12dp square and the label 25dp tall and as wide as its title; neither
        // has alignment rules, so both start at the layout's top-left.
        mTagLayout.addView(dot, new RelativeLayout.LayoutParams(ScreenUtil.dp2px(context, 12), ScreenUtil.dp2px(context, 12)));
        mTagLayout.addView(label, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(context, 25)));
        // The listener sits on the whole layout, so a tap on the dot or the label reports the same
        // tag.
        mTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTagClick(tagMsg.getDg().getId(), tagMsg.get_id());
            }
        });
    }

    public VideoSDKTagMsg getTagMsg() {
        return mTagMsg;
    }

    public RelativeLayout getTagLayout() {
        return mTagLayout;
    }
}

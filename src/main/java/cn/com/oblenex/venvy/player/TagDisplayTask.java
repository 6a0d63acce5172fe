/*
 * Keeps on-screen tags in step with the playback position of the player held by its
 * ProgressUpdateThread owner. For each tag it derives a visible window from its dot times. When
 * the position enters that window, it adds the tag layout to mShowTagLayout and reports the
 * showing; when the position leaves, it removes the layout. The pop-up flag records whether the
 * view is attached, so each add, report and remove happens once per transition.
 */
package cn.com.oblenex.venvy.player;

import android.widget.RelativeLayout;

import cn.com.oblenex.venvy.domain.tags.VideoSDKTagDotUser;
import cn.com.oblenex.venvy.domain.tags.VideoSDKTagMsg;
import cn.com.oblenex.venvy.net.VideoApi2;
import cn.com.oblenex.venvy.util.MD5Util;
import cn.com.oblenex.venvy.util.RequestUtil;

import java.util.LinkedHashMap;
import java.util.Map;

final class TagDisplayTask implements Runnable {
    final ProgressUpdateThread owner;

    TagDisplayTask(ProgressUpdateThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        long now = this.owner.player.getCurrentPosition();
        for (int i = 0; i < this.owner.player.mTags.size(); i++) {
            VideoSDKTagDotUser user;
            // If the tag has dots, the first dot sets the window start and holds the flag; if it
            // has none, dot_user is used.
            int length = this.owner.player.mTags.get(i).getTagMsg().getDot().size();
            if (length > 0) {
                user = this.owner.player.mTags.get(i).getTagMsg().getDot().get(0);
            } else {
                user = this.owner.player.mTags.get(i).getTagMsg().getDot_user();
            }
            RelativeLayout view = this.owner.player.mTags.get(i).getTagLayout();
            // Dot times are strings, parsed as doubles to be compared with the position.
            double startSpan = Double.valueOf(user.getTime()).doubleValue();
            // Without dots, the window lasts mTagShowTime, or 5000 when that is 0, so a start of
            // 12000 gives an end of 17000; with dots, it ends at the last dot's time.
            double endSpan = length == 0 ? ((double) (this.owner.player.mTagShowTime == 0 ? 5000 : this.owner.player.mTagShowTime)) + startSpan : Double.valueOf(this.owner.player.mTags.get(i).getTagMsg().getDot().get(length - 1).getTime()).doubleValue();
            // Both bounds are inclusive, so a position equal to the start or the end counts as
            // inside.
            if (startSpan > ((double) now) || endSpan < ((double) now)) {
                if (user.isPopUpFlag()) {
                    user.setIsPopUpFlag(false);
                    this.owner.player.mShowTagLayout.removeView(view);
                }
            } else {
                if (!user.isPopUpFlag()) {
                    user.setIsPopUpFlag(true);
                    this.owner.player.mShowTagLayout.addView(view);
                    String tagId = this.owner.player.mTags.get(i).getTagMsg().get_id();
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("tag", tagId);
                    item.put("utctime", RequestUtil.getUtcTime(this.owner.player.mUseLocalClock));
                    // The LinkedHashMap keeps the order tag, then utctime, for the parameter
                    // string that feeds the token along with the app key and page name.
                    VideoApi2.reportTagShown(item, this.owner.player.mBase64AppKey, MD5Util.vvcommontokenencryption(this.owner.player.mAppKey, RequestUtil.buildParams(item), this.owner.player.mPageName));
                    // Tags without dots are positioned once on entry, while tags with dots are
                    // repositioned on every run below.
                    if (length == 0) {
                        this.owner.player.updateTagPos(view, user, Integer.valueOf(this.owner.player.mTags.get(i).getTagMsg().getDg().getCat()));
                    }
                }
                // Move the tag to the first dot whose time has not been reached yet
                if (length > 0) {
                    VideoSDKTagMsg tagData = this.owner.player.mTags.get(i).getTagMsg();
                    for (int j = 0; j < length; j++) {
                        user = tagData.getDot().get(j);
                        // The empty branch skips dots already passed; if every dot is passed, no
                        // update is made and the view stays where it was last placed.
                        if (((double) now) >= Double.valueOf(user.getTime()).doubleValue()) {
                        } else {
                            this.owner.player.updateTagPos(view, user, Integer.valueOf(tagData.getDg().getCat()));
                            break;
                        }
                    }
                }
            }
        }
    }
}

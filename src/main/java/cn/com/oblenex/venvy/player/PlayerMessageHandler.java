/*
 * Runs on the Looper of the thread that creates it and routes each Message to a VideoPlayerView
 * method according to msg.what. The two JSON cases parse a VideoSDKNewBean and act on its status.
 * Status 0 passes the bean to onPostHttp, while 103, 104 and 500 resend the request saved in
 * mSaveUri as long as the shared counter mAgainHttpNum is at most 2. The network case resends
 * through onTellServerJsonHttp and the local case through onTellServerHttp. FAIL_NET informs the
 * error listener, and each remaining case hands its bean to one player method.
 */
package cn.com.oblenex.venvy.player;

import android.os.Handler;
import android.os.Message;

import cn.com.oblenex.venvy.domain.dg.VideoSDKDgBean;
import cn.com.oblenex.venvy.domain.netsource.VideoSDKNetRourceBean;
import cn.com.oblenex.venvy.domain.news.VideoSDKNewBean;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseBean;
import cn.com.oblenex.venvy.domain.tags.VideoSDKTagBean;
import cn.com.oblenex.venvy.json.JsonParser;

/**
 * Dispatches on msg.what. SUCCESS_NET_NEW and SUCCESS_LOCAL carry raw JSON strings, and the other
 * cases carry a parsed bean in msg.obj.
 */
final class PlayerMessageHandler extends Handler {
    /**
     * The player whose fields and callbacks every case reads or changes.
     */
    final VideoPlayerView player;

    PlayerMessageHandler(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        VideoSDKNewBean bean;
        int status;
        switch (msg.what) {
            case VideoPlayerView.SUCCESS_NET_NEW:
                try {
                    bean = JsonParser.parseNewBean((String) msg.obj);
                    status = bean.getStatus();
                    // Status 0 is the only success path, and it leaves the retry count untouched.
                    if (status == 0) {
                        this.player.onPostHttp(bean);
                    } else if (status == 103 && this.player.mAgainHttpNum <= 2) {
                        // mAgainHttpNum is shared with case SUCCESS_LOCAL, so both retry paths draw on one
                        // budget.
                        this.player.mAgainHttpNum++;
                        // Status 103 also clears mUseLocalClock, so later requests take their time
                        // from the server's clock (RequestUtil.getUtcTime).
                        this.player.mUseLocalClock = false;
                        // The count has already gone up at this point, so a null mSaveUri still
                        // uses one retry without sending anything.
                        if (this.player.mSaveUri != null) {
                            this.player.onTellServerJsonHttp(this.player.mSaveUri.toString());
                        }
                    } else if (status != 3 && status == 104) {
                        if (this.player.mAgainHttpNum <= 2) {
                            this.player.mAgainHttpNum++;
                            if (this.player.mSaveUri != null) {
                                this.player.onTellServerJsonHttp(this.player.mSaveUri.toString());
                            }
                        }
                    } else if (status == 403 && this.player.mAgainHttpNum <= 2) {
                    } else {
                        // Trace: if mAgainHttpNum is 2, a 500 raises it to 3 and the inner check
                        // blocks the resend. If it is 1, it becomes 2 and the request is resent.
                        if (status == 500 && this.player.mAgainHttpNum <= 2) {
                            this.player.mAgainHttpNum++;
                            if (this.player.mSaveUri != null && this.player.mAgainHttpNum <= 2) {
                                this.player.onTellServerJsonHttp(this.player.mSaveUri.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing, a null bean, or the called player methods ends
                    // here. Nothing is retried and no listener is told.
                    e.printStackTrace();
                }
                break;
            // Cases 300, 400, 600 and 200 cast msg.obj to a bean. A wrong type is caught and
            // printed.
            case VideoPlayerView.SUCCESS_NEW_PARSIE:
                try {
                    this.player.onGetParse((VideoSDKParseBean) msg.obj);
                    // Here return has the same effect as break, because nothing follows the
                    // switch. Code added after the switch would be skipped by these cases.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case VideoPlayerView.SUCCESS_NEW_DG:
                try {
                    this.player.onGetDgHttp((VideoSDKDgBean) msg.obj);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case VideoPlayerView.SUCCESS_LOCAL:
                try {
                    // Same status rules as SUCCESS_NET_NEW, but retries go through onTellServerHttp, and the
                    // 500 retry has no second count check.
                    bean = JsonParser.parseNewBean((String) msg.obj);
                    status = bean.getStatus();
                    if (status == 0) {
                        this.player.onPostHttp(bean);
                    } else if (status == 103 && this.player.mAgainHttpNum <= 2) {
                        this.player.mAgainHttpNum++;
                        this.player.mUseLocalClock = false;
                        if (this.player.mSaveUri != null) {
                            this.player.onTellServerHttp(this.player.mSaveUri.toString());
                        }
                    } else if (status == 104 && this.player.mAgainHttpNum <= 2) {
                        this.player.mAgainHttpNum++;
                        if (this.player.mSaveUri != null) {
                            this.player.onTellServerHttp(this.player.mSaveUri.toString());
                        }
                    } else if (status != 403) {
                        // Trace: if mAgainHttpNum is 2, a 500 raises it to 3 and still calls
                        // onTellServerHttp. Later 500s are stopped by the outer check.
                        if (status == 500 && this.player.mAgainHttpNum <= 2) {
                            this.player.mAgainHttpNum++;
                            if (this.player.mSaveUri != null) {
                                this.player.onTellServerHttp(this.player.mSaveUri.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case VideoPlayerView.FAIL_NET:
                // The listener is optional. Without one, a FAIL_NET message is dropped.
                if (this.player.mOnJjErrorListener != null) {
                    this.player.mOnJjErrorListener.onJjOpenFailed();
                }
                break;
            case VideoPlayerView.SUCCESS_NET_RES:
                try {
                    this.player.onJsonParseHttp((VideoSDKNetRourceBean) msg.obj);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case VideoPlayerView.SUCCESS__NET_GET_TAG:
                try {
                    this.player.onGetTagHttp((VideoSDKTagBean) msg.obj);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Unknown what values are ignored.
            default:
        }
    }
}

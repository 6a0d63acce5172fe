package cn.com.oblenex.venvy.json;

import com.alibaba.fastjson.JSON;

import cn.com.oblenex.venvy.domain.dg.VideoSDKDgBean;
import cn.com.oblenex.venvy.domain.netsource.VideoSDKNetRourceBean;
import cn.com.oblenex.venvy.domain.news.VideoSDKNewBean;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseBean;
import cn.com.oblenex.venvy.domain.tags.VideoSDKTagBean;

/**
 * Reads the SDK's JSON answers into its beans. Malformed JSON throws a RuntimeException (a
 * fastjson JSONException); null or empty text gives null.
 */
public final class JsonParser {

    public static VideoSDKDgBean parseDgBean(String json) {
        return JSON.parseObject(json, VideoSDKDgBean.class);
    }

    public static VideoSDKNetRourceBean parseNetSourceBean(String json) {
        return JSON.parseObject(json, VideoSDKNetRourceBean.class);
    }

    /**
     * Reads a video's address list kept in a local file; the same JSON as parseNetSourceBean.
     */
    public static VideoSDKNetRourceBean parse(String json) {
        return parseNetSourceBean(json);
    }

    public static VideoSDKParseBean parseParseBean(String json) {
        return JSON.parseObject(json, VideoSDKParseBean.class);
    }

    public static VideoSDKTagBean parseTagBean(String json) {
        return JSON.parseObject(json, VideoSDKTagBean.class);
    }

    public static VideoSDKNewBean parseNewBean(String json) {
        return JSON.parseObject(json, VideoSDKNewBean.class);
    }
}

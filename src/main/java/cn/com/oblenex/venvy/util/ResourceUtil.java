package cn.com.oblenex.venvy.util;

import android.content.Context;

/**
 * Finds the app's resources by name, so the SDK does not depend on the app's R class. A name that
 * is not defined gives 0; a name made of digits gives that number.
 */
public final class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAttrId(Context context, String name) {
        return getIdentifier(context, name, "attr");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

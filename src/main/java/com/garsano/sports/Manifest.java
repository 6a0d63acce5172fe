/*
 * Holds the app's custom permission name as a string constant.
 */
package com.garsano.sports;

public final class Manifest {
    public static final class permission {
        public static final String sports="getui.permission.GetuiService.com.garsano.sports";
    }
}

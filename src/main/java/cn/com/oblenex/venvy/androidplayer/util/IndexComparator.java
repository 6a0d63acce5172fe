/*
 * Orders WeightedSample objects by ascending index. Both arguments must be WeightedSample
 * instances, or the casts throw ClassCastException.
 */
package cn.com.oblenex.venvy.androidplayer.util;

import java.util.Comparator;

final class IndexComparator implements Comparator {
    IndexComparator() {
    }

    @Override
    public final int compare(Object sample1, Object sample2) {
        WeightedSample ws1 = (WeightedSample) sample1;
        WeightedSample ws2 = (WeightedSample) sample2;
        return ws1.index - ws2.index;
    }
}

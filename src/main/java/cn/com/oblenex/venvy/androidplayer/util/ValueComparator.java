/*
 * Orders WeightedSample objects by ascending float value, using two less-than tests. Equal values,
 * and any comparison involving NaN, give 0.
 */
package cn.com.oblenex.venvy.androidplayer.util;

import java.util.Comparator;

final class ValueComparator implements Comparator {
    ValueComparator() {
    }

    @Override
    public final int compare(Object sample1, Object sample2) {
        WeightedSample ws1 = (WeightedSample) sample1;
        WeightedSample ws2 = (WeightedSample) sample2;
        return ws1.value < ws2.value ? -1 : ws2.value < ws1.value ? 1 : 0;
    }
}

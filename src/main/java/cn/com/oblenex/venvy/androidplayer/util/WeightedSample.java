/*
 * Mutable holder for an int index, a float value and an int weight.
 */
package cn.com.oblenex.venvy.androidplayer.util;

final class WeightedSample {
    public int index;
    public float value;
    public int weight;

    private WeightedSample() {
    }

    WeightedSample(byte ignored) {
        this();
    }
}

/** Stand-in for the jaygoo RangeSeekBar's thumb type (not served): the thumb's value as a float. */
package com.jaygoo.widget;

public class SeekBar {
    private final RangeSeekBar owner;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public float getProgress() {
        return owner.getProgress();
    }
}

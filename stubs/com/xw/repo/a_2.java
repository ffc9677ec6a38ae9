// Stand-in for BubbleSeekBar's BubbleConfigBuilder (com.xw.repo, not served by a registry) under its
// obfuscated name a_2: fields b = max, c = progress, l = section count; a(min) sets the minimum and a()
// (build) applies the values to the seek bar that gave the builder.
package com.xw.repo;

public class a_2 {
    public float b;
    public float c;
    public int l;
    float min;
    private final BubbleSeekBar seekBar;

    a_2(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /** min(value) */
    public a_2 a(float min) {
        this.min = min;
        return this;
    }

    /** build() */
    public void a() {
        seekBar.config(this);
    }
}

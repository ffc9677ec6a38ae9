// Stand-in for BubbleSeekBar's com.xw.repo.BubbleConfigBuilder: the config builder, also known as a_2.
package com.xw.repo;

public class BubbleConfigBuilder extends a_2 {
    BubbleConfigBuilder(BubbleSeekBar seekBar) {
        super(seekBar);
    }
}

// Stand-in for AutoLayout's com.zhy.autolayout.AutoLayoutActivity (not served by a registry): the base of
// the screens, a support-library AppCompatActivity; view sizes are scaled by AutoUtils where the code asks.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}

/*
 * Implements c by inflating R.layout.layer_frends without a parent, so the returned view is not
 * yet attached to any view group.
 */
package com.melvivan.util;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.c;
import com.melvivan.R;

public final class FriendsGuideLayout implements c {
    @Override
    public final View a(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layer_frends, null);
    }
}

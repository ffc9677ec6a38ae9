// Stand-in for GuideView's Component (com.blog.www.guideview, not served by a registry) under its obfuscated
// name c: gives the view shown beside the highlighted target (a = getView).
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface c {
    View a(LayoutInflater inflater);
}

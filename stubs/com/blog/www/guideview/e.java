// Stand-in for GuideView's GuideBuilder under its obfuscated name e: a(View) = target, a()/b()/c()/d() set
// the mask's alpha, the hole's corner and padding and the overlay of the target to fixed values (the app's
// build lost their arguments), a(boolean) = whether a tap outside the target closes the guide,
// a(Component) adds a component, e() creates the guide d. Field a = built, b = visibility listener.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class e {
    /** OnVisibilityChangedListener: a() = shown, b() = dismissed */
    public interface a {
        void a();

        void b();
    }

    public boolean a;
    public a b;
    View target;
    int alpha = 150, cornerDp, paddingDp;
    boolean overlayTarget, outsideTouchable;
    final List<c> components = new ArrayList<>();

    /** setTargetView */
    public e a(View target) {
        this.target = target;
        return this;
    }

    /** setAlpha(150) */
    public e a() {
        alpha = 150;
        return this;
    }

    /** setHighTargetCorner(8dp) */
    public e b() {
        cornerDp = 8;
        return this;
    }

    /** setHighTargetPadding(4dp) */
    public e c() {
        paddingDp = 4;
        return this;
    }

    /** setOverlayTarget(false): the target is seen through the hole */
    public e d() {
        overlayTarget = false;
        return this;
    }

    /** setOutsideTouchable */
    public e a(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** addComponent */
    public e a(c component) {
        components.add(component);
        return this;
    }

    /** createGuide */
    public d e() {
        a = true;
        return new d(this);
    }
}

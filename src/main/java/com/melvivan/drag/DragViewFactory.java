/*
 * Creates the drag-editor objects for a numeric view type, all bound to the one Context the
 * factory was built with. Callers pick a constant from ViewType and pass it to createView, then
 * cast the returned Object to the class they expect.
 */
package com.melvivan.drag;

import android.content.Context;

import com.melvivan.drag.views.DragViewDor;
import com.melvivan.drag.views.DragViewKey;
import com.melvivan.drag.views.DragViewMotion;
import com.melvivan.drag.views.DragViewMouse;
import com.melvivan.drag.views.DragViewTouch;
import com.melvivan.drag.views.DragViewWheel;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.drag.views.container.DragViewLeavedContainer;

public final class DragViewFactory {

    /**
     * Integer codes accepted by createView. They are assigned in a static block, so they are not
     * compile-time constants and cannot serve as switch case labels.
     */
    public static final class ViewType {

        public static final int TYPE_BASE;
        public static final int TYPE_ITEM;
        public static final int TYPE_DOR;
        public static final int TYPE_KEY;
        public static final int TYPE_MOTION;
        public static final int TYPE_WHEEL;
        public static final int TYPE_MOUSE;
        public static final int TYPE_LEAVED_CONTAINER;
        public static final int TYPE_TOUCH;

        /**
         * Lists every code above in ascending order, 1 through 9.
         */
        private static final int[] TYPES;

        static {
            TYPE_BASE = 1;
            TYPE_ITEM = 2;
            TYPE_DOR = 3;
            TYPE_KEY = 4;
            TYPE_MOTION = 5;
            TYPE_WHEEL = 6;
            TYPE_MOUSE = 7;
            TYPE_LEAVED_CONTAINER = 8;
            TYPE_TOUCH = 9;
            TYPES = new int[]{TYPE_BASE, TYPE_ITEM, TYPE_DOR, TYPE_KEY, TYPE_MOTION, TYPE_WHEEL, TYPE_MOUSE,
                    TYPE_LEAVED_CONTAINER, TYPE_TOUCH};
        }


        protected ViewType() {
        }
    }

    /**
     * Pairs a Context with a freshly built DragViewItem, so TYPE_ITEM yields this wrapper rather
     * than a view.
     */
    public static final class ItemHolder {
        DragViewItem item = null;
        Context context;

        public ItemHolder(Context context){
            this.context = context;
            this.item = new DragViewItem(context);
        }
    }

    private Context context;

    /**
     * Package-private, so only classes in this package can build a factory.
     */
    DragViewFactory(Context context) {
        this.context = context;
    }

    /**
     * Tests the type against each code in an if-else chain and returns a new instance for a match.
     * TYPE_BASE and any unlisted code, for example 0 or 42, return null, so callers must check
     * before casting.
     */
    public final Object createView(int type) {
        Object view = null;
        if (type == ViewType.TYPE_DOR) {
            view = new DragViewDor(context);
        } else if (type == ViewType.TYPE_KEY) {
            view = new DragViewKey(context);
        } else if (type == ViewType.TYPE_MOTION) {
            view = new DragViewMotion(context);
        } else if (type == ViewType.TYPE_WHEEL) {
            view = new DragViewWheel(context);
        } else if (type == ViewType.TYPE_BASE) {
        } else if (type == ViewType.TYPE_LEAVED_CONTAINER) {
            view = new DragViewLeavedContainer(context);
        } else if (type == ViewType.TYPE_ITEM) {
            view = new ItemHolder(context);
        } else if(type == ViewType.TYPE_TOUCH){
            view = new DragViewTouch(context);
        } else if(type == ViewType.TYPE_MOUSE) {
            view = new DragViewMouse(context);
        }

        return view;
    }
}

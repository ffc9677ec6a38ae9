/*
 * Runnable that, on a later run, selects and highlights one list row, shows the config view for a
 * given type and fills the texts from that row's type; with an empty list it clears the selection,
 * the view and the texts instead.
 */
package com.melvivan.drag.views.container;

import com.blankj.utilcode.util.a_2;

public final class DragViewConfigContainerRefreshTask implements Runnable {

    final DragViewConfigContainer container;
    final int position;
    final int type;

    public DragViewConfigContainerRefreshTask(DragViewConfigContainer container, int position, int type) {
        this.container = container;
        this.position = position;
        this.type = type;
    }

    @Override
    public void run() {
        // Both branches call notifyDataSetChanged so the list redraws either way.
        if (container.sections != null && container.sections.size() > 0) {
            container.adapter.setSelectedPosition(position);
            container.adapter.highlightPosition = position;
            container.adapter.notifyDataSetChanged();
            container.showConfigView(type);
            try {
                // The texts use the row's own type, which may differ from type; a position outside
                // the list makes get throw, which is logged and leaves the texts unchanged.
                container.refreshTexts(container.sections.get(position).t);
            } catch (Exception e) {
                a_2.c(DragViewConfigContainer.TAG, e);
            }
        } else {
            container.adapter.notifyDataSetChanged();
            container.showConfigView(-100);
            container.refreshTexts(-100);
        }
    }
}

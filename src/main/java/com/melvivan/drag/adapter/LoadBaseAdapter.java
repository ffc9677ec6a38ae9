/*
 * Declares an empty abstract RecyclerView adapter base with no members of its own.
 */
package com.melvivan.drag.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class LoadBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

}

/*
 * Lists problem entries, each row showing a 1-based number and the entry's contents text, all in a
 * single row layout.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.bean.DeviceActiveTeachBean;
import com.zhy.autolayout.c.b;

import java.util.List;

public class FeedbackApt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DeviceActiveTeachBean> problems;
    private Context context;

    public FeedbackApt(Context context, List<DeviceActiveTeachBean> problems){
        this.context = context;
        this.problems = problems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.problem_feedback_layout, parent, false);
        return new ProblemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProblemHolder){
            ProblemHolder problemHolder = (ProblemHolder) holder;
            // The number is position plus one, so the first row reads 1. Concatenating with an
            // empty string turns the int into text, because setText with a bare int would be taken
            // as a resource id.
            problemHolder.numView.setText((position + 1) + "");
            problemHolder.contentView.setText(problems.get(position).getContents());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return problems.size();
    }
    final class ProblemHolder extends RecyclerView.ViewHolder{
        private final TextView numView;
        private final TextView contentView;
        public ProblemHolder(View itemView) {
            super(itemView);
            b.a(itemView);
            numView = (TextView) itemView.findViewById(R.id.problem_num);
            contentView = (TextView) itemView.findViewById(R.id.problem_content);

        }
    }
}

/*
 * A stand-in for EasyRecyclerView's BaseViewHolder (com.jude.easyrecyclerview), which no registry here
 * serves: a holder made from a layout, which finds its views and is given its item.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    protected <T extends View> T $(int id) {
        return itemView.findViewById(id);
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}

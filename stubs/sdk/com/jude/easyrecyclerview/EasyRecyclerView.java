/*
 * A stand-in for EasyRecyclerView (com.jude.easyrecyclerview), which no registry here serves: a RecyclerView
 * inside a SwipeRefreshLayout, inflatable from XML. Pull-to-refresh is on once a listener is set, and ends
 * when the adapter's data changes.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout refresh;
    private final RecyclerView recycler;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh = new SwipeRefreshLayout(context);
        refresh.setEnabled(false);
        recycler = new RecyclerView(context);
        refresh.addView(recycler);
        addView(refresh);
    }

    public RecyclerView getRecyclerView() {
        return recycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refresh.setRefreshing(false);
            }
        });
    }

    /** The real view shows a progress view until the first data; here the list shows at once. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refresh.setEnabled(true);
        refresh.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int... colorResIds) {
        refresh.setColorSchemeResources(colorResIds);
    }
}

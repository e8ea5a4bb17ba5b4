/*
 * Base for toolbar screens that show a paged list in an EasyRecyclerView. Setting the content view
 * binds the views and then configures the list: layout manager, a lazily built
 * RecyclerArrayAdapter, load-more and no-more footers, an error footer and pull-to-refresh, each
 * switchable by an overridable flag. The adapter hands view holder creation and view types to
 * abstract methods, and a pull calls loadData. currentPage starts at 1 and is not changed here.
 */
package com.drarivik.rescueapp.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.drarivik.rescueapp.R;

public abstract class BaseToolBarListActivity<T> extends BaseToolBarActivity
        implements RecyclerArrayAdapter.OnMoreListener,
                   SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_main)
    public EasyRecyclerView easyRecyclerView;
    @BindView(R.id.app_bar) public AppBarLayout appBar;

    public RecyclerArrayAdapter<T> adapter;

    public int currentPage = 1;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        // Runs after super.setContentView has inflated the layout and before setupRecyclerView
        // dereferences easyRecyclerView, so the layout must provide rv_main and app_bar.
        ButterKnife.bind(this);
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        easyRecyclerView.setRefreshingColorResources(R.color.main);
        easyRecyclerView.setLayoutManager(createLayoutManager());

        // getAdapter builds the adapter on its first call and keeps it in the field, so this call
        // and later ones share one instance.
        final RecyclerArrayAdapter<T> adapter = getAdapter();
        easyRecyclerView.setAdapterWithProgress(adapter);

        if (isLoadMoreEnabled()) {
            // This activity is registered as the OnMoreListener, and its onMoreShow is empty here,
            // so a subclass must override it to fetch the next page.
            adapter.setMore(R.layout.view_more, this);
            adapter.setNoMore(R.layout.view_nomore);
        }

        // The error footer reuses the load-more path: showing it calls onMoreShow, and a click
        // calls resumeMore on the adapter captured above.
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                onMoreShow();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });

        // With refresh disabled no listener is set, so a pull never reaches onRefresh or loadData.
        if (isRefreshEnabled()) {
            easyRecyclerView.setRefreshListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    // 加载更多回调，子类按需覆盖
    @Override
    public void onMoreShow() {
    }

    @Override
    public void onMoreClick() {
    }

    public RecyclerArrayAdapter<T> getAdapter() {
        if (adapter == null) {
            adapter = new RecyclerArrayAdapter<T>(this) {
                @Override
                public BaseViewHolder<T> OnCreateViewHolder(ViewGroup parent, int viewType) {
                    // isMultiItemType picks the factory: createViewHolderByType with the view
                    // type, or createViewHolder otherwise. Subclasses implement both, though only
                    // one is ever called.
                    if (isMultiItemType()) {
                        return BaseToolBarListActivity.this.createViewHolderByType(parent, viewType);
                    } else {
                        return BaseToolBarListActivity.this.createViewHolder(parent);
                    }
                }

                @Override
                public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                    super.onAttachedToRecyclerView(recyclerView);

                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        final GridLayoutManager gridLayoutManager =
                                ((GridLayoutManager) recyclerView.getLayoutManager());
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // The item at index getCount() spans the full row, while every other item
                                // takes one span; with a span count of 3 that item is 3 wide.
                                return position == getCount() ?
                                        gridLayoutManager.getSpanCount() : 1;
                            }
                        });
                    }
                }

                @Override
                public int getViewType(int position) {
                    // In single-type mode the library's own view type is used and the subclass
                    // getItemViewType is ignored.
                    if (isMultiItemType()) {
                        return BaseToolBarListActivity.this.getItemViewType(position);
                    }
                    return super.getViewType(position);
                }
            };
        }
        return adapter;
    }

    public boolean isMultiItemType() {
        return false;
    }

    /**
     * These flags are read once in setupRecyclerView, so changing their answer later has no
     * effect.
     */
    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Return a GridLayoutManager here to get the full-width footer span rule set in getAdapter.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    public abstract int getItemViewType(int position);

    public abstract BaseViewHolder<T> createViewHolder(ViewGroup parent);

    public abstract BaseViewHolder<T> createViewHolderByType(ViewGroup parent, int viewType);

    public abstract void loadData();
}

/*
 * A stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude.easyrecyclerview), which no registry here
 * serves: a list of items after header views, and a footer once a more listener is set. After addAll the
 * footer is the "more" view when items came (its showing asks the listener for more, once until the next
 * addAll) or the "no more" view when none came; clear removes it, resumeMore shows "more" again.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    /** View types of the footers; header i has HEADER - i. */
    private static final int MORE = -1, NO_MORE = -2, HEADER = -3;

    private final List<T> objects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private int moreLayout, noMoreLayout;
    private OnMoreListener moreListener;
    /** The footer's view type, or 0 for none. */
    private int footer;
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public void setMore(int layoutRes, OnMoreListener listener) {
        moreLayout = layoutRes;
        moreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        noMoreLayout = layoutRes;
    }

    /** The error footer shows only after pauseMore(), which the app never calls, so nothing is kept. */
    public void setError(int layoutRes, OnErrorListener listener) {
    }

    public void resumeMore() {
        if (moreListener != null) {
            showFooter(MORE);
        }
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void removeAllHeader() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        boolean none = collection == null || collection.isEmpty();
        if (!none) {
            objects.addAll(collection);
        }
        showFooter(moreListener == null ? 0 : !none ? MORE : noMoreLayout != 0 ? NO_MORE : 0);
    }

    public void clear() {
        objects.clear();
        showFooter(0);
    }

    private void showFooter(int type) {
        footer = type;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public int getCount() {
        return objects.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + objects.size() + (footer != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER - position;
        }
        position -= headers.size();
        return position < objects.size() ? getViewType(position) : footer;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= HEADER) {
            return new BaseViewHolder(headers.get(HEADER - viewType).onCreateView(parent));
        }
        if (viewType == MORE || viewType == NO_MORE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == MORE ? moreLayout : noMoreLayout, parent, false);
            if (viewType == MORE) {
                view.setOnClickListener(v -> moreListener.onMoreClick());
            }
            return new BaseViewHolder(view);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type <= HEADER) {
            headers.get(HEADER - type).onBindView(holder.itemView);
        } else if (type == MORE) {
            // Posted, since the listener may change the data while the list is laid out.
            if (!loadingMore) {
                loadingMore = true;
                holder.itemView.post(moreListener::onMoreShow);
            }
        } else if (type != NO_MORE) {
            holder.setData(getItem(position - headers.size()));
        }
    }
}

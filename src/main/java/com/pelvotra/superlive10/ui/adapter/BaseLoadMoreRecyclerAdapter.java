/*
 * Base RecyclerView adapter that adds a footer row after the items and pages in more data as the
 * user scrolls to the end. One state field decides both when the next page is requested and what
 * the footer says. Binding the last row while more pages are expected asks the subclass for the
 * next page, and the subclass replies through addLoadMoreData, updateLoadMoreFailure or
 * updateNoLoadMore. A full page is exactly 20 items; any other size is taken to mean the list has
 * ended.
 */
package com.pelvotra.superlive10.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvotra.superlive10.R;

import java.util.List;

public abstract class BaseLoadMoreRecyclerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    protected final int ITEM_TYPE_NORMAL = 0;
    /**
     * Subclass item types must not be 100, or onCreateViewHolder would inflate a footer for those
     * rows.
     */
    protected final int ITEM_TYPE_LOAD_MORE = 100;

    public final static int FOOTER_LOAD_LOADING = 100;
    public final static int FOOTER_LOAD_ERROR = 0x66;
    public final static int FOOTER_LOAD_NULL = 0x65;
    public final static int FOOTER_LOAD_HAVE = 0x67;
    public final static int FOOTER_LOAD_NOT_HAVE = 0x68;
    public final static int FOOTER_LOAD_LOAD_MORE_ERROR = 0x69;

    protected ItemClickListener mItemClickListener;

    /**
     * Holds one of the FOOTER_LOAD_* values. HAVE means another page may exist and has not been
     * requested yet, and LOADING means a request is in progress.
     */
    private int mCurrentState = FOOTER_LOAD_NULL;

    protected List<T> mDataBean;
    protected Context mContext;

    public interface ItemClickListener{
        public void onItemClickListener(int position, View view);
    }

    /** 是否显示【正在加载更多】itemview，默认显示 */
    private boolean isShowLoadMoreItem = true;

    /**
     * The last page requested; it starts at 0, so the first automatic request is for page 1.
     */
    private int mPage = 0;

    public BaseLoadMoreRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mDataBean = data;
        // Exactly 20 initial items means more may follow; fewer items, or a null list, leaves the
        // footer blank instead of showing the end message.
        if (mDataBean != null && mDataBean.size() == 20){
            mCurrentState = FOOTER_LOAD_HAVE;
        } else {
            mCurrentState = FOOTER_LOAD_NOT_HAVE;
        }
    }

    public BaseLoadMoreRecyclerAdapter(Context context, List<T> data, boolean isShowLoadMoreItem){
        this(context, data);
        this.isShowLoadMoreItem = isShowLoadMoreItem;
    }

    public void addLoadMoreData(List<T> list, RecyclerView recyclerView){
        // A short page, for example 7 items, switches the footer to the end message and stops
        // further automatic requests.
        if(list.size() == 20){
            mCurrentState = FOOTER_LOAD_HAVE;
        } else {
            mCurrentState = FOOTER_LOAD_NULL;
        }
        if(mDataBean == null){
            mDataBean = list;
            notifyDataSetChanged();
        } else {
            // With 20 rows and the footer at position 20, adding 20 items inserts positions 20 to
            // 39 and moves the footer to 40.
            int oldCount = mDataBean.size();
            mDataBean.addAll(list);
            notifyItemRangeInserted(oldCount, list.size());
            if (isShowLoadMoreItem) {
                // The rows go in above the footer, which is bound again for its new state.
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if(viewType == ITEM_TYPE_LOAD_MORE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.load_more, viewGroup, false);

            final LoadMoreViewHolder loadMoreHolder = new LoadMoreViewHolder(view);
            loadMoreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an error footer reacts to taps. The retry repeats mPage, the page that
                    // failed, without advancing it, and sets the text directly because no rebind
                    // follows.
                    if (mCurrentState == FOOTER_LOAD_LOAD_MORE_ERROR){
                        mCurrentState = FOOTER_LOAD_LOADING;
                        loadMoreData(mPage);
                        loadMoreHolder.mTvTitle.setText("加载更多中...");
                    }
                }
            });
            return loadMoreHolder;
        } else {
            return createItemView(viewGroup, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Binding the last position in the HAVE state fires one request, because the state moves
        // to LOADING before the call; when the footer is hidden, the last data row triggers it
        // instead.
        if (mCurrentState == FOOTER_LOAD_HAVE && position == getItemCount() - 1){
            mCurrentState = FOOTER_LOAD_LOADING;
            mPage ++;
            loadMoreData(mPage);
        }

        if(getItemViewType(position) == ITEM_TYPE_LOAD_MORE) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) viewHolder;

            // HAVE has no text of its own, because binding the footer in that state has already
            // turned it into LOADING above.
            if (mCurrentState == FOOTER_LOAD_LOADING) {
                loadMoreHolder.mTvTitle.setText("加载更多中...");
            } else if (mCurrentState == FOOTER_LOAD_NULL) {
                loadMoreHolder.mTvTitle.setText("兄dei，你已经到底啦！");
            } else if (mCurrentState == FOOTER_LOAD_LOAD_MORE_ERROR) {
                loadMoreHolder.mTvTitle.setText("加载出错，点击重试！");
            } else if (mCurrentState == FOOTER_LOAD_NOT_HAVE) {
                loadMoreHolder.mTvTitle.setText("");
            }

        } else {
            bindItemView((V) viewHolder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMoreItem) {
            if (position == getItemCount() - 1) {
                return ITEM_TYPE_LOAD_MORE;
            } else {
                return getItemType(position);
            }
        } else {
            return getItemType(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the footer.
        if(mDataBean != null){
            if (isShowLoadMoreItem) {
                return mDataBean.size() + 1;
            } else {
                return mDataBean.size();
            }
        } else {
            return 0;
        }
    }

    protected abstract RecyclerView.ViewHolder createItemView(@NonNull ViewGroup viewGroup, int viewType);

    protected abstract void bindItemView(V holder, int position);

    protected abstract int getItemType(int position);

    protected abstract void loadMoreData(int page);

    public T getItem(int position){

        if(mDataBean != null){
            // Valid only for data positions; the footer position is one past the end of the list.
            return mDataBean.get(position);
        } else {
            return null;
        }
    }

    /**
     * Stored for subclasses to use; this class never calls it.
     */
    public void setItemClickListener(ItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }

    /**
     * Call this when a page request fails; the rebound footer then offers tap-to-retry.
     */
    public void updateLoadMoreFailure(){
        mCurrentState = FOOTER_LOAD_LOAD_MORE_ERROR;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Call this when no further pages exist; the rebound footer shows the end message and no more
     * requests fire.
     */
    public void updateNoLoadMore(){
        mCurrentState = FOOTER_LOAD_NULL;
        notifyItemChanged(getItemCount() - 1);
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder{
        TextView mTvTitle;

        public LoadMoreViewHolder(View view){
            super(view);

            mTvTitle = view.findViewById(R.id.load_more_title);
        }
    }
}

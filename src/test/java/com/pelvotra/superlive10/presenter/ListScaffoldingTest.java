/*
 * Exercises the list scaffolding: the view layout BaseListFragment builds, how BasePresenter
 * switches between loading, error, empty and list views, and the footer row of
 * BaseLoadMoreRecyclerAdapter. A throwaway FragmentActivity hosts the fragments and adapters. The
 * shared calls list records the callbacks the anonymous view, presenter and adapter subclasses
 * receive, so each test asserts both the visible views and the exact callback order. As the tests
 * show, page 0 (or no page) switches the whole screen, while later pages only report through
 * callbacks and leave the visible views as they were.
 */
package com.pelvotra.superlive10.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.bean.BaseBean;
import com.pelvotra.superlive10.impl.BaseNormalView;
import com.pelvotra.superlive10.ui.adapter.BaseLoadMoreRecyclerAdapter;
import com.pelvotra.superlive10.ui.fragment.BaseListFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScaffoldingTest {

    /**
     * JUnit makes a new instance for each test, so the activity and the calls list never carry
     * over between tests.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    /**
     * Footer texts while another page loads and after the last page; the error footer text is
     * checked inline.
     */
    private static final String LOADING = "加载更多中...";
    private static final String END = "兄dei，你已经到底啦！";

    /**
     * isPullRefresh decides whether the fragment's root is a SmartRefreshLayout, as the first test
     * checks, and pull is set before the fragment is added so the choice is in place when its view
     * is created.
     */
    public static class ListFragment extends BaseListFragment {
        boolean pull;

        /**
         * Left empty: with it, the non-refresh root still holds the RecyclerView as its first
         * child, so the base class builds the list.
         */
        protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        }

        protected boolean isPullRefresh() {
            return pull;
        }
    }

    /**
     * commitNow attaches the fragment synchronously, so getView is non-null on return; each call
     * adds one more fragment to the same content container.
     */
    private View fragment(boolean pull) {
        ListFragment f = new ListFragment();
        f.pull = pull;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    /**
     * Uses the non-refresh layout and passes its child 1 and then child 0, the RecyclerView, to
     * BasePresenter; the view and presenter callbacks only log to calls.
     */
    private BasePresenter presenter() {
        ViewGroup layout = (ViewGroup) fragment(false);
        BaseNormalView view = new BaseNormalView() {
            public void onHttpException(String errMsg) { calls.add("http:" + errMsg); }
            public void onRefreshFailure(String errMsg) { calls.add("refresh:" + errMsg); }
            public void loadMoreFailure() { calls.add("loadMoreFailure"); }
            public void updateData(BaseBean baseBean) { }
        };
        return new BasePresenter(view, layout.getChildAt(1), layout.getChildAt(0)) {
            protected void anewLoad() { calls.add("anewLoad"); }
            public void onNoLoadMore(int page) { calls.add("noMore:" + page); }
        };
    }

    /** Asserts the views shown, e.g. "loading list". */
    private static void shows(BasePresenter p, String expected) {
        // Visible views are joined in the fixed order loading, error, empty, list, so an expected
        // string must name them in that order.
        String s = "";
        View[] views = {p.loadingView, p.errorView, p.emptyView, p.succeedView};
        String[] names = {"loading ", "error ", "empty ", "list "};
        for (int i = 0; i < 4; i++) if (views[i].getVisibility() == View.VISIBLE) s += names[i];
        assertEquals(expected, s.trim());
    }

    /**
     * Gson parses leniently, which accepts the unquoted keys used in these bodies.
     */
    private static BaseBean bean(String json) {
        return new Gson().fromJson(json, BaseBean.class);
    }

    @Test
    public void fragmentPutsStateViewOverListWithOrWithoutRefreshLayout() {
        // Without refresh the RecyclerView comes first in the root; with refresh the root itself
        // is the SmartRefreshLayout, and the view holding the error layout is sized to the y1000
        // dimension.
        assertTrue(((ViewGroup) fragment(false)).getChildAt(0) instanceof RecyclerView);
        View refresh = fragment(true);
        assertTrue(refresh instanceof SmartRefreshLayout);
        View state = (View) refresh.findViewById(R.id.include_error_layout).getParent();
        assertEquals((int) activity.getResources().getDimension(R.dimen.y1000), state.getLayoutParams().height);
    }

    @Test
    public void baseBeanSwitchesTheWholePageAndRetryButtonsReload() {
        // updateState returns true only for code 200 with non-empty data, an array with items or
        // an object; an empty array or missing data shows the empty view, and code 500 shows the
        // error view even when data has items.
        BasePresenter p = presenter();
        shows(p, "list");
        p.showLoading(false);
        shows(p, "loading");
        assertTrue(p.updateState(bean("{code:200,data:[1]}")));
        shows(p, "list");
        assertFalse(p.updateState(bean("{code:200,data:[]}")));
        shows(p, "empty");
        // Retry on the empty view and later on the error view each call anewLoad once, hence the
        // two entries.
        p.emptyView.findViewById(R.id.include_empty_btn_retry).performClick();
        assertTrue(p.updateState(bean("{code:200,data:{a:1}}")));
        assertFalse(p.updateState(bean("{code:200}")));
        shows(p, "empty");
        assertFalse(p.updateState(bean("{code:500,data:[1]}")));
        shows(p, "error");
        p.errorView.findViewById(R.id.include_error_btn_retry).performClick();
        assertEquals(Arrays.asList("anewLoad", "anewLoad"), calls);
    }

    @Test
    public void laterPagesLeaveTheLayoutAndReportNoMoreOrLoadMoreFailure() {
        BasePresenter p = presenter();
        // From page 2 on, an empty page (code 200) and a failed page (code 500) both report
        // onNoLoadMore with their page, and an empty list at page 5 does too. Page 4 with an item
        // returns true. STATE_EMPTY at page 7 adds nothing, STATE_ERROR adds loadMoreFailure, and
        // the list stays the only visible view.
        p.showLoading(false, 2);
        assertFalse(p.updateState(bean("{code:200,data:[]}"), 2));
        assertFalse(p.updateState(bean("{code:500}"), 3));
        assertTrue(p.updateState(bean("{code:200,data:[1]}"), 4));
        assertFalse(p.updateState(200, 5, Collections.emptyList()));
        p.updateState(BasePresenter.STATE_EMPTY, 7);
        p.updateState(BasePresenter.STATE_ERROR, 7);
        shows(p, "list");
        assertEquals(Arrays.asList("noMore:2", "noMore:3", "noMore:5", "loadMoreFailure"), calls);

        // Page 0 brings back whole-screen switching: loading, then for code 500 the error view
        // even though the list holds an item.
        p.updateState(BasePresenter.STATE_LOADING, 0);
        shows(p, "loading");
        assertFalse(p.updateState(500, 0, Collections.singletonList(1)));
        shows(p, "error");
    }

    @Test
    public void refreshKeepsContentAndFailuresGoToTheScreenByPage() {
        BasePresenter p = presenter();
        // A refresh shows loading over the kept list, and its failures go to onRefreshFailure and
        // onHttpException rather than the error view; showError then returns false and leaves only
        // the list. At page 1 both failures become loadMoreFailure, and only page 0 lets
        // showHttpError show the error view.
        p.showLoading(true);
        p.showLoading();
        shows(p, "loading list");
        p.showRefreshError("r");
        p.showHttpError("h");
        assertFalse(p.showError());
        shows(p, "list");
        p.showLoading(false, 1);
        p.showRefreshError("r");
        p.showHttpError("h");
        shows(p, "list");
        assertEquals(Arrays.asList("refresh:r", "http:h", "loadMoreFailure", "loadMoreFailure"), calls);
        p.showLoading(false, 0);
        p.showHttpError("h");
        shows(p, "error");
    }

    /**
     * Each adapter gets a fresh RecyclerView set as the activity's content; a negative row count
     * passes a null list, and footer decides whether a footer row is added.
     */
    private class Adapter extends BaseLoadMoreRecyclerAdapter<String, RecyclerView.ViewHolder> {
        final RecyclerView rv = new RecyclerView(activity);

        Adapter(int rows, boolean footer) {
            super(activity, rows < 0 ? null : rows(rows), footer);
            rv.setLayoutManager(new LinearLayoutManager(activity));
            // Animations are off, so rows are laid out without animation delays once the looper
            // idles.
            rv.setItemAnimator(null);
            rv.setAdapter(this);
            activity.setContentView(rv);
        }

        protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int type) {
            TextView tv = new TextView(activity);
            // Rows are full width and 2 px tall, so the footer row after 40 or more items is still
            // laid out and findable by position.
            tv.setLayoutParams(new RecyclerView.LayoutParams(-1, 2));
            return new RecyclerView.ViewHolder(tv) { };
        }

        protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }

        protected int getItemType(int position) {
            return ITEM_TYPE_NORMAL;
        }

        /**
         * Records every page the adapter asks for, in order.
         */
        protected void loadMoreData(int page) {
            calls.add("load:" + page);
        }

        /** The last row's text once the list is laid out. */
        String footer() {
            // Idling the main looper for 50 ms lets pending layout and load-more work run before
            // the last row is read.
            shadowOf(getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            return ((TextView) rv.findViewHolderForAdapterPosition(getItemCount() - 1).itemView).getText().toString();
        }
    }

    private static List<String> rows(int n) {
        return new ArrayList<>(Collections.nCopies(n, "row"));
    }

    @Test
    public void fullPagesLoadMoreUntilAShortPageAndATappedErrorFooterRetries() {
        // A full first page of 20 shows the loading footer and asks for page 1. A failure switches
        // the footer to the retry text, and clicking it (position 20, the footer) asks for page 1
        // again. Another full page is inserted at 20 and asks for page 2, and a short page of 3
        // ends loading: 20+20+3 items plus the footer make 44.
        Adapter adapter = new Adapter(20, true);
        assertEquals(LOADING, adapter.footer());
        adapter.updateLoadMoreFailure();
        assertEquals("加载出错，点击重试！", adapter.footer());
        adapter.rv.findViewHolderForAdapterPosition(20).itemView.performClick();
        assertEquals(LOADING, adapter.footer());
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { inserted.add(start + "+" + count); }
        });
        adapter.addLoadMoreData(rows(20), adapter.rv);
        adapter.footer();
        // the whole page goes in above the footer
        assertEquals(Collections.singletonList("20+20"), inserted);
        adapter.addLoadMoreData(rows(3), adapter.rv);
        assertEquals(END, adapter.footer());
        assertEquals(44, adapter.getItemCount());
        assertEquals(Arrays.asList("load:1", "load:1", "load:2"), calls);
    }

    @Test
    public void shortFirstPageShowsBlankFooterAndAHiddenFooterLeavesNoRow() {
        // A short first page of 7 leaves the footer blank until updateNoLoadMore. With the footer
        // off, the last row is an item, and a null list gives no rows at all, not even a footer.
        Adapter adapter = new Adapter(7, true);
        assertEquals("", adapter.footer());
        adapter.updateNoLoadMore();
        assertEquals(END, adapter.footer());
        Adapter hidden = new Adapter(20, false);
        assertEquals("row", hidden.footer());
        assertEquals(0, new Adapter(-1, true).getItemCount());
        assertEquals(Collections.singletonList("load:1"), calls);
    }
}

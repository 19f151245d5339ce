/*
 * Builds an LRecyclerView in a real activity, with a 480 by 800 area, 100-pixel rows and the inner
 * adapter wrapped in WrapperAdapter, then drives it with touch events and scrolls. Listener calls
 * are logged in events, so each test checks the exact order of refresh, load-more and retry calls.
 * Every step is followed by idling the main looper so animations and smooth scrolls finish.
 */
package com.tencent.gclib.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The list widget's jobs through a real inner adapter: pull to refresh, load more when the list
 * comes to rest at its end, the no-more end and the failed page that retries when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LRecyclerViewTest {

    /**
     * Shared with ItemAdapter by reference, so addPage changes what the inner adapter shows.
     */
    private final List<String> items = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private LRecyclerView list;
    private ItemAdapter adapter;

    static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items;

        ItemAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Ten 100-pixel rows overflow the 800-pixel height, so the list's end is reached only
            // by scrolling.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Before
    public void setUp() {
        addPage();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ItemAdapter(items);
        list.setAdapter(new WrapperAdapter(adapter));
        // The second and third hints are the texts checked later on the no-more and failed
        // footers.
        list.setFooterViewHint(" ", "no more", "failed");
        list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }
        });
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                events.add("loadMore");
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        idle();
    }

    private void addPage() {
        int start = items.size();
        for (int i = start; i < start + 10; i++) {
            items.add("item " + i);
        }
    }

    private void idle() {
        // Two simulated seconds let posted animations and smooth scrolls run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private void scrollToEnd() {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    private LoadingFooter footer() {
        // The footer is the wrapper's last position, so this is null unless the list is scrolled
        // to the end.
        return (LoadingFooter) list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void pullRefreshesAndLoadMoreFollowsPagesToTheEnd() {
        // The wrapper adds two rows, the refresh header and the loading footer, around the ten
        // items.
        assertEquals(items.size() + 2, list.getAdapter().getItemCount());

        // pull the header out at the top and let go
        touch(MotionEvent.ACTION_DOWN, 100);
        // A 400-pixel pull in 50-pixel steps takes the header past the point where letting go
        // starts a refresh.
        for (int y = 150; y <= 500; y += 50) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals("[refresh]", events.toString());
        assertEquals(RefreshHeader.STATE_REFRESHING, list.refreshHeader.getState());
        list.refreshComplete(10);
        idle();
        assertEquals(RefreshHeader.STATE_NORMAL, list.refreshHeader.getState());
        // refreshComplete returns the header to normal and shrinks it to zero height.
        assertEquals(0, list.refreshHeader.getVisibleHeight());

        // coming to rest at the end asks for the next page once
        scrollToEnd();
        assertEquals("[refresh, loadMore]", events.toString());
        assertEquals(LoadingFooter.STATE_LOADING, footer().getState());
        scrollToEnd();
        // While a page is loading, resting at the end again does not call the listener a second
        // time.
        assertEquals("[refresh, loadMore]", events.toString());

        // the page arrives through the inner adapter
        addPage();
        adapter.notifyItemRangeInserted(10, 10);
        list.refreshComplete(10);
        idle();
        // Twenty items plus header and footer.
        assertEquals(22, list.getAdapter().getItemCount());
        scrollToEnd();
        assertEquals("[refresh, loadMore, loadMore]", events.toString());

        // the last page: no more loads
        list.refreshComplete(0);
        // After setNoMore the footer shows the no-more hint and reaching the end asks for nothing.
        list.setNoMore(true);
        scrollToEnd();
        assertEquals("[refresh, loadMore, loadMore]", events.toString());
        assertEquals(LoadingFooter.STATE_NO_MORE, footer().getState());
        // Child 1 of the footer holds the hint text.
        assertEquals("no more", ((TextView) footer().getChildAt(1)).getText().toString());
    }

    @Test
    public void failedPageRetriesWhenTheFooterIsTapped() {
        list.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void onRetry() {
                events.add("retry");
            }
        });
        // With an OnNetWorkErrorListener set, resting at the end shows the failed footer without
        // calling any listener.
        scrollToEnd();
        assertEquals(LoadingFooter.STATE_NETWORK_ERROR, footer().getState());
        assertEquals("failed", ((TextView) footer().getChildAt(1)).getText().toString());
        // a failed page is not reloaded by scrolling, only by the tap
        assertEquals("[]", events.toString());
        footer().performClick();
        assertEquals("[retry]", events.toString());
        // A tap calls onRetry and puts the footer back into the loading state.
        assertEquals(LoadingFooter.STATE_LOADING, footer().getState());
    }
}

/*
 * Drives MainActivity's feed tabs against JokeServer, reading state through the ItemListFragment
 * whose list is on screen. open must be called after every startApp, because page, rows, footer
 * and the other helpers all search the window it stores. rows waits until layout has finished and
 * every shown picture and video thumbnail has loaded, so the assertions that follow see settled
 * rows. The server moves to its next items on every call, which is how several tests tell a new
 * request from a cached answer: equal ids mean no request was made. The last test posts messages
 * straight to the fragment's private mainHandler to reach its answer codes without the network.
 */
package com.galvolor.duanzishoushentucao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.base.widget.nineimage.NineSquareView;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;
import com.galvolor.duanzishoushentucao.bean.HttpBean;
import com.galvolor.duanzishoushentucao.bean.ItemBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.fragments.ItemListFragment;
import com.galvolor.duanzishoushentucao.util.HttpBeanDbHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feeds: 精华 and 新帖, four pages each, loaded from the replacement server (which answers the
 * next window of its items on every call), cached, refreshed, extended at the end, refreshed by
 * tapping the selected tab again, with a title bar that hides on scrolling; then the rules they rest
 * on: the list handler's failure and no-data codes and the skipping of rows already shown.
 */
public class FeedTest extends AppTest {

    /**
     * Set by open. After a restart these still point at the old, destroyed activity until open is
     * called again.
     */
    private MainActivity main;
    private View root;

    private void open(MainActivity activity) {
        main = activity;
        root = activity.getWindow().getDecorView();
    }

    /** The page fragment whose list is on screen. */
    private ItemListFragment page() {
        RecyclerView list = shownList(root);
        // The pages are child fragments of the top-level fragments, so both levels are searched. A
        // page matches when its own recycler_view is the list on screen.
        for (Fragment frame : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : frame.getChildFragmentManager().getFragments()) {
                if (f instanceof ItemListFragment && f.getView() != null && f.getView().findViewById(R.id.recycler_view) == list) {
                    return (ItemListFragment) f;
                }
            }
        }
        // Null when no feed list is on screen, for example on the follow tab.
        return null;
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (ListBean bean : page().getListBeans()) {
            ids.add(bean.getId());
        }
        return ids;
    }

    private boolean refreshing() {
        // This assumes that every feed list's direct parent is its SwipeRefreshLayout.
        return ((SwipeRefreshLayout) shownList(root).getParent()).isRefreshing();
    }

    private void selectPage(int position) {
        for (ViewPager pager : findAll(root, ViewPager.class)) {
            // Each tab has its own pager, so only the one shown is moved. Passing false switches
            // pages at once, without a scroll animation.
            if (pager.isShown()) {
                pager.setCurrentItem(position, false);
            }
        }
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the page on screen has laid out rows, their pictures included; returns their ids. */
    private List<String> rows(String what) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = shownList(root);
                // The first child must be an ItemHolder, not the footer, so that an empty page or
                // a page still loading does not count as ready.
                return list != null && !list.isLayoutRequested() && list.getChildCount() > 0
                        && list.getChildViewHolder(list.getChildAt(0)) instanceof ItemHolder && imagesShown(list);
            }
        });
        return ids();
    }

    private static boolean imagesShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (!(holder instanceof ItemHolder)) {
                continue;
            }
            View row = holder.itemView;
            for (SimpleDraweeView drawee : findAll(row, SimpleDraweeView.class)) {
                // A drawee that is shown but whose hierarchy has no image yet means its picture is
                // still loading.
                if (drawee.isShown() && !drawee.getHierarchy().hasImage()) {
                    return false;
                }
            }
            // A visible video player must already have its thumbnail in the controller's image
            // view.
            if (row.findViewById(R.id.nice_video_player).isShown() && ((ItemHolder) holder).controller.imageView().getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** Scrolls the list on screen to its end, as a finger would, which asks for more rows there. */
    private void scrollToEnd() {
        // 100000 px is more than any list here holds. RecyclerView stops at its end, and its
        // scroll listener sees the last row.
        shownList(root).scrollBy(0, 100000);
    }

    @Test
    public void eachOfTheEightPagesShowsItsRows() throws Exception {
        open(startApp().get());
        // The type every row of each page must have. Null lets page 0 hold any type.
        String[] types = {null, "41", "10", "29"};
        for (int tab : new int[]{R.id.rbMianJinghua, R.id.rbMianXintie}) {
            // The first tab is selected at start, so only the second one needs a click.
            if (tab == R.id.rbMianXintie) {
                main.findViewById(tab).performClick();
            }
            for (int p = 0; p < 4; p++) {
                selectPage(p);
                assertFalse(rows("the rows of page " + p).isEmpty());
                for (ListBean bean : page().getListBeans()) {
                    assertTrue(types[p] == null || types[p].equals(bean.getType()));
                }
            }
        }
    }

    @Test
    public void theNextStartShowsTheCachedRowsWithoutARequest() throws Exception {
        ActivityController<MainActivity> first = startApp();
        open(first.get());
        List<String> shown = rows("the first load");
        // Destroying the first activity makes the next startApp a fresh launch, with only the
        // cache left from this one.
        first.pause().stop().destroy();

        // The server answers its next rows to every request, so the same rows mean none was made.
        open(startApp().get());
        assertEquals(shown, rows("the cached rows"));
        // No refresh is under way, so the rows could not have come from a request still running.
        assertFalse(refreshing());
    }

    @Test
    public void pullToRefreshReplacesTheRowsAndTheCache() throws Exception {
        open(startApp().get());
        final List<String> before = rows("the first load");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) shownList(root).getParent();
        long now = SystemClock.uptimeMillis();
        int x = swipe.getWidth() / 2;
        // The pull starts at y = 20 and moves down in 40 px steps to 400, a drag of 380 px. All
        // events carry the same time, because the widget follows positions only.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 400, 0));
        // The widget calls its listener when the released spinner has settled: the end of a view
        // animation, which Robolectric runs but never reports to the view, so the test calls it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(refreshing());
        // The ids must change and the spinner must stop; neither alone shows that the refresh has
        // finished.
        waitFor("the new rows", new Callable<Boolean>() {
            public Boolean call() {
                return !ids().equals(before) && !refreshing();
            }
        });

        List<HttpBean> cached = HttpBeanDbHelper.findBeans(MyApp.getInstance().getDb(), 1, 1);
        // Exactly one cached answer is stored for these keys, and its rows are the ones shown. The
        // refresh therefore replaced the cache instead of adding to it.
        assertEquals(1, cached.size());
        List<String> cachedIds = new ArrayList<>();
        for (ListBean bean : new Gson().fromJson(cached.get(0).getJson(), ItemBean.class).getList()) {
            cachedIds.add(bean.getId());
        }
        assertEquals(cachedIds, ids());
    }

    @Test
    public void scrollingToTheEndLoadsMoreWithoutDuplicates() throws Exception {
        ActivityController<MainActivity> app = startApp();
        open(app.get());
        rows("the first load");
        // data.json has 18 items, served 5 at a time and wrapping around: four answers hold them all.
        int had;
        // Each pass scrolls to the end and waits. The loop stops on the first pass that adds no
        // rows.
        do {
            had = ids().size();
            scrollToEnd();
            // The footer is visible while more rows are being asked for.
            assertEquals(View.VISIBLE, footer().getVisibility());
            final int before = had;
            waitFor("more rows or the end", new Callable<Boolean>() {
                public Boolean call() {
                    // Any toast also ends the wait: the end of the data comes only as a toast,
                    // with no new rows.
                    return ids().size() > before || ShadowToast.getTextOfLatestToast() != null;
                }
            });
        } while (ids().size() > had);

        assertEquals("没有更多的数据啦~", ShadowToast.getTextOfLatestToast());
        // All 18 items, each exactly once, because the set is as large as the list.
        assertEquals(18, ids().size());
        assertEquals(18, new HashSet<>(ids()).size());
        assertEquals(View.GONE, footer().getVisibility());

        // Leaving while more rows load: their answer comes to a page that has left, and is dropped.
        ItemListFragment page = page();
        // A request for more rows is started and the activity is destroyed right after, so its
        // answer arrives after the page has gone.
        page.fetchPage(3);
        app.pause().stop().destroy();
        waitForWorkInFlight();
        idle(100);
        assertEquals(18, page.getListBeans().size());
    }

    private View footer() {
        RecyclerView list = shownList(root);
        // The footer holder exists only once the end has been laid out, which scrollToEnd has done
        // before every call here.
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    @Test
    public void tappingTheSelectedTabAgainRefreshesItsCurrentPage() throws Exception {
        open(startApp().get());
        selectPage(2);
        final List<String> before = rows("the pictures page");
        // Clicking the tab that is already checked refreshes the page it shows, page 2, not page
        // 0.
        main.findViewById(R.id.rbMianJinghua).performClick();
        // 100 ms of looper time lets the click's refresh start before the spinner is checked.
        idle(100);
        assertTrue(refreshing());
        waitFor("the refreshed rows", new Callable<Boolean>() {
            public Boolean call() {
                return !ids().equals(before) && !refreshing();
            }
        });
        for (ListBean bean : page().getListBeans()) {
            // Every row is still of type 10, so the refresh reloaded the same page.
            assertEquals("10", bean.getType());
        }
    }

    /** The 关注 tab shows its page, whose buttons have nothing yet; back on 精华 its rows stand unrefreshed. */
    @Test
    public void theFollowTabShowsItsPageAndJinghuaItsFeedAfterIt() throws Exception {
        open(startApp().get());
        List<String> shown = rows("the first load");
        main.findViewById(R.id.rbMianGuanzhu).performClick();
        idle(100);
        // The follow page has no feed list, so shownList finds nothing.
        assertNull(shownList(root));
        for (int id : new int[]{R.id.btn1, R.id.btn2}) {
            assertTrue(root.findViewById(id).isShown());
            // Reset so that each button's assertion sees only its own toast.
            ShadowToast.reset();
            root.findViewById(id).performClick();
            idle(100);
            assertEquals("功能暂无", ShadowToast.getTextOfLatestToast());
        }
        main.findViewById(R.id.rbMianJinghua).performClick();
        idle(100);
        assertFalse(root.findViewById(R.id.btn1).isShown());
        assertFalse(refreshing());
        // The same ids as before the switch show that returning to the tab did not reload it.
        assertEquals(shown, rows("the rows again"));
    }

    @Test
    public void theTitleBarHidesOnScrollingDownAndShowsAtTheTop() throws Exception {
        open(startApp().get());
        rows("the first load");
        final View title = root.findViewById(R.id.main_title);
        // The bar hides by its height going to 0, so the full height is recorded first.
        final int height = title.getHeight();
        assertTrue(height > 0);
        shownList(root).scrollBy(0, 1000);
        waitFor("the title to hide", new Callable<Boolean>() {
            public Boolean call() {
                return title.getHeight() == 0;
            }
        });
        // Scrolling back to the top must restore the full height, not merely some height above 0.
        shownList(root).scrollBy(0, -100000);
        waitFor("the title to show", new Callable<Boolean>() {
            public Boolean call() {
                return title.getHeight() == height;
            }
        });
    }

    @Test
    public void everyKindOfRowBindsAndShows() throws Exception {
        open(startApp().get());
        // 图片: wide, tall, GIF and grids; data.json has 7 of them, so one more answer brings them all.
        selectPage(2);
        rows("the pictures page");
        scrollToEnd();
        waitFor("all pictures", new Callable<Boolean>() {
            public Boolean call() {
                return ids().size() == 7;
            }
        });
        List<String> kinds = new ArrayList<>();
        // row(i) scrolls each row into view and waits for its pictures, so rows beyond the first
        // screen can be checked.
        for (int i = 0; i < 7; i++) {
            View row = row(i);
            ListBean bean = page().getListBeans().get(i);
            assertEquals(bean.getText(), ((TextView) row.findViewById(R.id.tvDetil)).getText().toString());
            assertTopComments(row, bean);
            View image = row.findViewById(R.id.ivImageShow);
            NineSquareView nine = row.findViewById(R.id.nine_image_view);
            // The checks run in this order: a row with thumb_list counts as a grid even if it is a
            // GIF, and a row counts as tall only when its height exceeds its width.
            if (bean.getThumb_list() != null) {
                kinds.add("grid");
                assertTrue(nine.isShown());
                assertFalse(image.isShown());
                // The grid holds one child view per thumbnail.
                assertEquals(bean.getThumb_list().size(), nine.getChildCount());
            } else if (bean.getIs_gif() == 1) {
                kinds.add("gif");
                assertTrue(row.findViewById(R.id.ivGifImg).isShown());
            } else if (bean.getHeight() > bean.getWidth()) {
                kinds.add("tall");
                assertTrue(row.findViewById(R.id.ivImageShowAll).isShown());
            } else {
                kinds.add("wide");
                assertTrue(image.getWidth() > image.getHeight());
                assertFalse(row.findViewById(R.id.ivImageShowAll).isShown());
            }
        }
        // The seven rows must cover all four kinds between them.
        assertTrue(kinds.containsAll(Arrays.asList("grid", "gif", "tall", "wide")));

        // 视频: thumbnail, length and play count.
        selectPage(1);
        rows("the videos page");
        ListBean video = page().getListBeans().get(0);
        RecyclerView.ViewHolder first = shownList(root).findViewHolderForAdapterPosition(0);
        ItemHolder holder = (ItemHolder) first;
        assertNotNull(holder.controller.imageView().getDrawable());
        List<String> labels = new ArrayList<>();
        for (TextView label : findAll(holder.controller, TextView.class)) {
            labels.add(label.getText().toString());
        }
        // Video time is in seconds, written as two-digit minutes and seconds: 75 gives "01:15".
        // Locale.US keeps the digits ASCII.
        assertTrue(labels.contains(String.format(Locale.US, "%02d:%02d", video.getVideotime() / 60, video.getVideotime() % 60)));
        assertTrue(labels.contains(video.getPlaycount() + "次播放"));
        assertTopComments(first.itemView, video);
        // a video whose width is missing, on Wi-Fi: the full width at its own height
        JsonObject sizeless = new Gson().toJsonTree(video).getAsJsonObject();
        sizeless.addProperty("width", 0);
        holder.bindItem(new Gson().fromJson(sizeless, ListBean.class), true);
        assertEquals(video.getHeight(), holder.mVideoPlayer.getLayoutParams().height);

        // 段子: text only.
        selectPage(3);
        rows("the texts page");
        View text = row(0);
        // Text rows keep the levelC view hidden.
        assertFalse(text.findViewById(R.id.levelC).isShown());
        assertTopComments(text, page().getListBeans().get(0));
    }

    /** The row at the position, scrolled into view with its pictures. */
    private View row(final int position) throws Exception {
        // The row is scrolled into view first, because findViewHolderForAdapterPosition only
        // returns holders that are laid out.
        shownList(root).scrollToPosition(position);
        waitFor("row " + position, new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = shownList(root);
                return !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null && imagesShown(list);
            }
        });
        return shownList(root).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertTopComments(View row, ListBean bean) {
        int[] lines = {R.id.tvCom1, R.id.tvCom2, R.id.tvCom3};
        for (int i = 0; i < 3; i++) {
            TextView line = row.findViewById(lines[i]);
            // Only as many lines as there are top comments are shown, three at most. With two top
            // comments, tvCom3 is hidden.
            if (i < bean.getTop_cmt().size()) {
                ListBean.CommentBean comment = bean.getTop_cmt().get(i);
                assertTrue(line.isShown());
                assertEquals(comment.getUser().getUsername() + ":" + comment.getContent(), line.getText().toString());
            } else {
                assertFalse(line.isShown());
            }
        }
    }

    @Test
    public void theListHandlerShowsFailuresAndSkipsRowsAlreadyShown() throws Exception {
        ActivityController<MainActivity> app = startApp();
        open(app.get());
        List<String> shown = rows("the first load");
        ItemListFragment page = page();
        // The page's private mainHandler is where fetch answers arrive. Messages sent to it act as
        // answers without any request being made.
        Field field = ItemListFragment.class.getDeclaredField("mainHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(page);

        // An empty or failed answer (what 2) and no more data (what 5) only toast.
        send(handler, 2, null);
        assertEquals("数据异常,请稍后重试!", ShadowToast.getTextOfLatestToast());
        send(handler, 5, null);
        assertEquals("没有更多数据啦~", ShadowToast.getTextOfLatestToast());
        // A first load without a list keeps the rows.
        send(handler, 1, "{\"code\":0}");
        assertEquals("没有更多数据啦~", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ids());
        // A non-zero code changes nothing.
        send(handler, 3, "{\"code\":\"2\",\"message\":\"busy\",\"list\":[" + bean("x1") + "]}");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ids());

        // More rows: one already shown and a new one twice give the new one once.
        String more = "{\"code\":0,\"list\":[" + bean(shown.get(0)) + "," + bean("x1") + "," + bean("x1") + "]}";
        send(handler, 3, more);
        List<String> expected = new ArrayList<>(shown);
        expected.add("x1");
        assertEquals(expected, ids());
        // The same answer again brings nothing new.
        send(handler, 3, more);
        // Every row in the answer is now a duplicate, so the handler reports the end instead.
        assertEquals("没有更多的数据啦~", ShadowToast.getTextOfLatestToast());
        assertEquals(expected, ids());

        // The first load without a list was cached: the next start shows that answer, no rows.
        app.pause().stop().destroy();
        open(startApp().get());
        // The page comes back from the cached empty answer, so the test waits for the fragment
        // itself rather than for rows.
        waitFor("the cached page", new Callable<Boolean>() {
            public Boolean call() {
                return page() != null;
            }
        });
        assertTrue(ids().isEmpty());
        assertFalse(refreshing());
    }

    private static String bean(String id) {
        // Only the id varies between these rows, and the tests compare rows by id alone.
        return "{\"id\":\"" + id + "\",\"src_ch\":1,\"type\":\"29\",\"text\":\"t\",\"name\":\"n\","
                + "\"profile_image\":\"http://m.jokeapi.example/media/u1.png\"}";
    }

    private void send(Handler handler, int what, String json) {
        // Resetting first means getTextOfLatestToast returns only this message's toast, or null
        // when there was none.
        ShadowToast.reset();
        Message message = handler.obtainMessage(what);
        message.obj = json;
        // The message joins the paused main looper's queue. idle then runs it, together with
        // anything it posts.
        handler.sendMessage(message);
        idle(100);
    }
}

/*
 * Drives the app's screens under Robolectric to check its media and sharing. Each test starts the
 * app, opens a tab, finds a feed row by its text, acts on it, and then builds the activity the app
 * asked to start from the intent it recorded. Video checks read the Robolectric player shadows
 * collected in players, in creation order, so players.get(0) is the first player the app made in
 * that test. Gestures and animations advance through the main looper's clock, using touch and
 * drawFrames.
 */
package com.galvolor.duanzishoushentucao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;
import com.galvolor.largeimage.LargeImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media and share: the big image pager from a grid row, the long image viewer from a tall
 * row, video rows playing through the NiceVideoPlayer replacement (released, suspended and resumed
 * with the page, the rows and the activity), and sharing a row. Then the rules they rest on.
 */
public class MediaTest extends AppTest {

    /**
     * Filled by the create listener registered before each test. JUnit makes a new test instance
     * per test, so the list starts empty every time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Host configuration: Robolectric's MediaPlayer plays the server's video as a 60 s clip. */
    @Before
    public void registerVideo() {
        // Registers media info for the video URI as a 60000 ms clip with a 200 ms prepare delay.
        // Without it, Robolectric's player has no data to prepare from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("http://m.jokeapi.example/media/video.mp4"), null), new ShadowMediaPlayer.MediaInfo(60000, 200));
        // Records each player the app creates, so a test can check its state after a page change,
        // a stop or recycling.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // The newest player is always last, which play() relies on.
                players.add(shadow);
            }
        });
    }

    /**
     * Tapping the third picture (child 2) must open the pager at index 2, with one dot per picture
     * (six) and dot 2 selected.
     */
    @Test
    public void gridImageOpensThePagerAtTheTappedImage() throws Exception {
        MainActivity main = startApp().get();
        View root = main.getWindow().getDecorView();
        page(root, 2);
        // The grid rows are on tab 2.
        row(root, "办公室绿植").nineImageView.getChildAt(2).performClick();
        final BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class,
                started(main, BigImageActivity.class)).setup().get();
        final ViewPager pager = big.findViewById(R.id.viewpager_image);
        TabLayout dots = big.findViewById(R.id.tabLayout);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(6, dots.getTabCount());
        assertTrue(dots.getTabAt(2).getCustomView().findViewById(R.id.iv_foot_point).isSelected());

        // A 240 px leftward drag from x=300 to x=60 turns to the next page, index 3.
        touch(big, 300, 300, 60, 300);
        // ViewPager settles its page scroll while drawing, so frames are drawn before the current
        // item is read.
        drawFrames(big);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, dots.getSelectedTabPosition());
        assertFalse(dots.getTabAt(2).getCustomView().findViewById(R.id.iv_foot_point).isSelected());
        // currentPage finds the page whose left edge equals the pager's scroll, and that page must
        // show a Glide bitmap rather than a placeholder.
        waitFor("the fourth image from the server", new Callable<Boolean>() {
            public Boolean call() {
                return glideImage((ImageView) currentPage(pager));
            }
        });
        // Checks that Glide's loader for GlideUrl in this activity is the OkHttp one.
        assertTrue(Glide.buildStreamModelLoader(GlideUrl.class, big) instanceof OkHttpUrlLoader);

        // Down and up at the same point, with no movement, is a tap, which finishes the pager.
        touch(big, 180, 300, 180, 300);
        waitFor("the tap to close the pager", new Callable<Boolean>() {
            public Boolean call() {
                return big.isFinishing();
            }
        });
    }

    @Test
    public void tallImageOpensWholeInTheLongImageViewer() throws Exception {
        MainActivity main = startApp().get();
        View root = main.getWindow().getDecorView();
        page(root, 2);
        // The tall-image row carries a visible ivImageShowAll marker, and tapping its picture
        // opens the long image viewer.
        View tall = itemView(row(root, "打工人的一天"));
        assertTrue(tall.findViewById(R.id.ivImageShowAll).isShown());
        tall.findViewById(R.id.ivImageShow).performClick();
        final LongImageActivity viewer = Robolectric.buildActivity(LongImageActivity.class,
                started(main, LongImageActivity.class)).setup().get();
        LargeImageView large = viewer.findViewById(R.id.liv_longimage);
        // LargeImageView holds the picture as its first child, and the test waits until that child
        // has a drawable.
        final ImageView image = (ImageView) large.getChildAt(0);
        waitFor("the downloaded image", new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // The plain iv_longimage view stays hidden while the large viewer is used.
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_longimage).getVisibility());
        assertTrue(large.isShown());
        // tall.png is 300x1200: the whole picture at the view's width, four times as tall.
        assertEquals(large.getWidth(), image.getWidth());
        assertEquals(large.getWidth() * 4, image.getHeight());

        // A tap without movement closes the viewer.
        touch(viewer, 100, 200, 100, 200);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoRowPlaysAndIsReleasedOnPageChange() throws Exception {
        MainActivity main = startApp().get();
        View root = main.getWindow().getDecorView();
        page(root, 1);
        // Video rows are on tab 1.
        final ItemHolder video = row(root, "狗子第一次见到雪");
        // The controller shows the clip's length and play count as text before playback.
        assertTrue(text(video.controller, "00:15").isShown());
        assertTrue(text(video.controller, "12034次播放").isShown());
        waitFor("the thumbnail", new Callable<Boolean>() {
            public Boolean call() {
                return glideImage(video.controller.imageView());
            }
        });

        // Leaving the tab must release the player (END) and return the video view to idle.
        play(video);
        page(root, 2);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(video.mVideoPlayer.isIdle());
    }

    @Test
    public void rowAndVideoShareHandTextAndLinkOn() throws Exception {
        MainActivity main = startApp().get();
        View root = main.getWindow().getDecorView();
        page(root, 1);
        ItemHolder video = row(root, "狗子第一次见到雪");
        // The row's share button and the video controller's share text each start one chooser. The
        // loop reads the two recorded starts in order and expects the same subject and the same
        // text plus link in both.
        itemView(video).findViewById(R.id.ll_share).performClick();
        text(video.controller, "分享").performClick();
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("段子手神吐槽", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("狗子第一次见到雪的反应，全程笑到停不下来。\nhttp://m.jokeapi.example/content/1/2003",
                    send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /** In the feed: the home key before stop suspends and restart resumes; any other stop and recycling release. */
    @Test
    public void feedVideoIsSuspendedOnHomeAndReleasedOnStopAndRecycling() throws Exception {
        ActivityController<MainActivity> main = startApp();
        View root = main.get().getWindow().getDecorView();
        final ItemHolder video = row(root, "竖屏");
        play(video);

        // The reason "homekey" is broadcast before stopping, so the stop only pauses the player,
        // and restarting resumes it.
        stopWith(main, "homekey");
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        main.restart().start().resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // A stop for any other reason ("recentapps" here) releases the player.
        stopWith(main, "recentapps");
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        main.restart().start().resume();

        // Playing again creates a second player, players.get(1).
        play(video);
        final RecyclerView list = shownList(root);
        waitFor("the row to be recycled", new Callable<Boolean>() {
            public Boolean call() {
                // Each check scrolls 300 px further until the row leaves the screen and its holder
                // resets the video to idle. Recycling must release that second player.
                list.scrollBy(0, 300);
                return video.mVideoPlayer.isIdle();
            }
        });
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    /** In the detail screen (CompatHomeKeyActivity): home then stop suspends, restart resumes, back releases. */
    @Test
    public void detailVideoIsSuspendedOnHomeAndReleasedOnBack() throws Exception {
        MainActivity main = startApp().get();
        View root = main.getWindow().getDecorView();
        page(root, 1);
        // Tapping the row's text opens the detail screen, whose first list position holds the same
        // item as an ItemHolder.
        itemView(row(root, "狗子第一次见到雪")).findViewById(R.id.tvDetil).performClick();
        ActivityController<ItemDetailActivity> detail = Robolectric.buildActivity(ItemDetailActivity.class,
                started(main, ItemDetailActivity.class)).setup();
        ItemHolder top = (ItemHolder) findAll(detail.get().getWindow().getDecorView(), RecyclerView.class).get(0)
                .findViewHolderForAdapterPosition(0);
        play(top);

        stopWith(detail, "homekey");
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        detail.restart().start().resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Back must both release the player and finish the detail screen.
        detail.get().onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(detail.get().isFinishing());
    }

    /** SwipeBackActivity: only a long rightward swipe from the left edge closes. */
    @Test
    public void swipeFromTheLeftEdgeClosesThePager() throws Exception {
        MainActivity main = startApp().get();
        View root = main.getWindow().getDecorView();
        page(root, 2);
        row(root, "办公室绿植").nineImageView.getChildAt(0).performClick();
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class,
                started(main, BigImageActivity.class)).setup().get();
        // The first three drags must not close the pager: 55 px from the edge, 250 px but starting
        // at x=100, and from the edge but mostly vertical (195 px right, 400 px down).
        touch(big, 5, 300, 60, 300);
        touch(big, 100, 300, 350, 300);
        touch(big, 5, 100, 200, 500);
        assertFalse(big.isFinishing());
        // A 245 px rightward drag from x=5, with only 20 px of vertical drift, closes it.
        touch(big, 5, 300, 250, 320);
        assertTrue(big.isFinishing());
    }

    private static void page(View root, int index) {
        // Uses the first TabLayout in the window, which is the feed's tab bar.
        findAll(root, TabLayout.class).get(0).getTabAt(index).select();
    }

    /** Scrolls the shown list until a row whose text contains the given words is on screen. */
    private static ItemHolder row(final View root, final String words) throws Exception {
        // A one-element array lets the anonymous Callable hand its result back, since it cannot
        // assign a local.
        final ItemHolder[] found = new ItemHolder[1];
        waitFor("the row " + words, new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = shownList(root);
                // When no list is shown yet, the check returns false and waitFor asks again.
                for (int i = 0; list != null && i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                    list.scrollToPosition(i);
                    // Measuring and laying out right after scrollToPosition binds the rows for
                    // that position now, instead of on a later frame, so their holders can be
                    // read.
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    for (int c = 0; c < list.getChildCount(); c++) {
                        RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(c));
                        // Matches on the tvDetil text containing the words, not on equality.
                        if (h instanceof ItemHolder && ((TextView) h.itemView.findViewById(R.id.tvDetil))
                                .getText().toString().contains(words)) {
                            found[0] = (ItemHolder) h;
                        }
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static View itemView(RecyclerView.ViewHolder holder) {
        return holder.itemView;
    }

    private void play(final ItemHolder video) throws Exception {
        // Clicks the controller's play text, waits for the video view to report playing, and then
        // checks that the newest player shadow really plays.
        text(video.controller, "播放").performClick();
        waitFor("the video to play", new Callable<Boolean>() {
            public Boolean call() {
                return video.mVideoPlayer.isPlaying();
            }
        });
        assertTrue(players.get(players.size() - 1).isReallyPlaying());
    }

    private static void stopWith(ActivityController<?> activity, String reason) throws Exception {
        // Sends the same close-system-dialogs broadcast with a reason that the system sends for
        // the home key or recent apps. The looper is idled so the app's receiver sees the reason
        // before onPause and onStop run, and the order decides between suspend and release.
        activity.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(activity.get().getMainLooper()).idle();
        activity.pause().stop();
    }

    private static TextView text(View root, String text) {
        // Returns the first TextView, in findAll order, whose whole text matches. A missing text
        // fails the test.
        for (TextView view : findAll(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no text " + text);
    }

    /** Draws the window a few times, as the screen does, so that scrolls animated on draw settle. */
    private static void drawFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view serves as the target canvas, and its content is
        // never checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Three rounds of 400 ms idling and one draw each advance the clock 1200 ms in total.
        for (int i = 0; i < 3; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
            root.draw(canvas);
        }
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only a page at rest lines up with scrollX, so the result is null while the pager is
            // between pages.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A picture that Glide loaded (after the placeholder's cross-fade, if there was one). */
    private static boolean glideImage(ImageView view) {
        // A null view counts as not loaded.
        Drawable d = view == null ? null : view.getDrawable();
        if (d instanceof TransitionDrawable) {
            // Layer 1 of the cross-fade is the newly loaded image, and layer 0 is the placeholder
            // it fades from.
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideBitmapDrawable;
    }

    /** A finger down at (x0, y0), moved and lifted at (x1, y1), through the activity's own dispatch. */
    private static void touch(Activity activity, float x0, float y0, float x1, float y1) {
        // All three event kinds share the same down time t, as events of one gesture must.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten evenly spaced moves, 10 ms apart. For example, 300 to 60 gives x = 276, 252, …, 60.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The lift comes 110 ms after the down, at the end point.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idles 500 ms so the scroll, fling or finish the gesture started can run.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}

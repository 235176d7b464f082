/*
 * Gives every app test the same lifecycle and helpers. Before each test a JokeServer on port 80 is
 * started at most once per JVM. The test then calls startApp, and polls with waitFor while
 * background threads answer through the main looper. After the test, endProcess first drains that
 * work and only then wipes the static state, so no late answer writes into fields that were just
 * cleared. shownList and findAll locate views in the window, started reads intents that
 * Robolectric recorded instead of launching, and screenshot renders a view to a PNG file.
 */
package com.galvolor.duanzishoushentucao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.galvolor.base.image.ImageLoader;
import com.galvolor.base.util.AppHelper;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemCommentHolder;
import com.galvolor.duanzishoushentucao.api.AppState;
import com.galvolor.duanzishoushentucao.fragments.FavorsListFragment;
import com.galvolor.duanzishoushentucao.fragments.ItemCommentListFragment;
import com.galvolor.duanzishoushentucao.session.LoginManager;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.duanzishoushentucao.util.ApiClient;
import com.galvolor.duanzishoushentucao.util.AppListManager;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;
import com.galvolor.duanzishoushentucao.util.LQUtil;
import com.mob.MobSDK;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import jokeserver.JokeServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement server runs once per JVM (Robolectric loads classes anew
 * for each sandbox, so the flag is a system property), the app starts as the launcher does, and
 * waitFor runs the main looper while the app's background threads talk to the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Robolectric keeps one class loader for all tests and creates the next test's application before
     * its @Before methods, so the static state that a new process would not have (the app's singletons,
     * AppState's session, the stand-ins' managers, Glide with its jobs in flight, whose answers the
     * next test's looper would never run) is cleared after each test.
     */
    @After
    public void endProcess() throws Exception {
        // lets the requests in flight end, and runs what a tap left posted, such as ButterKnife's
        // re-enabling of clicks (a static flag)
        waitForWorkInFlight();
        // Shutting Fresco down lets the next test's application initialize it again, instead of
        // finding this test's pipeline already set up.
        Fresco.shutDown();
        // The session values live in static fields on AppState, outside the classes swept below,
        // so they are cleared one by one.
        AppState.userBean = null;
        AppState.token = null;
        AppState.code = null;
        // Every non-final static field of these classes is reset. A class that keeps a singleton
        // or a cached object in a static field has to be listed here, or that object leaks into
        // the next test.
        Class<?>[] holders = {AppListManager.class, ApiClient.class, LQUtil.class, MainActivity.class,
                LoginManager.class, UserSessionManager.class, FavorsListFragment.class,
                ItemCommentListFragment.class, ItemCommentHolder.class, AppHelper.class, ImageLoader.class, AdDataManager.class,
                NiceVideoPlayerManager.class, MobSDK.class, Glide.class};
        for (Class<?> holder : holders) {
            for (Field field : holder.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final statics are skipped: Field.set on a static final field throws
                // IllegalAccessException even after setAccessible.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    // A primitive field cannot take null, so boolean and Boolean fields get false
                    // and every other field gets null. This means the listed classes may hold no
                    // non-final static primitive of any other type.
                    field.set(null, field.getType() == boolean.class || field.getType() == Boolean.class ? (Object) false : null);
                }
            }
        }
    }

    @Before
    public void startServer() {
        // Each sandbox has its own copy of this class, so a static lock here would not be shared
        // between them. System is loaded once for the whole JVM, so it serves as the common lock,
        // and the property acts as the shared flag.
        synchronized (System.class) {
            if (System.getProperty("jokeserver.running") == null) {
                // The flag is set only after start returns, so if start throws, the next test
                // tries again.
                JokeServer.start(80);
                System.setProperty("jokeserver.running", "true");
            }
        }
    }

    /** Waits until the app's background requests have ended. */
    public static void waitForWorkInFlight() throws Exception {
        // The pool is read from ExecutorUtil's private static field "executor", so that field's
        // name and type must stay as they are.
        Field executor = ExecutorUtil.class.getDeclaredField("executor");
        executor.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(null);
        waitFor("the work in flight", new Callable<Boolean>() {
            public Boolean call() {
                // A null pool counts as idle. The pool is read once, before polling starts, so a
                // pool created while the test waits is not seen. Both the running count and the
                // queue must be zero, because a task waiting in the queue is not yet counted as
                // active.
                return pool == null || pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The 20-second limit is measured on the wall clock, not on the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is what ends the loop on a timeout.
                fail("timed out waiting for " + what);
            }
            // Each turn gives background threads 20 ms of real time, then moves the paused looper
            // 100 ms ahead and runs whatever is due. Looper time therefore runs about five times
            // faster than the sleeping: a 3-second countdown takes about 30 turns, roughly 0.6 s
            // of sleep.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Launches the launcher activity, then lets the start screen count down back to it. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        // The launch intent comes from the manifest, so the activity built is whichever the
        // manifest marks as launcher, and it is assumed to be MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Robolectric records startActivity instead of running it. The start screen is therefore
        // built by hand from the intent that MainActivity started during setup.
        Intent start = started(main.get(), StartAdActivity.class);
        final StartAdActivity ad = Robolectric.buildActivity(StartAdActivity.class, start).setup().get();
        waitFor("the countdown", new Callable<Boolean>() {
            public Boolean call() {
                return ad.isFinishing();
            }
        });
        // The controller returned is still the first MainActivity. The intent checked here only
        // shows that the start screen handed control back to it.
        assertNotNull(started(ad, MainActivity.class));
        return main;
    }

    /** The latest intent that the activity started for the given activity class, or null. */
    public static Intent started(Activity activity, Class<? extends Activity> target) {
        Intent found = null;
        // getNextStartedActivity removes each intent it returns, so this loop empties the
        // activity's queue. Matches other than the last are lost, and a later call sees only
        // intents started after this one.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as implicit ones, never match.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /** The RecyclerView of the page that is on screen (the pager keeps its neighbours laid out aside). */
    public static RecyclerView shownList(View root) {
        // findAll returns views in depth-first order, so when several lists qualify, the first one
        // in the tree wins.
        for (RecyclerView list : findAll(root, RecyclerView.class)) {
            int[] at = new int[2];
            list.getLocationOnScreen(at);
            // The pager places each neighbouring page one page width to the side. With a width of
            // 1080, the next page's list sits at x = 1080 and fails the test at < root.getWidth().
            // A list scrolled off to the left has a negative x.
            if (list.isShown() && at[0] >= 0 && at[0] < root.getWidth()) {
                return list;
            }
        }
        return null;
    }

    public static <T extends View> List<T> findAll(View view, Class<T> type) {
        // The search goes depth-first with the parent before its children, and it includes the
        // starting view itself.
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    public static void screenshot(View view, File file) throws Exception {
        // The view must already be laid out: a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fresco and Glide fade images in from the first draw, on the looper's clock
        view.draw(canvas);
        // The second draw paints over the first on the same canvas, after one second of looper
        // time, so the fades have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

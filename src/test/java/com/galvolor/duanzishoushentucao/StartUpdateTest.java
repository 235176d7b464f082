/*
 * Tests the start screen's countdown and skip, the daily self-update check and its download, and
 * MainActivity's double-back exit, permission request and posting panel. The start screen needs
 * real elapsed time, so sleeps are real, waits use the wall clock, and the test clock is set to
 * the real date before each test. System.exit in the instrumented MainActivity is redirected by
 * ExitCatchingRunner and ExitInterceptor into the system property "app.exit". Tests read that
 * property, and each test clears it first. The update flow runs through the service MainActivity
 * starts, a dialog, progress broadcasts and a final install intent.
 */
package com.galvolor.duanzishoushentucao;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvolor.base.util.AppHelper;
import com.galvolor.duanzishoushentucao.service.DownloadService;
import com.galvolor.duanzishoushentucao.util.AppListManager;
import com.galvolor.duanzishoushentucao.util.LQUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen, the daily update check with the self-update download, and
 * MainActivity's extras (double back to exit, the phone-state permission, the posting panel).
 * Two host settings of this class: SystemClock.sleep really sleeps on the countdown's thread
 * (Robolectric only moves its clock, so 3, 2, 1 would never be on screen), and the System.exit(0)
 * of the second back is caught where MainActivity calls it and recorded in the property
 * "app.exit" instead of ending the test JVM.
 */
@RunWith(StartUpdateTest.ExitCatchingRunner.class)
@Config(shadows = StartUpdateTest.ShadowRealSleep.class,
        instrumentedPackages = "com.galvolor.duanzishoushentucao.MainActivity")
public class StartUpdateTest extends AppTest {
    /**
     * Broadcast action whose int extra "progress" the update test collects.
     */
    private static final String DOWNLOAD_PROGRESS = "com.lequ.duanzi.DOWNLOAD_PROGRESS_CHANGE";
    /**
     * Broadcast action the update test sends to run the update check again without relaunching.
     */
    private static final String APP_LIST_LOADED = "com.lequ.duanzi.LOCAL_APPINFO_LOAD_FINISH_ACTION";

    private Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        // System properties live for the whole JVM, so an exit recorded by an earlier test is
        // removed here.
        System.clearProperty("app.exit");
        // the framework's clock (DateUtils.isToday) reads the real date, like the app's System.currentTimeMillis
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    // ---- start screen

    @Test
    public void countdownShowsThreeTwoOneThenOpensMain() throws Exception {
        // launch() runs MainActivity through setup, which records the start screen it opens.
        ActivityController<MainActivity> main = launch();
        ActivityController<StartAdActivity> start = startScreen(main.get());
        final StartAdActivity ad = start.get();
        TextView time = ad.findViewById(R.id.tv_ad_time);
        final List<String> shown = new ArrayList<>();
        // The first digit may already be set in onCreate, before the watcher is attached, so it is
        // captured here.
        if (time.length() > 0) {
            shown.add(time.getText().toString());
        }
        time.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The rest of the start screen's lifecycle runs only after the watcher is attached, so
        // every later text change is recorded.
        start.start().postCreate(null).resume().visible();
        long begin = System.currentTimeMillis();
        waitFor("the countdown", new Callable<Boolean>() {
            public Boolean call() {
                return ad.isFinishing();
            }
        });
        // Three steps of roughly a second each must take real time, which ShadowRealSleep
        // provides.
        assertTrue(System.currentTimeMillis() - begin >= 2500);
        // The first three texts shown must be 3, 2, 1 in that order.
        assertEquals(Arrays.asList("3", "2", "1"), shown.subList(0, 3));
        // the ad request took its failure path: no LQ/ad host was asked
        assertNull(LQUtil.getInstance().getLqResData());

        Intent back = started(ad, MainActivity.class);
        assertNotNull(back);
        // singleTask: the intent reaches the running MainActivity, which does not open the start screen again
        ActivityInfo info = app.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Delivers the hand-over intent to the existing MainActivity instead of creating a new
        // one.
        main.newIntent(back);
        assertNull(started(main.get(), StartAdActivity.class));
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() throws Exception {
        // Takes the start screen through its full lifecycle at once, since only the skip view is
        // watched here.
        final StartAdActivity ad = startScreen(launch().get()).start().postCreate(null).resume().visible().get();
        final View skip = ad.findViewById(R.id.ll_ad_skipColock);
        waitFor("the skip view", new Callable<Boolean>() {
            public Boolean call() {
                return skip.isShown();
            }
        });
        // Skipping must finish the start screen and start MainActivity right away.
        skip.performClick();
        assertTrue(ad.isFinishing());
        assertNotNull(started(ad, MainActivity.class));
        // the countdown runs on to its end ("0" is shown after its own hand-over point)
        waitFor("the countdown's end", new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(((TextView) ad.findViewById(R.id.tv_ad_time)).getText().toString());
            }
        });
        // After the countdown reaches "0", no second start of MainActivity is recorded.
        assertNull(started(ad, MainActivity.class));
    }

    // ---- update

    @Test
    public void updateDialogDownloadsWithProgressAndAsksToInstall() throws Exception {
        // the start screen covers MainActivity and goes: its receiver stays registered once
        launch().pause().stop().restart().start().resume();
        // Runs the service MainActivity asked to start: created, then given one start command with
        // flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AlertDialog dialog = waitForUpdateDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("评论区加载更快"));

        final List<Integer> progress = new ArrayList<>();
        // Registered before the update button is clicked, so the first progress broadcast is
        // caught too. A broadcast without the extra would record -1.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter(DOWNLOAD_PROGRESS));
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final Intent[] install = new Intent[1];
        waitFor("the install intent", new Callable<Boolean>() {
            public Boolean call() {
                // Drains every recorded activity start and keeps the last ACTION_VIEW, which is
                // the install request.
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(i.getAction())) {
                        install[0] = i;
                    }
                }
                return install[0] != null;
            }
        });
        List<ProgressDialog> bars = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                bars.add((ProgressDialog) d);
            }
        }
        // Exactly one progress dialog was shown, and it is dismissed once the download ends.
        assertEquals(1, bars.size());
        assertFalse(bars.get(0).isShowing());
        // More than one progress step must arrive, and the last must be 100.
        assertTrue(progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // The install intent must carry the APK MIME type, a content URI from the app's
        // FileProvider authority, and the read grant.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.lequ.neihanxiaohuangren.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is looked up in the app's download directory by the URI's last path segment.
        // Its exact length shows the whole file was saved.
        File apk = new File(AppHelper.getInstance(app).getDownloadPath(), install[0].getData().getLastPathSegment());
        assertEquals(20132, apk.length());
    }

    /** Once a day (pref self_update_time), and a dialog only for a version_code above the app's. */
    @Test
    public void updateCheckRunsOncePerDayAndOnlyForANewerVersion() throws Exception {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        long checkedToday = System.currentTimeMillis();
        // A check time of now means the update check has already run today.
        prefs.edit().putLong("self_update_time", checkedToday).commit();
        launch();
        // The check follows the app-list load, so the test waits for that and then 1.5 s more
        // before checking that nothing happened.
        waitFor("the app list", new Callable<Boolean>() {
            public Boolean call() {
                return AppListManager.getInstance(app).isLoaded();
            }
        });
        pause(1500);
        assertEquals(checkedToday, prefs.getLong("self_update_time", 0));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // a day later the check runs again and shows the dialog
        prefs.edit().putLong("self_update_time", checkedToday - DateUtils.DAY_IN_MILLIS).commit();
        app.sendBroadcast(new Intent(APP_LIST_LOADED));
        waitForUpdateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(DateUtils.isToday(prefs.getLong("self_update_time", 0)));

        // the same version_code as the server's: asked, but no dialog
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("duanzi_android", "duanzi|2");
        prefs.edit().putLong("self_update_time", checkedToday - DateUtils.DAY_IN_MILLIS).commit();
        app.sendBroadcast(new Intent(APP_LIST_LOADED));
        waitFor("the check", new Callable<Boolean>() {
            public Boolean call() {
                return DateUtils.isToday(prefs.getLong("self_update_time", 0));
            }
        });
        // The extra 300 ms gives a dialog time to show. The count stays at the one dialog from the
        // previous step.
        pause(300);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // ---- MainActivity extras

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = launch().get();
        // The first back only shows the toast. The second, right after, finishes MainActivity and
        // records exit status 0.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertEquals("0", System.getProperty("app.exit"));
    }

    /** The second back counts only within 2 s of the first. */
    @Test
    public void doubleBackWindowIsTwoSeconds() throws Exception {
        MainActivity main = launch().get();
        back(main);
        // Waiting 2100 ms, past the 2000 ms window, makes the second back count as a new first
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The toast list is cleared so the assertion sees the toast from this second press.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(System.getProperty("app.exit"));
    }

    @Test
    public void phoneStatePermissionIsAskedAndAnswered() throws Exception {
        MainActivity main = launch().get();
        // MainActivity requests READ_PHONE_STATE at launch, and both answers are fed back with the
        // request's own code.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("授权拒绝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postingPanelOpensFromTheBottomBarAndClosesWithCancelOrBack() throws Exception {
        MainActivity main = launch().get();
        View panel = main.findViewById(R.id.centerRl);
        openPanel(main);
        // Every posting button shows the same toast, and the looper is idled after each click so
        // the toast is posted.
        int[] buttons = {R.id.send_video, R.id.send_picture, R.id.send_text, R.id.send_voice, R.id.audit, R.id.send_link};
        for (int id : buttons) {
            ShadowToast.reset();
            main.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("相关功能维护中", ShadowToast.getTextOfLatestToast());
        }
        // Cancel hides itself at once, and the panel closes after its 600 ms animation, which
        // brings the main layout back.
        main.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.cancel_btn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rootLl).getVisibility());

        // back closes the panel and does not count toward exiting
        openPanel(main);
        ShadowToast.reset();
        // With the panel open, back closes it without showing the exit toast or finishing.
        back(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rootLl).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Reopening after a back checks that the panel still opens normally.
        openPanel(main);
    }

    /** Opens the posting panel with the bottom bar's 发帖: its icons drop in from above, then settle. */
    private static void openPanel(MainActivity main) {
        // tubiaoLl holds the panel's icons.
        View icons = main.findViewById(R.id.tubiaoLl);
        main.findViewById(R.id.post_btn).performClick();
        // The icons start 1500 px above their place and reach 0 within 1000 ms of animation.
        assertEquals(-1500f, icons.getTranslationY(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0f, icons.getTranslationY(), 0f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.centerRl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rootLl).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cancel_btn).getVisibility());
    }

    // ---- helpers

    private ActivityController<MainActivity> launch() {
        // Uses the package's launcher intent, as the home screen would, and runs setup to reach a
        // resumed, visible activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** The start screen that MainActivity opened, created. */
    private static ActivityController<StartAdActivity> startScreen(MainActivity main) {
        // Only creates the activity, so callers can attach listeners before start and resume.
        return Robolectric.buildActivity(StartAdActivity.class, started(main, StartAdActivity.class)).create();
    }

    private static AlertDialog waitForUpdateDialog() throws Exception {
        waitFor("the update dialog", new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog must be an AlertDialog that is showing, since a dialog may
                // have been shown and already dismissed.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void back(MainActivity main) {
        // A down and an up event in turn, as a hardware back key sends them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void pause(long millis) throws Exception {
        // Waits real milliseconds by the wall clock, not Robolectric's clock.
        final long end = System.currentTimeMillis() + millis;
        waitFor("time", new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /**
     * SystemClock.sleep lasts its time, as on a device (Robolectric only moves its clock), and, as on a
     * device, what the sleeping thread posted to the main thread has run by its end (the host's main
     * thread can be held for seconds by first-time class loading).
     */
    @Implements(SystemClock.class)
    public static class ShadowRealSleep extends ShadowPausedSystemClock {
        /**
         * Sleeps for real, then polls every 10 ms until the main looper is idle, giving up 10 s
         * after the sleep ends. For example, sleep(1000) returns after 1 s if the main thread is
         * idle, and after about 11 s at most.
         */
        @Implementation
        protected static void sleep(long millis) {
            long end = System.currentTimeMillis() + millis + 10000;
            try {
                Thread.sleep(millis);
                while (!shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns early without waiting for the looper.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Robolectric, with System.exit replaced where instrumented code calls it: the status goes to "app.exit". */
    public static class ExitCatchingRunner extends RobolectricTestRunner {
        public ExitCatchingRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Target of every redirected System.exit call: the status is stored as text, so exit(0)
         * sets "app.exit" to "0".
         */
        public static void exit(int status) {
            System.setProperty("app.exit", String.valueOf(status));
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Keeps Robolectric's own interceptors and adds one for System.exit.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new ExitInterceptor());
            return all;
        }
    }

    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // Matches calls to System.exit in classes Robolectric instruments.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Call route for an intercepted exit: the single argument is unboxed to int and passed
            // to ExitCatchingRunner.exit, and the call returns nothing.
            return new Function<Object, Object>() {
                public Object call(Class<?> theClass, Object value, Object[] params) {
                    ExitCatchingRunner.exit((Integer) params[0]);
                    return null;
                }
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Method-handle route for the same call, pointing at the static void exit(int) so both
            // routes record the status.
            return MethodHandles.lookup().findStatic(ExitCatchingRunner.class, "exit",
                    MethodType.methodType(void.class, int.class));
        }
    }
}

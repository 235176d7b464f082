/*
 * Drives MainActivity, LoginActivity and ItemDetailActivity under Robolectric, using AppTest's
 * helpers and checking results against the server that ApiClient talks to. Before each test, the
 * app's registration must have set AppState.code. Most tests then log in through login, which
 * opens the Mine tab and taps a platform button on a built LoginActivity. Data is often seeded
 * straight through ApiClient and brought onto the screen by pull. Toasts are matched by toast,
 * which clears them after each match, so every expected toast must be awaited in order.
 */
package com.galvolor.duanzishoushentucao;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.duanzishoushentucao.adapter.ItemAdapter;
import com.galvolor.duanzishoushentucao.adapter.ItemCommentAdapter;
import com.galvolor.duanzishoushentucao.api.AppState;
import com.galvolor.duanzishoushentucao.bean.CommentItemBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.fragments.ItemCommentListFragment;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.duanzishoushentucao.util.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts: registration at each start, login through the ShareSDK stand-in, the Mine tab with
 * favourites and my comments, edit mode, and an expired session.
 */
public class AccountTest extends AppTest {
    private ActivityController<MainActivity> main;

    @Before
    public void registered() throws Exception {
        // Registration starts with the application, so nothing may touch the screens before
        // AppState.code is set. restart calls this again for the new process.
        waitFor("the registration", new Callable<Boolean>() {
            public Boolean call() {
                return AppState.code != null;
            }
        });
    }

    @Test
    public void eachStartRegistersTheDeviceAndKeepsItsToken() throws Exception {
        // The token is captured before any screen starts, so the check after the restart shows
        // that the new registration reused it.
        String token = AppState.token;
        assertEquals("1", AppState.code);
        main = startApp();
        restart();
        assertEquals(token, AppState.token);
        assertEquals("1", AppState.code);
        assertTrue(openMine().findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void logsInWithWeChatAndIsShownAfterRestart() throws Exception {
        main = startApp();
        // The token from registration must survive login, because logging in does not issue a new
        // one.
        String guest = AppState.token;
        login(R.id.btn_WeChat_login);
        String name = userName();
        assertTrue(name.startsWith("微信用户"));
        assertEquals(guest, AppState.token);
        restart();
        openMine();
        // After a restart with a logged-in user, registration answers "0", not the "1" asserted in
        // the test above where no one logged in.
        assertEquals("0", AppState.code);
        assertEquals(guest, AppState.token);
        assertEquals(name, userName());
        SimpleDraweeView avatar = main.get().findViewById(R.id.toolbarlogin).findViewById(R.id.sdvUserHead);
        // The controller's description names the URI it loads, so this checks that the toolbar
        // avatar comes from media/avatar.png.
        assertTrue(avatar.getController().toString().contains("media/avatar.png"));
    }

    @Test
    public void addsFavouritesFromTheRowMenuAndListsThemByOffset() throws Exception {
        main = startApp();
        login(R.id.btn_WeChat_login);
        RecyclerView feed = feed();
        String first = text(feed, 0, R.id.tvDetil), second = text(feed, 1, R.id.tvDetil);
        // Menu choice 0 favours the item, choice 1 reports it with its own toast, and choice 2
        // cancels with no toast.
        menu(feed, 0, 0, getString(R.string.tips_collection_success));
        menu(feed, 1, 0, getString(R.string.tips_collection_success));
        menu(feed, 2, 1, "举报成功，我们会尽快处理~");
        menu(feed, 2, 2, null);

        openMine();
        RecyclerView favours = page(R.id.btn_collection, ItemAdapter.class);
        // Favourites are listed newest first, so the second item favoured is at position 0.
        assertEquals(second, text(favours, 0, R.id.tvDetil));
        assertEquals(first, text(favours, 1, R.id.tvDetil));
        assertEquals("2篇收藏", countText());

        // all 18 items favoured on the server: a refresh shows its first page of ten, scrolling to the end the rest
        for (int id = 2001; id <= 2018; id++) {
            // These are seeded on the server, not through the screen, so the page learns of them
            // only on the next pull.
            ApiClient.getInstance(RuntimeEnvironment.getApplication()).addFavorite(AppState.token, bean(id));
        }
        // The pull's first page holds ten items, so the count reads 10 until the next offset
        // loads.
        pull(favours);
        waitForCount("10篇收藏");
        // Reaching the last row loads the next offset. The total stays 18 and first, favoured
        // earliest, is the last row, so the two feed items were among these ids and adding them
        // again made no duplicates.
        favours.scrollToPosition(favours.getAdapter().getItemCount() - 1);
        waitForCount("18篇收藏");
        assertEquals(first, text(favours, 17, R.id.tvDetil));
    }

    @Test
    public void listsMyCommentsByOffsetAndOpensTheCommentedItem() throws Exception {
        main = startApp();
        login(R.id.btn_WeChat_login);
        RecyclerView feed = feed();
        String itemText = text(feed, 0, R.id.tvDetil);
        row(feed, 0).findViewById(R.id.ll_comment).performClick();
        // Robolectric does not launch started activities by itself, so the detail screen is built
        // from the intent that the click started.
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class,
                started(main.get(), ItemDetailActivity.class)).setup().get();
        ((TextView) detail.findViewById(R.id.etComment)).setText("我的第一条评论");
        click(detail.findViewById(R.id.tv_sendComment), getString(R.string.tips_add_comment_success));

        openMine();
        final RecyclerView comments = page(R.id.btn_comment, ItemCommentAdapter.class);
        assertEquals("1篇评论", countText());
        assertEquals("我的第一条评论", text(comments, 0, R.id.tvCommentDetail));
        assertEquals(itemText, text(comments, 0, R.id.tvTitleDetail));

        // Ten more comments on another item make eleven in all, one more than the first page
        // holds.
        ListBean other = bean(2004);
        for (int i = 0; i < 10; i++) {
            ApiClient.getInstance(RuntimeEnvironment.getApplication()).addComment(AppState.token, other, "评论" + i);
        }
        pull(comments);
        waitForCount("10篇评论");
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        // The next offset holds only the one remaining comment.
        waitForCount("11篇评论");
        ShadowToast.reset(); // the first page's own load-more said so already
        // A second scroll to the end asks past the last comment, so the no-more toast shows and
        // the footer at row 11 hides its spinner.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        toast("没有更多的评论数据啦~");
        assertEquals(View.GONE, row(comments, 11).findViewById(R.id.loading_ll).getVisibility());
        // My first comment is the oldest, so it sits last, at row 10.
        assertEquals("我的第一条评论", text(comments, 10, R.id.tvCommentDetail));
        // Tapping the title opens the commented item. Every row's texts are collected below
        // because the item and the comment may sit in different rows.
        row(comments, 10).findViewById(R.id.tvTitleDetail).performClick();
        waitFor("the detail", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main.get()).peekNextStartedActivity() != null;
            }
        });
        ItemDetailActivity opened = Robolectric.buildActivity(ItemDetailActivity.class,
                started(main.get(), ItemDetailActivity.class)).setup().get();
        RecyclerView rows = opened.findViewById(R.id.recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            shown.addAll(texts(row(rows, i)));
        }
        assertTrue(shown.contains(itemText));
        assertTrue(shown.contains("我的第一条评论"));

        // A first page without a list (a user with no comments) empties the list, which then asks for
        // more; more asked for while the app's screen goes come to a page that has left, and are dropped.
        ItemCommentListFragment page = ItemCommentListFragment.getInstance();
        // The fragment's handler is private, so it is reached by reflection to feed it an answer
        // that has no list.
        Field field = ItemCommentListFragment.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(page);
        // Pending loads finish first. Then the main looper runs the injected message and, after a
        // second wait, the load-more that the emptied list triggers.
        waitForWorkInFlight();
        handler.sendMessage(handler.obtainMessage(1, "{\"code\":0}"));
        shadowOf(Looper.getMainLooper()).idle();
        waitForWorkInFlight();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the size after the empty answer and its follow-up. requestComments(3) then runs
        // while the activity is torn down, and its answer must leave the size unchanged.
        int count = page.getComments().size();
        page.requestComments(3);
        main.pause().stop().destroy();
        waitForWorkInFlight();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, page.getComments().size());
    }

    @Test
    public void editModeDeletesTheSelectedFavouritesOrComments() throws Exception {
        main = startApp();
        login(R.id.btn_WeChat_login);
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        // Two favourites and two comments are seeded directly, then pulled in so each page shows
        // them.
        api.addFavorite(AppState.token, bean(2001));
        api.addFavorite(AppState.token, bean(2002));
        api.addComment(AppState.token, bean(2003), "旧的评论");
        api.addComment(AppState.token, bean(2003), "新的评论");
        RecyclerView favours = page(R.id.btn_collection, ItemAdapter.class);
        pull(favours);
        waitForCount("2篇收藏");
        RecyclerView comments = page(R.id.btn_comment, ItemCommentAdapter.class);
        pull(comments);
        waitForCount("2篇评论");

        View edit = main.get().findViewById(R.id.mine_edit_btn), delete = main.get().findViewById(R.id.mine_delete_btn);
        edit.performClick();
        assertTrue(main.get().findViewById(R.id.mine_edit_bar).isShown());
        assertTrue(row(comments, 1).findViewById(R.id.comment_edit_checkbox).isShown());
        assertEquals(View.VISIBLE, row(favours, 1).findViewById(R.id.item_editstatus_btn).getVisibility());
        // With nothing selected, delete only shows the no-selection toast and removes nothing.
        click(delete, getString(R.string.tips_favor_cancel_no_sel));

        // Comments are listed newest first, so row 0 holds 新的评论. After the delete, the old comment
        // moves to row 0, and edit mode has ended, so its checkbox is hidden.
        row(comments, 0).findViewById(R.id.comment_edit_checkbox).performClick();
        click(delete, getString(R.string.tips_del_comment_success));
        assertEquals("1篇评论", countText());
        assertEquals("旧的评论", text(comments, 0, R.id.tvCommentDetail));
        assertFalse(row(comments, 0).findViewById(R.id.comment_edit_checkbox).isShown());
        // The server's own list confirms the delete, not only the screen.
        assertTrue(api.getUserComments(AppState.token, 0).contains("旧的评论"));
        assertFalse(api.getUserComments(AppState.token, 0).contains("新的评论"));

        // The list is looked up again because the page shown has changed.
        favours = page(R.id.btn_collection, ItemAdapter.class);
        // Row 1 is 2001, favoured first. Selecting row 0, which is 2002, leaves 2001 kept, and the
        // server check for "2002" confirms it.
        String kept = text(favours, 1, R.id.tvDetil);
        edit.performClick();
        row(favours, 0).findViewById(R.id.item_editstatus_btn).performClick();
        click(delete, getString(R.string.tips_collection_cancel_success));
        assertEquals("1篇收藏", countText());
        assertEquals(kept, text(favours, 0, R.id.tvDetil));
        assertFalse(api.getFavorites(AppState.token, 0).contains("\"2002\""));

        // Cancel leaves edit mode without deleting anything, and the bar and the row markers hide.
        edit.performClick();
        main.get().findViewById(R.id.mine_cancel_btn).performClick();
        assertFalse(main.get().findViewById(R.id.mine_edit_bar).isShown());
        assertEquals(View.GONE, row(favours, 0).findViewById(R.id.item_editstatus_btn).getVisibility());
    }

    @Test
    public void anExpiredSessionLogsOutFromEitherList() throws Exception {
        main = startApp();
        login(R.id.btn_WeChat_login);
        restart();
        openMine();
        String relogin = getString(R.string.tips_login_faled_relogin);
        // Every request made with the token now fails. The pulled list must then log the user out.
        expire();
        // Favourites are pulled here and comments below: a failure from either list must lead to
        // the same logout.
        pull(page(R.id.btn_collection, ItemAdapter.class));
        loggedOut(relogin);

        login(R.id.btn_QQ_login); // in again, now with QQ
        assertTrue(userName().startsWith("QQ用户"));
        expire();
        pull(page(R.id.btn_comment, ItemCommentAdapter.class));
        loggedOut(relogin);
        login(R.id.btn_QQ_login); // QQ still holds its authorization: one tap logs in again
        assertTrue(userName().startsWith("QQ用户"));
    }

    @Test
    public void answerCodesShowTheirToasts() throws Exception {
        UserSessionManager session = UserSessionManager.getInstance(RuntimeEnvironment.getApplication());
        // The session manager's async calls are checked only through their toasts: a first add,
        // the same item again, then an id the server does not have.
        session.addFavorAsync(bean(2001));
        toast(getString(R.string.tips_collection_success));
        session.addFavorAsync(bean(2001));
        toast(getString(R.string.tips_collection_faled_code2));
        session.addFavorAsync(bean(9999));
        toast(getString(R.string.tips_collection_faled_unknow));

        // With the session expired, add, cancel and delete each show their own failure toast.
        expire();
        session.addFavorAsync(bean(2002));
        toast(getString(R.string.tips_collection_faled_code1));
        session.cancelFavorAsync(Arrays.asList(bean(2001)));
        toast(getString(R.string.tips_collection_cancel_faled_code1));
        CommentItemBean.ListBean comment = new CommentItemBean.ListBean();
        comment.setCid("3001");
        session.deleteCommentsAsync(Arrays.asList(comment));
        toast(getString(R.string.tips_del_comment_faled_code1));
    }

    // ---- helpers ----

    /** The server no longer knows the device's session: its token becomes one the server never issued. */
    private static void expire() {
        AppState.token = "expired" + System.nanoTime();
    }

    /** Logged out after an expired session: the toast, no token, and the Mine tab's login button. */
    private void loggedOut(String toast) throws Exception {
        // The token clears first; the toast and the login button follow from the failed answer.
        waitFor(toast, new Callable<Boolean>() {
            public Boolean call() {
                return AppState.token == null;
            }
        });
        toast(toast);
        assertTrue(main.get().findViewById(R.id.btnLogin).isShown());
        assertFalse(main.get().findViewById(R.id.ll_login).isShown());
    }

    private static void click(View view, String toast) throws Exception {
        view.performClick();
        toast(toast);
    }

    /** A new process: the app's statics are cleared (endProcess) and MyApp starts again. */
    private void restart() throws Exception {
        main.pause().stop().destroy();
        endProcess();
        // onCreate is called by hand because endProcess only clears the statics. registered then
        // waits for the new registration.
        RuntimeEnvironment.getApplication().onCreate();
        registered();
        main = startApp();
    }

    private View openMine() throws Exception {
        final MainActivity activity = main.get();
        activity.findViewById(R.id.rbMianWode).performClick();
        waitFor("the Mine tab", new Callable<Boolean>() {
            public Boolean call() {
                // ll_nologin is null until the tab's layout exists. The tab is ready when the
                // logged-out panel shows, or when the user shows and both lists have finished
                // refreshing.
                View loggedOut = activity.findViewById(R.id.ll_nologin);
                return loggedOut != null && (loggedOut.isShown() || activity.findViewById(R.id.ll_login).isShown() && loaded());
            }
        });
        return activity.getWindow().getDecorView();
    }

    private void login(int button) throws Exception {
        final MainActivity activity = main.get();
        openMine().findViewById(R.id.btnLogin).performClick();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                started(activity, LoginActivity.class)).setup().get();
        click(login.findViewById(button), getString(R.string.tips_login_success));
        // Waiting for loaded as well keeps later steps from racing the lists' first refresh.
        waitFor("the login screen to close and the user to show", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() && activity.findViewById(R.id.ll_login).isShown() && loaded();
            }
        });
    }

    /** Both lists of the Mine tab are there and their spinners stopped. */
    private boolean loaded() {
        List<SwipeRefreshLayout> lists = findAll(main.get().findViewById(R.id.main_content), SwipeRefreshLayout.class);
        for (SwipeRefreshLayout list : lists) {
            if (list.isRefreshing()) {
                return false;
            }
        }
        // Fewer than two layouts means the pager has not created both pages yet, so this returns
        // false even when no spinner is running.
        return lists.size() == 2;
    }

    /** Shows the favourites (btn_collection) or my comments (btn_comment) page. */
    private RecyclerView page(int button, final Class<?> adapter) throws Exception {
        final View root = main.get().getWindow().getDecorView();
        final View pager = root.findViewById(R.id.main_content);
        root.findViewById(button).performClick();
        waitFor("the page", new Callable<Boolean>() {
            public Boolean call() {
                pager.computeScroll(); // as a frame's draw would (Robolectric does not draw)
                RecyclerView list = shownList(root);
                return list != null && adapter.isInstance(list.getAdapter());
            }
        });
        // The list is looked up again after the wait, because the one shown is whichever page the
        // pager settled on.
        return shownList(root);
    }

    private static View row(final RecyclerView list, final int position) throws Exception {
        // Scrolling makes the list bind the row; a holder exists only while its row is laid out.
        list.scrollToPosition(position);
        waitFor("row " + position, new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String userName() {
        return ((TextView) main.get().findViewById(R.id.tvMineUserName)).getText().toString();
    }

    private String countText() {
        return ((TextView) main.get().findViewById(R.id.mine_showType_text)).getText().toString();
    }

    private void waitForCount(final String count) throws Exception {
        waitFor(count, new Callable<Boolean>() {
            public Boolean call() {
                return count.equals(countText());
            }
        });
    }

    /** The 精华 tab's first page once it has rows. */
    private RecyclerView feed() throws Exception {
        final View root = main.get().getWindow().getDecorView();
        main.get().findViewById(R.id.rbMianJinghua).performClick();
        waitFor("rows", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = shownList(root);
                // More than two adapter items are required, so positions 0 to 2, which the
                // favourites test uses, exist.
                return list != null && list.getAdapter().getItemCount() > 2;
            }
        });
        return shownList(root);
    }

    /** Opens a row's menu and picks one of 收藏/举报/取消; the menu closes and the toast, if any, shows. */
    private void menu(RecyclerView list, int position, int choice, String toast) throws Exception {
        row(list, position).findViewById(R.id.item_collection_btn).performClick();
        // The row's menu is the latest dialog, and picking an item must close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, choice, choice);
        assertFalse(dialog.isShowing());
        if (toast != null) {
            toast(toast);
        }
    }

    private static String text(RecyclerView list, int position, int id) throws Exception {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView t : findAll(root, TextView.class)) {
            texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Only id and src_ch are set, the two values the batch body carries, which is all the
     * ApiClient calls here need.
     */
    private static ListBean bean(int id) {
        ListBean bean = new ListBean();
        bean.setId("" + id);
        bean.setSrc_ch(1);
        return bean;
    }

    /** A pull on the list: the spinner shows and the list's refresh listener runs, as at a pull's end. */
    private static void pull(RecyclerView list) throws Exception {
        // SwipeRefreshLayout.setRefreshing(true) does not call the listener, so mListener, a
        // private field, is read by reflection and called directly.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits for a toast with this text among those shown since the last one awaited. */
    private static void toast(final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
        // ShadowToast is reset after each match, so a later wait for the same text needs a new
        // toast.
        ShadowToast.reset();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

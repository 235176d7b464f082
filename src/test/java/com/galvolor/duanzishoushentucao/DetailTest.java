/*
 * Drives ItemDetailActivity against JokeServer. It reads the activity's own fields (mRecyclerView,
 * isLoading, lastVisiblePosition, etComment, tv_sendComment) directly, instead of going through
 * the screen. openDetail fetches an item from the server by id and waits for its first comment
 * page. scrollToEnd asks for the next page, and rows binds fresh holders to read what each adapter
 * position shows. logIn and registered bring the shared session into the state a test needs before
 * a detail is opened. In rows, index i is adapter position i + 1, because position 0 is the item
 * itself.
 */
package com.galvolor.duanzishoushentucao;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;
import com.galvolor.duanzishoushentucao.bean.ContentBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.duanzishoushentucao.util.ApiClient;
import com.galvolor.duanzishoushentucao.util.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Item detail: opening it from a feed row, the item with hot and newest comments, more
 * pages by lastcid, back, and sending a comment.
 */
public class DetailTest extends AppTest {

    @Test
    public void rowTextTopCommentsAndCommentButtonOpenTheDetail() throws Exception {
        // startApp returns only after the start screen has handed back, so the feed begins loading
        // from here.
        final MainActivity main = startApp().get();
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = shownList(main.getWindow().getDecorView());
                return list != null && list.findViewHolderForAdapterPosition(0) instanceof ItemHolder;
            }
        });
        View row = shownList(main.getWindow().getDecorView()).findViewHolderForAdapterPosition(0).itemView;
        String text = ((TextView) row.findViewById(R.id.tvDetil)).getText().toString();
        // started drains the recorded intents on every pass. Each pass therefore sees only the
        // intent started by its own click.
        for (int id : new int[]{R.id.tvDetil, R.id.llComent, R.id.ll_comment}) {
            assertTrue(row.findViewById(id).isShown());
            row.findViewById(id).performClick();
            Intent detail = started(main, ItemDetailActivity.class);
            // The item travels as the Serializable extra "bean". Matching its text shows that the
            // detail was opened for this row's item.
            assertEquals(text, ((ListBean) detail.getSerializableExtra("bean")).getText());
        }
    }

    @Test
    public void showsTheItemWithHotAndNewestCommentsAndScrollsToTheNextPage() throws Exception {
        ItemDetailActivity detail = openDetail("2004");
        assertTrue(detail.mRecyclerView.findViewHolderForAdapterPosition(0) instanceof ItemHolder);
        List<String> rows = rows(detail);
        // The first five entries are: the hot header, the three hot comments, and the newest
        // header.
        assertEquals(Arrays.asList("热门评论", "秤不在，体重就不在", "学到了，明天就把秤送人", "眼不见心不烦", "最新评论"),
                rows.subList(0, 5));
        // The newest comments follow the headers. Five distinct texts show that the first page
        // brought five different comments.
        assertEquals(5, new HashSet<>(rows.subList(5, rows.size())).size());
        scrollToEnd(detail);
        rows = rows(detail);
        // Ten distinct texts out of 15 rows means the second page appended five more, none of them
        // a repeat.
        assertEquals(10, new HashSet<>(rows.subList(5, rows.size())).size());
        assertEquals(15, rows.size());
    }

    @Test
    public void theBackViewClosesTheScreen() throws Exception {
        ItemDetailActivity detail = openDetail("2005");
        detail.findViewById(R.id.tvBack).performClick();
        assertTrue(detail.isFinishing());
        // lets ButterKnife's click debouncer enable clicks again (its flag is static)
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsACommentWhenLoggedInAndShowsItOnTop() throws Exception {
        logIn();
        final ItemDetailActivity detail = openDetail("2013");
        detail.etComment.setText("我也来说一句");
        detail.tv_sendComment.performClick();
        // The box is emptied as soon as the click happens, before the server has answered.
        assertEquals("", detail.etComment.getText().toString());
        waitFor("the new comment", new Callable<Boolean>() {
            public Boolean call() {
                // The new comment must sit directly under the newest header. If it is missing,
                // indexOf returns -1, which can never equal the header's index plus one.
                return rows(detail).indexOf("我也来说一句") == 1 + rows(detail).indexOf("最新评论");
            }
        });
        // The comment at index h + 1 in rows is adapter position h + 2, because rows starts from
        // position 1.
        View top = row(detail, 2 + rows(detail).indexOf("最新评论"));
        assertEquals(UserSessionManager.getInstance(detail).getUserBean().getUserName(),
                ((TextView) top.findViewById(R.id.tvUserName)).getText().toString());
        // A second detail loads its comments from the server again, so finding the comment there
        // shows that the server stored it.
        List<String> again = rows(openDetail("2013"));
        assertEquals("我也来说一句", again.get(1 + again.indexOf("最新评论")));
    }

    /** One page after another until the server answers the lastcid it was sent: every comment once, then no more rows. */
    @Test
    public void theSameLastcidEndsTheList() throws Exception {
        ItemDetailActivity detail = openDetail("2005");
        // The bean's getComment gives the item's comment count, the number the newest list must
        // reach.
        int all = ((ListBean) detail.getIntent().getSerializableExtra("bean")).getComment();
        int rows = -1;
        // Starting from -1 makes the first pass run. The loop stops when a scroll adds no rows.
        while (rows != detail.mRecyclerView.getAdapter().getItemCount()) {
            rows = detail.mRecyclerView.getAdapter().getItemCount();
            scrollToEnd(detail);
        }
        List<String> shown = rows(detail);
        List<String> newest = shown.subList(shown.indexOf("最新评论") + 1, shown.size());
        // A set as large as the count means no comment appears twice. A list as long as the count
        // means no comment is missing.
        assertEquals(all, new HashSet<>(newest).size());
        assertEquals(all, newest.size());
        // The last adapter position is the footer. Its loading view is hidden once the end has
        // been reached.
        assertFalse(detail.mRecyclerView.findViewHolderForAdapterPosition(rows - 1).itemView.findViewById(R.id.loading_ll).isShown());
    }

    @Test
    public void refusesToSendWhenLoggedOutAsGuestEmptyOrTooLong() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        registered();
        // Waiting for the registration first means the logout applies to a finished registration,
        // not to one still in progress.
        UserSessionManager.getInstance(app).logout();
        ItemDetailActivity detail = openDetail("2013");
        int rows = detail.mRecyclerView.getAdapter().getItemCount();
        detail.etComment.setText("没登录");
        detail.tv_sendComment.performClick();
        // The refusal comes at once, without a request, and the text stays in the box for another
        // try.
        assertEquals(app.getString(R.string.tips_add_comment_faled_code1), ShadowToast.getTextOfLatestToast());
        assertEquals("没登录", detail.etComment.getText().toString());

        // a guest: the device registered as at every start, but no platform login
        UserSessionManager.getInstance(app).registerUserAsync(null);
        registered();
        detail.etComment.setText("游客");
        // This refusal comes from the server, so it arrives later on the looper. The count is
        // taken first so the test waits for exactly one new toast.
        final int toasts = ShadowToast.shownToastCount();
        detail.tv_sendComment.performClick();
        waitFor("the server's refusal", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == toasts + 1;
            }
        });
        assertEquals(app.getString(R.string.tips_add_comment_faled_code1), ShadowToast.getTextOfLatestToast());

        // The guest's text was cleared when it was sent, as in a logged-in send, so this click
        // sends an empty box.
        detail.tv_sendComment.performClick();
        assertEquals(app.getString(R.string.tips_comment_empty), ShadowToast.getTextOfLatestToast());
        // Builds a string of 141 copies of one character. The screen refuses it as too long and
        // leaves the text in the box.
        String tooLong = new String(new char[141]).replace('\0', '长');
        detail.etComment.setText(tooLong);
        detail.tv_sendComment.performClick();
        assertEquals(app.getString(R.string.tips_comment_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(tooLong, detail.etComment.getText().toString());
        // None of the refused attempts added a row.
        assertEquals(rows, detail.mRecyclerView.getAdapter().getItemCount());
    }

    /** Logs in as LoginActivity does: its WeChat button, the ShareSDK stand-in, then the server. */
    private void logIn() throws Exception {
        registered();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen finishes itself once the login has gone through. The wait below relies
        // on that.
        login.findViewById(R.id.btn_WeChat_login).performClick();
        waitFor("the login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Waits for the device's registration, which MyApp starts (a login during it would be dropped). */
    private void registered() throws Exception {
        final UserSessionManager session = UserSessionManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor("the device's registration", new Callable<Boolean>() {
            public Boolean call() {
                // A token alone is not enough: registering must also have ended, otherwise a login
                // started now would be dropped.
                return session.getToken() != null && !session.registering;
            }
        });
    }

    /** Builds the detail as a row does (ItemHolder.openDetail), with the item the server has under the id. */
    private ItemDetailActivity openDetail(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The item is fetched on the test thread through ApiClient and unwrapped from ContentBean.
        // The detail thus gets the same bean that the server holds for this id.
        ListBean bean = GsonUtil.fromJson(ApiClient.getInstance(app).getContent(1, id), ContentBean.class).getInfo();
        final ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class,
                new Intent(app, ItemDetailActivity.class).putExtra("bean", bean)).setup().get();
        waitFor("the first page of comments", new Callable<Boolean>() {
            public Boolean call() {
                // More than two rows means something beyond the item row and the footer has
                // arrived, and isLoading false means that page has been fully handled.
                return detail.mRecyclerView.getAdapter().getItemCount() > 2 && !detail.isLoading;
            }
        });
        return detail;
    }

    /** Scrolls to the footer and waits until the fetch it starts has been answered. */
    private void scrollToEnd(final ItemDetailActivity detail) throws Exception {
        // The last position is the footer. Scrolling it into view is what makes the activity fetch
        // the next page.
        final int last = detail.mRecyclerView.getAdapter().getItemCount() - 1;
        detail.mRecyclerView.scrollToPosition(last);
        waitFor("the answer", new Callable<Boolean>() {
            public Boolean call() {
                // lastVisiblePosition reaching the footer shows that the scroll has been seen.
                // isLoading false then shows that the fetch it triggered has finished.
                return detail.lastVisiblePosition == last && !detail.isLoading;
            }
        });
    }

    /** The rows below the item: header titles and comment texts, as the adapter binds them. */
    private List<String> rows(ItemDetailActivity detail) {
        List<String> rows = new ArrayList<>();
        // Position 0 (the item) and the last position (the footer) are skipped.
        for (int i = 1; i < detail.mRecyclerView.getAdapter().getItemCount() - 1; i++) {
            View row = row(detail, i);
            // Header rows are bare TextViews; comment rows hold their text in tvCommentText.
            rows.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tvCommentText))).getText().toString());
        }
        return rows;
    }

    private View row(ItemDetailActivity detail, int position) {
        RecyclerView.Adapter adapter = detail.mRecyclerView.getAdapter();
        // A fresh holder is created and bound without being attached. This lets rows far below the
        // screen be read without scrolling, and leaves the list's own holders untouched.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(detail.mRecyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}

/*
 * Starts the app and waits until the 精华 list has rows and every shown picture or video cover has
 * loaded. It then prints the tab names, the page titles and each row's text, and saves a
 * screenshot of the decor view. The image wait keeps the screenshot from showing empty slots. The
 * asserts check only the 精华 tab, the four pages and that rows arrived.
 */
package com.galvolor.duanzishoushentucao;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app starts: the start screen counts down to MainActivity, whose 精华 tab shows the rows that
 * the replacement server sent. Also the README's start command: it prints the main screen and
 * writes target/main-screen.png.
 */
public class AppStartTest extends AppTest {

    @Test
    public void startsAndShowsTheFirstFeedPage() throws Exception {
        final MainActivity main = startApp().get();
        final View root = main.getWindow().getDecorView();
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = shownList(root);
                // The count must exceed 1 because the last adapter item is not a feed row, and the
                // loop below stops before it.
                return list != null && list.getAdapter().getItemCount() > 1;
            }
        });
        waitFor("the row images", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = shownList(root);
                for (SimpleDraweeView image : findAll(list, SimpleDraweeView.class)) {
                    // A shown drawee without an image, or a shown video player whose cover has no
                    // drawable, means loading is still going on.
                    if (image.isShown() && !image.getHierarchy().hasImage()) {
                        return false;
                    }
                }
                for (int i = 0; i < list.getChildCount(); i++) {
                    RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                    if (holder instanceof ItemHolder && ((ItemHolder) holder).mVideoPlayer.isShown()
                            && ((ItemHolder) holder).controller.imageView().getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });

        StringBuilder screen = new StringBuilder("main screen:\n tabs:");
        for (RadioButton tab : findAll(root, RadioButton.class)) {
            screen.append(' ').append(tab.getText());
        }
        TabLayout pages = findAll(root, TabLayout.class).get(0);
        screen.append("\n pages:");
        for (int i = 0; i < pages.getTabCount(); i++) {
            screen.append(' ').append(pages.getTabAt(i).getText());
        }
        // The path is relative, so the file lands under target in the directory where the test
        // runs.
        File png = new File("target/main-screen.png");
        screenshot(root, png);
        // the rows that the server sent, each scrolled into view (the list binds only what shows)
        final RecyclerView list = shownList(root);
        // Every adapter item but the last is printed; with a count of 11, rows 0 to 9 are printed.
        int rows = list.getAdapter().getItemCount() - 1;
        for (int i = 0; i < rows; i++) {
            final int row = i;
            list.scrollToPosition(row);
            waitFor("row " + row, new Callable<Boolean>() {
                public Boolean call() {
                    return list.findViewHolderForAdapterPosition(row) != null;
                }
            });
            TextView text = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvDetil);
            screen.append("\n row: ").append(text.getText());
        }
        System.out.println(screen);
        System.out.println("screenshot: " + png.getAbsolutePath());

        assertTrue(main.findViewById(R.id.rbMianJinghua).isShown());
        // The TabLayout must hold exactly four pages.
        assertEquals(4, pages.getTabCount());
        assertTrue("rows from the server", rows > 0);
    }
}

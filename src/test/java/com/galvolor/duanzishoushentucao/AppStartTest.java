package com.galvolor.duanzishoushentucao;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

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
                return list != null && list.getAdapter().getItemCount() > 1;
            }
        });
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            waitFor("images", new Callable<Boolean>() {
                public Boolean call() {
                    return true;
                }
            });
            Thread.sleep(100);
        }

        StringBuilder screen = new StringBuilder("main screen:\n tabs:");
        for (RadioButton tab : findAll(root, RadioButton.class)) {
            screen.append(' ').append(tab.getText());
        }
        TabLayout pages = findAll(root, TabLayout.class).get(0);
        screen.append("\n pages:");
        for (int i = 0; i < pages.getTabCount(); i++) {
            screen.append(' ').append(pages.getTabAt(i).getText());
        }
        RecyclerView list = shownList(root);
        int rows = 0;
        for (TextView text : findAll(list, TextView.class)) {
            if (text.getId() == R.id.tvDetil && text.isShown()) {
                screen.append("\n row: ").append(text.getText());
                rows++;
            }
        }
        System.out.println(screen);
        File png = new File("target/main-screen.png");
        screenshot(root, png);
        System.out.println("screenshot: " + png.getAbsolutePath());

        assertTrue(main.findViewById(R.id.rbMianJinghua).isShown());
        assertEquals(4, pages.getTabCount());
        assertTrue("rows from the server", rows > 0);
    }
}

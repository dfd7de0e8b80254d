/*
 * Runnable that scrolls the given horizontal scroll view to its right end with
 * fullScroll(FOCUS_RIGHT) each time it runs.
 */
package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.quanorix.ems2.gui.mainmenu.fragments.MainMenuFragment;

public class ScrollToEndTask implements Runnable {
    final MainMenuFragment fragment;
    final HorizontalScrollView scrollView;

    public ScrollToEndTask(MainMenuFragment fragment, HorizontalScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}

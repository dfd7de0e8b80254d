/*
 * Deferred action that scrolls a ListView so the item at the given position sits at the top with
 * no offset.
 */
package unnamed;

import android.widget.ListView;

final class SelectFromTopRunnable implements Runnable {
    final ListView listView;

    final int position;

    SelectFromTopRunnable(ListView listView, int position) {
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        listView.setSelectionFromTop(position, 0);
    }
}

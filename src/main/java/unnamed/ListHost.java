/*
 * Lets list rows and state views reach their owner for inflation, binding, selection reports, item
 * count and the ListView.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

interface ListHost<T> {
    View inflateView(int layoutId);

    void onItemBound(ListItem<T> tListItem, View view);

    void bindItem(T entity, View view, SelectableList.BindingDirection entityToView);

    int size();

    ListView getListView();
}

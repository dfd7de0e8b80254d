/*
 * Collects Dismissible children. When stopped, it calls onStop on each child in insertion order
 * and then empties the list, so a second disposeAll does nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class DisposableList implements Dismissible {

    private LinkedList<Dismissible> disposables = new LinkedList<>();

    protected void addDisposable(Dismissible dismissible) {
        disposables.add(dismissible);
    }

    @Override
    public void onStop() {
        disposeAll();
    }

    public void disposeAll() {
        for (Dismissible dismissible : disposables) {
            dismissible.onStop();
        }
        disposables.clear();
    }

    protected Iterator<Dismissible> iterator() {
        return disposables.iterator();
    }
}

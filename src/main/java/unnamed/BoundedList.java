package unnamed;

import java.util.LinkedList;

public class BoundedList<T> {
    private final int capacity;
    private final LinkedList<T> items;

    public BoundedList(int capacity) {
        this.capacity = capacity;
        this.items = new LinkedList<>();
    }

    public void pushFront(T item) {
        if (this.items.size() >= this.capacity) {
            this.items.removeLast();
        }
        this.items.addFirst(item);
    }

    public void pushBack(T item) {
        if (this.items.size() >= this.capacity) {
            this.items.removeFirst();
        }
        this.items.add(item);
    }

    public int size() {
        return this.items.size();
    }

    public T get(int position) {
        return this.items.get(position);
    }

    public void clear() {
        this.items.clear();
    }
}

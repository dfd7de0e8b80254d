package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WaitSignal {
    private final Condition condition;
    private final Lock lock;

    public WaitSignal() {
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
    }

    public void awaitMillis(long milis) {
        this.lock.lock();
        try {
            this.condition.await(milis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.log(16, WaitSignal.class, "${161}");
        } finally {
            this.lock.unlock();
        }
    }

    public void signal() {
        this.lock.lock();
        this.condition.signalAll();
        this.lock.unlock();
    }
}

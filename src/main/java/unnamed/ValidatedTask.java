/*
 * Runs accept on each non-null parameter and sends code 0 when it returns true and 1 otherwise,
 * with the parameter as data; a null parameter sends nothing.
 */
package unnamed;

public abstract class ValidatedTask<T> extends AbstractTask implements Queueable {

	@Override
	public void execute(Object data){
		if (null != data) {
			sendResult(accept((T) data) ? 0 : 1, data);
		}
	}

	@Override
	public void run() {
	}

	protected abstract boolean accept(T item);

}

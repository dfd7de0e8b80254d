/*
 * Runnable that ViewUtils3.startAnimation posts so an AnimationDrawable starts from the view's
 * message queue.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

final class AnimationStarter implements Runnable {
	final Drawable drawable;

	AnimationStarter(Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public void run() {
		((AnimationDrawable)drawable).start();
	}
}

/*
 * Handles the Tag Manager container load result for GoogleTagsModule. On success it stores the
 * holder in the module and registers the module for new container versions. On failure it only
 * logs and leaves containerHolder unset, so the next periodic refresh calls loadContainer again.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * TagManager container load callback
 */
class ContainerResultCallback implements ResultCallback {
	final GoogleTagsModule owner;
  ContainerResultCallback(GoogleTagsModule GoogleTagsModule) {
  	owner = GoogleTagsModule;
  }
  @Override
	public void onResult(Result result) {
		this.handleResult((ContainerHolder) result);
	}
	public void handleResult(ContainerHolder cHolder) {
		if (!cHolder.getStatus().isSuccess()) {
			Logger.log(8, GoogleTagsModule.class, new Object[]{"loadConfigurationFromGoogleTags().onResult - load failed"});
			return;
		}
		owner.containerHolder = cHolder;
		owner.containerHolder.setContainerAvailableListener(owner);
	}
}

package unnamed;

import android.net.Uri;

public class JiubangHistoryProvider extends BaseBrowserProvider
{
	public JiubangHistoryProvider(String packageName, Uri[] uris)
	{
		super(packageName, uris);
	}

	@Override
	public boolean openUri(Uri data) {
		// Never launches the browser.
		return false;
	}
}

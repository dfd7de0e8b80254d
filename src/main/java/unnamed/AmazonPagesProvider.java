package unnamed;

import android.net.Uri;

public class AmazonPagesProvider extends BaseBrowserProvider
{
	private static final Uri pagesUri = Uri.parse("content://com.amazon.cloud9/pages");

	public AmazonPagesProvider(String packageName)
	{
		// This content provider uses its own column names, listed below.
		super(packageName, new Uri[] { pagesUri });
		this.titleColumn = "title";
		this.urlColumn = "url";
		this.dateColumn = "visited_on";
		this.visitsColumn = "visits";
		// Rebuilt because the base projection was built from the default column names before they
		// were reassigned here.
		this.projection = new String[]{
			this.idColumn,
			this.urlColumn,
			this.titleColumn,
			this.dateColumn,
			this.visitsColumn
		};
		// Indexes follow the order of the projection above.
		this.idIndex = 0;
		this.urlIndex = 1;
		this.titleIndex = 2;
		this.dateIndex = 3;
		this.visitsIndex = 4;
	}

	@Override
	public boolean openUri(Uri data) {
		// Never launches the browser.
		return false;
	}
}

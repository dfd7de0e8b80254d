package unnamed;

import java.util.Collection;

/**
 * Export order fixed at construction, naming the output type, the destination path and the answers
 * to write. The only type defined converts the items to a JSON file.
 */
public class ExportRequest {
	private ExportType type;
	private String path;
	private Collection<UsageAnswer> items;

	public ExportRequest(ExportType type, String path, Collection<UsageAnswer> items) {
		this.type = type;
		this.path = path;
		this.items = items;
	}

	public ExportType getType() {
		return this.type;
	}

	public String getPath() {
		return this.path;
	}

	public Collection<UsageAnswer> getItems() {
		return this.items;
	}

	public enum ExportType {
		/** Export to file */
		CONVERT_TO_JSON_FILE
	}
}

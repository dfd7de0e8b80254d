package unnamed;

/**
 * Version-update request. TRY_NEW_VERSION needs no record, while START_DOWNLOADING_NEW_VERSION
 * passes the update record to download. The single-argument constructor leaves that record null.
 */
public class NewVersionRequest {
	private NewVersionAction type;
	private SerializableRecord updateInfo;

	public NewVersionRequest(NewVersionAction type, SerializableRecord updateInfo) {
		this.type = type;
		this.updateInfo = updateInfo;
	}

	public NewVersionRequest(NewVersionAction type) {
		this(type, null);
	}

	public NewVersionAction getType() {
		return this.type;
	}

	public SerializableRecord getUpdateInfo() {
		return this.updateInfo;
	}

	public enum NewVersionAction {
		TRY_NEW_VERSION,

		START_DOWNLOADING_NEW_VERSION
	}
}

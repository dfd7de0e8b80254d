/*
 * Checks for app updates and downloads them. TRY_NEW_VERSION posts a request built from the update
 * source, parses the XML reply into a record and, if that record's key is newer than the installed
 * version name, downloads the package over Wi-Fi into the external files directory.
 * START_DOWNLOADING_NEW_VERSION downloads a record it is given. The record, its label set to the
 * local path after a download, is published through setResult.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class NewVersionUpdater extends ValidatedTask implements Reportable, HttpConnection.ProgressListener {

	private VersionRequest updateSource;

	@Override
	protected boolean accept(Object msg) {
		NewVersionRequest request = (NewVersionRequest)msg;
		return this.handleRequest(request);
	}

	protected boolean handleRequest(NewVersionRequest request) {
		boolean result = false;
		switch (request.getType()) {
		case TRY_NEW_VERSION:
			result = this.tryNewVersion();
			break;
		case START_DOWNLOADING_NEW_VERSION:
			result = this.startDownloadingNewVersion2(request.getUpdateInfo());
			break;
		}
		return result;
	}

	private boolean tryNewVersion() {
		// Starts true, so a missing reply or the lack of a newer version still returns true; only
		// a failed download makes it false.
		boolean result = true;
		XmlTreeParser xml = this.fetchVersionInfo();
		if (xml != null) {
			SerializableRecord version = VersionChecker.parseVersionResponse(xml);
			if ((version != null) && this.isNewVersionAvailable(version)) {
				String downloadTarget = this.buildDownloadPath(version);
				if (!this.isAlreadyDownloaded(version, downloadTarget)) {
					// Without Wi-Fi nothing is downloaded, but the record is still published with
					// its label left unchanged.
					if (NetworkUtils.isWifiConnected()) {
						result = this.downloadPackage(version, downloadTarget);
						if (result) {
							version.setLabel(downloadTarget);
						}
					}
				} else {
					version.setLabel(downloadTarget);
				}
				this.setResult(version);
			}
		}
		return result;
	}

	private boolean startDownloadingNewVersion2(SerializableRecord updateTarget) {
		boolean result = true;
		// A null record skips this block and returns false, as does a failed download.
		if (updateTarget != null) {
			String downloadTarget = this.buildDownloadPath(updateTarget);
			result = this.downloadPackage(updateTarget, downloadTarget);
			if (result) {
				updateTarget.setLabel(downloadTarget);
				this.setResult(updateTarget);
				return result;
			} else {
				Logger.log(8, NewVersionUpdater.class, new Object[] {"startDownloadingNewVersion() download error"});
			}
		}
		return false;
	}

	public void setUpdateSource(VersionRequest updateSource) {
		this.updateSource = updateSource;
	}

	public XmlTreeParser fetchVersionInfo() {
		XmlTreeParser result = null;
		final String VERSION_CHECK_URL = "http://go.vendor.example/versioncheckxml";
		HttpConnection conn = new HttpConnection(VERSION_CHECK_URL, 6, true, true);
		try {
			// Connect timeout in milliseconds. The whole reply is buffered in memory before XML
			// parsing, and disconnect runs in finally even if posting or parsing throws.
			conn.setConnectTimeout(5000);
			// If the post does not succeed, no reply is read and null is returned.
			if (conn.postString(VersionChecker.buildVersionRequest(this.updateSource))) {
				ByteArrayOutputStream currentVersionBuffer = new ByteArrayOutputStream();
				conn.downloadTo(currentVersionBuffer);
				result = XmlTreeParser.parse4(new ByteArrayInputStream(currentVersionBuffer.toByteArray()));
			}
		} finally {
			conn.disconnect();
		}
		return result;
	}

	private boolean isNewVersionAvailable(SerializableRecord newVersionInfo) {
		return (VersionChecker.compareVersions(PackageUtils.getVersionName(), newVersionInfo.getKey()) == VersionStatus.NEW_VERSION_AVAILABLE);
	}

	private boolean isAlreadyDownloaded(SerializableRecord newVersionInfo, String downloadPath) {
		File alreadyDownloadedVersion = new File(downloadPath);
		if (!alreadyDownloadedVersion.exists() || (newVersionInfo.getTimestamp() != alreadyDownloadedVersion.length())) {
			return false;
		}
		return false;
	}

	private String buildDownloadPath(SerializableRecord newVersionInfo) {
		String filesPath = StorageUtils.getExternalFilesDirPath();
		// Null when the external files path is empty. Otherwise the directory, "ems", the version
		// key and ".apk" are joined with no separator added, e.g. "/d/" and "5.2" give
		// "/d/ems5.2.apk".
		String downloadTarget = StringUtils.isEmpty(filesPath) ? null : filesPath + "ems" + newVersionInfo.getKey() + ".apk";
		return downloadTarget;
	}

	/** Downloads into a temporary file first and renames it on success. */
	private boolean downloadPackage(SerializableRecord newVersionInfo, String downloadPath) {
		boolean downloadResult = true;
		// Code 1 with no data goes out before the connection starts, and onProgress later sends
		// code 2 with the percentage.
		sendResult(1, null);
		HttpConnection conn = new HttpConnection(newVersionInfo.getValue(), 2, false);
		// The temporary name is fixed, so every download reuses the same file in the directory
		// that buildDownloadPath also uses.
		String tempFile = StorageUtils.getExternalFilesDirPath() + "tmp.tmp";
		conn.setProgressListener(this);
		if (conn.downloadToFile(tempFile)) {
			new File(tempFile).renameTo(new File(downloadPath));
		} else {
			downloadResult = false;
		}
		return downloadResult;
	}

	@Override
	public void onProgress(int percent) {
		sendResult(2, Integer.valueOf(percent));
	}
}

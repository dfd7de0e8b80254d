/*
 * Holds total and free byte counts and decides whether free space is too low.
 */
package unnamed;

public class DiskSpaceInfo implements FeatureStatus {
	private long totalBytes;
	private long freeBytes;

	public DiskSpaceInfo(long totalBytes, long freeBytes) {
		this.totalBytes = totalBytes;
		this.freeBytes = freeBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}
	
	public long getFreeBytes() {
		return freeBytes;
	}

	public double getFreePercent() {
		return freeBytes * 100.0 / totalBytes;
	}

	@Override
	public boolean isProblem() {
		// Above 1 GiB total the limit is 256 MiB free, otherwise 50 MiB. So 2 GiB total with 200
		// MiB free is a problem, and exactly 1 GiB total uses the 50 MiB limit.
		return (totalBytes > 1024 * 1024 * 1024) ? (getFreeBytes() < 256 * 1024 * 1024) : (getFreeBytes() < 50 * 1024 * 1024);
	}
}

package unnamed;

/**
 * The addresses of the active network interface at the time of the snapshot.
 */
public class NetworkAddress {
    private final String internalIp;
    private final String macAddress;
    private final long time;

    public NetworkAddress(String internalIp, String macAddress) {
        this.internalIp = internalIp;
        this.macAddress = macAddress;
        this.time = System.currentTimeMillis();
    }

    public String getInternalIp() {
        return internalIp;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * When the snapshot was taken.
     */
    public long getTime() {
        return time;
    }
}

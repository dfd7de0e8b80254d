package unnamed;

/**
 * The device settings that the device audit checks.
 */
public enum DeviceAuditFeatureType {
	WIFI_CONNECTION, MEMORY, DATA_ROAMING, CELLULAR_ROAMING, UNKNOWN_SOURCES, DEBUG_MODE
}

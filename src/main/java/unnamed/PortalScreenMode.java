package unnamed;

/**
 * Portal operation that PortalProgressPage shows the progress of.
 */
public enum PortalScreenMode {
	LOGIN_MODE,
	REGISTER_MODE,
	UNPAIRING_MODE
}

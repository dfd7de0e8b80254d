/*
 * Lists five validity states; their order sets the ordinal values.
 */
package unnamed;

public enum ValidityState {
	VALID, RESYNC_NEEDED, EXPIRE_SOON, EXPIRED, MISSING;
}

/*
 * Two-valued verdict for access: a thing is either allowed or blocked.
 */
package unnamed;

public enum AccessPolicy {
	ALLOWED,
	BLOCKED
}

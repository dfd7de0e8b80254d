/*
 * Access levels a screen can require; the antiphishing history screen returns EVERYONE.
 */
package unnamed;

public enum AccessLevel {
	EVERYONE, USER, ADMIN
}

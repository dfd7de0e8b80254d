/*
 * States of an association: not associated, associating, registering, associated and
 * disassociating.
 */
package unnamed;

public enum AssociationState {
	NOT_ASSOCIATED,
	ASSOCIATING_IN_PROGRESS,
	REGISTERING_IN_PROGRESS,
	ASSOCIATED,
	DISASSOCIATING_IN_PROGRESS;
}

// Stand-in for com.google.android.gms.tagmanager.ContainerHolder of Google Play services, which no
// registry here serves.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Holds the container loaded from its defaults. A refresh reaches no server, so no newer container
 * ever becomes available and the listener is kept but never told.
 */
public class ContainerHolder implements Result {
	/** Told when a newer container version is available. */
	public interface ContainerAvailableListener {
		void onContainerAvailable(ContainerHolder holder, String containerVersion);
	}

	private final Status status;
	private final Container container;
	private ContainerAvailableListener listener;

	ContainerHolder(Status status, Container container) {
		this.status = status;
		this.container = container;
	}

	@Override
	public Status getStatus() {
		return status;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainerAvailableListener(ContainerAvailableListener listener) {
		this.listener = listener;
	}

	/** Reaches no server: the container stays the one loaded. */
	public void refresh() {
	}
}

// Stand-in for com.google.android.gms.tagmanager.TagManager of Google Play services, which no registry
// here serves. It reaches no server: a container holds the defaults of its raw resource (a JSON object
// of keys and values), and the loads asked of it are recorded in memory.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Loads tag-manager containers from their default resources. */
public class TagManager {
	private static TagManager instance;

	private final Context context;
	private final List<String> loadedContainerIds = new ArrayList<String>();

	private TagManager(Context context) {
		this.context = context;
	}

	public static synchronized TagManager getInstance(Context context) {
		if (instance == null) {
			instance = new TagManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** Loads the defaults of the raw resource; the status fails when it can't be read as JSON. */
	public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
		synchronized (loadedContainerIds) {
			loadedContainerIds.add(containerId);
		}
		try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			JSONObject values = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
			return new PendingResult<ContainerHolder>(new ContainerHolder(new Status(0), new Container(values)));
		} catch (Exception e) {
			return new PendingResult<ContainerHolder>(new ContainerHolder(new Status(8), null));
		}
	}

	/** The container ids that loads were asked for, oldest first. */
	public List<String> getLoadedContainerIds() {
		synchronized (loadedContainerIds) {
			return new ArrayList<String>(loadedContainerIds);
		}
	}
}

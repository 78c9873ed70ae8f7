package com.tormelin.changdulib.util.storage;

/**
 * The copies of one relative path on the primary and the secondary storage root.
 */
public class StorageInfo {

	private final String primaryPath;

	private final String secondaryPath;

	private final boolean primaryExists;

	private final boolean secondaryExists;

	/** The existing copy, else the copy that can be written, else null. */
	private final String path;

	StorageInfo(String primaryPath, String secondaryPath, boolean primaryExists, boolean secondaryExists, String path) {
		this.primaryPath = primaryPath;
		this.secondaryPath = secondaryPath;
		this.primaryExists = primaryExists;
		this.secondaryExists = secondaryExists;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isAvailable() {
		return path != null;
	}

	/** Whether a copy exists on either root. */
	public boolean exists() {
		return primaryExists || secondaryExists;
	}

	public String getPrimaryPath() {
		return primaryPath;
	}

	public String getSecondaryPath() {
		return secondaryPath;
	}

	public boolean hasPrimary() {
		return primaryExists;
	}

	public boolean hasSecondary() {
		return secondaryExists;
	}

	/** Whether {@link #getPath()} is the primary copy. */
	public boolean isPrimary() {
		return path != null && path.equals(primaryPath);
	}
}

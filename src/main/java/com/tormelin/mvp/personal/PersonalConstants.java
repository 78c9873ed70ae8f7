package com.tormelin.mvp.personal;

/**
 * Keys of the personal page.
 */
public final class PersonalConstants {

	/** The cache key of the user's own page (121); the share card reads it back. */
	public static final String RESPONSE_121_URL = "person_self_121";

	private PersonalConstants() {
	}
}

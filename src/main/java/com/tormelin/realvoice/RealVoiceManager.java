package com.tormelin.realvoice;

/**
 * The voice player that plays now, for those outside the voice service: the service's player
 * while the service runs, else null.
 */
public class RealVoiceManager {
	private static INetProcess player;

	public static INetProcess getPlayer() {
		return player;
	}

	public static void setPlayer(INetProcess player) {
		RealVoiceManager.player = player;
	}
}

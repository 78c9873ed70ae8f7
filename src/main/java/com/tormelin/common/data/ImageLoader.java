package com.tormelin.common.data;

/**
 * Hands out image pullovers: a shared one, or a new one for a screen that destroys its own.
 */
public class ImageLoader {

	private static IDrawablePullover instance;

	public static synchronized IDrawablePullover getInstance() {
		if (instance == null) {
			instance = new DrawablePullover();
		}
		return instance;
	}

	public static IDrawablePullover getDrawablePullover() {
		return getInstance();
	}

	public static IDrawablePullover getPullover() {
		return getInstance();
	}

	public static IDrawablePullover create() {
		return new DrawablePullover();
	}

	public static IDrawablePullover createDrawablePullover() {
		return create();
	}

	public static IDrawablePullover createPullover() {
		return create();
	}

	/**
	 * Drops the shared pullover and the images held in memory.
	 */
	public static synchronized void release() {
		if (instance != null) {
			instance.destroy();
			instance = null;
		}
		DrawablePullover.releaseMemory();
	}
}

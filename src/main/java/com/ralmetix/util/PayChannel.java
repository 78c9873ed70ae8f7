package com.ralmetix.util;

/**
 * A pay channel that has a chooser screen of its own; ChannelRegistry keys each by its screen.
 */
public abstract class PayChannel {

	/** The channel code of ChargeActivityRouter. */
	public abstract int getCode();

	public static String keyOf(Class<?> activityClass) {
		return activityClass.getName();
	}

	public static class UPPayChannel extends PayChannel {
		@Override
		public int getCode() {
			return 13;
		}
	}

	public static class TLPayChannel extends PayChannel {
		@Override
		public int getCode() {
			return 15;
		}
	}

	public static class WxWftChannel extends PayChannel {
		@Override
		public int getCode() {
			return 19;
		}
	}

	public static class MyCardChannel extends PayChannel {
		@Override
		public int getCode() {
			return 22;
		}
	}
}

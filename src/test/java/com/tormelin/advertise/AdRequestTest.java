package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashListener;

import com.tormelin.bookread.AdManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolPullTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ads requested as the screens request them: AdManager hands the server's list to the providers
 * that AdvertiseFactory loads, each provider's loader asks its SDK, and the SDK stand-ins answer
 * "no ad". The app's own no-ad path then runs: one error reaches the screen's listener, on the main
 * thread, after the list's fallbacks are tried, and no show, reward or close follows.
 */
@RunWith(RobolectricTestRunner.class)
// the error reports that AdManager sends wait on worker threads with SystemClock.sleep, which would
// move the fake clock past the splash guards
@Config(shadows = ProtocolPullTest.SleepingClock.class)
public class AdRequestTest {

	/** The server's codes (AdCodes): sdk 1 Tencent, 2 Baidu, 3 Toutiao; type 1 banner, 2 native, 3 reward, 4 splash. */
	static final int TENCENT = 1, BAIDU = 2, TOUTIAO = 3;
	static final int BANNER = 1, NATIVE = 2, REWARD = 3, SPLASH = 4;

	/** What a screen's listener hears, and whether each call came on the main thread. */
	static class Recorder implements AdCountdownListener, AdListener2 {
		final List<String> events = new ArrayList<String>();
		final List<AdvertiseError> errors = new ArrayList<AdvertiseError>();
		boolean offMain;

		void note(String event) {
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			events.add(event);
		}

		public void onAdLoaded(AdSdkType sdkType, AdType adType, String appId, String positionId) {
			note("loaded");
		}

		public void onAdError(AdvertiseError error) {
			errors.add(error);
			note("error");
		}

		public void onAdShow(AdSdkType sdkType, AdType adType, String appId, String positionId) {
			note("show");
		}

		public void onAdClick(AdSdkType sdkType, AdType adType, String appId, String positionId) {
			note("click");
		}

		public void onCountdown(long millisLeft) {
			note("countdown");
		}

		public void onAdClosed() {
			note("closed");
		}

		public void onAdReward(AdSdkType sdkType, AdType adType, String appId, String positionId) {
			note("reward");
		}

		public void onAdClose(AdSdkType sdkType, AdType adType, String appId, String positionId) {
			note("close");
		}

		public void onAdComplete(AdSdkType sdkType, AdType adType, String appId, String positionId) {
			note("complete");
		}
	}

	/** The reward flow's listener (AdListener2, no countdown), as the reader hands it. */
	static class RewardRecorder implements AdListener2 {
		final Recorder r = new Recorder();

		public void onAdLoaded(AdSdkType s, AdType t, String a, String p) { r.onAdLoaded(s, t, a, p); }
		public void onAdError(AdvertiseError error) { r.onAdError(error); }
		public void onAdShow(AdSdkType s, AdType t, String a, String p) { r.onAdShow(s, t, a, p); }
		public void onAdClick(AdSdkType s, AdType t, String a, String p) { r.onAdClick(s, t, a, p); }
		public void onAdReward(AdSdkType s, AdType t, String a, String p) { r.onAdReward(s, t, a, p); }
		public void onAdClose(AdSdkType s, AdType t, String a, String p) { r.onAdClose(s, t, a, p); }
		public void onAdComplete(AdSdkType s, AdType t, String a, String p) { r.onAdComplete(s, t, a, p); }
	}

	private Activity activity;
	private FrameLayout container;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
	}

	static ProtocolData.Advertise ad(int sdk, int type, String id) {
		ProtocolData.Advertise ad = new ProtocolData().new Advertise();
		ad.adsdkType = sdk;
		ad.adType = type;
		ad.gdsId = id;
		return ad;
	}

	private void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** One error, on the main thread, from the given SDK and type, and nothing else. */
	private static void assertNoAd(Recorder r, AdSdkType sdk, AdType type) {
		assertEquals(Arrays.asList("error"), r.events);
		assertFalse(r.offMain);
		assertEquals(sdk, r.errors.get(0).adSdkType);
		assertEquals(type, r.errors.get(0).adType);
	}

	@Test
	public void splashOfEachSdkEndsInOneErrorAndNoLateClose() {
		for (int sdk : new int[] {TENCENT, BAIDU, TOUTIAO}) {
			Recorder r = new Recorder();
			// the splash screen hands its skip label as the tag (SplashAds -> AdShowRunnable)
			View skip = new View(activity);
			AdManager.showAds(container, Arrays.asList(ad(sdk, SPLASH, "splash" + sdk)), skip, 0, r);
			// past Baidu's 5 s and Toutiao's 6 s guards: the error has cancelled them
			idle(10);
			AdSdkType expected = sdk == TENCENT ? AdSdkType.TENCENT : sdk == BAIDU ? AdSdkType.BAIDU : AdSdkType.TOUTIAO;
			assertNoAd(r, expected, AdType.SPLASH);
			assertEquals("splash" + sdk, r.errors.get(0).adUnitId);
		}
	}

	@Test
	public void bannerAndNativeOfEachSdkEndInOneError() {
		int[][] cases = {{TENCENT, BANNER}, {BAIDU, BANNER}, {TOUTIAO, BANNER}, {TENCENT, NATIVE}, {BAIDU, NATIVE},
				{TOUTIAO, NATIVE}};
		for (int[] c : cases) {
			Recorder r = new Recorder();
			FrameLayout box = new FrameLayout(activity);
			container.addView(box);
			AdManager.showAds(box, Arrays.asList(ad(c[0], c[1], "unit" + c[0] + c[1])), null, 0, r);
			idle(2);
			assertEquals(Arrays.toString(c), Arrays.asList("error"), r.events);
			assertFalse(r.offMain);
			assertEquals(c[1] == BANNER ? AdType.BANNER : AdType.NATIVE, r.errors.get(0).adType);
			// whatever a loader put in the box shows nothing
			for (int i = 0; i < box.getChildCount(); i++) {
				View child = box.getChildAt(i);
				assertTrue(Arrays.toString(c), !(child instanceof android.view.ViewGroup)
						|| ((android.view.ViewGroup) child).getChildCount() == 0);
			}
		}
	}

	@Test
	public void rewardVideoReportsNoReward() {
		RewardRecorder r = new RewardRecorder();
		AdManager.showAds(container, Arrays.asList(ad(TOUTIAO, REWARD, "reward")), null, 0, r);
		idle(10);
		assertNoAd(r.r, AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO);
	}

	/** A Baidu SDK that never answers, as on a network that hangs. */
	@Implements(SplashAd.class)
	public static class SilentSplashAd {
		@Implementation
		protected void __constructor__(Context context, ViewGroup container, SplashListener listener, String placeId,
				boolean canClick) {
		}
	}

	@Test
	@Config(shadows = SilentSplashAd.class, instrumentedPackages = "com.baidu.mobads")
	public void baiduSplashThatNeverAnswersClosesAfterItsTimeout() {
		Recorder r = new Recorder();
		AdManager.showAds(container, Arrays.asList(ad(BAIDU, SPLASH, "silent")), new View(activity), 0, r);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertTrue(r.events.isEmpty());
		idle(1);
		// the splash goes on as if the ad had closed, once
		assertEquals(Arrays.asList("closed"), r.events);
		idle(10);
		assertEquals(1, r.events.size());
	}

	@Test
	public void fallbacksAreTriedInOrderThenTheLastErrorArrives() {
		Recorder r = new Recorder();
		AdManager.showAds(container, Arrays.asList(ad(TOUTIAO, SPLASH, "first"), ad(9, SPLASH, "unknown sdk"),
				ad(BAIDU, SPLASH, "last")), new View(activity), 0, r);
		idle(10);
		assertNoAd(r, AdSdkType.BAIDU, AdType.SPLASH);
		assertEquals("last", r.errors.get(0).adUnitId);
	}

	@Test
	public void callsThatSomeProvidersRefuseReachTheScreensAsNoAd() {
		// the zone's banner pages, the reader's checks and every screen's onDestroy call the whole
		// group; the Toutiao provider throws for these, and the group goes on to the others
		AdvertiseApi group = AdvertiseFactory.getInstance();
		assertNull(group.getAdView(activity, 1, "unit", 0));
		group.bindView(null, 3, "unit");
		assertTrue(group.isSupportGoogleAds());
		assertNull(group.getAAId());
		assertNull(group.loadRewardAd(activity, "unit", AdSdkType.TOUTIAO, null, true));
		group.onDestroy(activity);
	}

	@Test
	public void aListThatNoProviderServesFailsAtOnce() {
		Recorder r = new Recorder();
		// Baidu serves no reward video, and sdk 7 is no SDK
		AdManager.showAds(container, Arrays.asList(ad(BAIDU, REWARD, "x"), ad(7, BANNER, "y")), null, 0, r);
		assertEquals(Arrays.asList("error"), r.events);
		assertFalse(AdManager.isAdSupported(Arrays.asList(ad(BAIDU, REWARD, "x"))));
		assertTrue(AdManager.isAdSupported(Arrays.asList(ad(7, BANNER, "y"), ad(TENCENT, NATIVE, "z"))));
	}
}

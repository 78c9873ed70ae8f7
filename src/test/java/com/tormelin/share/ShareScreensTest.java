package com.tormelin.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.tormelin.R;
import com.tormelin.common.ActivityStack;
import com.tormelin.setting.SettingAll;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The share sheet and the share page, and the platform codes that the share results carry. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	/** What a share callback heard: "ok 1", "error 3 ...", "cancel 2". */
	static class Heard implements ShareCallback {
		final List<String> results = new ArrayList<String>();

		@Override
		public void onShareSuccess(int type) {
			results.add("ok " + type);
		}

		@Override
		public void onShareError(int type, Throwable error) {
			results.add("error " + type + " " + error.getMessage());
		}

		@Override
		public void onCancel(int type) {
			results.add("cancel " + type);
		}
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Before
	public void emptyStack() {
		// the activity stack is the program's own, kept across tests: each test begins with none
		ActivityStack.getInstance().clear();
	}

	private static Activity host() {
		return Robolectric.buildActivity(SettingAll.class).setup().get();
	}

	@Test
	public void sheetSharesToAnInstalledAppAndReportsOneThatIsNot() {
		install("com.tencent.mobileqq");
		Activity host = host();
		Heard heard = new Heard();
		ShareDownUpActivity.setShareContent("Title", "Read this", "http://book.example/1", null);
		ShareDownUpActivity.shareWithListener(host, heard);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(ShareDownUpActivity.class.getName(), open.getComponent().getClassName());

		ShareDownUpActivity sheet = Robolectric.buildActivity(ShareDownUpActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the sheet stays open over its caller", sheet.isFinishing());
		GridView grid = (GridView) sheet.findViewById(R.id.grid);
		assertEquals(6, grid.getAdapter().getCount());
		// the first tile is WeChat (3), which is not installed
		grid.performItemClick(null, 0, 0);
		assertEquals("error 3 " + host.getString(R.string.not_install_wx), heard.results.get(0));
		assertTrue(sheet.isFinishing());

		sheet = Robolectric.buildActivity(ShareDownUpActivity.class, open).setup().get();
		grid = (GridView) sheet.findViewById(R.id.grid);
		grid.performItemClick(null, 2, 2);
		assertEquals("ok 1", heard.results.get(1));
		Intent send = shadowOf(sheet).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.tencent.mobileqq", send.getPackage());
		assertEquals("Read this http://book.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void oneConfiguredPlatformSharesAtOnce() {
		install("com.tencent.mm");
		Activity host = host();
		Heard heard = new Heard();
		ShareDownUpActivity.setShareContent("Title", "Read this", null, null);
		ShareDownUpActivity.shareWithConfig(host, "5", heard);
		assertEquals("ok 3", heard.results.get(0));
		assertEquals("com.tencent.mm", shadowOf(host).getNextStartedActivity().getPackage());
		// several platforms open the sheet with just those
		ShareDownUpActivity.shareWithConfig(host, "1，3", heard);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertArrayEquals(new int[] {2, 1}, open.getIntArrayExtra(ShareDownUpActivity.PLATFORM_CONFIG_KEY));
		ShareDownUpActivity sheet = Robolectric.buildActivity(ShareDownUpActivity.class, open).setup().get();
		assertEquals(2, ((GridView) sheet.findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void sharePageShowsTheFaceToFaceCode() {
		Activity host = host();
		Heard heard = new Heard();
		ShareUiActivity.setShareCallback(heard, "Title", "Read this", "http://app.example", null);
		Bundle args = new Bundle();
		args.putBoolean(ShareUiActivity.FACE_TO_FACE_KEY, true);
		ShareUiActivity.startShareUi(host, args);
		Intent open = shadowOf(host).getNextStartedActivity();
		ShareUiActivity page = Robolectric.buildActivity(ShareUiActivity.class, open).setup().get();
		assertTrue(page.findViewById(R.id.qrcodeview).isShown());
		GridView grid = (GridView) page.findViewById(R.id.grid);
		grid.performItemClick(null, 4, 4);
		assertEquals("error 2 " + host.getString(R.string.not_install_sina), heard.results.get(0));
		page.onActivityResult(1, Activity.RESULT_OK, null);
		assertFalse("the code stays up after a platform result", page.isFinishing());
	}

	@Test
	public void resultCodesAreTheCodesThatConfigureThePlatforms() {
		// the server names platforms by code both ways: in a share's target and in its result
		for (int code = 1; code <= 6; code++) {
			assertEquals(code, ShareUtils.toCode(ShareUtils.fromCode(code)));
		}
		assertArrayEquals(new int[] {1, 11}, ShareUtils.parsePlatforms("3, x,4"));
		assertNull(ShareUtils.parsePlatforms("9"));
		assertEquals(-1, ShareUtils.fromCode(ShareUtils.toCode(4)));
	}
}

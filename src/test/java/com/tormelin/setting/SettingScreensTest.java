package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.miniserver.FileTransferActivity;
import com.tormelin.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The settings screens, started as their starters in the code start them. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	/** The settings live in a static of the program: the next test starts from its own defaults. */
	@After
	public void forgetSettings() {
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	private static File write(String rel) throws Exception {
		File file = new File(StoragePaths.getAbsolutePath(rel));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[2048]);
		}
		return file;
	}

	/** Robolectric hands bindService no binder of its own: the real service's binder is given. */
	public static void bindDownloadService() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class), service.onBind(null));
	}

	@Test
	public void settingsOpenClearCacheAndNetCheck() {
		SettingAll setting = Robolectric.buildActivity(SettingAll.class).setup().get();
		idle();
		setting.findViewById(R.id.setting_clear_cache).performClick();
		assertEquals(ClearCacheActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.setting_net_check).performClick();
		assertEquals(NetCheckActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearCacheDeletesCacheButKeepsPlugInsAndDefaultCover() throws Exception {
		File temp = write("/download/page.tmp");
		File apk = write("/download/plugin.apk");
		File cover = write("/covers/1.jpg");
		File defaultCover = write("/covers/default.jpg");
		ClearCacheActivity clear = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
		idle();
		assertEquals(3, clear.cacheList.getAdapter().getCount());
		clear.findViewById(R.id.btn_clear_ok).performClick();
		assertEquals(View.VISIBLE, clear.findViewById(R.id.layout_clear_pg).getVisibility());
		for (long end = System.currentTimeMillis() + 60000; !clear.isFinishing() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("the screen closes when done", clear.isFinishing());
		assertFalse(temp.exists());
		assertFalse(cover.exists());
		assertTrue(apk.exists());
		assertTrue(defaultCover.exists());
	}

	@Test
	public void netCheckShowsEachHostLostWithoutServer() throws Exception {
		NetCheckActivity check = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
		TextView result = (TextView) check.findViewById(R.id.net_check_result);
		for (long end = System.currentTimeMillis() + 60000; result.getText().toString().equals(check.getString(R.string.net_check_running)) && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			idle();
		}
		String[] lines = result.getText().toString().trim().split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[1], lines[1].endsWith("Loss:1.0 Delay:0.0"));
	}

	@Test
	public void typefaceListsFolderFontsAndSetsTheReadingFont() throws Exception {
		ReadSettings.getInstance().setFontName("");
		bindDownloadService();
		write("/" + RuntimeEnvironment.getApplication().getString(R.string.font) + "/Kai.ttf");
		TypefaceActivity typeface = Robolectric.buildActivity(TypefaceActivity.class).setup().get();
		idle();
		ListView list = (ListView) typeface.findViewById(R.id.font_list);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(typeface).getResultCode());
		ReadSettings.reload();
		assertEquals("Kai", ReadSettings.getInstance().getFontName());
		list.performItemClick(null, 2, 2);
		Intent transfer = shadowOf(typeface).getNextStartedActivity();
		assertEquals(FileTransferActivity.class.getName(), transfer.getComponent().getClassName());
		assertTrue(transfer.getBooleanExtra("fromTypeFace", false));
	}

	@Test
	public void backgroundChooserGivesTheReaderItsCustomScheme() throws Exception {
		SchemeLoader.writeSchemes(SchemeLoader.createDefaultSchemes());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundChooseActivity.class)
				.putExtra("mode_setting", 5).putExtra("width", 480).putExtra("height", 800);
		BackgroundChooseActivity choose = Robolectric.buildActivity(BackgroundChooseActivity.class, intent).setup().get();
		GridView grid = (GridView) choose.findViewById(R.id.background_grid);
		assertEquals(6, grid.getAdapter().getCount());
		SchemeItem green = (SchemeItem) grid.getAdapter().getItem(1);
		grid.performItemClick(null, 1, 1);
		assertTrue(choose.isFinishing());
		SchemeItem custom = SchemeLoader.loadSchemeByName(Utils.getDayNightLabel());
		assertEquals(green.getBackgroundColor(), custom.getBackgroundColor());
		assertEquals(green.getBackgroundColor(), ReadSettings.getInstance().getBackgroundColor());
		// the custom scheme is not offered as a background of its own
		choose = Robolectric.buildActivity(BackgroundChooseActivity.class, intent).setup().get();
		assertEquals(6, ((GridView) choose.findViewById(R.id.background_grid)).getAdapter().getCount());

		choose.findViewById(R.id.btn_pick_image).performClick();
		Intent pick = shadowOf(choose).getNextStartedActivity();
		assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ImagePickerActivity.EXTRA_PATH, picture.getPath()));
		custom = SchemeLoader.loadSchemeByName(Utils.getDayNightLabel());
		assertEquals(SchemeItem.TYPE_IMAGE, custom.getType());
		assertTrue(new File(custom.getBackgroundPath()).isFile());
	}

	@Test
	public void imagePickerOffersTheCameraFirst() {
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.image_grid);
		assertFalse(picker.findViewById(R.id.btn_confirm).isEnabled());
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(picker).getNextStartedActivity().getAction());
		picker.findViewById(R.id.btn_cancel).performClick();
		assertTrue(picker.isFinishing());
	}
}

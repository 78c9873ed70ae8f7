package com.tormelin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.setting.SettingScreensTest;
import com.tormelin.zone.ZoneTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plug-in screen that a PDF opens when its plug-in is missing. */
@RunWith(RobolectricTestRunner.class)
public class PlugInDetailActivityTest {

	@Before
	public void bindDownloadService() {
		SettingScreensTest.bindDownloadService();
	}

	private static Intent fromPdf(int type) {
		return new Intent(RuntimeEnvironment.getApplication(), PlugInDetailActivity.class)
				.putExtra(PlugInDetailActivity.EXTRA_FILE_PATH, "/sdcard/a.pdf").putExtra(PlugInDetailActivity.EXTRA_OFFSET, 0)
				.putExtra(PlugInDetailActivity.EXTRA_TYPE, type).putExtra("upgrade", true);
	}

	@Test
	public void pdfPlugInShowsAndStartsItsInstall() throws Exception {
		final PlugInDetailActivity detail = Robolectric.buildActivity(PlugInDetailActivity.class, fromPdf(1)).setup().get();
		final TextView installing = (TextView) detail.findViewById(R.id.tv_installing);
		// the plug-in's card shows, and its install starts at once
		assertTrue(ZoneTestSupport.idleUntil(() -> detail.getString(R.string.plugin_installing).equals(installing.getText().toString())));
		assertEquals(detail.getString(R.string.pdf_plugin_title), ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.panel_pgb).getVisibility());
	}

	@Test
	public void unknownPlugInShowsTheErrorPanel() throws Exception {
		final PlugInDetailActivity detail = Robolectric.buildActivity(PlugInDetailActivity.class, fromPdf(2)).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> detail.findViewById(R.id.panel_error).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, detail.findViewById(R.id.panel_right).getVisibility());
	}
}

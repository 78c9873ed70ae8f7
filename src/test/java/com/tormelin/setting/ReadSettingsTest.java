package com.tormelin.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The reading settings as the reader stores and reads them, and the colour schemes. */
@RunWith(RobolectricTestRunner.class)
public class ReadSettingsTest {

	/** The settings live in a static of the program: the next test starts from its own defaults. */
	@After
	public void forgetSettings() {
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
	}

	@Test
	public void storedSettingsReadBackAfterReload() {
		ReadSettings settings = ReadSettings.getInstance();
		settings.setNightMode(false);
		settings.setScheme("green", 0xff2b3a2b, 0xffcce8cf);
		settings.setNightMode(true);
		settings.setScheme("night", 0xff6b6b6b, 0xff1a1a1a);
		settings.setTextSize(9, false);
		settings.setFontName("Kai");
		settings.setSortMode(2);
		settings.setSavePowerMode(1);
		settings.save();
		// another process changed nothing: what comes back is what was stored
		settings.setTextSize(3, false);
		ReadSettings.reload();
		assertEquals(9, settings.getTextSize());
		assertEquals("Kai", settings.getFontName());
		assertEquals(2, settings.getShelfSortOrder());
		assertEquals(1, settings.getSavePowerMode());
		assertTrue(settings.isNightMode());
		assertEquals("night", settings.getSchemeName());
		assertEquals(0xff1a1a1a, settings.getBackgroundColor());
		// each side keeps its own scheme
		settings.setNightMode(false);
		assertEquals("green", settings.getSchemeName());
		assertEquals(0xff2b3a2b, settings.getTextColor());
		assertArrayEquals(new int[] {0xff2b3a2b, 0xffcce8cf}, ReadSettings.getDayTextColors());
		assertArrayEquals(new int[] {0xff6b6b6b, 0xff1a1a1a}, ReadSettings.getNightTextColors());
	}

	@Test
	public void schemeRoundTripAndExportKeepsTheSharedCopy() throws Exception {
		PointF[] offsets = {new PointF(0.5f, 0.25f), new PointF(1, 1)};
		SchemeItem.save("mine", 0xff112233, null, null, 0xff445566, offsets, new float[] {2f, 0.5f}, null);
		// not exported yet: read from the app's own store
		SchemeItem own = SchemeLoader.loadSchemeByName("mine");
		assertEquals(0xff445566, own.getBackgroundColor());
		assertEquals(SchemeItem.TYPE_COLOR, own.getType());
		assertEquals(0.25f, own.backgroundOffsets[0].y, 0f);
		assertArrayEquals(new float[] {2f, 0.5f}, own.lineParams, 0f);
		assertTrue(SchemeLoader.exportScheme("mine", false));
		assertTrue(new File(SchemeLoader.getSchemeFolder(), "mine").isFile());
		// a second save is not exported over the shared copy unless asked
		SchemeItem.save("mine", 0xff000000, null, null, 0xffffffff, null, null, null);
		assertFalse(SchemeLoader.exportScheme("mine", false));
		assertEquals(0xff445566, SchemeLoader.loadSchemeByName("mine").getBackgroundColor());
		assertTrue(SchemeLoader.exportScheme("mine", true));
		assertEquals(0xffffffff, SchemeLoader.loadSchemeByName("mine").getBackgroundColor());
		assertNull(SchemeLoader.loadSchemeByName("none"));
		assertFalse(SchemeLoader.exportScheme("none", true));
	}
}

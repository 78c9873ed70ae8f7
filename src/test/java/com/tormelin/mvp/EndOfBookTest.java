package com.tormelin.mvp;

import static com.tormelin.home.HomeHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ActivityStack;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.setting.SettingAll;
import com.tormelin.share.ShareDownUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.TestServer;

/** The page after the last page of a book, as the reader opens it, against the content server. */
@RunWith(RobolectricTestRunner.class)
public class EndOfBookTest {

	@Test
	public void endOfBookShowsTheServersBooksAndSharesTheBookLink() throws Exception {
		TestServer.start();
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		ActivityStack.getInstance().clear();
		Activity reader = Robolectric.buildActivity(SettingAll.class).setup().get();
		EndRecommenActivity.start(reader, "10001", true);
		final EndRecommenActivity end = Robolectric.buildActivity(EndRecommenActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		// the other text novel of the catalogue, with its author
		final ListView books = (ListView) end.findViewById(R.id.recommend_list);
		assertTrue("no books", idleUntil(() -> books.getChildCount() > 0));
		assertEquals(View.GONE, end.findViewById(R.id.recommend_empty).getVisibility());
		assertEquals("海边的灯塔", ((TextView) books.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("周远", ((TextView) books.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());

		end.findViewById(R.id.share_umeng).performClick();
		ShareDownUpActivity sheet = Robolectric.buildActivity(ShareDownUpActivity.class, shadowOf(end).getNextStartedActivity()).setup().get();
		((GridView) sheet.findViewById(R.id.grid)).performItemClick(null, 2, 2);
		Intent send = shadowOf(sheet).getNextStartedActivity();
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith(AppConfig2.shareBaseUrl + String.format(end.getString(R.string.share_url_parameter), ApplicationInit.channel, "10001")));
	}
}

package com.tormelin.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.setting.SettingScreensTest;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.view.WebGroup;
import com.tormelin.download.DownloadData;
import com.tormelin.game.DownloadGameActivity;
import com.tormelin.zone.DownloadGameJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The finder tab's page, and the game download centre that its page opens. */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

	@Test
	public void finderLoadsItsPageAndOpensTheGameCentre() {
		SettingScreensTest.bindDownloadService();
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		WebView web = ((WebGroup) find.findViewById(R.id.webview)).getWebView();
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains(AppConfig2.cachedStringBb));
		// the home screen opens this tab again on its next start
		assertEquals(2, find.getSharedPreferences("setting", 0).getInt("lastVisitPage", 0));

		((DownloadGameJsInterface) shadowOf(web).getJavascriptInterface("download")).goToDownloadCenter();
		Intent centre = shadowOf(find).getNextStartedActivity();
		assertEquals(DownloadGameActivity.class.getName(), centre.getComponent().getClassName());
		DownloadGameActivity games = Robolectric.buildActivity(DownloadGameActivity.class, centre).setup().get();
		assertEquals(View.VISIBLE, games.findViewById(R.id.rl_none_data).getVisibility());

		DownloadData game = new DownloadData();
		game.setType(18);
		game.setName("Game");
		game.setPackName("com.game.example");
		game.setVoiceName("http://game.example/g.apk");
		DbManager.getDownloadTaskDb().update(game);
		games = Robolectric.buildActivity(DownloadGameActivity.class, centre).setup().get();
		ListView list = (ListView) games.findViewById(R.id.gamelist);
		assertEquals(View.GONE, games.findViewById(R.id.rl_none_data).getVisibility());
		assertEquals(0, games.findItemPosition("COM.GAME.EXAMPLE"));
		assertEquals("Game", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
	}
}

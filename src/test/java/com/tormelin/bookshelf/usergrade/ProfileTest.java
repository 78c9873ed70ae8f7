package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.zone.sessionmanage.AccountTest;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user's own pages, from the home's drawer against the content server: the avatar
 * opens the personal page, whose share card hands its picture and line to the chosen app; the arrow
 * opens the profile editor, whose nickname, gender and avatar edits the server keeps and the drawer
 * then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class ProfileTest {

	static Accounts.User register(ContentServer server, String name) {
		return server.accounts().register(name, EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
	}

	public static <T extends View> T findFirst(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = findFirst(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the toast of an edit that the editor sent. */
	static void edited(Activity editor) {
		String saved = editor.getString(R.string.usergrade_edit_success);
		assertTrue(HomeHost.idleUntil(() -> ShadowToast.getLatestToast() != null));
		assertEquals(saved, ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		ShadowToast.reset();
	}

	@Test
	public void avatarOpensThePersonalPageWhoseCardIsShared() throws Exception {
		ContentServer server = TestServer.start();
		register(server, "lin").nickname = "小林";
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "lin", "secret7", "小林");

		AccountTest.clickHeader(home, R.id.avatar);
		Intent page = AccountTest.started(home, PersonActivity.class);
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class, page).setup().get();
		assertTrue(HomeHost.idleUntil(() -> ShelfViews.texts(person.getWindow().getDecorView()).contains("小林")));
		assertTrue(person.findViewById(R.id.view_no_record).isShown());

		// 分享: the card holds the name and the rank, read with one %; without WeChat the card says so
		// in the app's words, with it the card's picture goes with the card's line
		person.findViewById(R.id.share_tv).performClick();
		Intent cardIntent = shadowOf(person).getNextStartedActivityForResult().intent;
		PersonalShareActivity card = Robolectric.buildActivity(PersonalShareActivity.class, cardIntent).setup().get();
		assertEquals("超过了0%的读者", ((TextView) card.findViewById(R.id.msg_read_rank)).getText().toString());
		((ViewGroup) card.findViewById(R.id.itemGroup)).getChildAt(0).performClick();
		assertTrue(card.isFinishing());
		assertEquals(card.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(card.getPackageManager()).installPackage(weChat);
		card = Robolectric.buildActivity(PersonalShareActivity.class, cardIntent).setup().get();
		((ViewGroup) card.findViewById(R.id.itemGroup)).getChildAt(0).performClick();
		Intent sent = shadowOf(card).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(((TextView) card.findViewById(R.id.from_app)).getText().toString(), sent.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(picture);
		Bitmap shared = BitmapFactory.decodeStream(card.getContentResolver().openInputStream(picture));
		View cardView = card.findViewById(R.id.panel_user);
		assertTrue(ShelfViews.texts(cardView).containsAll(Arrays.asList("小林", "超过了0%的读者")));
		assertEquals(cardView.getWidth() + "x" + cardView.getHeight(), shared.getWidth() + "x" + shared.getHeight());
	}

	/** The screen that an item of the personal page's menu (分享, 个性标签, 隐私设置) opens. */
	static Intent fromMenu(PersonActivity person, int item) {
		HomeHost.idle(1100);
		NavigationBar bar = (NavigationBar) person.findViewById(R.id.navigationBar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.isUpRightView(bar.getChildAt(i))) {
				assertEquals(View.VISIBLE, bar.getChildAt(i).getVisibility());
				bar.getChildAt(i).performClick();
			}
		}
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) menu).getChildAt(item).performClick();
		return shadowOf(person).getNextStartedActivity();
	}

	/** The editor as the personal page's menu (个性标签) opens it. */
	private static PersonalEditActivity editorFromPage(PersonActivity person) {
		return Robolectric.buildActivity(PersonalEditActivity.class, fromMenu(person, 1)).setup().get();
	}

	@Test
	public void theEditorOpensAgainWithTheGenderSaved() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = register(server, "nora");
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "nora", "secret7", "nora");
		AccountTest.clickHeader(home, R.id.avatar);
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class, AccountTest.started(home, PersonActivity.class)).setup().get();
		assertTrue(HomeHost.idleUntil(() -> ShelfViews.texts(person.getWindow().getDecorView()).contains("nora")));

		// 女, picked and saved; back on the personal page, the editor opens again with it
		PersonalEditActivity editor = editorFromPage(person);
		HomeHost.idle(1100);
		editor.findViewById(R.id.et_gender_rt).performClick();
		shadowOf(findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(1);
		edited(editor);
		assertEquals(2, user.sex);
		editor.finish();
		shadowOf(person).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		PersonalEditActivity again = editorFromPage(person);
		assertEquals(again.getResources().getStringArray(R.array.gender)[1], ((TextView) again.findViewById(R.id.sp_gender)).getText().toString());
	}

	@Test
	public void theWaitingDialogGoesOnceAnEditIsSaved() throws Exception {
		ContentServer server = TestServer.start();
		register(server, "ida");
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "ida", "secret7", "ida");
		AccountTest.clickHeader(home, R.id.iv_changdu_to_person);
		Intent editing = shadowOf((Activity) home).getNextStartedActivityForResult().intent;
		PersonalEditActivity editor = Robolectric.buildActivity(PersonalEditActivity.class, editing).setup().get();

		// 女, picked: the editor stays open and usable once the server has kept it
		HomeHost.idle(1100);
		editor.findViewById(R.id.et_gender_rt).performClick();
		shadowOf(findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(1);
		edited(editor);
		assertFalse(editor.isWaiting());
	}

	@Test
	public void nicknameGenderAndAvatarEditsAreSavedAndShown() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = register(server, "mira");
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "mira", "secret7", "mira");

		AccountTest.clickHeader(home, R.id.iv_changdu_to_person);
		ShadowActivity.IntentForResult editing = shadowOf((Activity) home).getNextStartedActivityForResult();
		assertEquals(PersonalEditActivity.class.getName(), editing.intent.getComponent().getClassName());
		PersonalEditActivity editor = Robolectric.buildActivity(PersonalEditActivity.class, editing.intent).setup().get();
		List<String> texts = ShelfViews.texts(editor.getWindow().getDecorView());
		for (int label : new int[] {R.string.label_avatar, R.string.label_nickname, R.string.label_account, R.string.usergrade_edit_gender}) {
			assertTrue(texts.toString(), texts.contains(editor.getString(label)));
		}
		assertTrue(texts.toString(), texts.contains("mira"));
		// the fields fill the editor; the birthday picker shows only on 生日
		assertFalse(editor.findViewById(R.id.wheel_time).isShown());
		assertTrue(editor.findViewById(R.id.et_name_rt).getHeight() > 0);
		editor.findViewById(R.id.rt_brithday).performClick();
		assertTrue(editor.findViewById(R.id.wheel_time).isShown());
		editor.findViewById(R.id.time_cancel).performClick();
		assertFalse(editor.findViewById(R.id.wheel_time).isShown());

		// the nickname, as its editor saves it
		editor.findViewById(R.id.et_name_rt).performClick();
		ShadowActivity.IntentForResult naming = shadowOf(editor).getNextStartedActivityForResult();
		UserEditNameActivity nameEditor = Robolectric.buildActivity(UserEditNameActivity.class, naming.intent).setup().get();
		((EditText) nameEditor.findViewById(R.id.et_name)).setText("米拉");
		for (View view : nameEditor.findViewById(R.id.navigationBar).getTouchables()) {
			if (view instanceof TextView && nameEditor.getString(R.string.common_button_save).equals(((TextView) view).getText().toString())) {
				view.performClick();
			}
		}
		assertTrue(nameEditor.isFinishing());
		shadowOf(editor).receiveResult(naming.intent, shadowOf(nameEditor).getResultCode(), shadowOf(nameEditor).getResultIntent());
		edited(editor);
		assertEquals("米拉", user.nickname);
		assertEquals("米拉", ((TextView) editor.findViewById(R.id.et_name)).getText().toString());

		// the gender, picked in its dialog
		HomeHost.idle(1100);
		editor.findViewById(R.id.et_gender_rt).performClick();
		ListView genders = findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		shadowOf(genders).performItemClick(1);
		edited(editor);
		assertEquals(2, user.sex);
		assertEquals(editor.getResources().getStringArray(R.array.gender)[1], ((TextView) editor.findViewById(R.id.sp_gender)).getText().toString());

		// the avatar: a picture from the gallery, cropped, then posted
		HomeHost.idle(1100);
		editor.findViewById(R.id.et_avatar_rt).performClick();
		Dialog photo = ShadowDialog.getLatestDialog();
		View gallery = photo.findViewById(R.id.ly_from_gallery);
		assertTrue(ShelfViews.texts(gallery).contains(editor.getString(R.string.pick_image)));
		assertTrue(ShelfViews.texts(photo.findViewById(R.id.ly_from_camera)).contains(editor.getString(R.string.take_picture)));
		gallery.performClick();
		ShadowActivity.IntentForResult picking = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picking.intent.getAction());
		shadowOf(editor).receiveResult(picking.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		ShadowActivity.IntentForResult cropping = shadowOf(editor).getNextStartedActivityForResult();
		Uri cropped = cropping.intent.getParcelableExtra("output");
		Bitmap picture = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		new java.io.File(cropped.getPath()).getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(cropped.getPath())) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(editor).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent());
		edited(editor);
		assertNotNull(user.avatar);
		assertTrue(user.avatar.length > 0);

		// back in the drawer: the new nickname and avatar, the latter at once from the editor's result
		// (before the server's user info comes back), which the arrow hands on
		editor.finish();
		ImageView avatar = (ImageView) home.findViewById(R.id.avatar);
		Drawable shown = avatar.getDrawable();
		shadowOf((Activity) home).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertNotSame(shown, avatar.getDrawable());
		assertEquals(0xff3366cc, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(5, 5));
		assertTrue(HomeHost.idleUntil(() -> "米拉".equals(((TextView) home.findViewById(R.id.name)).getText().toString())));
		AccountTest.clickHeader(home, R.id.iv_changdu_to_person);
		Intent again = shadowOf((Activity) home).getNextStartedActivityForResult().intent;
		assertEquals("米拉", again.getStringExtra("name"));
		assertNotNull(again.getByteArrayExtra("img"));
	}
}

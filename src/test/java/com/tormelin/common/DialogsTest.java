package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.tips.TipsBuilder;
import com.tormelin.tips.TipsDialog;
import com.tormelin.tips.TipsListener;
import com.tormelin.tips.TipsType;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.widget.dialog.ConfirmDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs that screens ask with: each button tells its listener, and the dialog closes or
 * stays as its kind says; the shelf's menu; a one-time tip stays away once confirmed; a pushed app
 * is downloaded on yes.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private final List<String> heard = new ArrayList<String>();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void confirmButtonsTellTheirListener() {
		ConfirmDialog dialog = new ConfirmDialog(activity, R.string.hite_humoral, R.string.meta_network_error,
				R.string.cancel, R.string.common_btn_confirm);
		dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
			public void doButton1() {
				heard.add("1");
			}

			public void doButton2() {
				heard.add("2");
			}
		});
		dialog.show();
		View root = dialog.getWindow().getDecorView();
		findText(root, activity.getString(R.string.common_btn_confirm)).performClick();
		assertEquals("[2]", heard.toString());
		assertFalse(dialog.isShowing());
		dialog.show();
		findText(root, activity.getString(R.string.cancel)).performClick();
		assertEquals("[2, 1]", heard.toString());

		// the callback of a dialog around the caller's view decides whether it closes
		final ConfirmDialog2 input = new ConfirmDialog2(activity, R.string.jump, new TextView(activity),
				R.string.cancel, R.string.common_btn_confirm);
		input.setOnConfirmListener(new ConfirmDialog2.ConfirmDialogCallback() {
			public void doButton1(int which) {
				input.dismiss();
			}

			public void doButton2(int which) {
				heard.add("checked " + which);
			}
		});
		input.show();
		findText(input.getWindow().getDecorView(), activity.getString(R.string.common_btn_confirm)).performClick();
		assertEquals("checked " + DialogInterface.BUTTON_POSITIVE, heard.get(2));
		assertTrue(input.isShowing());
		findText(input.getWindow().getDecorView(), activity.getString(R.string.cancel)).performClick();
		assertFalse(input.isShowing());
	}

	@Test
	public void choiceListTellsThePickedRow() {
		BuyDialog dialog = new BuyDialog.AlertDialogBuilder(activity).setTitle("Color")
				.setSingleChoiceItems(new CharSequence[] { "red", "green", "blue" }, 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								heard.add("picked " + which);
								d.dismiss();
							}
						})
				.show();
		ListView list = findList(dialog.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCheckedItemPosition());
		shadowOf(list).performItemClick(2);
		assertEquals("[picked 2]", heard.toString());
		assertFalse(dialog.isShowing());
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shelf's menu: shown over the screen, an item tells its listener, a tap beside the items hides it. */
	@Test
	public void menuItemsTellTheirListenersAndATapBesideHidesIt() {
		View.OnClickListener sort = new View.OnClickListener() {
			public void onClick(View v) {
				heard.add("sort");
			}
		};
		CommonMenu menu = new CommonMenu(activity, new int[] { R.string.menu_lib_shelf_manger, R.string.menu_lib_shelf_sort },
				new int[] { R.drawable.edit_selector_shelf, R.drawable.sort_selector_shelf },
				new View.OnClickListener[] { null, sort }, new CommonMenu.MenuListener() {
					public void onShow() {
						heard.add("show");
					}

					public void onHide() {
						heard.add("hide");
					}
				});
		assertFalse(menu.isVisible());
		menu.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isVisible());
		View root = activity.getWindow().getDecorView();
		TextView item = findText(root, activity.getString(R.string.menu_lib_shelf_sort));
		assertTrue(item.isShown());
		item.performClick();
		((View) item.getParent().getParent()).performClick();
		assertFalse(menu.isVisible());
		assertEquals("[show, sort, hide]", heard.toString());
	}

	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void tipIsShownUntilConfirmed() {
		TipsDialog tips = new TipsBuilder(activity).setType(TipsType.LOCATION).build();
		assertTrue(tips.isNeedShow());
		TipsListener listener = new TipsListener() {
			public void onKey(int keyCode, android.view.KeyEvent event) {
			}

			public void onConfirm() {
				heard.add("confirm");
			}

			public void onCancel() {
				heard.add("cancel");
			}
		};
		tips.show(listener);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.tips_location), shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tips.isNeedShow());
		tips.show(listener);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[cancel, confirm]", heard.toString());
		assertFalse(new TipsBuilder(activity).setType(TipsType.LOCATION).build().isNeedShow());
		assertTrue(new TipsBuilder(activity).setType(TipsType.POWER).build().isNeedShow());
	}

	@Test
	public void pushedAppIsDownloadedOnYes() {
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(app, DownloadAppDialogActivity.class).putExtra("appName", "Reader Plus")
				.putExtra("appUrl", "http://127.0.0.1/reader-plus.apk");
		DownloadAppDialogActivity screen = Robolectric.buildActivity(DownloadAppDialogActivity.class, push).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reader Plus", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		assertEquals("http://127.0.0.1/reader-plus.apk", shadowOf(request).getUri().toString());
		assertEquals("Reader Plus", shadowOf(request).getTitle().toString());

		DownloadAppDialogActivity later = Robolectric.buildActivity(DownloadAppDialogActivity.class, push).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(later.isFinishing());
		assertEquals(1, shadowOf(downloads).getRequestCount());
	}
}

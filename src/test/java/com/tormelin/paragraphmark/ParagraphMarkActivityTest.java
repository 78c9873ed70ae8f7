package com.tormelin.paragraphmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The paragraph comments screen as the reader opens it: the chapter's name, the comments of the
 * paragraph (none while the server is absent), and a comment that asks for a login first.
 */
@RunWith(RobolectricTestRunner.class)
public class ParagraphMarkActivityTest {

	@Test
	public void showsTheParagraphAndAsksForLoginToComment() throws Exception {
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		ParagraphMarkActivity.start(reader, "第二章 上山", "100", "7", 3, 1);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		ParagraphMarkActivity marks = Robolectric.buildActivity(ParagraphMarkActivity.class, intent).setup().get();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertEquals("第二章 上山", ((TextView) marks.findViewById(R.id.title_textview)).getText().toString());
		ListView list = marks.findViewById(R.id.comment_list);
		assertNull(list.getAdapter());

		marks.findViewById(R.id.mark_submit).performClick();
		assertNull(shadowOf(marks).getNextStartedActivity());
		((EditText) marks.findViewById(R.id.editText_content)).setText("写得好");
		marks.findViewById(R.id.mark_submit).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(marks).getNextStartedActivity().getComponent().getClassName());
	}
}

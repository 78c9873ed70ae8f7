package com.tormelin.os;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tormelin.ApplicationInit;
import com.tormelin.setting.ReadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service that the web comic reader binds to tell the main process that reading settings changed. */
@RunWith(RobolectricTestRunner.class)
public class ProcessCommunicationServiceTest {

	@Test
	public void actionMessageReloadsTheReadingSettings() throws Exception {
		ProcessCommunicationService service = Robolectric.buildService(ProcessCommunicationService.class).create().get();
		Messenger messenger = new Messenger(service.onBind(new Intent(ApplicationInit.appContext, ProcessCommunicationService.class)));

		int size = ReadSettings.getInstance().getTextSize() + 3;
		ApplicationInit.appContext.getSharedPreferences("read_settings", Context.MODE_PRIVATE).edit().putInt("textSize", size).commit();
		messenger.send(Message.obtain(null, 2, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(size - 3, ReadSettings.getInstance().getTextSize());

		messenger.send(Message.obtain(null, ProcessCommunicationService.MSG_ACTION, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(size, ReadSettings.getInstance().getTextSize());
	}
}

package com.tormelin.zone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZoneProbeTest {
	private void probe(String cls, Intent intent) {
		System.out.println("=== PROBE " + cls);
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
			intent.setClass(RuntimeEnvironment.getApplication(), c);
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
			dump(a.getWindow().getDecorView(), "");
			System.out.println("=== OK " + cls + " finishing=" + a.isFinishing() + " next=" + shadowOf(a).getNextStartedActivity());
		} catch (Throwable e) {
			System.out.println("=== FAIL " + cls);
			e.printStackTrace(System.out);
		}
	}

	public static void dump(android.view.View v, String ind) {
		if (v.getVisibility() != android.view.View.VISIBLE) return;
		String id = "";
		try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
		String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + t);
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}

	@Test
	public void probeAll() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		com.tormelin.zone.style.view.StyleLayout layout = new com.tormelin.zone.style.view.StyleLayout(a);
		a.setContentView(layout);
		com.tormelin.netprotocol.ProtocolData data = com.tormelin.netprotocol.ProtocolData.getInstance();
		for (com.tormelin.netprotocol.NdDataConst.FormStyle style : com.tormelin.netprotocol.NdDataConst.FormStyle.values()) {
			if (style.value == 0) continue;
			Class<?> c;
			try { c = Class.forName("com.tormelin.netprotocol.ProtocolData$PortalItem_Style" + style.value); } catch (ClassNotFoundException e) { System.out.println("NOCLASS " + style); continue; }
			Object item;
			try {
				item = java.lang.reflect.Modifier.isStatic(c.getModifiers()) ? c.getDeclaredConstructor().newInstance() : c.getDeclaredConstructor(com.tormelin.netprotocol.ProtocolData.class).newInstance(data);
			} catch (Exception e) { System.out.println("NOCTOR " + style + " " + e); continue; }
			for (Class<?> k = c; k != Object.class; k = k.getSuperclass()) for (java.lang.reflect.Field f : k.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || java.lang.reflect.Modifier.isFinal(f.getModifiers())) continue;
				f.setAccessible(true);
				if (f.getType() == String.class) f.set(item, f.getName().equals("href") ? "ndaction:visit(http://h/" + style.value + ")" : "T" + style.value + f.getName());
				else if (f.getType() == int.class) f.set(item, 1);
				else if (f.getType() == java.util.ArrayList.class) f.set(item, new java.util.ArrayList());
			}
			com.tormelin.netprotocol.ProtocolData.PortalForm form = data.new PortalForm();
			form.style = style.value; form.caption = "Cap" + style.value;
			form.dataItemList = new java.util.ArrayList<>(); form.dataItemList.add((com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle) item);
			com.tormelin.netprotocol.ProtocolData.Response_8001 reply = data.new Response_8001(new byte[0]);
			reply.formList = new java.util.ArrayList<>(); reply.formList.add(form);
			com.tormelin.netprotocol.ResponseInterceptor.intercept(reply);
			try {
				layout.handlePulled(8001, reply, new com.tormelin.common.data.DataPullover.PullResult(0));
				shadowOf(Looper.getMainLooper()).idle();
				android.widget.ListView list = (android.widget.ListView) layout.getListViewAsView();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					android.view.View v = list.getAdapter().getView(i, null, list);
					sb.append(v.getClass().getSimpleName()).append(texts(v)).append(" | ");
				}
				System.out.println("OKSTYLE " + style + " " + sb);
			} catch (Throwable e) {
				System.out.println("FAILSTYLE " + style + " " + e);
				for (StackTraceElement el : e.getStackTrace()) if (el.getClassName().startsWith("com.tormelin")) { System.out.println("   at " + el); }
			}
		}
	}

	static String texts(android.view.View v) {
		if (v instanceof android.widget.TextView) return "[" + ((android.widget.TextView) v).getText() + "]";
		String s = "";
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) s += texts(((android.view.ViewGroup) v).getChildAt(i));
		return s;
	}
}

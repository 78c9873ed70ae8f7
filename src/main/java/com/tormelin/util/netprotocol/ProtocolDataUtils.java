package com.tormelin.util.netprotocol;

import com.tormelin.netprotocol.ProtocolData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Reads the values of the portal protocol's items: numbers and flags that come as text, the links
 * of the items, and forms that are merged.
 */
public class ProtocolDataUtils {

	/** The number in the text; 0 for none or for what is no number. */
	public static int parseInt(String text) {
		if (text == null)
			return 0;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A flag that comes as text: "1" (or another number above 0) and "true" are set. */
	public static boolean isTrue(String flag) {
		if (flag == null)
			return false;
		return "true".equalsIgnoreCase(flag.trim()) || parseInt(flag) > 0;
	}

	public static boolean isTrue(int flag) {
		return flag > 0;
	}

	public static boolean toBoolean(String flag) {
		return isTrue(flag);
	}

	/** Whether an item's picture may not be replaced (canNotChange = 1). */
	public static boolean isCanNotChange(int canNotChange) {
		return canNotChange == 1;
	}

	/** A count as the item shows it: 0 for none, "9999+" above 9999. */
	public static String formatNum(String num) {
		int value = parseInt(num);
		return value > 9999 ? "9999+" : String.valueOf(Math.max(value, 0));
	}

	/** The link that a click on the item follows; null for no item. */
	public static String getHref(ProtocolData.ActionInfo item) {
		return item == null ? null : item.href;
	}

	public static String getAction(ProtocolData.ActionInfo item) {
		return getHref(item);
	}

	public static String getActionUrl(ProtocolData.ActionInfo item) {
		return getHref(item);
	}

	/** The item at index of the form; null when the form has none there. */
	public static ProtocolData.PortalItem_BaseStyle getStyleItem(ProtocolData.PortalForm form, int index) {
		if (form == null || form.dataItemList == null || index < 0 || index >= form.dataItemList.size())
			return null;
		Object item = form.dataItemList.get(index);
		return item instanceof ProtocolData.PortalItem_BaseStyle ? (ProtocolData.PortalItem_BaseStyle) item : null;
	}

	/**
	 * Copies the values of src's fields onto target, which is of src's class or a superclass of
	 * it. Lists and maps are copied only with copyCollections; otherwise target keeps its own.
	 */
	public static void copyFields(Object src, Object target, boolean copyCollections) {
		if (src == null || target == null)
			return;
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			if (!c.isInstance(src))
				continue;
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic())
					continue;
				if (!copyCollections && (Collection.class.isAssignableFrom(field.getType()) || Map.class.isAssignableFrom(field.getType())))
					continue;
				try {
					field.setAccessible(true);
					field.set(target, field.get(src));
				} catch (IllegalAccessException e) {
				}
			}
		}
	}
}

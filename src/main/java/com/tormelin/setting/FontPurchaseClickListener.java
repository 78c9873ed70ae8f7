/*
 * Dialog handler for buying a font. If the user's money plus gift money exceeds the price, it
 * fetches that font's content. Otherwise it opens recharge.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.content.DialogInterface;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserSession;

class FontPurchaseClickListener implements DialogInterface.OnClickListener {
	final int fontIndex;
	final int price;
	final FontAdapter owner;
	
	/**
	 * Argument order is price first, then the font index.
	 */
	FontPurchaseClickListener(FontAdapter fontadapter, int i, int j) {
	   owner = fontadapter;
	   price = i;
	   fontIndex = j;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		int j = UserSession.getCurrentUser().getMoney();
		int k = UserSession.getCurrentUser().getGiftMoney();
		// The test is strictly greater. With money 30, gift 20 and price 50 the sum only equals
		// the price, so recharge opens.
		if (j + k > price) {
			FontAdapter fontadapter = owner;
			String s = ((ProtocolData.FontInfo) owner.fontList.get(fontIndex)).fontId;
			int l = fontIndex;
			fontadapter.fetchFontContent(s, l);
		} else {
			Activity activity = (Activity) owner.activity;
			NdActionExecutor.createNdActionExecutor(
					activity).ndRecharge();
		}
	}


}

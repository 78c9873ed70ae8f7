/*
 * Handles a tap on a gift in the gift page. It looks up the gift, tags the reward button with its
 * position, and then either sends the gift through the dialog or shows a price hint.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

class GiftItemClickListener2 extends GiftDialog.GiftItemHandler {
	final GiftDialog.GiftPage owner;

	GiftItemClickListener2(GiftDialog.GiftPage gift, int maxNumCols) {
		// GiftItemHandler is an inner class of GiftDialog, so its constructor needs an enclosing
		// dialog instance, which is taken from the page's parent.
		gift.parent.super(maxNumCols);
		owner = gift;
	}

	@Override
	public void onGiftSelected(int position) {
		boolean isOnline = Utils.isChargeConfirmed();
		ProtocolData.BookGiftInfo giftInfo = owner.parent.holder.giftAdapter
				.getGift(position);
		if (giftInfo == null) {
			return;
		}
		owner.parent.holder.rewardButton.setTag(position);
		String alterMsg = "";
		// Price after discount, truncated to an int: a discount of 8 on 100 coins gives 80.
		int money = (int) (giftInfo.discount * 0.1f * giftInfo.coin);

		if (isOnline) {
			owner.parent.sendGift(owner.parent.activity, owner.parent.bookId,
					giftInfo.id, money, giftInfo.msg, position,
					giftInfo.leftCount);
		} else {
			// Without charge confirmation, the gift is sent only while some are left; otherwise
			// the price hint is shown.
			if (giftInfo.leftCount > 0) {
				owner.parent.sendGift(owner.parent.activity, owner.parent.bookId,
						giftInfo.id, money, giftInfo.msg, position,
						giftInfo.leftCount);
			} else {
				alterMsg = owner.context.getString(
						R.string.chapter_reward_hint_txt, giftInfo.coin);
				// Only discounts from 1 to 9 change the shown price; a discount of 7 on 50 coins
				// shows 35.
				if (giftInfo.discount > 0 && giftInfo.discount < 10) {
					int discountMoney = (int) (giftInfo.discount * 0.1f * giftInfo.coin);
					alterMsg = owner.context.getString(
							R.string.chapter_reward_hint_txt, discountMoney);
				}
				owner.parent.holder.hintText.setText(alterMsg);
				owner.parent.showHint();
			}
		}
	}
}

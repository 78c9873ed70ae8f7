package com.ralmetix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The order database: a store purchase is kept, found and updated until it is done (state 2).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDbHelperTest {

	static OrderRecord order(String orderId, String coupon) {
		OrderRecord record = new OrderRecord();
		record.orderId = orderId;
		record.itemType = "inapp";
		record.purchaseInfo = "{\"orderId\":\"" + orderId + "\"}";
		record.signature = "sig";
		record.couponId = coupon;
		record.state = 2;
		return record;
	}

	@Test
	public void ordersAreStoredQueriedAndUpdated() {
		OrderDbHelper db = OrderDbHelper.getInstance();
		assertNull(db.queryActiveOrders());
		assertNull(db.findByOrderId("GPA.1"));

		assertTrue(db.insert(order("GPA.1", "")) > 0);
		assertTrue(db.insert(order("GPA.2", "7")) > 0);
		List<OrderRecord> active = db.queryActiveOrders();
		assertEquals(2, active.size());
		OrderRecord second = db.findByOrderId("GPA.2");
		assertEquals(0, second.state);
		assertEquals("7", second.couponId);
		assertEquals("{\"orderId\":\"GPA.2\"}", second.purchaseInfo);
		assertEquals("sig", second.signature);

		assertEquals(1, db.updateState("GPA.1", 2));
		assertEquals(0, db.updateState("GPA.9", 2));
		active = db.queryActiveOrders();
		assertEquals(1, active.size());
		assertEquals("GPA.2", active.get(0).orderId);
		assertEquals(2, db.findByOrderId("GPA.1").state);
	}
}

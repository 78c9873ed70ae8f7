/*
 * Part of the stand-in for the app's content server, which can't be had: the redeem code screen
 * (40032, Response_40032). A code of data/codes.properties (sn, in any case) gives the signed-in
 * user its gift coins, once: the reward is kept with the user's records, which also tell that the
 * user redeemed it; any other code, or one already redeemed, is refused. A guest gets 10003.
 */
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

class CodeCheckActions {

	static void register(ContentServer server, File data) {
		server.action(40032, request -> AccountActions.withUser(request, user -> redeem(request, user, data)));
	}

	private static byte[] redeem(Request request, Accounts.User user, File data) throws IOException {
		Properties codes = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(data, "codes.properties")), StandardCharsets.UTF_8)) {
			codes.load(in);
		}
		String code = request.param("sn").trim().toUpperCase();
		int coins;
		try {
			coins = Integer.parseInt(codes.getProperty("code." + code, ""));
		} catch (NumberFormatException e) {
			return AccountActions.error(request, AccountActions.REFUSED, "兑换失败，兑换码无效");
		}
		String title = "兑换码 " + code;
		synchronized (user) {
			for (Accounts.Record record : user.records) {
				if (record.title.equals(title)) {
					return AccountActions.error(request, AccountActions.REFUSED, "兑换失败，该兑换码已使用");
				}
			}
			user.reward(title, coins);
		}
		// type, msg, no book, downloadUrl, newCoin
		return request.ok(Reply.of(0, "兑换成功，获得" + coins + "礼券", 0, "", coins));
	}
}

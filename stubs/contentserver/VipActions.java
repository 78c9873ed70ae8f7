/*
 * Part of the stand-in for the app's content server, which can't be had: the VIP screen (40071,
 * Response_40071). Nobody is a member here, as nothing is ever paid: the signed-in user's avatar and
 * nickname, not a member, the offers of data/vip.properties (the first chosen), each paid through
 * the channels of data/paychannels.xml (whose orders PayService keeps unpaid), and the privileges
 * of data/vip.properties. A guest gets 10003.
 */
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class VipActions {
	/** The pay type of the offers, the one that the VIP screen pays with when none is chosen. */
	private static final int TYPE = 1;
	private static final Pattern CHANNEL = Pattern.compile("<Channel Code=\"(\\d+)\"");

	static void register(ContentServer server, File data) {
		server.action(40071, request -> AccountActions.withUser(request, user -> vip(request, user, data)));
	}

	/** The entries name.1, name.2 ... of vip.properties, each split at "|". */
	private static List<String[]> entries(File data, String name) throws IOException {
		Properties fields = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(data, "vip.properties")), StandardCharsets.UTF_8)) {
			fields.load(in);
		}
		List<String[]> entries = new ArrayList<String[]>();
		for (int n = 1; fields.getProperty(name + "." + n) != null; n++) {
			entries.add(fields.getProperty(name + "." + n).split("\\|"));
		}
		return entries;
	}

	private static byte[] vip(Request request, Accounts.User user, File data) throws IOException {
		List<Reply> offers = new ArrayList<Reply>();
		for (String[] offer : entries(data, "offer")) {
			// name, score, price, desc, amount, giftAmount, icon, isChoose, itemId, money, type
			offers.add(Reply.of(offer[0], 0, offer[1] + "元", offer[2], 0, 0, "", offers.isEmpty() ? 1 : 0,
					"vip" + (offers.size() + 1), offer[1], TYPE));
		}
		List<Integer> codes = new ArrayList<Integer>();
		Matcher channel = CHANNEL.matcher(new String(Files.readAllBytes(new File(data, "paychannels.xml").toPath()), StandardCharsets.UTF_8));
		while (channel.find()) {
			codes.add(Integer.valueOf(channel.group(1)));
		}
		Reply way = Reply.of(TYPE, codes.size()).put(codes.toArray());
		List<Reply> privileges = new ArrayList<Reply>();
		for (String[] privilege : entries(data, "privilege")) {
			privileges.add(Reply.of(privilege[0], "", privilege[1]));
		}
		return request.ok(Reply.of(AccountActions.avatarUrl(request.server, user), user.nickname, false, "您还不是VIP会员",
				// the recharge ways: a flag, then their record
				offers.toArray(new Reply[0]), 1, Reply.of((Object) new Reply[] {way}), privileges.toArray(new Reply[0])));
	}
}

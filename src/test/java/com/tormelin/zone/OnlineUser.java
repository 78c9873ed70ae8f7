package com.tormelin.zone;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import org.robolectric.RuntimeEnvironment;

import contentserver.Accounts;
import contentserver.ContentServer;

/**
 * A user whom the content server keeps, signed in on the app as a login leaves them: a session and
 * the user. The session id holds the name as it is, which the app sends raw in its request lines.
 */
public final class OnlineUser {

	private OnlineUser() {
	}

	public static Accounts.User signIn(ContentServer server, String name, int money) {
		Accounts.User user = new Accounts.User(name, "secret");
		user.money = money;
		String session = "session-" + name;
		server.accounts().open(session, user);
		Utils.saveSessionId(session, RuntimeEnvironment.getApplication());
		NetWriter.setSessionID(session);
		UserSessionInfo info = new UserSessionInfo();
		info.setNickName(name);
		info.setMoney(money);
		UserSession.setCurrentUser(info);
		return user;
	}
}

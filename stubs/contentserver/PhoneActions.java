/*
 * Part of the stand-in for the app's content server, which can't be had: binding a phone number to
 * the signed-in user's account. 50013 (Phone) makes a six-digit code for the number and keeps it
 * with the user (Accounts.User.phoneCode): no SMS can be sent, so the code is kept, not sent. 50014
 * (SMSCode) binds that number when the code is the one kept for it, and the account's info and
 * login then give the phone; a wrong code is refused. Both answer the header alone (BaseResponse);
 * a guest gets 10003.
 */
package contentserver;

import java.security.SecureRandom;

class PhoneActions {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(ContentServer server) {
		server.action(50013, request -> AccountActions.withUser(request, user -> sendCode(request, user)));
		server.action(50014, request -> AccountActions.withUser(request, user -> bind(request, user)));
	}

	/** 50013: a new code for the number (a mobile number: 11 digits from 1), kept for the user. */
	private static byte[] sendCode(Request request, Accounts.User user) {
		String phone = request.param("Phone").trim();
		if (!phone.matches("1\\d{10}")) {
			return AccountActions.error(request, AccountActions.REFUSED, "请输入正确的手机号码");
		}
		synchronized (user) {
			user.codePhone = phone;
			user.phoneCode = String.format("%06d", RANDOM.nextInt(1000000));
		}
		return request.ok(null);
	}

	/** 50014: binds the number that the code was made for, when the code is that one; the code is then used up. */
	private static byte[] bind(Request request, Accounts.User user) {
		synchronized (user) {
			if (user.phoneCode.length() == 0 || !user.phoneCode.equals(request.param("SMSCode").trim())) {
				return AccountActions.error(request, AccountActions.REFUSED, "验证码错误");
			}
			user.phone = user.codePhone;
			user.phoneCode = "";
		}
		return request.ok(null);
	}
}

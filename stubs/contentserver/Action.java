/*
 * Part of the stand-in for the app's content server, which can't be had: the answer to one kind of
 * request (an ActionID of api.ashx, or a page such as find.aspx).
 */
package contentserver;

import java.io.IOException;

public interface Action {
	/** The whole body of the reply; null answers 404, as the server does to what it doesn't know. */
	byte[] answer(Request request) throws IOException;
}

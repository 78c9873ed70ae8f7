package com.tormelin.changdulib.parser.ndb;

/**
 * Stand-in for the cipher of NDB text blocks: no file or note of this program defines it, so the
 * blocks are taken as they are stored (with key, the number that each block's header gives).
 */
class Encypt {

	static byte[] decrypt(byte[] data, int key) {
		return data;
	}
}

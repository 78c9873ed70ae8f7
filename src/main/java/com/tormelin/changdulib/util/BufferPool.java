package com.tormelin.changdulib.util;

import java.util.ArrayList;

/**
 * Reuses byte buffers: obtain gives a buffer of at least the size asked for, recycle takes it
 * back.
 */
public class BufferPool {

	private static final int MAX_POOLED = 8;

	private static BufferPool instance;

	private final ArrayList<byte[]> pool = new ArrayList<byte[]>();

	public static synchronized BufferPool getInstance() {
		if (instance == null)
			instance = new BufferPool();
		return instance;
	}

	public synchronized byte[] obtain(int size) {
		for (int i = 0; i < pool.size(); i++) {
			if (pool.get(i).length >= size)
				return pool.remove(i);
		}
		return new byte[size];
	}

	public synchronized void recycle(byte[] buffer) {
		if (buffer != null && pool.size() < MAX_POOLED)
			pool.add(buffer);
	}
}

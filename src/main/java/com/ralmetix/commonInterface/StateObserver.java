package com.ralmetix.commonInterface;

/**
 * The host's side of CommonInterfaceManager: it carries out the methods that the pay library
 * asks for by id and returns 0 when done.
 */
public interface StateObserver {
	int onRequest(int methodId, CommonInterfaceRequest request);
}

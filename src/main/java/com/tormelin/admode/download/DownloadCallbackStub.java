/*
 * Gives every event of the download client stub an empty body, so a subclass overrides only the
 * events it needs. Each method ignores its task id, URL and progress figures and returns at once,
 * and none of them throws the declared RemoteException.
 */
package com.tormelin.admode.download;

import android.os.RemoteException;

public class DownloadCallbackStub extends DownloadClient.DownloadClientStub {
    @Override
    public void onStart(int opId, String url) throws RemoteException{};
    @Override
    public void onProgressPercent(int opId, String url, int percent) throws RemoteException{};
    @Override
    public void onProgressBytes(int opId, String url, long bytes) throws RemoteException{};
    /**
     * This is the only progress event that carries both the bytes read so far and the total size.
     */
    @Override
    public void onProgressTotal(int opId, String url, long readedBytes, long totalBytes) throws RemoteException{};
    @Override
    public void onPause(int opId, String url) throws RemoteException{};
    @Override
    public void onResume(int opId, String url) throws RemoteException{};
    @Override
    public void onCancel(int opId, String url) throws RemoteException{};
    @Override
    public void onRemove(int opId, String url)throws RemoteException{};
    @Override
    public void onDelete(int opId, String url)throws RemoteException{};
    @Override
    public void onAllDone() throws RemoteException{};

}

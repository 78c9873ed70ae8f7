/*
 * Defines the download service's binder interface and the standard Android Binder code for it. The
 * service side extends Stub, whose onTransact reads each call's arguments from a Parcel and
 * invokes the matching method. Clients get an IDownloadService from Stub.asInterface, which
 * returns the Stub itself within the same process and otherwise wraps the binder in Proxy2. Proxy2
 * writes the interface token and the arguments in the order onTransact reads them, makes a
 * blocking transact call and rethrows any exception the reply carries.
 */
package com.tormelin.admode.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException, which the proxy raises when the binder call fails, for
 * example when the service process has died.
 */
public interface IDownloadService extends IInterface {
    /**
     * 注册监听器,用于接收下载状态回调
     *
     * @param callback
     * @throws RemoteException
     */
    public abstract void registerCallback(DownloadClient callback) throws RemoteException;

    /**
     * 暂停下载
     *
     * @param id
     * @param url
     * @throws RemoteException
     */
    public abstract void pauseDownload(int id, String url) throws RemoteException;

    /**
     * 重新开始下载
     *
     * @param id
     * @param url
     * @param extra1
     * @param extra2
     * @throws RemoteException
     */
    public abstract void restartDownload(int id, String url, String extra1, String extra2) throws RemoteException;

    /**
     * 继续下载，寻找当前的任务，开始任务
     *
     * @param id
     * @param url
     * @throws RemoteException
     */
    public abstract void resumeDownload(int id, String url) throws RemoteException;

    /**
     * 取消下载
     *
     * @param id
     * @param url
     * @throws RemoteException
     */
    public abstract void cancelDownload(int id, String url) throws RemoteException;

    /**
     * 删除任务
     *
     * @param id
     * @param url
     * @throws RemoteException
     */
    public abstract void deleteDownload(int id, String url) throws RemoteException;


    /**
     * 添加下载任务.
     *
     * @param data
     * @throws RemoteException
     */
    public abstract void addDownload(IDownloadData data) throws RemoteException;


    /**
     * 添加判断为正在下载逻辑
     *
     * @param url 判断当前URL是否正在下载
     * @return
     * @throws RemoteException
     */
    public abstract boolean isDownloading(String url) throws RemoteException;


    /**
     * Base of the service's implementation, which DownloadServiceImpl extends; the same object is
     * the local implementation and the binder that carries calls from other processes.
     */
    public static abstract class Stub extends Binder implements IDownloadService {

        /**
         * The descriptor is the interface token: Proxy2 writes it first in every call, onTransact
         * checks it with enforceInterface, and asInterface looks it up with queryLocalInterface,
         * so every side must use the same string.
         */
        private static final String DESCRIPTOR = "com.tormelin.admode.download.DownloadService";
        /**
         * onTransact and Proxy2 share these codes, so both switch cases and transact calls stay
         * in step.
         */
        static final int TRANSACTION_registerCallback = 1;
        /**
         * These values are the wire ids; a client built with different values would reach the
         * wrong method, for example code 2 always runs cancelDownload.
         */
        static final int TRANSACTION_cancelDownload = 2;
        static final int TRANSACTION_deleteDownload = 3;
        static final int TRANSACTION_pauseDownload = 4;
        static final int TRANSACTION_restartDownload = 5;
        static final int TRANSACTION_resumeDownload = 6;
        static final int TRANSACTION_addDownload = 7;
        /**
         * isDownloading is the only call whose reply carries a value after the exception header.
         */
        static final int TRANSACTION_isDownloading = 8;

        public Stub() {
            // attachInterface registers this object under the descriptor, which is what
            // queryLocalInterface finds in asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder ibinder) {
            // A null binder, as before a connection, gives null rather than a proxy.
            if (ibinder == null) {
                return null;
            }
            // queryLocalInterface returns the Stub only when the binder lives in this process;
            // calls on it then run directly, with no Parcel.
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof IDownloadService)) {
                return (IDownloadService) iinterface;
            } else {
                // Any other binder belongs to another process and is wrapped, so calls are
                // marshalled through transact.
                return new Proxy2(ibinder);
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder.
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes not handled here go to Binder.onTransact, which returns false for codes it
            // does not know.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);

                // The reply carries the descriptor so callers can check which interface the binder
                // implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_registerCallback:
                    // Each case checks the token before it reads any argument, so a parcel written
                    // for another interface throws SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped by
                    // DownloadClientStub.asInterface before being handed to the implementation.
                    registerCallback(com.tormelin.admode.download.DownloadClient.DownloadClientStub.asInterface(data.readStrongBinder()));
                    // writeNoException heads the reply so the proxy's readException finds no
                    // error.
                    reply.writeNoException();
                    return true;

                case TRANSACTION_pauseDownload:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy2 wrote them: the int id, then the URL.
                    pauseDownload(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_restartDownload:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads take id, URL, extra1
                    // and extra2 in that order, matching the writes.
                    restartDownload(data.readInt(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_resumeDownload:
                    data.enforceInterface(DESCRIPTOR);
                    resumeDownload(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_cancelDownload:
                    data.enforceInterface(DESCRIPTOR);
                    cancelDownload(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_deleteDownload:
                    data.enforceInterface(DESCRIPTOR);
                    deleteDownload(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_addDownload:
                    data.enforceInterface(DESCRIPTOR);
                    // The data object crosses as a strong binder and is rebuilt with
                    // IDownloadData.Stub.asInterface; DownloadServiceImpl then casts it to
                    // DownloadData.
                    addDownload(IDownloadData.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;

                case TRANSACTION_isDownloading:
                    data.enforceInterface(DESCRIPTOR);
                    boolean downloading = isDownloading(data.readString());
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0 after the exception header.
                    reply.writeInt(downloading ? 1 : 0);
                    return true;
            }
        }

        //代理模式
        private static class Proxy2 implements IDownloadService {

            /**
             * remote is the service's binder; every call goes out through its transact.
             */
            Proxy2(IBinder ibinder) {
                remote = ibinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(DownloadClient callback) throws RemoteException {
                // Parcels come from the pool and go back in the finally block, whether transact
                // succeeds or throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    IBinder ibinder;
                    // A null callback is sent as a null binder.
                    if (callback != null) {
                        ibinder = callback.asBinder();
                    } else {
                        ibinder = null;
                    }
                    parcel.writeStrongBinder(ibinder);
                    // Flags 0 make the call synchronous: it returns after the service has run
                    // registerCallback and replied.
                    remote.transact(TRANSACTION_registerCallback, parcel, reply, 0);
                    // readException rethrows an exception recorded in the reply before anything
                    // else is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void pauseDownload(int id, String url) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // This write order must stay in step with the reads in onTransact's
                    // pauseDownload case.
                    parcel.writeInt(id);
                    parcel.writeString(url);
                    remote.transact(TRANSACTION_pauseDownload, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void restartDownload(int id, String url, String extra1, String extra2) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Four values in order, id, URL, extra1 and extra2, matching onTransact's
                    // reads.
                    parcel.writeInt(id);
                    parcel.writeString(url);
                    parcel.writeString(extra1);
                    parcel.writeString(extra2);
                    remote.transact(TRANSACTION_restartDownload, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void resumeDownload(int id, String url) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as pauseDownload: id, then URL.
                    parcel.writeInt(id);
                    parcel.writeString(url);
                    remote.transact(TRANSACTION_resumeDownload, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void cancelDownload(int id, String url) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as pauseDownload, read back by the cancelDownload case.
                    parcel.writeInt(id);
                    parcel.writeString(url);
                    remote.transact(TRANSACTION_cancelDownload, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void deleteDownload(int id, String url) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as pauseDownload, read back by the deleteDownload case.
                    parcel.writeInt(id);
                    parcel.writeString(url);
                    remote.transact(TRANSACTION_deleteDownload, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void addDownload(IDownloadData data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    IBinder ibinder;
                    // A null data object is sent as a null binder.
                    if (data != null) {
                        ibinder = data.asBinder();
                    } else {
                        ibinder = null;
                    }
                    parcel.writeStrongBinder(ibinder);
                    remote.transact(TRANSACTION_addDownload, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean isDownloading(String url) throws RemoteException {
                // downloading starts true and becomes false only on a reply of 0, so any non-zero
                // value, such as 1 or 2, reads as true; if the call throws, nothing is returned.
                boolean downloading = true;
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(url);
                    remote.transact(TRANSACTION_isDownloading, parcel, reply, 0);
                    reply.readException();
                    // The int is read only after readException has checked the reply header.
                    int result = reply.readInt();
                    if (result == 0) {
                        downloading = false;
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return downloading;
            }

            /**
             * Returns the same descriptor this proxy writes as its token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            /**
             * Set once, in the constructor.
             */
            private IBinder remote;

        }
    }

}

package com.tormelin.admode.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the download service. Stub dispatches incoming transactions to the
 * implementation. Proxy2 marshals calls from another process into parcels.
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


    public static abstract class Stub extends Binder implements IDownloadService {

        /**
         * Every proxy call writes this string as the interface token, and every case checks it
         * with enforceInterface. Both sides must use the same value or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.tormelin.admode.download.DownloadService";
        /**
         * onTransact and Proxy2 use these codes as literal numbers. Changing a constant here alone
         * has no effect, and both switch cases and transact calls must stay in step.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_cancelDownload = 2;
        static final int TRANSACTION_deleteDownload = 3;
        static final int TRANSACTION_pauseDownload = 4;
        static final int TRANSACTION_restartDownload = 5;
        static final int TRANSACTION_resumeDownload = 6;
        static final int TRANSACTION_addDownload = 7;
        static final int TRANSACTION_isDownloading = 8;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object
            // directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when the binder lives in this
         * process. Otherwise it returns a proxy that sends every call through transact.
         */
        public static IDownloadService asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof IDownloadService)) {
                return (IDownloadService) iinterface;
            } else {
                return new Proxy2(ibinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel parcel1, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, parcel1, reply, flags);

                // This code is IBinder.INTERFACE_TRANSACTION. The reply carries the descriptor so
                // callers can check which interface the binder implements.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case 1:
                    // Each case reads arguments in exactly the order the matching proxy method
                    // wrote them. Reordering either side makes the parcel read as the wrong
                    // values.
                    parcel1.enforceInterface(DESCRIPTOR);
                    // The client arrives as a binder and is converted back into a DownloadClient
                    // before registering.
                    registerCallback(com.tormelin.admode.download.DownloadClient.DownloadClientStub.asInterface(parcel1.readStrongBinder()));
                    reply.writeNoException();
                    return true;

                case 4:
                    parcel1.enforceInterface(DESCRIPTOR);
                    pauseDownload(parcel1.readInt(), parcel1.readString());
                    reply.writeNoException();
                    return true;

                case 5:
                    parcel1.enforceInterface(DESCRIPTOR);
                    restartDownload(parcel1.readInt(), parcel1.readString(), parcel1.readString(), parcel1.readString());
                    reply.writeNoException();
                    return true;

                case 6:
                    parcel1.enforceInterface(DESCRIPTOR);
                    resumeDownload(parcel1.readInt(), parcel1.readString());
                    reply.writeNoException();
                    return true;

                case 2:
                    parcel1.enforceInterface(DESCRIPTOR);
                    cancelDownload(parcel1.readInt(), parcel1.readString());
                    reply.writeNoException();
                    return true;

                case 3:
                    parcel1.enforceInterface(DESCRIPTOR);
                    deleteDownload(parcel1.readInt(), parcel1.readString());
                    reply.writeNoException();
                    return true;

                case 7:
                    parcel1.enforceInterface(DESCRIPTOR);
                    // The data crosses as a binder reference rather than as a copy of its fields.
                    addDownload(IDownloadData.Stub.asInterface(parcel1.readStrongBinder()));
                    reply.writeNoException();
                    return true;

                case 8:
                    parcel1.enforceInterface(DESCRIPTOR);
                    boolean flag = isDownloading(parcel1.readString());
                    reply.writeNoException();
                    // The boolean is sent as an int, 1 for true and 0 for false.
                    reply.writeInt(flag ? 1 : 0);
                    return true;
            }
        }

        //代理模式
        private static class Proxy2 implements IDownloadService {

            /**
             * Wraps a remote binder. Every method writes the token and arguments, calls transact
             * with its code, and then reads the reply.
             */
            Proxy2(IBinder ibinder) {
                remote = ibinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(DownloadClient downloadClient) throws RemoteException {
                // Each call obtains a request and a reply parcel and recycles both in finally,
                // even when transact throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    IBinder ibinder;
                    // A null client is sent as a null binder.
                    if (downloadClient != null) {
                        ibinder = downloadClient.asBinder();
                    } else {
                        ibinder = null;
                    }
                    parcel.writeStrongBinder(ibinder);
                    // Flags 0 makes this a blocking call that waits for the reply. readException
                    // rethrows any exception the service wrote into it.
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void pauseDownload(int filesize, String url) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(filesize);
                    parcel.writeString(url);
                    remote.transact(4, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void restartDownload(int filesize, String url, String mPkgName, String extra) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(filesize);
                    parcel.writeString(url);
                    parcel.writeString(mPkgName);
                    parcel.writeString(extra);
                    remote.transact(5, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void resumeDownload(int filesize, String url) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(filesize);
                    parcel.writeString(url);
                    remote.transact(6, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void cancelDownload(int filesize, String url) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(filesize);
                    parcel.writeString(url);
                    remote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void deleteDownload(int filesize, String url) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(filesize);
                    parcel.writeString(url);
                    remote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void addDownload(IDownloadData downloaddata2) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    IBinder ibinder;
                    if (downloaddata2 != null) {
                        ibinder = downloaddata2.asBinder();
                    } else {
                        ibinder = null;
                    }
                    parcel.writeStrongBinder(ibinder);
                    remote.transact(7, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean isDownloading(String mUrl) throws RemoteException {
                // Starts as true and becomes false only when the reply int is 0, so any nonzero
                // value reads as true.
                boolean flag = true;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(mUrl);
                    remote.transact(8, parcel, parcel1, 0);
                    parcel1.readException();
                    int result = parcel1.readInt();
                    if (result == 0) {
                        flag = false;
                    }
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return flag;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            private IBinder remote;

        }
    }

}

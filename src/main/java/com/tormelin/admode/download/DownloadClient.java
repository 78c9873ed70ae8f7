package com.tormelin.admode.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadClient extends IInterface {

    public void onStart(int id, String url) throws RemoteException;

    public void onProgressPercent(int id, String url, int progressPercent) throws RemoteException;

    public void onProgressBytes(int id, String url, long downloadedBytes) throws RemoteException;

    public void onProgressTotal(int id, String url, long downloadedSize, long totalSize) throws RemoteException;

    public void onPause(int id, String url) throws RemoteException;

    public void onResume(int id, String url) throws RemoteException;

    public void onCancel(int id, String url) throws RemoteException;

    public void onRemove(int id, String url) throws RemoteException;

    public void onDelete(int id, String url) throws RemoteException;

    void onAllDone() throws RemoteException;

    public static abstract class DownloadClientStub extends Binder implements DownloadClient{
        private static final String DESCRIPTOR = "com.tormelin.admode.download.DownloadClient";
        static final int TRANSACTION_progressPercent = 1;
        static final int TRANSACTION_allDone = 2;
        static final int TRANSACTION_start = 3;
        static final int TRANSACTION_pause = 4;
        static final int TRANSACTION_resume = 5;
        static final int TRANSACTION_cancel = 6;
        static final int TRANSACTION_progressBytes = 7;
        static final int TRANSACTION_progressTotal = 8;
        static final int TRANSACTION_remove = 9;
        static final int TRANSACTION_delete = 10;


        public DownloadClientStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DownloadClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof DownloadClient?(DownloadClient)iin:new DownloadClientProxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    this.onStart(id, url);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_progressPercent: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    int progressPercent = data.readInt();
                    this.onProgressPercent(id, url, progressPercent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    this.onPause(id, url);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    this.onResume(id, url);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    this.onCancel(id, url);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_allDone:
                    data.enforceInterface(DESCRIPTOR);
                    this.onAllDone();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_progressBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    long downloadedBytes = data.readLong();
                    this.onProgressBytes(id, url, downloadedBytes);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_progressTotal: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    long downloadedSize = data.readLong();
                    long totalSize = data.readLong();
                    this.onProgressTotal(id, url, downloadedSize, totalSize);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_remove: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    this.onRemove(id, url);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_delete: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String url = data.readString();
                    this.onDelete(id, url);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class DownloadClientProxy implements DownloadClient {
            private IBinder remote;

            DownloadClientProxy(IBinder binder){
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }


            @Override
            public void onProgressPercent(int id, String url, int progressPercent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    _data.writeInt(progressPercent);
                    remote.transact(TRANSACTION_progressPercent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAllDone() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_allDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onStart(int id, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPause(int id, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResume(int id, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_resume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancel(int id, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgressBytes(int id, String url, long downloadedBytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    _data.writeLong(downloadedBytes);
                    remote.transact(TRANSACTION_progressBytes, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgressTotal(int id, String url, long downloadedSize, long totalSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    _data.writeLong(downloadedSize);
                    _data.writeLong(totalSize);
                    remote.transact(TRANSACTION_progressTotal, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRemove(int id, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_remove, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDelete(int id, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_delete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.tormelin.admode.download.DownloadClient";
            }
        }
    }
}

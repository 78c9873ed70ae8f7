package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the download service. Every event names the task by its type and pack name;
 * progress is in tenths of a percent.
 */
public interface DownloadCallback extends IInterface {
	void onListChanged() throws RemoteException;

	void onStarted(int type, String packName) throws RemoteException;

	void onProgress(int type, String packName, int progress) throws RemoteException;

	void onLengthReceived(int type, String packName, long length) throws RemoteException;

	void onBytesReceived(int type, String packName, long received, long total) throws RemoteException;

	void onPaused(int type, String packName) throws RemoteException;

	void onWaiting(int type, String packName) throws RemoteException;

	void onCompleted(int type, String packName) throws RemoteException;

	void onError(int type, String packName) throws RemoteException;

	void onRemoved(int type, String packName) throws RemoteException;

	/** Base of the listeners; each event it does not override is ignored. */
	abstract class DownloadCallbackStub extends Binder implements DownloadCallback {
		private static final String DESCRIPTOR = "com.tormelin.download.DownloadCallback";

		static final int TRANSACTION_onListChanged = 1;
		static final int TRANSACTION_onStarted = 2;
		static final int TRANSACTION_onProgress = 3;
		static final int TRANSACTION_onLengthReceived = 4;
		static final int TRANSACTION_onBytesReceived = 5;
		static final int TRANSACTION_onPaused = 6;
		static final int TRANSACTION_onWaiting = 7;
		static final int TRANSACTION_onCompleted = 8;
		static final int TRANSACTION_onError = 9;
		static final int TRANSACTION_onRemoved = 10;

		public DownloadCallbackStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** Null for null; the local object in this process; else a proxy. */
		public static DownloadCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof DownloadCallback) {
				return (DownloadCallback) local;
			}
			return new DownloadCallbackProxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public void onListChanged() throws RemoteException {
		}

		@Override
		public void onStarted(int type, String packName) throws RemoteException {
		}

		@Override
		public void onProgress(int type, String packName, int progress) throws RemoteException {
		}

		@Override
		public void onLengthReceived(int type, String packName, long length) throws RemoteException {
		}

		@Override
		public void onBytesReceived(int type, String packName, long received, long total) throws RemoteException {
		}

		@Override
		public void onPaused(int type, String packName) throws RemoteException {
		}

		@Override
		public void onWaiting(int type, String packName) throws RemoteException {
		}

		@Override
		public void onCompleted(int type, String packName) throws RemoteException {
		}

		@Override
		public void onError(int type, String packName) throws RemoteException {
		}

		@Override
		public void onRemoved(int type, String packName) throws RemoteException {
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_onListChanged:
				onListChanged();
				break;
			case TRANSACTION_onStarted:
				onStarted(data.readInt(), data.readString());
				break;
			case TRANSACTION_onProgress:
				onProgress(data.readInt(), data.readString(), data.readInt());
				break;
			case TRANSACTION_onLengthReceived:
				onLengthReceived(data.readInt(), data.readString(), data.readLong());
				break;
			case TRANSACTION_onBytesReceived:
				onBytesReceived(data.readInt(), data.readString(), data.readLong(), data.readLong());
				break;
			case TRANSACTION_onPaused:
				onPaused(data.readInt(), data.readString());
				break;
			case TRANSACTION_onWaiting:
				onWaiting(data.readInt(), data.readString());
				break;
			case TRANSACTION_onCompleted:
				onCompleted(data.readInt(), data.readString());
				break;
			case TRANSACTION_onError:
				onError(data.readInt(), data.readString());
				break;
			case TRANSACTION_onRemoved:
				onRemoved(data.readInt(), data.readString());
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			reply.writeNoException();
			return true;
		}

		private static class DownloadCallbackProxy implements DownloadCallback {
			private final IBinder remote;

			DownloadCallbackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private void call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public void onListChanged() throws RemoteException {
				Parcel data = start();
				call(TRANSACTION_onListChanged, data);
			}

			@Override
			public void onStarted(int type, String packName) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				call(TRANSACTION_onStarted, data);
			}

			@Override
			public void onProgress(int type, String packName, int progress) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				data.writeInt(progress);
				call(TRANSACTION_onProgress, data);
			}

			@Override
			public void onLengthReceived(int type, String packName, long length) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				data.writeLong(length);
				call(TRANSACTION_onLengthReceived, data);
			}

			@Override
			public void onBytesReceived(int type, String packName, long received, long total) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				data.writeLong(received);
				data.writeLong(total);
				call(TRANSACTION_onBytesReceived, data);
			}

			@Override
			public void onPaused(int type, String packName) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				call(TRANSACTION_onPaused, data);
			}

			@Override
			public void onWaiting(int type, String packName) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				call(TRANSACTION_onWaiting, data);
			}

			@Override
			public void onCompleted(int type, String packName) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				call(TRANSACTION_onCompleted, data);
			}

			@Override
			public void onError(int type, String packName) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				call(TRANSACTION_onError, data);
			}

			@Override
			public void onRemoved(int type, String packName) throws RemoteException {
				Parcel data = start();
				data.writeInt(type);
				data.writeString(packName);
				call(TRANSACTION_onRemoved, data);
			}

		}
	}
}

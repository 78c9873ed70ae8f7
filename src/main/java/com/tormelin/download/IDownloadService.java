/*
 * Defines the Binder contract for a download service reached across processes, together with its
 * stub and proxy. A client passes the service binder to asInterface and gets either the local
 * object or a proxy. Each proxy method writes the interface token and its arguments into a Parcel,
 * makes a blocking transact call with a fixed code, and rethrows any remote exception. On the
 * service side, onTransact checks the token, reads the arguments in the same order and calls the
 * implementation. Task calls name a task by an int type and a package name string.
 */
package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {
	void cancelTask(int type, String packName) throws RemoteException;

	void startTask(int type, String packName, String name,
			String url) throws RemoteException;

	boolean isDownloading(String packName) throws RemoteException;

	void pauseTask(int type, String packName) throws RemoteException;

	void registerCallback(DownloadCallback callback)
			throws RemoteException;

	void registerListener(DownloadInfo listener)
			throws RemoteException;

	void deleteTask(int type, String packName) throws RemoteException;

	void resumeTask(int type, String packName) throws RemoteException;

	/**
	 * The descriptor string and the codes 1 to 8 are the wire contract. The proxy sends them and
	 * onTransact dispatches on them, so renumbering only one side routes calls to the wrong
	 * method.
	 */
	abstract class DownloadServiceStub extends Binder implements
			IDownloadService {
		private static final String DESCRIPTOR = "com.tormelin.download.DownloadService";
		static final int TRANSACTION_registerCallback = 1;
		static final int TRANSACTION_pauseTask = 2;
		static final int TRANSACTION_resumeTask = 3;
		static final int TRANSACTION_cancelTask = 4;
		static final int TRANSACTION_startTask = 5;
		static final int TRANSACTION_deleteTask = 6;
		static final int TRANSACTION_registerListener = 7;
		static final int TRANSACTION_isDownloading = 8;

		public DownloadServiceStub() {
			// Registers this object under the descriptor, so asInterface in the same process finds
			// it through queryLocalInterface and skips the proxy.
			attachInterface(this, "com.tormelin.download.DownloadService");
		}

		/**
		 * A null binder gives null. A binder from another process has no local interface, so it is
		 * wrapped in a proxy that marshals every call.
		 */
		public static IDownloadService asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface local = binder
					.queryLocalInterface("com.tormelin.download.DownloadService");
			if ((local != null)
					&& ((local instanceof IDownloadService)))
				return (IDownloadService) local;
			return new IDownloadService.DownloadServiceStub.DownloadServiceProxy(
					binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {

			// The place of default among the case labels does not affect matching. Unknown codes
			// fall through to Binder.onTransact, and its answer is returned.
			boolean handled = true;
			switch (code) {
			case INTERFACE_TRANSACTION:
				// Answers the framework's descriptor query, and break leads to the final return of
				// true.
				reply.writeString(DESCRIPTOR);
				break;
			default:
				return super.onTransact(code, data, reply,
						flags);

			case TRANSACTION_registerCallback:
				// Rejects a parcel whose interface token does not match DESCRIPTOR before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				// The strong binder written by the proxy is turned back into a callback interface,
				// so the service can call into the client.
				registerCallback(DownloadCallback.DownloadCallbackStub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return handled;

			case TRANSACTION_pauseTask:
				data.enforceInterface(DESCRIPTOR);
				pauseTask(data.readInt(), data.readString());
				reply.writeNoException();
				return handled;

			case TRANSACTION_resumeTask:
				data.enforceInterface(DESCRIPTOR);
				resumeTask(data.readInt(), data.readString());
				reply.writeNoException();
				return handled;

			case TRANSACTION_cancelTask:
				data.enforceInterface(DESCRIPTOR);
				cancelTask(data.readInt(), data.readString());
				reply.writeNoException();
				return handled;

			case TRANSACTION_startTask:
				data.enforceInterface(DESCRIPTOR);
				// Reads type, package name, name and url in exactly the order the proxy's
				// startTask writes them.
				startTask(data.readInt(), data.readString(),
						data.readString(), data.readString());
				reply.writeNoException();
				return handled;
			case TRANSACTION_deleteTask:
				data.enforceInterface(DESCRIPTOR);
				deleteTask(data.readInt(), data.readString());
				reply.writeNoException();
				return handled;
			case TRANSACTION_registerListener:
				data.enforceInterface(DESCRIPTOR);
				registerListener(DownloadInfo.DownloadInfoStub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return handled;
			case TRANSACTION_isDownloading:
				data.enforceInterface(DESCRIPTOR);

				// Booleans travel as an int, 1 for true and 0 for false, written after the
				// no-exception marker that the proxy reads first.
				byte b = isDownloading(data.readString()) ? (byte) 1
						: (byte) 0;
				reply.writeNoException();
				reply.writeInt(b);
				return handled;
			}

			return handled;
		}
		
		private static class DownloadServiceProxy implements
				IDownloadService {
			private IBinder remote;

			DownloadServiceProxy(IBinder binder) {
				remote = binder;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void cancelTask(int type, String packName)
					throws RemoteException {
				// Parcels come from the pool and are recycled in finally, also when transact or
				// readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.tormelin.download.DownloadService");
					data.writeInt(type);
					data.writeString(packName);
					// Flags 0 make a two-way call: this thread waits until onTransact on the other
					// side has run and filled the reply.
					this.remote.transact(
							IDownloadService.DownloadServiceStub.TRANSACTION_cancelTask,
							data, reply, 0);
					// Rethrows in this caller an exception that the service side recorded.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return "com.tormelin.download.DownloadService";
			}

			@Override
			public boolean isDownloading(String packName)
					throws RemoteException {
				boolean downloading = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tormelin.download.DownloadService");
					data.writeString(packName);
					remote.transact(IDownloadService.DownloadServiceStub.TRANSACTION_isDownloading,
							data, reply, 0);
					reply.readException();
					// Any non-zero int counts as true.
					int i = reply.readInt();
					if (i != 0)
						downloading = true;
					return downloading;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void pauseTask(int type, String packName)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.tormelin.download.DownloadService");
					data.writeInt(type);
					data.writeString(packName);
					this.remote.transact(
							IDownloadService.DownloadServiceStub.TRANSACTION_pauseTask,
							data, reply, 0);
					reply.readException();
					return;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerCallback(DownloadCallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder rather than skipped, so the reading
					// side always finds a binder in that slot.
					if (callback != null)
						data.writeStrongBinder(callback.asBinder());
					else
						data.writeStrongBinder(null);
					remote.transact(
							DownloadServiceStub.TRANSACTION_registerCallback,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerListener(DownloadInfo listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tormelin.download.DownloadService");
					if (listener != null) {
						data.writeStrongBinder(listener.asBinder());
					} else {
						data.writeStrongBinder(null);
					}
					remote.transact(IDownloadService.DownloadServiceStub.TRANSACTION_registerListener,
							data, reply, 0);
					reply.readException();
					return;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void resumeTask(int type, String packName)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(type);
					data.writeString(packName);
					remote.transact(
							DownloadServiceStub.TRANSACTION_resumeTask,
							data, reply, 0);
					reply.readException();
					return;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startTask(int type, String packName,
					String name, String url) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.tormelin.download.DownloadService");
					data.writeInt(type);
					data.writeString(packName);
					data.writeString(name);
					data.writeString(url);
					this.remote.transact(
							IDownloadService.DownloadServiceStub.TRANSACTION_startTask,
							data, reply, 0);
					reply.readException();

					return;

				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void deleteTask(int type, String packName)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.tormelin.download.DownloadService");
					data.writeInt(type);
					data.writeString(packName);
					this.remote.transact(
							IDownloadService.DownloadServiceStub.TRANSACTION_deleteTask,
							data, reply, 0);
					reply.readException();

					return;

				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}

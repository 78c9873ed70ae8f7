package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written binder contract. The proxy and the stub must agree on transaction codes, the
 * interface token, and the order of every parcel read and write.
 */
public interface IDownloadService extends IInterface {
	void cancelTask(int paramInt, String paramString) throws RemoteException;

	void startTask(int paramInt, String paramString1, String paramString2,
			String paramString3) throws RemoteException;

	boolean isDownloading(String paramString) throws RemoteException;

	void pauseTask(int paramInt, String paramString) throws RemoteException;

	void registerCallback(DownloadCallback paramDownloadCallback)
			throws RemoteException;

	void registerListener(DownloadInfo paramDownloadInfo)
			throws RemoteException;

	void deleteTask(int paramInt, String paramString) throws RemoteException;

	void resumeTask(int paramInt, String paramString) throws RemoteException;

	abstract class DownloadServiceStub extends Binder implements
			IDownloadService {
		private static final String DESCRIPTOR = "com.tormelin.download.DownloadService";
		/**
		 * These codes are the wire contract between processes. Renumbering one requires changing
		 * both the stub and every proxy together.
		 */
		static final int TRANSACTION_registerCallback = 1;
		static final int TRANSACTION_pauseTask = 2;
		static final int TRANSACTION_resumeTask = 3;
		static final int TRANSACTION_cancelTask = 4;
		static final int TRANSACTION_startTask = 5;
		static final int TRANSACTION_deleteTask = 6;
		static final int TRANSACTION_registerListener = 7;
		static final int TRANSACTION_isDownloading = 8;

		public DownloadServiceStub() {
			// The local object is registered under the descriptor, so queryLocalInterface finds it
			// when the binder stays in the same process.
			attachInterface(this, "com.tormelin.download.DownloadService");
		}

		/**
		 * A null binder gives null. A same-process binder returns the local object itself, with no
		 * parceling. Anything else is wrapped in a proxy.
		 */
		public static IDownloadService asInterface(IBinder paramIBinder) {
			if (paramIBinder == null)
				return null;
			IInterface localIInterface = paramIBinder
					.queryLocalInterface("com.tormelin.download.DownloadService");
			if ((localIInterface != null)
					&& ((localIInterface instanceof IDownloadService)))
				return (IDownloadService) localIInterface;
			return new IDownloadService.DownloadServiceStub.DownloadServiceProxy(
					paramIBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int paramInt1, Parcel paramParcel1,
				Parcel paramParcel2, int paramInt2) throws RemoteException {

			boolean flag = true;
			switch (paramInt1) {
			// The reply holds the descriptor. Breaking out of the switch still reaches the final
			// return of true.
			case INTERFACE_TRANSACTION:
				paramParcel2.writeString(DESCRIPTOR);
				break;
			// Unknown codes go to Binder's default handling rather than returning true.
			default:
				return super.onTransact(paramInt1, paramParcel1, paramParcel2,
						paramInt2);

			case 1:
				// enforceInterface rejects a parcel whose leading token differs from DESCRIPTOR.
				paramParcel1.enforceInterface(DESCRIPTOR);
				registerCallback(DownloadCallback.DownloadCallbackStub
						.asInterface(paramParcel1.readStrongBinder()));
				// writeNoException marks success. The proxy's readException rethrows anything the
				// stub side reported instead.
				paramParcel2.writeNoException();
				return flag;

			case 2:
				paramParcel1.enforceInterface(DESCRIPTOR);
				pauseTask(paramParcel1.readInt(), paramParcel1.readString());
				paramParcel2.writeNoException();
				return flag;

			case 3:
				paramParcel1.enforceInterface(DESCRIPTOR);
				resumeTask(paramParcel1.readInt(), paramParcel1.readString());
				paramParcel2.writeNoException();
				return flag;

			case 4:
				paramParcel1.enforceInterface(DESCRIPTOR);
				cancelTask(paramParcel1.readInt(), paramParcel1.readString());
				paramParcel2.writeNoException();
				return flag;

			// The reads are int then three strings, the same order the proxy's startTask writes
			// them.
			case 5:
				paramParcel1.enforceInterface(DESCRIPTOR);
				startTask(paramParcel1.readInt(), paramParcel1.readString(),
						paramParcel1.readString(), paramParcel1.readString());
				paramParcel2.writeNoException();
				return flag;
			case 6:
				paramParcel1.enforceInterface(DESCRIPTOR);
				deleteTask(paramParcel1.readInt(), paramParcel1.readString());
				paramParcel2.writeNoException();
				return flag;
			case 7:
				paramParcel1.enforceInterface(DESCRIPTOR);
				registerListener(DownloadInfo.DownloadInfoStub
						.asInterface(paramParcel1.readStrongBinder()));
				paramParcel2.writeNoException();
				return flag;
			case 8:
				paramParcel1.enforceInterface(DESCRIPTOR);

				// The boolean travels as an int, 1 or 0. The proxy treats any non-zero value as
				// true.
				byte b = isDownloading(paramParcel1.readString()) ? (byte) 1
						: (byte) 0;
				paramParcel2.writeNoException();
				paramParcel2.writeInt(b);
				return flag;
			}

			return flag;
		}
		
		private static class DownloadServiceProxy implements
				IDownloadService {
			private IBinder remote;

			DownloadServiceProxy(IBinder paramIBinder) {
				remote = paramIBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void cancelTask(int paramInt, String paramString)
					throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, even when transact
				// or readException throws.
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1
							.writeInterfaceToken("com.tormelin.download.DownloadService");
					localParcel1.writeInt(paramInt);
					localParcel1.writeString(paramString);
					// Flag 0 makes this a blocking call that waits for the reply.
					this.remote.transact(
							IDownloadService.DownloadServiceStub.TRANSACTION_cancelTask,
							localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return "com.tormelin.download.DownloadService";
			}

			@Override
			public boolean isDownloading(String paramString)
					throws RemoteException {
				boolean flag = false;
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken("com.tormelin.download.DownloadService");
					localParcel1.writeString(paramString);
					remote.transact(IDownloadService.DownloadServiceStub.TRANSACTION_isDownloading,
							localParcel1, localParcel2, 0);
					localParcel2.readException();
					int i = localParcel2.readInt();
					if (i != 0)
						flag = true;
					return flag;
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void pauseTask(int paramInt, String paramString)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1
							.writeInterfaceToken("com.tormelin.download.DownloadService");
					localParcel1.writeInt(paramInt);
					localParcel1.writeString(paramString);
					this.remote.transact(
							IDownloadService.DownloadServiceStub.TRANSACTION_pauseTask,
							localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void registerCallback(DownloadCallback callback)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder rather than skipped, so the stub
					// still reads one binder.
					if (callback != null)
						localParcel1.writeStrongBinder(callback.asBinder());
					else
						localParcel1.writeStrongBinder(null);
					remote.transact(
							DownloadServiceStub.TRANSACTION_registerCallback,
							localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void registerListener(DownloadInfo listener)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken("com.tormelin.download.DownloadService");
					if (listener != null) {
						localParcel1.writeStrongBinder(listener.asBinder());
					} else {
						localParcel1.writeStrongBinder(null);
					}
					remote.transact(IDownloadService.DownloadServiceStub.TRANSACTION_registerListener,
							localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void resumeTask(int paramInt, String url)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					localParcel1.writeInt(paramInt);
					localParcel1.writeString(url);
					remote.transact(
							DownloadServiceStub.TRANSACTION_resumeTask,
							localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void startTask(int few, String originalUrl,
					String fileSavePath, String fileName) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1
							.writeInterfaceToken("com.tormelin.download.DownloadService");
					localParcel1.writeInt(few);
					localParcel1.writeString(originalUrl);
					localParcel1.writeString(fileSavePath);
					localParcel1.writeString(fileName);
					this.remote.transact(
							IDownloadService.DownloadServiceStub.TRANSACTION_startTask,
							localParcel1, localParcel2, 0);
					localParcel2.readException();

					return;

				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void deleteTask(int few, String url)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1
							.writeInterfaceToken("com.tormelin.download.DownloadService");
					localParcel1.writeInt(few);
					localParcel1.writeString(url);
					this.remote.transact(
							IDownloadService.DownloadServiceStub.TRANSACTION_deleteTask,
							localParcel1, localParcel2, 0);
					localParcel2.readException();

					return;

				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}
	}
}

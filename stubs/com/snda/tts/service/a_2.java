/*
 * Stand-in for the external TTS engine app (see TtsService): the interface of its bound service.
 * a() waits until the engine is ready, a(task) starts speaking a task (0, or -1 while the engine
 * is not ready yet, or -2 when it refuses), b(action) stops what it speaks for that action.
 */
package com.snda.tts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface a_2 extends IInterface {
    void a() throws RemoteException;

    int a(TtsTask task) throws RemoteException;

    void b(String action) throws RemoteException;

    /**
     * The engine's side of the binder; a(binder) gives the client's side.
     */
    abstract class a_3 extends Binder implements a_2 {
        static final String DESCRIPTOR = "com.snda.tts.service.a_2";
        static final int ACTIVATE = FIRST_CALL_TRANSACTION;
        static final int SPEAK = FIRST_CALL_TRANSACTION + 1;
        static final int STOP = FIRST_CALL_TRANSACTION + 2;

        public a_3() {
            attachInterface(this, DESCRIPTOR);
        }

        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == ACTIVATE || code == SPEAK || code == STOP) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == ACTIVATE) {
                a();
                reply.writeNoException();
                return true;
            } else if (code == SPEAK) {
                TtsTask task = new TtsTask();
                task.a = data.readString();
                task.b = data.readString();
                int result = a(task);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } else if (code == STOP) {
                b(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements a_2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void a() throws RemoteException {
                call(ACTIVATE, null, null);
            }

            @Override
            public int a(TtsTask task) throws RemoteException {
                return call(SPEAK, task.a, task.b);
            }

            @Override
            public void b(String action) throws RemoteException {
                call(STOP, action, null);
            }

            private int call(int code, String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != ACTIVATE) {
                        data.writeString(first);
                    }
                    if (code == SPEAK) {
                        data.writeString(second);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return code == SPEAK ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

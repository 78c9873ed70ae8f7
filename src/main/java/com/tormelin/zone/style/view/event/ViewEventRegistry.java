/*
 * Process-wide publish-and-subscribe hub for form view events. Listeners register under an integer
 * event kind, and notifyListeners calls every listener held for that kind with the form and a data
 * string. Because the registry is static, a registration outlives any view until unregister is
 * called for it.
 */
package com.tormelin.zone.style.view.event;

import android.util.SparseArray;

import com.tormelin.netprotocol.ProtocolData;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ViewEventRegistry {
    
    public static final int EVENT_KIND_0 = 0;
    public static final int EVENT_KIND_1 = 1;
    public static final int EVENT_KIND_2 = 2;
    public static final int EVENT_KIND_3 = 3;
    
    /**
     * Holds one listener set per event kind; any int works as a kind, not only the four constants.
     */
    private static SparseArray<Set<FormEventListener>> listeners = new SparseArray<Set<FormEventListener>>();

    public static void register(int kind, FormEventListener listener) {
        Set<FormEventListener> set = listeners.get(kind);
        // The set is created on the first registration for a kind. Because it is a HashSet,
        // registering an equal listener twice keeps one entry.
        if (set == null) { set = new HashSet<FormEventListener>(); }
        set.add(listener);
        listeners.put(kind, set);
    }

    public static void unregister(int kind, FormEventListener listener) {
        Set<FormEventListener> set = listeners.get(kind);
        if (set == null) { return; }
        Iterator<FormEventListener> it = set.iterator();
        while (it.hasNext()) {
            // Removal matches by identity and stops at the first match; a set left empty stays in
            // the array.
            if (it.next() == listener) {
                it.remove();
                break;
            }
        }
    }

    public static void notifyListeners(int kind, ProtocolData.PortalForm form, String data) {
        Set<FormEventListener> set = listeners.get(kind);
        if (set == null) { return; }
        // Listeners are called synchronously on the caller's thread, in no fixed order, and a kind
        // with no registrations is ignored.
        for (FormEventListener listener : set) {
            if (listener != null) {
                listener.onFormEvent(kind, form, data);
            }
        }
    }
    
    public interface FormEventListener {
        /**
         * 表单视图上发生事件。
         */
        void onFormEvent(int eventKind, ProtocolData.PortalForm form, String data);
    }
}

// Stand-in for the Cocos engine's script event bridge, script to Java: listeners are kept by event name and
// the script side sends an event in with sendToNative.
package com.cocos.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, OnScriptEventListener> listeners = new ConcurrentHashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listeners.put(eventName, listener);
    }

    /** The script sends an event in; false when no listener has that name. */
    public boolean sendToNative(String eventName, String arg) {
        OnScriptEventListener listener = listeners.get(eventName);
        if (listener != null) {
            listener.onScriptEvent(arg);
        }
        return listener != null;
    }
}

// Stand-in for the Cocos engine's script bridge, Java to script: the script side here is the list `sent`,
// which keeps every message in order, and standard output, where each is printed.
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsbBridge {
    /** Every message sent to script, in order: "name", or "name arg" when the argument is not empty. */
    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public static void sendToScript(String name) {
        sendToScript(name, null);
    }

    public static void sendToScript(String name, String arg) {
        String message = arg == null || arg.isEmpty() ? name : name + " " + arg;
        sent.add(message);
        System.out.println("script <- " + message);
    }
}

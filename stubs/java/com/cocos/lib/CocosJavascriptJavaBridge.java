/*
 * Stand-in for the Cocos engine's Java-to-JavaScript bridge, not its code: there is no game script here, so each
 * string the app sends the game is printed ("[game] <js>") and kept in EVALUATED for a run or a test to read.
 */
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CocosJavascriptJavaBridge {
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    private CocosJavascriptJavaBridge() {
    }

    public static int evalString(String value) {
        System.out.println("[game] " + value);
        EVALUATED.add(value);
        return 0;
    }
}

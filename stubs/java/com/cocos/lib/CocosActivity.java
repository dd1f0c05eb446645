/*
 * Stand-in for the Cocos engine's activity, not its code: the game view is a plain black FrameLayout (the game's
 * JavaScript is not in the tree), and the key handler consumes BACK as the engine's does, so a back press does only
 * what the app's own dispatchKeyEvent decides.
 */
package com.cocos.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class CocosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout game = new FrameLayout(this);
        game.setBackgroundColor(Color.BLACK);
        setContentView(game);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }
}

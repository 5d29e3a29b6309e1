// Stand-in for the Cocos engine's activity: it only remembers the running game activity, which the engine's
// helpers hand out. No engine, renderer or script runtime runs here.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {
    static Activity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }
}

/*
 * Starts the game's SDKs when Android creates the activity and relays Android's callbacks to them:
 * activity results go to sign-in and to the texture helper, permission answers go to the texture
 * helper, and pause and resume go to the SDK. Each override calls super first, so the engine
 * handles the event before the SDKs see it.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;

import com.cocos.game.soul.SaveTexture;
import com.cocos.game.soul.SoulSdk;
import com.cocos.lib.CocosActivity;

/**
 * The game's activity: sets up the SDKs and hands Android's callbacks on to them.
 */
public class AppActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoulSdk.initSdk(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results under these two request codes reach sign-in, while every result, these
        // included, still goes on to SaveTexture below.
        if (requestCode == 1001 || requestCode == 64206) {
            SoulSdk.getMAuth().onActivityResult(requestCode, resultCode, data);
        }
        SaveTexture.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SaveTexture.handleRequestPermissions(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoulSdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoulSdk.onResume();
    }
}

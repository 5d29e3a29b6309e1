/*
 * Connects the Cocos script layer to Google or Facebook sign-in and turns the result into a
 * Firebase session, whose user id and ID token are sent back to the script. Script events
 * registered in init start or end a session, and provider results come back through
 * onActivityResult, which the hosting activity has to forward because this class is not an
 * Activity. Google results go to firebaseAuth, and Facebook results go through the CallbackManager
 * to handleFacebookAccessToken. Every outcome reaches the script as SOUl_SDK_AUTH_UID followed by
 * SOUl_SDK_AUTH_TOEKN, or as SOUl_SDK_AUTH_FAIL with an empty payload. init must run first,
 * because it creates the Firebase and callback-manager instances that the other methods read.
 */
package com.cocos.game.soul;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import c1.b_2;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.lib.JsbBridgeWrapper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.Arrays;

public class SoulAuth {
    /**
     * Assigned in init and read by both credential sign-in paths; it stays null until init has
     * run.
     */
    private FirebaseAuth mFireAuth;
    /**
     * The same instance is used to register the Facebook callback and to forward activity results,
     * so both must refer to this one object.
     */
    private CallbackManager mCallbackManager;
    /**
     * Provider name from the last authStart; signOut treats anything other than exactly "Google",
     * including this empty start value, as Facebook.
     */
    private String mAuthType = "";

    /**
     * Wraps the Google ID token in a Firebase credential with no access token and signs in; the
     * listener is bound to the current activity and reports success or failure to the script.
     */
    private void firebaseAuth(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mFireAuth.signInWithCredential(credential).addOnCompleteListener(CocosHelper.getActivity(), (task) -> {
            if (task.isSuccessful()) {
                // 登录成功
                Log.d(SoulAuth.class.getName(), "signInWithCredential:success");
                FirebaseUser user = mFireAuth.getCurrentUser();
                // false reuses the cached Firebase token unless it has expired, instead of forcing
                // a refresh.
                String idToken1 = user.getIdToken(false).getResult().getToken();
                // The script gets the uid before the token; the Facebook path and authStart send
                // the same pair in the same order.
                JsbBridge.sendToScript("SOUl_SDK_AUTH_UID", user.getUid());
                JsbBridge.sendToScript("SOUl_SDK_AUTH_TOEKN", idToken1);

            } else {
                // 登录失败
                Log.w(SoulAuth.class.getName(), "signInWithCredential:failure", task.getException());
                JsbBridge.sendToScript("SOUl_SDK_AUTH_FAIL", "");
            }
        });
    }

    /**
     * Builds a new client on each call; requestIdToken is what makes account.getIdToken() non-null
     * in onActivityResult, and it uses the id read from the string resource.
     */
    private GoogleSignInClient getGoogleClient() {
        String webClientId = CocosHelper.getActivity().getString(b_2.b);

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(CocosHelper.getActivity(), googleSignInOptions);
    }

    //初始化
    void init() {
        // facebookLoginResult has to come after CallbackManager creation, since it registers on
        // mCallbackManager.
        addJsbEvent();
        mFireAuth = FirebaseAuth.getInstance();
        mCallbackManager = CallbackManager.Factory.create();
        facebookLoginResult();
    }

    // 初始化接收用于cc交互的事件
    protected void addJsbEvent() {
        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
        // The event payload is the provider name, passed straight to authStart.
        jsbBridgeWrapper.addScriptEventListener("start_auth", eventData -> {
            authStart(eventData);
        });

        // The payload is ignored; this logs out of whichever provider mAuthType currently names.
        jsbBridgeWrapper.addScriptEventListener("authLogout", eventData -> {
            signOut();
        });
    }


    /**
     * Stores the type before signOut, so signOut acts on the newly requested provider; the
     * comparison is case-sensitive, so "google" or "Facebook" both take the Facebook path.
     */
    public void authStart(String type) {
        mAuthType = type;
        signOut();

        //获取账号信息
        FirebaseUser currentUser = mFireAuth.getCurrentUser();
        // With no Firebase user an interactive sign-in starts; otherwise the existing user's uid
        // and token are sent at once with no UI.
        if (currentUser == null) {
            //开启授权
            if (type.equals("Google")) {
                googleAuth();
            } else {
                facebookAuth();
            }
        } else {
            //返回账号信息
            String idToken = currentUser.getIdToken(false).getResult().getToken();
            JsbBridge.sendToScript("SOUl_SDK_AUTH_UID", currentUser.getUid());
            JsbBridge.sendToScript("SOUl_SDK_AUTH_TOEKN", idToken);
        }
    }

    /**
     * Asks for email and user_posts; the outcome arrives in onActivityResult and is then
     * dispatched to the callback registered in facebookLoginResult.
     */
    public void facebookAuth() {
        LoginManager.getInstance().logIn(CocosHelper.getActivity(), Arrays.asList("email", "user_posts"));
    }


    //登出处理
    public void signOut() {
        // The Firebase session is cleared whatever the provider, then the provider's own session
        // is cleared as well.
        FirebaseAuth.getInstance().signOut();
        if (mAuthType.equals("Google")) {
            // The client for sign-out is built with the same options as the one used for sign-in.
            GoogleSignInClient googleClient = getGoogleClient();
            googleClient.signOut();
        } else {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Starts the Google account picker with request code 1001, which onActivityResult matches to
     * handle the result.
     */
    public void googleAuth() {
        GoogleSignInClient googleClient = getGoogleClient();
        Intent signInIntent = googleClient.getSignInIntent();
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(CocosHelper.getActivity(),
                signInIntent, 1001);
    }

    /**
     * Routes by request code: 1001 goes to Google handling, 64206 goes to the Facebook callback
     * manager, and any other code sends SOUl_SDK_AUTH_FAIL to the script.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // Result returned from launching the  One Tap Sign-in intent
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.e(SoulAuth.class.getName(), "account.getIdToken()");
                String idToken = account.getIdToken();
                // If the token is null, nothing is sent to the script on this path.
                if (idToken != null) {
                    firebaseAuth(idToken);
                    Log.e(SoulAuth.class.getName(), "idToken received");
                }
            } catch (ApiException e) {
                Log.e(SoulAuth.class.getName(), "task.getException()." + task.getException().toString());
                // The failure event is sent before the status code is examined, so cancel, network
                // error and other errors all look the same to the script; the switch only changes
                // the log text.
                JsbBridge.sendToScript("SOUl_SDK_AUTH_FAIL", "");
                switch (e.getStatusCode()) {
                    case CommonStatusCodes.CANCELED:
                        Log.d(SoulAuth.class.getName(), "One-tap dialog was closed.");
                        break;
                    case CommonStatusCodes.NETWORK_ERROR:
                        Log.d(SoulAuth.class.getName(), "One-tap encountered a network error.");
                        break;
                    default:
                        Log.d(SoulAuth.class.getName(), "Couldn't get credential from result."
                                + e.getLocalizedMessage());
                        break;
                }
            }
        } else if (requestCode == 64206) {
            // facebook 登录的请求码
            if (mCallbackManager != null) {
                // Forwarding lets LoginManager call onSuccess, onCancel or onError; the null check
                // covers results that arrive before init.
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            JsbBridge.sendToScript("SOUl_SDK_AUTH_FAIL", "");
        }
    }

    // 收到facebook授权后处理结果
    public void facebookLoginResult() {
        // Registers once on mCallbackManager; a success goes through handleLoginResult to
        // Firebase, and both cancel and error report a failure.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                JsbBridge.sendToScript("SOUl_SDK_AUTH_FAIL", "");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(SoulAuth.class.getName(), "facebook:onError", error);
                JsbBridge.sendToScript("SOUl_SDK_AUTH_FAIL", "");
            }

            private void handleLoginResult(LoginResult loginResult) {
                // A null result sends no event at all, while a result without an access token
                // sends a failure.
                if (loginResult != null) {
                    AccessToken token = loginResult.getAccessToken();
                    if (token != null) {
                        handleFacebookAccessToken(token);
                    } else {
                        Log.e(SoulAuth.class.getName(), "授权失败");
                        JsbBridge.sendToScript("SOUl_SDK_AUTH_FAIL", "");
                    }
                }
            }
        });
    }

    // facebook授权对接firebase
    protected void handleFacebookAccessToken(AccessToken token) {
        // Same flow as firebaseAuth, but the credential is built from the Facebook access token
        // string.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mFireAuth.signInWithCredential(credential)
                .addOnCompleteListener(CocosHelper.getActivity(), (task) -> {
                    if (task.isSuccessful()) {
                        // 登录成功
                        Log.d(SoulAuth.class.getName(), "signInWithCredential:success");
                        FirebaseUser user = mFireAuth.getCurrentUser();
                        String idToken = user.getIdToken(false).getResult().getToken();
                        JsbBridge.sendToScript("SOUl_SDK_AUTH_UID", user.getUid());
                        JsbBridge.sendToScript("SOUl_SDK_AUTH_TOEKN", idToken);
                        // Also prints the uid to standard output, next to the log entries.
                        System.out.println("h=====" + user.getUid());
                        System.out.println("h===idToken received");
                    } else {
                        // 登录失败
                        Log.w(SoulAuth.class.getName(), "signInWithCredential:failure", task.getException());
                        JsbBridge.sendToScript("SOUl_SDK_AUTH_FAIL", "");
                    }
                });
    }

    // 启动页面并交给 SafeDK 检测点击
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity,
            Intent intent, int requestCode) {
        // A null intent returns without starting anything, so no result and no script event
        // follow; otherwise the intent is checked for ad clicks under the given package name and
        // then started for a result.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.chukong.cocosplay");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the provider from the last authStart, or the empty string if none has run.
     */
    public String getType() {
        return mAuthType;
    }
}

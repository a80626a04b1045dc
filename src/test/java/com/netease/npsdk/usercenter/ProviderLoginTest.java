/*
 * Starts Facebook and Google sign-in from the more-login list and answers each as the provider's
 * activity would, by handing the host activity a result shaped like the provider library's own.
 * The SDK then sends the token to the server, which maps it to an account. The tests check that
 * the listener's uid is that account's uid.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.netease.npsdk.StandInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;

import standin.server.State;

/**
 * J4 with Facebook and Google: the real SDKs' sign-in starts from the login screen; the test answers it as the
 * provider's activity would (an activity result), and the SDK goes on to the stand-in, which trusts the token.
 * The device has Play services (PlayServicesOnTheDevice).
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest extends StandInTestBase {
    final LoginRecorder listener = new LoginRecorder();

    ShadowActivity.IntentForResult openProvider(String tileText) {
        // Type 3 opens the more-login list, where the provider's tile is tapped by its text.
        tapLoginType(phoneScreen(listener), 3);
        tapText(awaitFragment("MoreLoginFragment"), tileText);
        // The sign-in is started for a result from the host activity, so that activity's shadow
        // holds the request.
        final ShadowActivity shadow = shadowOf(activity);
        await("the provider's sign-in", () -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void theManifestGivesThePlayServicesVersionThatGooglesOwnCheckReads() {
        // The library's own check (not the device's stand-in) throws GooglePlayServicesMissingManifestValueException
        // when the app's manifest lacks the version it was built against.
        GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(activity, 0);
    }

    @Test
    public void facebookSignInAndTheServerMapsTheTokenToAnAccount() throws Exception {
        ShadowActivity.IntentForResult signIn = openProvider(string("ne_sh_login_type_facebook"));
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        Robolectric.buildActivity(FacebookActivity.class, signIn.intent).setup(); // opens with Facebook's own resources

        // FacebookActivity's answer: LoginClient.Result for the request it was started with
        Parcelable request = signIn.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token string is what the server maps to the Facebook account; the final check finds
        // the account by it.
        AccessToken token = new AccessToken("fb-token-ann", "1000000000000000", "fb-user-ann",
                Collections.singleton("public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null);
        // createTokenResult is not public, so it is looked up and called by reflection, and the
        // result is built for the same request the activity was started with.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod(
                "createTokenResult", Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) tokenResult.invoke(null, request, token));
        // Delivered to the host activity under the original request, as FacebookActivity would
        // return it.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, answer);

        String event = awaitEvent(listener);
        assertEquals("loginSuccess:" + server.find(State.FACEBOOK, "fb-token-ann").uid, event);
    }

    @Test
    public void googleSignInAndTheServerMapsTheIdTokenToAnAccount() {
        ShadowActivity.IntentForResult signIn = openProvider(string("ne_sh_login_type_google"));
        // The login screen starts Google sign-in with request code 10.
        assertEquals(10, signIn.requestCode);

        // SignInHubActivity's answer: the signed-in account with its id token
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1", "google-id-token-bo", "bo@gmail.com", "Bo",
                "Bo", "B", null, Long.MAX_VALUE / 2000, "g-obfuscated-1", new HashSet<Scope>());
        // Uses the same keys and success status as the bind screen's Google answer.
        Intent answer = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // From here the SDK sends the id token to the server, and the listener hears the result.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, answer);

        String event = awaitEvent(listener);
        assertEquals("loginSuccess:" + server.find(State.GOOGLE, "google-id-token-bo").uid, event);
    }
}

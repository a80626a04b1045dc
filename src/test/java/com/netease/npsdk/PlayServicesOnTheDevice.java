/*
 * Robolectric shadows: GoogleApiAvailability reports Play services as available whichever overload
 * is called, and the nested SignOut shadows GoogleSignInClient so that signOut needs no service.
 */
package com.netease.npsdk;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device has Google Play services (Robolectric's device has no such package), so the Google sign-in of
 * the login, change-account and bind screens starts; its sign-in service answers a sign-out at once (SignOut).
 * The sign-in itself is the real client's intent, which a test answers with an activity result. Set for every
 * test in robolectric.properties: a shadow in one test's @Config would give that test its own sandbox, where the
 * SDK's native library can't be loaded a second time.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesOnTheDevice {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // Returns SUCCESS for any context, so every check that gates the sign-in on availability
        // passes.
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // Returns the same for any minimum version, so no version check can fail.
        return ConnectionResult.SUCCESS;
    }

    @Implements(GoogleSignInClient.class)
    public static class SignOut {
        @Implementation
        protected Task<Void> signOut() {
            // Returns a task already completed with a null result, so callers waiting for the
            // sign-out go on at once.
            return Tasks.forResult(null);
        }
    }
}

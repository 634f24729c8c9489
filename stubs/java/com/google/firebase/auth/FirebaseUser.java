// Stand-in for Firebase Authentication's user (a sign-in service that is not rebuilt here): the name
// and email typed on the sign-in screen.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String displayName;
    private final String email;

    FirebaseUser(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The sign-in screen takes no photo, so there is none. */
    public Uri getPhotoUrl() {
        return null;
    }
}

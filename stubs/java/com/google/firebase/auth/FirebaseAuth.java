// Stand-in for Firebase Authentication (a sign-in service that is not rebuilt here). The current
// user is the one the sign-in screen signed in, by the name and email the user typed, until signOut.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public FirebaseUser signIn(String displayName, String email) {
        currentUser = new FirebaseUser(displayName, email);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}

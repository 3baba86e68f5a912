// Stand-in for Firebase Authentication's FirebaseAuth: signs in any non-empty e-mail and password, as a completed play-services Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }
}

// Stand-in for Firebase Authentication's GetTokenResult (com.google.firebase.auth): the ID token of the
// signed-in user. Java, so that callers may read it both as .token and as getToken().
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) { this.token = token; }

    public String getToken() { return token; }
}

// Stand-in for Facebook's login (facebook-login's LoginManager and the Graph "me" request that gives the account's
// e-mail): the sign-in host can't be had here. The app asks for a sign-in with an ACTION_LOGIN intent, for a result;
// the provider's answer, the signed-in account's e-mail and name, comes back to onActivityResult under EXTRA_EMAIL
// and EXTRA_NAME.
package com.facebook.login;

public final class FacebookLogin {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    private FacebookLogin() {
    }
}

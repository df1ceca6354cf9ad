// Stand-in for the cloud face-verify SDK (obfuscated names kept): the login (SDK start) listener.
package cv;

public interface a_2 {
    void onLoginFailed(dv.b_2 error);

    void onLoginSuccess();
}

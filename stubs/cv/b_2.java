// Stand-in for the cloud face-verify SDK (obfuscated names kept): the face-check result listener.
package cv;

public interface b_2 {
    void onFinish(dv.c_2 result);
}

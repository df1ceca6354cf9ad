// Stand-in for the cloud face-verify SDK (obfuscated names kept): the verify status and its modes.
package fv;

public final class a_2 {
    private a_2() {
    }

    /** How the face is checked; GRADE compares a live face with the stored one. */
    public enum a_3 {
        GRADE
    }
}

/*
 * The Java face of the native game stand-in (stubs/native/game/NEGame.c, libNEGame.so): what the game received
 * through NENativeAdapter's native callbacks, one line per call. The game's side loads the library
 * (System.loadLibrary("NEGame")) before it calls the adapter.
 */
package standin.game;

public final class NativeGame {
    private NativeGame() {
    }

    /** Every callback line so far, each ending in '\n'. */
    public static native String received();

    public static native void clear();
}

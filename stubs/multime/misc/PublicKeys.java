/*
 * Stand-in for the MultiME key interface: the screens' own key handlers that MultiME calls.
 */
package multime.misc;

public interface PublicKeys {

    void __keyPressed(int keyCode);

    void __keyReleased(int keyCode);

    void __keyRepeated(int keyCode);
}

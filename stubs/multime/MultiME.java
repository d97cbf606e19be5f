/*
 * Stand-in for the MultiME runtime that the converted classes call: it notes the class tags,
 * hands keys to the object's own __key methods and loads resources through MIDP.
 */
package multime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.misc.PublicKeys;

public final class MultiME {

    /** The tags of the classes loaded so far, in order. */
    private static final Vector loadedTags = new Vector();

    public static void classLoaded(String tag) {
        loadedTags.addElement(tag);
    }

    public static void globalKeyPressed(PublicKeys target, int keyCode) {
        target.__keyPressed(keyCode);
    }

    public static void globalKeyReleased(PublicKeys target, int keyCode) {
        target.__keyReleased(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys target, int keyCode) {
        target.__keyRepeated(keyCode);
    }

    public static InputStream getResourceAsStream(Class owner, String path, String tag) {
        return owner.getResourceAsStream(path);
    }

    public static Image createImage(String path, String tag) throws IOException {
        return Image.createImage(path);
    }
}

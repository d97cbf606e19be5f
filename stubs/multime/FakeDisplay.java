/*
 * Stand-in for the MultiME display wrapper: passes the program's calls on to the MIDlet's Display.
 */
package multime;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class FakeDisplay {

    private final Display display;

    public FakeDisplay(Display display) {
        this.display = display;
    }

    public void callSerially(Runnable task) {
        display.callSerially(task);
    }

    public void setCurrent(Displayable screen) {
        display.setCurrent(screen);
    }
}

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Example host of L2Applet, as no applet viewer exists any more:
 * a window holding the applet, started as an applet viewer starts it.
 */
public class L2AppletHost {

    // Our entry point.  Creates the applet in a window and displays it.
    public static void main(String[] argv) {
        Frame frame = new Frame("L2Applet");
        L2Applet applet = new L2Applet();
        frame.add(applet);
        applet.init();
        applet.start();

        // Size the window to the size the applet asked for, close it on request
        applet.setPreferredSize(applet.getSize());
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                frame.dispose();
            }
        });
        frame.setVisible(true);
    }
}

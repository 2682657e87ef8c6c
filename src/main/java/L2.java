import de.dalremex.adt.PQMainGUI;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

public class L2 {

    public L2() {
    }

    // Our entry point.  Creates the main form and displays it.
    public static void main(String[] argv) {

        // Set the system Look and Feel
        try {
            // If the system look and feel cannot be set, the stack trace is printed and startup
            // goes on with the default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Create a new main GUI window
        PQMainGUI mg = new PQMainGUI();

        // Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centering uses whatever size the frame already has. A zero size puts its top-left corner
        // at the screen center.
        Dimension frameSize = mg.getSize();
        mg.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);

        // Show the main window
        mg.setVisible(true);
    }
}

/*
 * Shows a fixed HTML information text in a small panel. doDialog wraps that panel in a new modal,
 * non-resizable dialog, sizes it to the panel's preferred size and centres it on the screen.
 */
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JPanel {

    private static final String INFO = "<html><center><h3>LMFEditor ver. 1.8</h3></center>" +
                "<br/>LMFEditor is an editor for LMF structures.<br/><br/>The program was implemented as part<br/>of the project SYNAT.</html>";

    private JDialog dialog;


    public AboutDialog() {
        this.setPreferredSize(new Dimension(300, 150));
        JLabel jl = new JLabel(INFO);
        add(jl);
    }



    public void doDialog() {
        dialog = new JDialog();
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setTitle("About LMFEditor");
        dialog.setResizable(false);
        dialog.getContentPane().add(this);
        dialog.pack();
        dialog.setLocationRelativeTo(null);

        // Because the dialog is modal, this call blocks until the user closes it, and the dialog
        // is then disposed.
        dialog.setVisible(true); // display the dialog
    }
}

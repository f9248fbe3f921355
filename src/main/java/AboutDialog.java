/*
 * Modal dialog titled "A propos" that shows a padded two-line HTML label above an OK button. The
 * dialog is its own button listener and disposes itself on the click. The caller must call
 * setVisible(true), which blocks until OK is pressed.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

// "A propos" box: says what the program is, closed by OK
public class AboutDialog extends JDialog implements ActionListener {

	public AboutDialog(JFrame owner) {
		super(owner, "A propos", true);

		JLabel text = new JLabel("<html>FSM Application v1.0 - By Quillon<br>"
				+ "An editor for finite state machine diagrams</html>");
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(text, BorderLayout.CENTER);

		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		add(buttons, BorderLayout.SOUTH);

		// pack comes first so that centring on the owner uses the dialog's real size.
		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}

}

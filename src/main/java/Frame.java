/*
 * A menu-only window with the same File and "?" menus and key listener as DrawFrame, but with no
 * drawing panel. Most handlers only print a message or do nothing; Quitter alone acts, by asking
 * for confirmation before disposing of the window.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Listens to its own key events and to every menu item.
 */
public class Frame extends JFrame implements KeyListener, ActionListener {

	// ### MENU options ###
	private JMenuBar menuBar = new JMenuBar();

	private JMenuItem nouveau;
	private JMenuItem ouvrir;
	private JMenuItem sauver;
	private JMenuItem exporter;
	private JMenuItem imprimer;
	private JMenuItem quitter;

	private JMenuItem export_JPEG;
	private JMenuItem export_PNG;
	private JMenuItem export_CLIPBOARD;

	private JMenuItem apropos;

	String state_input_box = "";

	public Frame() {
		super("FSM Application v1.0 - By Quillon");

		JLabel stausLabel = new JLabel("");

		// Key events arrive only while the frame itself has keyboard focus.
		addKeyListener(this);

		// ### MENU's ###
		JMenuBar menuBar = new JMenuBar();

		JMenu menu = new JMenu("File");
		menuBar.add(menu);

		// Each item registers this frame, and actionPerformed matches the source against these
		// fields.
		nouveau = new JMenuItem("Nouveau");
		nouveau.addActionListener(this);
		menu.add(nouveau);

		ouvrir = new JMenuItem("Ouvrir");
		ouvrir.addActionListener(this);
		menu.add(ouvrir);

		sauver = new JMenuItem("Sauver");
		sauver.addActionListener(this);
		menu.add(sauver);

		JMenu submenu = new JMenu("Exporter");
		menu.add(submenu);

		export_JPEG = new JMenuItem("JPEG");
		export_JPEG.addActionListener(this);
		submenu.add(export_JPEG);

		export_PNG = new JMenuItem("PNG");
		export_PNG.addActionListener(this);
		submenu.add(export_PNG);

		export_CLIPBOARD = new JMenuItem("CLIPBOARD");
		export_CLIPBOARD.addActionListener(this);
		submenu.add(export_CLIPBOARD);

		imprimer = new JMenuItem("Imprimer");
		imprimer.addActionListener(this);
		menu.add(imprimer);

		menu.addSeparator();

		quitter = new JMenuItem("Quitter");
		quitter.addActionListener(this);
		menu.add(quitter);

		// --- 2eme menu ---
		JMenu menu2 = new JMenu("?");
		menuBar.add(menu2);

		apropos = new JMenuItem("A propos");
		apropos.addActionListener(this);
		menu2.add(apropos);

		setJMenuBar(menuBar);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(500, 500);
		// The window is shown from inside the constructor.
		setVisible(true);

		initComponents();

	}

	private void initComponents() {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Delete, Q and U only print a message; T is matched but triggers nothing.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			System.out.println("Delete key Released");

		}

		if (e.getKeyCode() == KeyEvent.VK_Q) {
			System.out.println("Query");

		}

		if (e.getKeyCode() == KeyEvent.VK_U) {
			System.out.println("Unselect all");

		}

		if (e.getKeyCode() == KeyEvent.VK_T) {

		}

	}

	// ###########################
	// #####ACTION PERFORMED#######
	// ###########################

	/**
	 * demande confirmation avant de fermer la fenetre
	 */
	public void quitter_appli() {

		// The dialog has no parent, so it is centred on the screen.
		int confirmed = JOptionPane.showConfirmDialog(null, "Exit Program?",
				"EXIT confirmation", JOptionPane.YES_NO_OPTION);

		if (confirmed == JOptionPane.YES_OPTION) {
			dispose();
		} else {
			// Answering No or closing the dialog makes the window's close button do nothing from
			// then on.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}

	// seul les MENU créent des events
	public void actionPerformed(ActionEvent e) {

		// Sources are compared by reference, so only these exact item instances match.
		if (e.getSource() == nouveau) {
			System.out.println("nouveau");

		}

		if (e.getSource() == ouvrir) {

		}

		if (e.getSource() == sauver) {

		}

		if (e.getSource() == export_JPEG) {

		}

		if (e.getSource() == export_PNG) {

		}

		if (e.getSource() == export_CLIPBOARD) {

		}

		if (e.getSource() == imprimer) {

		}

		if (e.getSource() == apropos) {

		}

		// This is the only menu item that leads to an action.
		if (e.getSource() == quitter) {

			quitter_appli();
		}

	}

}

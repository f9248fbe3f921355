/*
 * Builds the main window: a DrawPanel fills the centre and a status label sits at the bottom, and
 * the panel is handed that same label when it is created. Menu items and released keys are both
 * routed to DrawPanel methods: actionPerformed matches the menu item that fired, and keyReleased
 * matches the key code. Building the frame also shows it, because the constructor calls setVisible
 * itself.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Registered as the listener for its own key events and for every menu item, so one instance
 * handles both kinds of input.
 */
public class DrawFrame extends JFrame implements KeyListener, ActionListener {

	JLabel label;
	private JLabel stausLabel;
	private DrawPanel panel; // draw nodes etc in this JPanel
	private JButton undo;
	private JButton redo;
	private JButton clear;
	private JButton move;
	private JComboBox colors;
	/**
	 * Kept parallel to colorArray: the name at index i labels the colour at index i, e.g. index 3
	 * "Dark Gray" pairs with Color.darkGray, so both arrays must keep the same length and order.
	 */
	private String colorOptions[] = { "Black", "Blue", "Cyan", "Dark Gray",
			"Gray", "Green", "Light Gray", "Magenta", "Orange", "Pink", "Red",
			"White", "Yellow" };
	private Color colorArray[] = { Color.BLACK, Color.BLUE, Color.CYAN,
			Color.darkGray, Color.GRAY, Color.GREEN, Color.lightGray,
			Color.MAGENTA, Color.ORANGE, Color.PINK, Color.RED, Color.WHITE,
			Color.YELLOW };
	private JComboBox shapes;
	/**
	 * Labels for the shapes combo box.
	 */
	private String shapeOptions[] = { "Line", "Rectangle", "Oval", "Circle",
			"Text" };
	private JCheckBox filled;
	private JPanel widgetJPanel;
	private JPanel widgetPadder;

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

	public DrawFrame() {
		super("FSM Application v1.0 - By Quillon");

		// The same label instance is passed to DrawPanel and added at SOUTH.
		JLabel statusLabel = new JLabel("");

		panel = new DrawPanel(statusLabel);

		undo = new JButton("Undo");
		redo = new JButton("Redo");
		clear = new JButton("Clear");
		move = new JButton("Move");

		colors = new JComboBox(colorOptions);
		shapes = new JComboBox(shapeOptions);
		filled = new JCheckBox("Filled");
		widgetJPanel = new JPanel();
		// With the row count fixed at 1, GridLayout adds columns as needed, so the seven widgets
		// below still fit in a single row with 10-pixel gaps.
		widgetJPanel.setLayout(new GridLayout(1, 6, 10, 10));

		widgetPadder = new JPanel();
		// Leading-aligned flow with 20-pixel horizontal and 5-pixel vertical gaps, so the wrapped
		// grid keeps its preferred size instead of stretching.
		widgetPadder.setLayout(new FlowLayout(FlowLayout.LEADING, 20, 5));

		widgetJPanel.add(undo);
		widgetJPanel.add(redo);
		widgetJPanel.add(clear);
		widgetJPanel.add(move);
		widgetJPanel.add(colors);
		widgetJPanel.add(shapes);
		widgetJPanel.add(filled);

		widgetPadder.add(widgetJPanel);

		add(panel, BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
		// Key events reach keyReleased only while the frame itself holds keyboard focus.
		addKeyListener(this);

		// ### MENU's ###
		JMenuBar menuBar = new JMenuBar();

		JMenu menu = new JMenu("File");
		menuBar.add(menu);

		// Each item registers this frame; actionPerformed later tells the items apart by
		// reference.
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

		// Installs the menu bar built in this constructor.
		setJMenuBar(menuBar);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(500, 500);
		// The window appears here, before initComponents runs.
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
	 * Each key is tested separately, but a single event has one key code, so at most one branch
	 * runs.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			System.out.println("Delete key Released");

			panel.effacer_selection();
		}

		if (e.getKeyCode() == KeyEvent.VK_Q) {
			System.out.println("Query");

			panel.edition_node();
		}

		if (e.getKeyCode() == KeyEvent.VK_U) {
			System.out.println("Unselect all");

			panel.unselect_all();
		}

		// The T key asks the panel to add text.
		if (e.getKeyCode() == KeyEvent.VK_T) {

			panel.add_text();
		}

	}

	// ###########################
	// #####ACTION PERFORMED#######
	// ###########################

	/**
	 * demande confirmation avant de fermer la fenetre
	 */
	public void quitter_appli() {

		// A null parent centres the dialog on the screen.
		int confirmed = JOptionPane.showConfirmDialog(null, "Exit Program?",
				"EXIT confirmation", JOptionPane.YES_NO_OPTION);

		if (confirmed == JOptionPane.YES_OPTION) {
			dispose();
		} else {
			// Choosing No or closing the dialog switches the window's close button to do nothing
			// from then on.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}

	// seul les MENU créent des events
	public void actionPerformed(ActionEvent e) {

		// Sources are compared by identity against the stored menu item fields.
		if (e.getSource() == nouveau) {
			System.out.println("nouveau");
			panel.effacer_tout();
		}

		if (e.getSource() == ouvrir) {

			panel.ouvrir_fichier();
		}

		if (e.getSource() == sauver) {

			panel.sauver_fichier();
		}

		if (e.getSource() == export_JPEG) {

			// The format name is passed through as the lower-case string "jpeg" or "png".
			panel.export_image("jpeg");
		}

		if (e.getSource() == export_PNG) {

			panel.export_image("png");
		}

		if (e.getSource() == export_CLIPBOARD) {

			panel.clipboard();
		}

		if (e.getSource() == imprimer) {

			panel.imprimer_fichier();
		}

		if (e.getSource() == apropos) {

			// The frame is passed as the dialog's owner.
			AboutDialog dialog_box = new AboutDialog(this);
			dialog_box.setVisible(true);

		}

		if (e.getSource() == quitter) {

			quitter_appli();
		}

	}

	/**
	 * Constructing the frame is enough to display it.
	 */
	public static void main(String args[]) {

		new DrawFrame();
	}

}

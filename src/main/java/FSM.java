/*
 * A standalone demo panel for placing, dragging and zooming filled circles inside a scrollable
 * drawing area. Each circle is a W x H Rectangle held in `circles` in unscaled coordinates;
 * DrawingPane paints them multiplied by display_scale, and the mouse handlers divide pixel
 * positions by the same scale. A left click outside every circle adds one, and mousePressed,
 * mouseDragged and mouseReleased together move the circle grabbed at press time. The `area`
 * Dimension becomes the drawing pane's preferred size, so the scroll pane grows as circles go
 * further out. createPopupMenu must run after construction because it attaches to drawingPane.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Receives the toolbar's action events as well as all mouse events from drawingPane.
 */
public class FSM extends JPanel implements ActionListener, MouseListener,
		MouseMotionListener {
	private JFrame frame;
	private Dimension area;
	/**
	 * A Vector of Rectangle bounding boxes; a circle's index picks its colour and identifies it
	 * while it is being dragged.
	 */
	private Vector circles;
	private JPanel drawingPane;

	/**
	 * -1 means no circle is held; mousePressed sets it and mouseReleased clears it.
	 */
	private int move_circ_val = -1; // valeur du cercle qui bouge

	/**
	 * Multiplies drawing in paintComponent and divides mouse positions; the zoom buttons change it
	 * in steps of 0.1.
	 */
	private double display_scale = 1;

	/**
	 * Every circle's bounding box is W x H.
	 */
	private final int W = 100;
	private final int H = 100;

	protected String newline = "\n";

	/**
	 * Action commands set on the toolbar controls and matched in actionPerformed.
	 */
	private static final String CLEARALL = "clear_all";
	private static final String ZOOM_IN = "zoom_in";
	private static final String ZOOM_OUT = "zoom_out";
	private static final String SOMETHING_ELSE = "other";
	private static final String TEXT_ENTERED = "text";

	private static final String POPUP_1 = "Main Pop Up 1";
	private static final String POPUP_2 = "Main Pop Up 2";

	private static final String POPUP_3 = "SubMenu Pop Up 3";
	private static final String POPUP_4 = "SubMenu Pop Up 4";
	private static final String POPUP_5 = "SubMenu Pop Up 5";
	private static final String POPUP_6 = "SubMenu Pop Up 6";

	/**
	 * One shared label drawn on every circle; the text field replaces it.
	 */
	private String circle_text = "circles";

	private final Color[] colors = { Color.red, Color.blue, Color.green,
			Color.orange, Color.cyan, Color.magenta, Color.darkGray,
			Color.yellow };
	/**
	 * Circle i is drawn in colors[i % color_n], e.g. circle 9 gives 9 % 8 = 1, which is blue.
	 */
	private final int color_n = colors.length;

	public FSM(JFrame frame) {
		super(new BorderLayout());

		this.frame = frame;
		// Starts empty; it only grows in area_changed and is reset by Clear or recomputed on zoom.
		area = new Dimension(0, 0);
		circles = new Vector();

		JToolBar toolBar = new JToolBar("Still draggable");
		addButtons(toolBar);
		toolBar.setFloatable(true);
		toolBar.setRollover(true);

		JLabel instructionsLeft = new JLabel(
				"Click left mouse button to place a circle.");
		JLabel instructionsRight = new JLabel(
				"Click right mouse button to clear drawing area.");

		JPanel instructionPanel = new JPanel(new GridLayout(0, 1));

		instructionPanel.add(instructionsLeft);
		instructionPanel.add(instructionsRight);

		// Set up the drawing area.
		drawingPane = new DrawingPane();
		drawingPane.setBackground(Color.white);

		// Registered on drawingPane, so event coordinates are relative to the drawing surface
		// rather than the whole panel.
		drawingPane.addMouseListener(this); // register mouse listener
		drawingPane.addMouseMotionListener(this); // register mouse motion
													// listener

		// Put it in a scroll pane.
		JScrollPane scroller = new JScrollPane(drawingPane);
		// Sets the initial window size once the frame calls pack.
		scroller.setPreferredSize(new Dimension(600, 400));

		add(toolBar, BorderLayout.PAGE_START);
		add(scroller, BorderLayout.CENTER);
	}

	/**
	 * Builds the pop-up menu shown on the drawing area.
	 */
	public void createPopupMenu() {
		JPopupMenu popup = new JPopupMenu();

		popup.addSeparator();

		JMenuItem menuItem = new JMenuItem(POPUP_1);
		menuItem.addActionListener(this);
		popup.add(menuItem);

		menuItem = new JMenuItem(POPUP_2);
		menuItem.addActionListener(this);
		popup.add(menuItem);

		popup.addSeparator();

		JMenu submenu = new JMenu("SubMenu Options");
		submenu.addSeparator();

		menuItem = new JMenuItem(POPUP_3);
		menuItem.addActionListener(this);
		submenu.add(menuItem);

		menuItem = new JMenuItem(POPUP_4);
		menuItem.addActionListener(this);
		submenu.add(menuItem);

		menuItem = new JMenuItem(POPUP_5);
		menuItem.addActionListener(this);
		submenu.add(menuItem);

		menuItem = new JMenuItem(POPUP_6);
		menuItem.addActionListener(this);
		submenu.add(menuItem);

		submenu.addSeparator();

		popup.add(submenu);

		// Add listener to components that can bring up popup menus.
		MouseListener popupListener = new PopupListener(popup);
		// drawingPane now has two mouse listeners, this panel and the popup listener, and both
		// receive every press and release.
		drawingPane.addMouseListener(popupListener);
	}

	/**
	 * The popup-trigger check runs on both press and release because platforms differ in which of
	 * the two events is the trigger.
	 */
	class PopupListener extends MouseAdapter {
		JPopupMenu popup;

		PopupListener(JPopupMenu popupMenu) {
			popup = popupMenu;
		}

		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/** Adds the buttons and the text field to the toolbar. */
	protected void addButtons(JToolBar toolBar) {
		JButton button = null;

		// first button
		button = makeNavigationButton("middle", CLEARALL,
				"Clear Contents of Screen.", "clearall");
		toolBar.add(button);

		// second button
		button = makeNavigationButton("left", ZOOM_IN, "Zoom In", "In");
		toolBar.add(button);

		// third button
		button = makeNavigationButton("right", ZOOM_OUT, "Zoom Out", "Out");
		toolBar.add(button);

		// separator
		toolBar.addSeparator();

		// fourth button
		button = new JButton("Another button");
		button.setActionCommand(SOMETHING_ELSE);
		button.setToolTipText("Something else");
		button.addActionListener(this);
		toolBar.add(button);

		JTextField textField = new JTextField("A text field");
		textField.setColumns(10);
		textField.addActionListener(this);
		textField.setActionCommand(TEXT_ENTERED);
		toolBar.add(textField);

	}

	protected JButton makeNavigationButton(String imageName,
			String actionCommand, String toolTipText, String altText) {
		// Look for the image.
		String imgLocation = "images/" + imageName + ".gif";

		// FSM is in the default package, so the relative name resolves against the classpath root.
		URL imageURL = FSM.class.getResource(imgLocation);

		JButton button = new JButton();
		button.setActionCommand(actionCommand);
		button.setToolTipText(toolTipText);
		button.addActionListener(this);

		if (imageURL != null) { // image found
			button.setIcon(new ImageIcon(imageURL, altText));
		} else { // no image found
			// Without the image, the button shows its alt text and a warning goes to standard
			// error.
			button.setText(altText);
			System.err.println("Resource not found: " + imgLocation);
		}

		return button;
	}

	/** Listens to the toolbar. */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		String description = null;

		if (CLEARALL.equals(cmd)) { // first button clicked
			description = "Clear Contents of Screen.";
			// Empties the list and shrinks the preferred size to 0 x 0, so the scrollbars
			// disappear.
			circles.removeAllElements();
			area.width = 0;
			area.height = 0;
			update_drawingPane(true); // to force correct initial size to be set
			drawingPane.repaint();
		} else if (ZOOM_IN.equals(cmd)) { // second button clicked
			description = "taken you up one level to <something>.";
			// Growth continues while the scale is at most 2, so the scale tops out around 2.1 (1.0
			// plus eleven steps).
			if (display_scale <= 2) {
				display_scale += 0.1;
				// scale display
				scale_display_area();
			}
		} else if (ZOOM_OUT.equals(cmd)) { // third button clicked
			description = "taken you to the next <something>.";
			// Shrinking stops once the scale is at or below 0.15, leaving roughly 0.1, so the
			// scale never reaches 0 and pixel_to_coordinate never divides by zero.
			if (display_scale > 0.15) {
				display_scale -= 0.1;
				// scale display
				scale_display_area();
			}
		} else if (SOMETHING_ELSE.equals(cmd)) { // fourth button clicked
			description = "done something else.";
		} else if (TEXT_ENTERED.equals(cmd)) { // text field
			// Only the text field carries TEXT_ENTERED, so the event source is that field; it is
			// emptied after its text is taken.
			JTextField tf = (JTextField) e.getSource();
			circle_text = tf.getText();
			tf.setText("");
			update_drawingPane(true); // to force correct initial size to be set
			drawingPane.repaint();
		}
	}

	protected void displayResult(String actionDescription) {
	}

	/**
	 * Draws the circles, each W x H, with the current circle text.
	 */
	public class DrawingPane extends JPanel {

		protected void paintComponent(Graphics g) {
			super.paintComponent(g); // delete old circles

			Graphics2D g2 = (Graphics2D) g;

			// Scaling the graphics context lets the loop draw each rectangle with its stored,
			// unscaled coordinates.
			g2.scale(display_scale, display_scale);

			Rectangle rect;

			for (int i = 0; i < circles.size(); i++) {
				rect = (Rectangle) circles.elementAt(i);
				g2.setColor(colors[i % color_n]);

				g2.fillOval(rect.x, rect.y, rect.width, rect.height); // draw
																		// circles
				g2.drawString(circle_text, rect.x, rect.y);
			}
		}

	}

	// converts a pixel position to an unscaled coordinate
	private int pixel_to_coordinate(int x) {

		// Truncates toward zero, e.g. pixel 55 at scale 1.1 gives coordinate 50.
		return (int) (x / display_scale);
	}

	/**
	 * Returns the first hit in insertion order, or -1; the test uses the bounding rectangle, so
	 * clicks in the corners just outside the oval still count.
	 */
	private int find_containing_circ(int x, int y) {

		int circ_size = circles.size();

		for (int i = 0; i < circ_size; i++) {

			Rectangle circ_rect = (Rectangle) circles.get(i);

			if (circ_rect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Grows `area` to fit a W x H box at (x, y) with a 2-pixel margin, e.g. x = 300 needs width
	 * 402; it never shrinks.
	 */
	private boolean area_changed(int x, int y, Dimension a) {
		boolean changed = false;

		int this_width = x + W + 2;
		if (this_width > area.width) {
			area.width = this_width;
			changed = true;
		}

		int this_height = y + H + 2;
		if (this_height > area.height) {
			area.height = this_height;
			changed = true;
		}

		return changed;
	}

	/**
	 * Revalidating after setting the preferred size makes the enclosing scroll pane refresh its
	 * scrollbars.
	 */
	private void update_drawingPane(boolean changed) {
		if (changed) {
			drawingPane.setPreferredSize(area);
			drawingPane.revalidate();
		}
	}

	/**
	 * Takes the largest x and the largest y separately, even when they come from different
	 * circles; an empty list gives 102 x 102.
	 */
	private Dimension find_area() {

		Dimension new_area = new Dimension(0, 0);
		int x = 0;
		int y = 0;

		Rectangle rect;

		for (int i = 0; i < circles.size(); i++) {
			rect = (Rectangle) circles.elementAt(i);

			if (rect.x > x) {
				x = rect.x;
			}

			if (rect.y > y) {
				y = rect.y;
			}
		}

		new_area.height = y + H + 2;
		new_area.width = x + W + 2;

		return new_area;
	}

	// scale display area after zoom in / out
	private void scale_display_area() {

		// Rebuilds the extent from unscaled positions and then scales it, e.g. max x 400 at scale
		// 1.5 gives (400 + 102) * 1.5 = 753; the compound assignment truncates back to int.
		area = find_area();

		area.height *= display_scale;
		area.width *= display_scale;

		update_drawingPane(true);
		drawingPane.repaint();
	}

	public void mouseReleased(MouseEvent e) {
		// Ends any drag in progress.
		move_circ_val = -1;
	}

	/** MouseListener methods and definition. */
	public void mouseClicked(MouseEvent e) {
		boolean changed = false;

		// SINGLE LEFT MOUSE BUTTON CLICKED
		if (SwingUtilities.isLeftMouseButton(e)) {
			int pix_x = e.getX();
			int pix_y = e.getY();

			// Converting to unscaled coordinates keeps a new circle under the pointer at any zoom
			// level.
			int crd_x = pixel_to_coordinate(pix_x);
			int crd_y = pixel_to_coordinate(pix_y);

			// Centres the box on the click, clamped so it never starts left of or above the
			// origin.
			int x = crd_x - (W / 2);
			int y = crd_y - (H / 2);

			// The hit test uses the click point itself, not the clamped top-left.
			int in_circ = find_containing_circ(crd_x, crd_y);

			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}

			if (in_circ == -1) {
				Rectangle rect = new Rectangle(x, y, W, H);
				circles.addElement(rect);
				drawingPane.scrollRectToVisible(rect);
				// The extent is checked with the pixel-space top-left rather than the unscaled
				// one.
				changed = area_changed(pix_x - (W / 2), pix_y - (H / 2), area);
			}
		}

		// Repaints after every click, including right clicks that add nothing.
		update_drawingPane(changed);
		drawingPane.repaint();

		// The first click of a double click has already placed a circle, so the second lands
		// inside it and adds nothing.
		if (e.getClickCount() == 2) {
			System.out.println("You clicked two times on the button");
		}

	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {

		int x = pixel_to_coordinate(e.getX());
		int y = pixel_to_coordinate(e.getY());

		int in_circ = find_containing_circ(x, y);

		if (in_circ != -1) {

			// A press outside every circle leaves the value -1, so the drag that follows moves
			// nothing.
			move_circ_val = in_circ;
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Handle the mouse dragged event which indicated that the circle is being
	 * moved.
	 */
	public void mouseDragged(MouseEvent e) {
		boolean changed = false;
		int pix_x = e.getX();
		int pix_y = e.getY();

		int crd_x = pixel_to_coordinate(pix_x);
		int crd_y = pixel_to_coordinate(pix_y);

		int x = crd_x - (W / 2);
		int y = crd_y - (H / 2);

		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;

		// The extent may grow on any drag, but it is only applied to the pane while a circle is
		// being moved.
		changed = area_changed(pix_x - (W / 2), pix_y - (H / 2), area);

		// setLocation changes the Rectangle stored in the Vector in place, so the next paint shows
		// the new position.
		if (move_circ_val != -1) {
			((Rectangle) circles.elementAt(move_circ_val)).setLocation(x, y);

			update_drawingPane(changed);
			drawingPane.repaint();
		}
	}

	/**
	 * Create the GUI and show it. For thread safety, this method should be
	 * invoked from the event-dispatching thread.
	 */
	private static void createAndShowGUI() {
		// Create and set up the window.
		JFrame frame = new JFrame("Movable Circles");
		// Closing the window ends the program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Create and set up the content pane.
		FSM newContentPane = new FSM(frame);
		// Without opacity the content pane could leave unpainted areas.
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(newContentPane);

		// Menu's derroulant
		newContentPane.createPopupMenu();

		// Display the window.
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Building the GUI is deferred to the event-dispatching thread.
	 */
	public static void main(String[] args) {
		// Schedule a job for the event-dispatching thread:
		// creating and showing this application's GUI.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}
}

/*
 * Keeps an ordered list of items, each either a state drawn as a circle with its name centred
 * inside or a free text, and edits that list from mouse events and from public commands. Every
 * edit ends in changed, which updates the status label and repaints. One drawing routine serves
 * the screen, image export, the clipboard and printing. Saving writes a line format that
 * FileParser reads back, and opening replaces the whole list only after parsing succeeds.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// draws and edits the FSM diagram: states and free texts
public class DrawPanel extends JPanel implements MouseListener,
		MouseMotionListener, Printable {

	// a state (a circle with its name inside) or a free text
	static class Item {
		/**
		 * True for a state, which is hit-tested by its bounding square; false for a free text.
		 */
		boolean state;
		int x; // centre of a state, start of a text
		/**
		 * For a text, y is the baseline: drawString puts it there, and the hit box starts ascent
		 * pixels above it.
		 */
		int y;
		String name;
		/**
		 * Toggled by clicks on the item; selected items are drawn red and are what deleting and
		 * renaming act on.
		 */
		boolean selected;

		Item(boolean state, int x, int y, String name) {
			this.state = state;
			this.x = x;
			this.y = y;
			this.name = name;
		}
	}

	/**
	 * A state therefore occupies a 2R = 50 pixel square, and a click must land inside that square
	 * to hit it.
	 */
	private final int R = 25; // radius of a state

	JLabel status_label; // says what each action did
	Vector items = new Vector(); // in drawing order
	/**
	 * One chooser serves every open, save and export, so each dialog starts in the folder used
	 * last.
	 */
	private JFileChooser chooser = new JFileChooser();

	/**
	 * Only states are stored here, so texts cannot be dragged; it is cleared on release.
	 */
	private Item move_item = null; // state being dragged
	/**
	 * Set on every press, whether or not it lands on an item, and read by add_text.
	 */
	private int last_x = 0; // where the mouse last clicked
	private int last_y = 0;

	public DrawPanel(JLabel statusLabel) {
		status_label = statusLabel;
		setBackground(Color.white);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		draw_diagram(g);
	}

	private void draw_diagram(Graphics g) {
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();

		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			g.setColor(item.selected ? Color.red : Color.black);

			if (item.state) {
				g.drawOval(item.x - R, item.y - R, 2 * R, 2 * R);
				// The name is centred horizontally, and a baseline at y plus half the ascent puts
				// it roughly mid-circle.
				g.drawString(item.name, item.x - fm.stringWidth(item.name) / 2,
						item.y + fm.getAscent() / 2);
			} else {
				g.drawString(item.name, item.x, item.y);
			}
		}
	}

	// the topmost item at x, y, or null
	private Item find_containing_item(int x, int y) {
		FontMetrics fm = getFontMetrics(getFont());

		// Walking backwards finds the last-drawn item first, which is the one painted on top.
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = (Item) items.get(i);
			// A state counts as hit anywhere in its bounding square, so x-R+1, y-R+1, just outside
			// the circle, still hits it.
			Rectangle rect = item.state ? new Rectangle(item.x - R, item.y - R,
					2 * R, 2 * R) : new Rectangle(item.x, item.y
					- fm.getAscent(), fm.stringWidth(item.name), fm.getHeight());

			if (rect.contains(x, y)) {
				return item;
			}
		}
		return null;
	}

	// first state name S0, S1, ... not in use
	private String fresh_name() {
		// Only states count. With S3, S1 and S2 in use, n = 0 is already free and S0 is returned;
		// at most items.size() + 1 tries are needed.
		for (int n = 0;; n++) {
			boolean used = false;
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				used |= item.state && item.name.equals("S" + n);
			}
			if (!used) {
				return "S" + n;
			}
		}
	}

	private void changed(String status) {
		status_label.setText(status);
		repaint();
	}

	public void mouseClicked(MouseEvent e) {
		Item item = find_containing_item(e.getX(), e.getY());

		if (item == null) {
			// An empty spot gets a new state centred on the click point.
			item = new Item(true, e.getX(), e.getY(), fresh_name());
			items.add(item);
			changed(item.name + " added");
		} else {
			item.selected = !item.selected;
			changed(item.name + (item.selected ? " selected" : " unselected"));
		}
	}

	public void mousePressed(MouseEvent e) {
		last_x = e.getX();
		last_y = e.getY();

		Item item = find_containing_item(last_x, last_y);
		if (item != null && item.state) {
			move_item = item;
		}
	}

	public void mouseReleased(MouseEvent e) {
		move_item = null;
	}

	public void mouseDragged(MouseEvent e) {
		if (move_item != null) {
			// The centre jumps to the pointer with no offset kept, so pressing at 150,50 and
			// dragging to 160,200 leaves the centre at 160,200.
			move_item.x = e.getX();
			move_item.y = e.getY();
			changed(move_item.name + " moved");
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// removes the selected states and texts
	public void effacer_selection() {
		int n = items.size();
		// Going backwards keeps removals from shifting indices not yet visited; with 4 items and 2
		// selected, the status reads "2 item(s) deleted".
		for (int i = n - 1; i >= 0; i--) {
			if (((Item) items.get(i)).selected) {
				items.remove(i);
			}
		}
		changed((n - items.size()) + " item(s) deleted");
	}

	// renames the selected state
	public void edition_node() {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);

			// Only the first selected state in list order is renamed, even when several are
			// selected.
			if (item.state && item.selected) {
				String name = JOptionPane.showInputDialog(this, "State name:",
						item.name);
				// null comes from Cancel and an empty name is refused; both leave the name
				// unchanged.
				if (name != null && name.length() > 0) {
					// The status is built before the assignment, so it still shows the old name.
					changed(item.name + " renamed to " + name);
					item.name = name;
				}
				return;
			}
		}
		changed("No state selected");
	}

	public void unselect_all() {
		for (int i = 0; i < items.size(); i++) {
			((Item) items.get(i)).selected = false;
		}
		changed("All unselected");
	}

	// adds a text where the mouse last clicked
	public void add_text() {
		String text = JOptionPane.showInputDialog(this, "Text:");

		if (text != null && text.length() > 0) {
			// The text starts at the last press, which is also where a click on an empty spot has
			// just placed a new state.
			items.add(new Item(false, last_x, last_y, text));
			changed("Text added");
		}
	}

	public void effacer_tout() {
		items.removeAllElements();
		changed("New diagram");
	}

	// asks for a file, null on Cancel
	private File choose_file(boolean save) {
		int answer = save ? chooser.showSaveDialog(this) : chooser
				.showOpenDialog(this);
		return answer == JFileChooser.APPROVE_OPTION ? chooser
				.getSelectedFile() : null;
	}

	public void sauver_fichier() {
		File file = choose_file(true);
		if (file == null) {
			return;
		}

		// try-with-resources closes the writer, and closing flushes it.
		try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
			out.println("FSM");
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				// The name goes last, so FileParser's split into four parts keeps any spaces in
				// it, as in "  state 150 50 My state".
				out.println("  " + (item.state ? "state " : "text ") + item.x
						+ " " + item.y + " " + item.name);
			}
			changed("Saved to " + file);
		} catch (IOException ex) {
			changed("Cannot save " + file + ": " + ex.getMessage());
		}
	}

	public void ouvrir_fichier() {
		File file = choose_file(false);
		if (file == null) {
			return;
		}

		try (FileReader in = new FileReader(file)) {
			// items is assigned only after parse returns, so a failed parse leaves the current
			// diagram in place.
			items = new FileParser().parse(in);
			changed("Opened " + file);
		} catch (IOException ex) {
			changed("Cannot open " + file + ": " + ex.getMessage());
		}
	}

	// the diagram as the panel draws it, on white
	private BufferedImage make_image() {
		// A TYPE_INT_RGB image starts black, hence the white fill. It takes the panel's size,
		// which must be positive.
		BufferedImage image = new BufferedImage(getWidth(), getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		draw_diagram(g);
		g.dispose();
		return image;
	}

	public void export_image(String format) {
		File file = choose_file(true);
		if (file == null) {
			return;
		}

		try {
			ImageIO.write(make_image(), format, file);
			changed("Exported to " + file);
		} catch (IOException ex) {
			changed("Cannot export " + file + ": " + ex.getMessage());
		}
	}

	// puts the diagram on the system clipboard as an image
	public void clipboard() {
		// The image is captured now, so later edits do not change what was copied.
		final BufferedImage image = make_image();

		// Only imageFlavor is offered, and the null owner means no notice comes when other content
		// replaces it.
		Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.imageFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.imageFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor)
							throws UnsupportedFlavorException {
						if (!isDataFlavorSupported(flavor)) {
							throw new UnsupportedFlavorException(flavor);
						}
						return image;
					}
				}, null);
		changed("Diagram copied to the clipboard");
	}

	public void imprimer_fichier() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);

		try {
			// Cancelling the print dialog prints nothing and leaves the status unchanged.
			if (job.printDialog()) {
				job.print();
				changed("Diagram printed");
			}
		} catch (PrinterException ex) {
			changed("Cannot print: " + ex.getMessage());
		}
	}

	// draws the diagram on the first page
	public int print(Graphics g, PageFormat format, int page) {
		// Only page 0 exists; the print system asks for further indices until it gets
		// NO_SUCH_PAGE.
		if (page > 0) {
			return NO_SUCH_PAGE;
		}
		// Moves the diagram's origin to the imageable corner, with no scaling, so panel pixels are
		// used as page units.
		g.translate((int) format.getImageableX(), (int) format.getImageableY());
		draw_diagram(g);
		return PAGE_EXISTS;
	}

}

/*
 * JUnit tests that build the editor frame, find its DrawPanel, and drive it with synthetic mouse
 * events, key releases and menu clicks, then check the items, status text, files and images. A
 * modal dialog blocks the call that opened it, so each test calls answer() before that call.
 * answer() polls from another thread for the showing dialog and fills it on the event dispatch
 * thread. Files live in a TemporaryFolder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// drives the editor as DrawFrame.main builds it
public class DrawFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	DrawFrame frame;
	DrawPanel panel;
	/**
	 * Set by answer()'s thread before the dialog is closed, and read once the blocking action has
	 * returned.
	 */
	static JDialog answered; // the last dialog answer() closed

	@Before
	public void start() {
		frame = new DrawFrame();
		panel = (DrawPanel) find(frame.getContentPane(), DrawPanel.class);
	}

	@After
	public void stop() {
		frame.dispose();
	}

	/**
	 * Depth-first in component order, checking the children but not parent itself; returns the
	 * first match, or null if there is none.
	 */
	static Component find(Container parent, Class type) {
		for (Component c : parent.getComponents()) {
			Component found = type.isInstance(c) ? c
					: c instanceof Container ? find((Container) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// from another thread, answers the next dialog: a file for a chooser,
	// a text for an input box (null as Cancel), OK for any other
	static void answer(final Object reply) {
		new Thread() {
			public void run() {
				JDialog dialog = null;
				// Up to 100 polls 50 ms apart, about five seconds; the last showing JDialog in
				// getWindows order wins.
				for (int i = 0; i < 100 && dialog == null; i++) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							dialog = (JDialog) w;
						}
					}
				}
				final JDialog d = answered = dialog;
				// Swing state is changed on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JFileChooser chooser = (JFileChooser) find(d,
								JFileChooser.class);
						JOptionPane pane = (JOptionPane) find(d,
								JOptionPane.class);
						// An approved chooser makes choose_file return reply. For an option pane,
						// the input value becomes showInputDialog's result and setting OK closes
						// it. Any other dialog gets its first button clicked.
						if (chooser != null) {
							chooser.setSelectedFile((File) reply);
							chooser.approveSelection();
						} else if (pane != null) {
							pane.setInputValue(reply);
							pane.setValue(JOptionPane.OK_OPTION);
						} else {
							((JButton) find(d, JButton.class)).doClick();
						}
					}
				});
			}
		}.start();
	}

	void mouse(int id, int x, int y) {
		// dispatchEvent delivers to the listeners synchronously, so the panel has changed by the
		// time mouse() returns.
		panel.dispatchEvent(new MouseEvent(panel, id, 0, 0, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	void click(int x, int y) {
		// Press comes first, as in a real click, so last_x and move_item are set before the click
		// is handled.
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		mouse(MouseEvent.MOUSE_CLICKED, x, y);
	}

	void key(int code) {
		// Calls the frame's handler directly, so no keyboard focus is needed.
		frame.keyReleased(new KeyEvent(frame, KeyEvent.KEY_RELEASED, 0, 0,
				code, KeyEvent.CHAR_UNDEFINED));
	}

	// clicks the item of the File menu or its Exporter submenu
	void menu(String text) {
		JMenu file = frame.getJMenuBar().getMenu(0);
		// The Exporter submenu is item 3 of the File menu.
		for (JMenu m : new JMenu[] { file, (JMenu) file.getItem(3) }) {
			for (int i = 0; i < m.getItemCount(); i++) {
				// getItem gives null for separators.
				if (m.getItem(i) != null && text.equals(m.getItem(i).getText())) {
					m.getItem(i).doClick();
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	DrawPanel.Item item(int i) {
		return (DrawPanel.Item) panel.items.get(i);
	}

	String status() {
		return panel.status_label.getText();
	}

	// a dark pixel near x, y
	static boolean dark(BufferedImage image, int x, int y) {
		// Checks a 5×5 square, so x,y must be at least 2 pixels inside the image. A blue channel
		// under 100 counts as dark: black and red both have 0, white has 255.
		for (int i = x - 2; i <= x + 2; i++) {
			for (int j = y - 2; j <= y + 2; j++) {
				if ((image.getRGB(i, j) & 0xff) < 100) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void starts_with_menus_and_panel() {
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("?", bar.getMenu(1).getText());
		assertTrue(panel.isShowing());
	}

	@Test
	public void a_propos_opens_the_dialog_and_ok_closes_it() {
		// answer comes before doClick, because the modal dialog blocks doClick until OK closes it.
		answer(null);
		frame.getJMenuBar().getMenu(1).getItem(0).doClick();
		assertEquals("A propos", answered.getTitle());
		assertFalse(answered.isShowing());
	}

	@Test
	public void quitter_closes_the_window() {
		// Whichever option pane Quitter shows gets "yes" and OK.
		answer("yes");
		menu("Quitter");
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void clicks_add_select_and_drag_states() {
		// Clicks 100 pixels apart, more than 2R, miss each other's squares, so each adds a state:
		// S0, S1, S2.
		click(50, 50);
		click(150, 50);
		click(250, 50);
		assertEquals(3, panel.items.size());
		assertEquals("S2", item(2).name);

		// The same point now hits S1 and toggles its selection.
		click(150, 50);
		assertTrue(item(1).selected);
		assertEquals("S1 selected", status());
		click(150, 50);
		assertFalse(item(1).selected);

		mouse(MouseEvent.MOUSE_PRESSED, 150, 50);
		mouse(MouseEvent.MOUSE_DRAGGED, 160, 200);
		mouse(MouseEvent.MOUSE_RELEASED, 160, 200);
		assertEquals(160, item(1).x);
		assertEquals(200, item(1).y);

		// a fresh name skips the ones in use
		item(0).name = "S3";
		// With S3, S1 and S2 in use, n = 0 is free, so the new state is S0.
		click(50, 300);
		assertEquals("S0", item(3).name);
	}

	@Test
	public void delete_removes_the_selection_and_u_unselects_all() {
		click(50, 50);
		click(150, 50);
		click(250, 50);
		panel.items.add(new DrawPanel.Item(false, 100, 150, "text"));
		click(50, 50);
		// This hits the text's box if the font's ascent exceeds 5, since the box top is 150 minus
		// the ascent.
		click(105, 145);
		// S0 and the text go, leaving S1 at index 0.
		key(KeyEvent.VK_DELETE);
		assertEquals(2, panel.items.size());
		assertEquals("S1", item(0).name);

		click(150, 50);
		click(250, 50);
		key(KeyEvent.VK_U);
		assertFalse(item(0).selected || item(1).selected);
	}

	@Test
	public void q_renames_the_selected_state() {
		click(50, 50);
		// The first click added S0 without selecting it.
		key(KeyEvent.VK_Q);
		assertEquals("No state selected", status());

		click(50, 50);
		answer("Idle");
		key(KeyEvent.VK_Q);
		assertEquals("Idle", item(0).name);

		// S0 stays selected, so each Q reopens the dialog.
		for (String reply : new String[] { null, "" }) {
			answer(reply);
			key(KeyEvent.VK_Q);
			assertEquals("Idle", item(0).name);
		}
	}

	@Test
	public void t_adds_a_text_where_the_mouse_last_clicked() {
		// Adds S0 at 200,100 and records that press for the text.
		click(200, 100);
		answer("hello world");
		key(KeyEvent.VK_T);
		assertEquals(2, panel.items.size());
		assertFalse(item(1).state);
		assertEquals("hello world", item(1).name);
		assertEquals(200, item(1).x);

		answer(null);
		key(KeyEvent.VK_T);
		assertEquals(2, panel.items.size());
	}

	@Test
	public void nouveau_clears_the_drawing() {
		click(50, 50);
		menu("Nouveau");
		assertEquals(0, panel.items.size());
	}

	@Test
	public void sauver_then_ouvrir_gives_the_same_diagram() throws Exception {
		click(50, 50);
		click(150, 50);
		item(1).name = "My state";
		panel.items.add(new DrawPanel.Item(false, 100, 150, "a text"));
		File saved = new File(tmp.getRoot(), "saved.fsm");
		File again = new File(tmp.getRoot(), "again.fsm");

		answer(saved);
		menu("Sauver");
		menu("Nouveau");
		answer(saved);
		menu("Ouvrir");
		answer(again);
		menu("Sauver");

		String text = new String(Files.readAllBytes(saved.toPath()));
		// Items are written with a two-space indent, which opening must accept.
		assertTrue(text.startsWith("FSM\n  state 50 50 S0\n  state 150 50 My state\n"));
		// Equal files show that save, open and save again lose nothing.
		assertEquals(text, new String(Files.readAllBytes(again.toPath())));
	}

	@Test
	public void ouvrir_strips_leading_spaces_and_refuses_other_text()
			throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), "FSM\n     state 5 6 A\n text 7 8 b c\n"
				.getBytes());
		answer(file);
		menu("Ouvrir");
		assertEquals(2, panel.items.size());
		// The name keeps its inner space, since only the first three spaces split the line.
		assertEquals("b c", item(1).name);

		String[] refused = { "hello\n", "FSM\nstate 1 2 A\ncircle 1 2 B\n",
				"FSM\nstate x 2 A\n" };
		for (String text : refused) {
			Files.write(file.toPath(), text.getBytes());
			answer(file);
			menu("Ouvrir");
			// A failed open keeps the two items already loaded.
			assertEquals(2, panel.items.size());
			assertTrue(status().startsWith("Cannot open"));
		}
		assertTrue(status().contains("line 2"));
	}

	@Test
	public void exporter_writes_png_and_jpeg() throws Exception {
		click(50, 50);
		for (String format : new String[] { "PNG", "JPEG" }) {
			File file = new File(tmp.getRoot(), "d." + format);
			answer(file);
			menu(format);
			BufferedImage image = ImageIO.read(file);
			// The circle centred at 50,50 has its left edge at x = 25.
			assertTrue(dark(image, 25, 50));
			assertFalse(dark(image, 200, 200));
		}
	}

	@Test
	public void clipboard_holds_the_diagram() throws Exception {
		click(50, 50);
		menu("CLIPBOARD");
		BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit()
				.getSystemClipboard().getData(DataFlavor.imageFlavor);
		// make_image takes the panel's width.
		assertEquals(panel.getWidth(), image.getWidth());
		assertTrue(dark(image, 25, 50));
	}

	@Test
	public void printable_draws_page_0_only() {
		click(50, 50);
		BufferedImage page = new BufferedImage(600, 800,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = page.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 600, 800);
		PageFormat format = new PageFormat();
		int x = (int) format.getImageableX();
		int y = (int) format.getImageableY();

		assertEquals(Printable.PAGE_EXISTS, panel.print(g, format, 0));
		// translate shifts that edge to x + 25, y + 50 on the page.
		assertTrue(dark(page, x + 25, y + 50));
		assertEquals(Printable.NO_SUCH_PAGE, panel.print(g, format, 1));
	}

}

/*
 * Runs FSM.main and polls for a showing frame titled "Movable Circles", then takes its
 * FSM.DrawingPane and JToolBar through DrawFrameTest.find. The tests check that the first three
 * toolbar buttons have icons, and that after twelve clicks of the third button, a click at 50,50
 * paints that pixel red.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// starts "Movable Circles" as FSM.main does
public class FSMTest {

	JFrame frame;
	FSM.DrawingPane pane;
	JToolBar bar;

	@Before
	public void start() throws Exception {
		FSM.main(new String[0]);
		// Polls up to 100 times, 50 ms apart, since the frame may appear after main returns.
		for (int i = 0; i < 100 && pane == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && f.getTitle().equals("Movable Circles")) {
					frame = (JFrame) f;
					pane = (FSM.DrawingPane) DrawFrameTest.find(frame,
							FSM.DrawingPane.class);
					bar = (JToolBar) DrawFrameTest.find(frame, JToolBar.class);
				}
			}
		}
	}

	@After
	public void stop() {
		frame.dispose();
	}

	@Test
	public void starts_with_its_drawing_pane_and_icons() {
		assertNotNull(pane);
		for (int i = 0; i < 3; i++) {
			assertNotNull(((AbstractButton) bar.getComponent(i)).getIcon());
		}
	}

	@Test
	public void zoom_out_keeps_circles_visible() {
		AbstractButton out = (AbstractButton) bar.getComponent(2);
		for (int i = 0; i < 12; i++) {
			// doClick(0) presses without the usual visible delay.
			out.doClick(0);
		}
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0,
				0, 50, 50, 1, false, MouseEvent.BUTTON1));

		BufferedImage image = new BufferedImage(100, 100,
				BufferedImage.TYPE_INT_RGB);
		// Paints into a 100×100 image so that the pixel at 50,50 can be read.
		pane.paint(image.getGraphics());
		assertEquals(Color.red.getRGB(), image.getRGB(50, 50));
	}

}

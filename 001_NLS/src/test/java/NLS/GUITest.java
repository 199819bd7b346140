/*
 * Drives the Swing front end of the spectrum search from end to end. Each test opens a fresh
 * window on the event thread and writes MSP or MGF spectra and a query file into a temporary
 * folder. It then checks the layout, the file choosers, the validation dialog and the Excel sheet
 * that the search writes. Sheets are read back with jxl: two header rows, then one row per
 * spectrum with a match count per query column and cell comments that list the matching peaks.
 * Helpers find components by walking container trees or by reading GUI's private fields through
 * reflection. Modal dialogs are opened with invokeLater and then polled for, since invokeAndWait
 * would not return until they closed.
 */
package NLS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.Cell;
import jxl.CellFeatures;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs a real window, so it needs a display (xvfb-run on a machine without one). */
public class GUITest {
	/**
	 * One query line of each kind; the REM line adds no column, which is why the header holds only
	 * four query names.
	 */
	static final String QUERY = "REM one line of each kind\nNEUTRAL-LOSS H2O 18.0106\nMZ-DIFFERENCE dH2O 18.0106\n"
			+ "PRODUCT-ION PC 184.07\nPRECURSOR-ION M1 300.1\n";
	/**
	 * Peaks as m/z and intensity; intensities are taken relative to the largest, 100, so 282.0894
	 * shows as 0.6 in the comments.
	 */
	static final String PEAKS = "80.0 10\n100.0 20\n118.0106 30\n184.07 100\n282.0894 60\n";
	/**
	 * Two MSP records separated by blank lines: s1 matches every query through PEAKS, while s2,
	 * with precursor 250.0, matches none.
	 */
	static final String MSP = "Name: s1\nPRECURSORMZ: 300.1\nNum Peaks: 5\n" + PEAKS
			+ "\nName: s2\nPRECURSORMZ: 250.0\nNum Peaks: 2\n100.0 50\n232.0 100\n\n";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	GUI gui;

	@Before
	public void open() throws Exception {
		gui = window();
	}

	@After
	public void close() throws Exception {
		// Disposes every window, including choosers and dialogs left open, so the polling in
		// browse and in the error test cannot find one left over from an earlier test.
		for (Window w : Window.getWindows())
			SwingUtilities.invokeAndWait(w::dispose);
	}

	GUI window() throws Exception {
		// One-element holder, because the lambda run on the event thread cannot assign a local
		// variable.
		GUI[] g = new GUI[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				g[0] = new GUI();
				// Read builds and shows the window; readBuildsTheWindow checks that it is showing
				// afterwards.
				g[0].Read();
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so the failure is wrapped and
				// invokeAndWait rethrows it as an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
		return g[0];
	}

	/** Runs the worker that GO makes, with window 0.01 and threshold 0.05; the sheet, or null if no file is left. */
	Sheet go(String query, String spectraName, String spectra) throws Exception {
		File out = new File(dir.getRoot(), "out.xls");
		// Builds the worker directly from GUIInput, so the text fields and their validation are
		// skipped; the arguments go spectra, query, window, threshold, output.
		GUI.ReadWithScanner operation = gui.new ReadWithScanner("test",
				gui.new GUIInput(write(spectraName, spectra), write("q.txt", query), 0.01, 0.05, out.getPath()));
		operation.execute();
		// get blocks until the background work ends and rethrows anything it threw, so the file is
		// complete before it is read.
		operation.get();
		// A missing file means the run left nothing behind, as after a cancel.
		return out.exists() ? Workbook.getWorkbook(out).getSheet(0) : null;
	}

	String write(String name, String text) throws Exception {
		return Files.writeString(new File(dir.getRoot(), name).toPath(), text).toString();
	}

	static String row(Sheet s, int r) {
		StringBuilder b = new StringBuilder();
		// A bar follows every cell, so an empty first cell shows as a leading bar.
		for (Cell c : s.getRow(r))
			b.append(c.getContents()).append('|');
		return b.toString();
	}

	static String comment(Sheet s, int c, int r) {
		CellFeatures f = s.getCell(c, r).getCellFeatures();
		// Cells without features, and so without a comment, give null.
		return f == null ? null : f.getComment();
	}

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth first over the whole tree; a matching component is still descended into, so nested
		// matches are found too.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				found.addAll(all((Container) k, type));
		}
		return found;
	}

	<T> T field(GUI g, String name) throws Exception {
		// Reaches GUI's private components by name, so renaming a field in GUI breaks these tests
		// at run time rather than at compile time.
		java.lang.reflect.Field f = GUI.class.getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) f.get(g);
		return value;
	}

	/** Fills the five fields in their order: spectra, query, m/z window, threshold, output. */
	void type(String... values) throws Exception {
		// Needs at least five values; the fields are numbered from one.
		for (int i = 0; i < 5; i++)
			this.<JTextField> field(gui, "jTextField" + (i + 1)).setText(values[i]);
	}

	/** Presses a Browse button and returns the file chooser that it opens. */
	JFileChooser browse(GUI g, String button) throws Exception {
		JButton b = field(g, button);
		// invokeLater, because the click opens a modal chooser and would not return until it
		// closed.
		SwingUtilities.invokeLater(b::doClick);
		// Polls up to 100 times at 100 ms, about ten seconds, for a showing window that holds a
		// chooser.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !all(w, JFileChooser.class).isEmpty())
					return all(w, JFileChooser.class).get(0);
			Thread.sleep(100);
		}
		fail("no file chooser opened");
		// Never reached after fail; it only satisfies the compiler.
		return null;
	}

	/** Selects the file in the open chooser, approves it and returns what the field then holds. */
	String choose(JFileChooser chooser, File file, String field) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Empty task that waits until the events queued by the approval, such as the field update,
		// have run.
		SwingUtilities.invokeAndWait(() -> {
		});
		// Reads the field of gui, not of the window that browse was given.
		return this.<JTextField> field(gui, field).getText();
	}

	@Test
	public void readBuildsTheWindow() throws Exception {
		assertTrue(gui.isShowing());
		assertEquals(gui.title, gui.getTitle());
		List<String> texts = new ArrayList<>();
		for (JLabel l : all(gui.getContentPane(), JLabel.class))
			texts.add(l.getText());
		for (JButton b : all(gui.getContentPane(), JButton.class))
			texts.add(b.getText());
		// Natural order puts upper case before lower case, which is why "m/z window" comes last.
		texts.sort(null);
		assertEquals(Arrays.asList("Browse", "Browse", "Browse", "GO", "Input MGF/MSP file:", "Input query file(txt):",
				"Intensity threshold [0-1.0]", "Output file(.xls):", "m/z window"), texts);
		assertEquals(5, all(gui.getContentPane(), JTextField.class).size());
		JMenu help = gui.getJMenuBar1().getMenu(0);
		assertEquals("Help", help.getText());
		assertEquals("About", help.getItem(0).getText());
	}

	@Test
	public void browseButtonsFillTheirFields() throws Exception {
		File spectra = new File(write("run1.msp", MSP)), query = new File(write("q.txt", QUERY));
		assertEquals(spectra.getPath(), choose(browse(gui, "jButton1"), spectra, "jTextField1"));
		assertEquals(query.getPath(), choose(browse(gui, "jButton2"), query, "jTextField2"));
		JFileChooser output = browse(gui, "jButton3");
		// The output chooser proposes a name taken from the chosen spectra file: run1.msp becomes
		// run1.xls.
		assertEquals("run1.xls", output.getSelectedFile().getName());
		// A bare name gets .xls appended.
		assertEquals(new File(dir.getRoot(), "out.xls").getPath(), choose(output, new File(dir.getRoot(), "out"), "jTextField5"));
		File upper = new File(dir.getRoot(), "out.XLS");
		// An upper-case extension is accepted as it stands, so no second .xls is added.
		assertEquals(upper.getPath(), choose(browse(gui, "jButton3"), upper, "jTextField5"));
	}

	@Test
	public void goOnMspWritesCountsAndComments() throws Exception {
		Sheet s = go(QUERY, "a.msp", MSP);
		// Row 0 holds the query names after an empty corner cell, row 1 the query values under
		// Title, and then one row per spectrum follows.
		assertEquals("|H2O|dH2O|PC|M1|", row(s, 0));
		assertEquals("Title|18.0106|18.0106|184.07|300.1|", row(s, 1));
		assertEquals("s1|1|1|1|1|", row(s, 2));
		assertEquals("s2|0|0|0|0|", row(s, 3));
		// Column 1 is H2O: precursor 300.1 minus 282.0894 is 18.0106, and 60 over the largest
		// intensity 100 gives 0.6; the precursor is listed with 0.0, as no peak sits at 300.1.
		assertEquals("300.1(0.0)-282.0894(0.6)\n", comment(s, 1, 2));
		// 118.0106 minus 100.0 is 18.0106, with intensities 30 and 20 giving 0.3 and 0.2.
		assertEquals("118.0106(0.3)-100.0(0.2)\n", comment(s, 2, 2));
		// A product-ion comment gives only the matching peak and its relative intensity.
		assertEquals("184.07 1.0", comment(s, 3, 2));
		// A spectrum with no match gets no comment.
		assertNull(comment(s, 1, 3));
	}

	@Test
	public void goOnMgfTakesPepmassOverChargeAndWholeTitles() throws Exception {
		// The second block's PEPMASS 600.2 over charge 2 gives 300.1, so it matches M1 and the
		// loss to 282.0894; the intensity after the mass is ignored, and the whole title, space
		// included, is kept.
		Sheet s = go(QUERY, "a.mgf", "BEGIN IONS\nTITLE=s0\nPEPMASS=300.1\n" + PEAKS + "END IONS\n"
				+ "BEGIN IONS\nTITLE=s1 scan=1\nPEPMASS=600.2 1200\nCHARGE=2+\n" + PEAKS + "END IONS\n");
		assertEquals("s0|1|1|1|1|", row(s, 2));
		assertEquals("s1 scan=1|1|1|1|1|", row(s, 3));
	}

	@Test
	public void cancelRemovesTheOutput() throws Exception {
		// The flag is set before the run, and the worker then leaves no output file.
		gui.iscancelled = true;
		assertNull(go(QUERY, "a.msp", MSP));
	}

	@Test
	public void goSavesTheDirectoriesThatTheNextWindowsChoosersOpenIn() throws Exception {
		// Separate start folders for the three choosers, set on the window before GO so that they
		// are what gets saved.
		File[] dirs = { dir.newFolder("s"), dir.newFolder("q"), dir.newFolder("o") };
		File out = new File(dir.getRoot(), "out.xls");
		String[] values = { write("a.msp", MSP), write("q.txt", QUERY), "0.01", "0.05", out.getPath() };
		try {
			// Fields and click run in one event-thread task; doClick on GO starts the worker and
			// returns.
			SwingUtilities.invokeAndWait(() -> {
				gui.spectraDirectory = dirs[0];
				gui.queryDirectory = dirs[1];
				gui.outputDirectory = dirs[2];
				try {
					type(values);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				gui.Go.doClick();
			});
			// GO is disabled while the worker runs; this waits up to about ten seconds for it to
			// be enabled again.
			for (int i = 0; i < 100 && !gui.Go.isEnabled(); i++)
				Thread.sleep(100);
			assertTrue(out.exists());
			// A fresh window reads the directories that the run saved.
			GUI next = window();
			// Four entries, the last null because nothing here sets it.
			assertArrayEquals(new String[] { dirs[0].getPath(), dirs[1].getPath(), dirs[2].getPath(), null }, next.savedDirectories);
			for (int i = 0; i < 3; i++) {
				JFileChooser chooser = browse(next, "jButton" + (i + 1));
				assertEquals(dirs[i].getPath(), chooser.getCurrentDirectory().getPath());
				SwingUtilities.invokeAndWait(chooser::cancelSelection);
			}
		} finally {
			// The saved directory files sit in GUI.location and outlive the test, so they are
			// removed even on failure, which keeps later windows from opening in these folders.
			for (File saved : new File(GUI.location).listFiles((d, n) -> n.endsWith("_file_directory.txt")))
				saved.delete();
		}
	}

	@Test
	public void goWithAWindowOutOfRangeOrNotANumberShowsTheErrorAndStartsNothing() throws Exception {
		// "2" is above the 0.0-1.0 range and the empty string is not a number; both give the same
		// message.
		for (String mz : new String[] { "2", "" }) {
			SwingUtilities.invokeAndWait(() -> {
				try {
					type(write("a.msp", MSP), write("q.txt", QUERY), mz, "0.05", new File(dir.getRoot(), "out.xls").getPath());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// invokeLater, because the message dialog is modal.
			SwingUtilities.invokeLater(gui.Go::doClick);
			JOptionPane message = null;
			for (int i = 0; i < 50 && message == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w.isShowing() && !all(w, JOptionPane.class).isEmpty())
						message = all(w, JOptionPane.class).get(0);
			}
			assertEquals("Please make sure the m/z window and intensity threshold are within 0.0-1.0", message.getMessage());
			// Clicking the pane's first button closes the dialog; the empty task after it lets the
			// click's events finish.
			SwingUtilities.invokeAndWait(all(message, JButton.class).get(0)::doClick);
			SwingUtilities.invokeAndWait(() -> {
			});
			assertTrue(gui.Go.isEnabled());
			// GO still enabled and no timer show that no run was started.
			assertNull(gui.timer);
		}
	}

	@Test
	public void helpAboutOpensTheDialogAndOkClosesIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.getJMenuBar1().getMenu(0).getItem(0).doClick());
		// The About dialog is the first window owned by the frame.
		Window about = gui.getOwnedWindows()[0];
		assertTrue(about.isShowing());
		JButton ok = all(about, JButton.class).get(0);
		assertEquals("OK", ok.getText());
		SwingUtilities.invokeAndWait(ok::doClick);
		assertFalse(about.isShowing());
	}

	@Test
	public void mspWithoutPrecursorMzTakesExactMassPlusProton() throws Exception {
		// 299.09218 plus a proton of about 1.00728 gives about 300.0995, within 0.01 of 300.1, and
		// minus 282.0894 it leaves about 18.0101, within 0.01 of 18.0106.
		Sheet s = go("NEUTRAL-LOSS H2O 18.0106\nPRECURSOR-ION M1 300.1\n", "a.msp",
				"Name: mb1\nCH$EXACT_MASS: 299.09218\nNum Peaks: 3\n100.0 50\n282.0894 90\n184.07 100\n\n");
		assertEquals("mb1|1|1|", row(s, 2));
	}

	@Test
	public void peaksAreKeptAboveThresholdOrAtPrecursorAndWindowEdgesAreDecimal() throws Exception {
		// 282.0894 sits at exactly 0.05 and is dropped; 300.1 is kept as the precursor. 128.01 and
		// 300.11 lie 0.01 from their targets in decimal, just under it in binary.
		Sheet s = go("NEUTRAL-LOSS H2O 18.0106\nMZ-DIFFERENCE d200 200.1\nPRODUCT-ION edge 128.0\nPRECURSOR-ION M1 300.1\n",
				"a.msp", "Name: r1\nPRECURSORMZ: 300.1\nNum Peaks: 5\n50.0 100\n100.0 100\n128.01 100\n282.0894 5\n300.1 1\n\n"
						+ "Name: r2\nPRECURSORMZ: 300.11\nNum Peaks: 1\n50.0 100\n\n");
		// Only d200 and M1 match in r1: 300.1 minus 100.0 is 200.1, while 128.01 misses edge, so a
		// difference equal to the window does not count.
		assertEquals("r1|0|1|0|1|", row(s, 2));
		assertEquals("r2|0|0|0|0|", row(s, 3));
	}

	@Test
	public void pairsNeedSpacedPeaksAndLossesComeFromBelowThePrecursor() throws Exception {
		// p1: the pairs with 50.0 as lower peak don't count, so d10 has 4 and no comment, d30 has 2.
		// p2: 70.0 and 100.08 are not more than 0.08 above the peak before them, and 118.0906 lies
		// above the precursor.
		Sheet s = go("MZ-DIFFERENCE d10 10.0\nMZ-DIFFERENCE d30 30.0\nMZ-DIFFERENCE dH2O 18.0106\nNEUTRAL-LOSS up -18.0106\n",
				"a.msp", "Name: p1\nPRECURSORMZ: 200.0\nNum Peaks: 6\n50.0 100\n60.0 100\n70.0 100\n80.0 100\n90.0 100\n100.0 100\n\n"
						+ "Name: p2\nPRECURSORMZ: 100.08\nNum Peaks: 7\n50.0 100\n60.0 100\n69.92 100\n70.0 100\n100.0 100\n100.08 100\n118.0906 100\n\n");
		assertEquals("p1|4|2|0|0|", row(s, 2));
		assertEquals("p2|0|0|0|0|", row(s, 3));
		assertNull(comment(s, 1, 2));
		// Column 2 is d30; its pairs are listed from the highest upper peak down.
		assertEquals("100.0(1.0)-70.0(1.0)\n90.0(1.0)-60.0(1.0)\n", comment(s, 2, 2));
	}

	@Test
	public void productIonsUseTheirOwnThresholdAndEmptySpectraGiveZeros() throws Exception {
		Sheet s = go("NEUTRAL-LOSS H2O 18.0106\nPRODUCT-ION own 150.0 0.5\nPRODUCT-ION low 160.0 0.01\nPRECURSOR-ION M1 300.1\n",
				"a.msp", "Name: e1\nPRECURSORMZ: 300.1\nNum Peaks: 3\n100.0 100\n150.0 30\n160.0 3\n\n"
						+ "Name: e2\nPRECURSORMZ: 300.1\nNum Peaks: 0\n\n");
		// own finds 150.0 at 0.3, below its own 0.5, so it counts 0; low finds 160.0 at 0.03,
		// which is above its 0.01 though below the global 0.05.
		assertEquals("e1|0|0|1|1|", row(s, 2));
		assertEquals("160.0 0.03", comment(s, 3, 2));
		// The empty spectrum still matches M1, as the precursor comes from PRECURSORMZ rather than
		// from the peaks.
		assertEquals("e2|0|0|0|1|", row(s, 3));
	}
}

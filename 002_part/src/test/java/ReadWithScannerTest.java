/*
 * Runs the command-line entry point of ReadWithScanner on MSP and MGF spectra and on query files
 * written into a temporary folder, then reads the Excel sheet back with jxl. The search cases
 * repeat those of GUITest, so both front ends must give the same counts and comments. The file
 * adds the error paths that print a message and leave no output file, and an MSP file without a
 * closing blank line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import jxl.Cell;
import jxl.CellFeatures;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadWithScannerTest {
	/**
	 * The REM line adds no column; the four other lines make the header.
	 */
	static final String QUERY = "REM one line of each kind\nNEUTRAL-LOSS H2O 18.0106\nMZ-DIFFERENCE dH2O 18.0106\n"
			+ "PRODUCT-ION PC 184.07\nPRECURSOR-ION M1 300.1\n";
	static final String PEAKS = "80.0 10\n100.0 20\n118.0106 30\n184.07 100\n282.0894 60\n";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Runs the command line with window 0.01 and threshold 0.05; the sheet, or null if no file is left. */
	Sheet run(String query, String spectraName, String spectra) throws Exception {
		File out = new File(dir.getRoot(), "out.xls");
		// The argument order is spectra, query, output, then window and threshold, unlike the
		// GUI's input order.
		ReadWithScanner.main(new String[] { write(spectraName, spectra), write("q.txt", query), out.getPath(), "0.01", "0.05" });
		// No file means the run stopped on an error.
		return out.exists() ? Workbook.getWorkbook(out).getSheet(0) : null;
	}

	String write(String name, String text) throws Exception {
		return Files.writeString(new File(dir.getRoot(), name).toPath(), text).toString();
	}

	static String row(Sheet s, int r) {
		StringBuilder b = new StringBuilder();
		// A bar follows every cell, so an empty corner cell shows as a leading bar.
		for (Cell c : s.getRow(r))
			b.append(c.getContents()).append('|');
		return b.toString();
	}

	static String comment(Sheet s, int c, int r) {
		CellFeatures f = s.getCell(c, r).getCellFeatures();
		// Null when the cell has no features, and so no comment.
		return f == null ? null : f.getComment();
	}

	@Test
	public void mspRecordsGiveCountsAndComments() throws Exception {
		Sheet s = run(QUERY, "a.msp", "Name: s1\nPRECURSORMZ: 300.1\nNum Peaks: 5\n" + PEAKS
				+ "\nName: s2\nPRECURSORMZ: 250.0\nNum Peaks: 2\n100.0 50\n232.0 100\n\n");
		// Row 0 holds the query names after an empty corner cell, and row 1 holds the query values
		// under Title.
		assertEquals("|H2O|dH2O|PC|M1|", row(s, 0));
		assertEquals("Title|18.0106|18.0106|184.07|300.1|", row(s, 1));
		assertEquals("s1|1|1|1|1|", row(s, 2));
		assertEquals("s2|0|0|0|0|", row(s, 3));
		// 300.1 minus 282.0894 is 18.0106, and 60 over the largest intensity 100 gives 0.6.
		assertEquals("300.1(0.0)-282.0894(0.6)\n", comment(s, 1, 2));
		assertEquals("118.0106(0.3)-100.0(0.2)\n", comment(s, 2, 2));
		assertEquals("184.07 1.0", comment(s, 3, 2));
		assertNull(comment(s, 1, 3));
	}

	@Test
	public void mgfBlocksTakePepmassOverChargeAndWholeTitles() throws Exception {
		Sheet s = run(QUERY, "a.mgf", "BEGIN IONS\nTITLE=s0\nPEPMASS=300.1\n" + PEAKS + "END IONS\n"
				+ "BEGIN IONS\nTITLE=s1 scan=1\nPEPMASS=600.2 1200\nCHARGE=2+\n" + PEAKS + "END IONS\n");
		// PEPMASS 600.2 over charge 2 gives 300.1, so both blocks match alike; the title is kept
		// whole, space included.
		assertEquals("s0|1|1|1|1|", row(s, 2));
		assertEquals("s1 scan=1|1|1|1|1|", row(s, 3));
	}

	@Test
	public void badQueryOrMgfWithoutEndIsReportedAndLeavesNoFile() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures standard output, where the errors are printed, and restores it in finally so
		// later tests print normally.
		System.setOut(new PrintStream(log, true));
		try {
			// Lower-case key words are not recognized.
			assertNull(run("neutral-loss H2O 18.0106\n", "a.mgf", "BEGIN IONS\nPEPMASS=300.1\n" + PEAKS + "END IONS\n"));
			// The log accumulates across runs, so each check only shows that its message had
			// appeared by then.
			assertTrue(log.toString().contains("cannot find any query key word"));
			// "abc" is not a number.
			assertNull(run("NEUTRAL-LOSS H2O abc\nMZ-DIFFERENCE dH2O 18.0106\n", "c.mgf", "BEGIN IONS\nPEPMASS=300.1\n" + PEAKS + "END IONS\n"));
			assertTrue(log.toString().contains("Query format is incorrect"));
			// This block has no END IONS.
			assertNull(run(QUERY, "b.mgf", "BEGIN IONS\nPEPMASS=300.1\n" + PEAKS));
			assertTrue(log.toString().contains("Unrecognized MGF file format"));
		} finally {
			System.setOut(stdout);
		}
	}

	@Test
	public void mspWithoutPrecursorMzTakesExactMassPlusProton() throws Exception {
		// 299.09218 plus a proton of about 1.00728 gives about 300.0995, within 0.01 of 300.1.
		Sheet s = run("NEUTRAL-LOSS H2O 18.0106\nPRECURSOR-ION M1 300.1\n", "a.msp",
				"Name: mb1\nCH$EXACT_MASS: 299.09218\nNum Peaks: 3\n100.0 50\n282.0894 90\n184.07 100\n\n");
		assertEquals("mb1|1|1|", row(s, 2));
	}

	@Test
	public void mspFileMayEndWithoutABlankLine() throws Exception {
		// The last record ends at end of file rather than at a blank line and is still counted:
		// 300.1 minus 282.0894 is 18.0106.
		Sheet s = run("NEUTRAL-LOSS H2O 18.0106\n", "a.msp", "Name: s1\nPRECURSORMZ: 300.1\nNum Peaks: 2\n100.0 50\n282.0894 100");
		assertEquals("s1|1|", row(s, 2));
	}

	@Test
	public void peaksAreKeptAboveThresholdOrAtPrecursorAndWindowEdgesAreDecimal() throws Exception {
		// 282.0894 sits at exactly 0.05 and is dropped; 300.1 is kept as the precursor. 128.01 and
		// 300.11 lie 0.01 from their targets in decimal, just under it in binary.
		Sheet s = run("NEUTRAL-LOSS H2O 18.0106\nMZ-DIFFERENCE d200 200.1\nPRODUCT-ION edge 128.0\nPRECURSOR-ION M1 300.1\n",
				"a.msp", "Name: r1\nPRECURSORMZ: 300.1\nNum Peaks: 5\n50.0 100\n100.0 100\n128.01 100\n282.0894 5\n300.1 1\n\n"
						+ "Name: r2\nPRECURSORMZ: 300.11\nNum Peaks: 1\n50.0 100\n\n");
		// 300.1 minus 100.0 is 200.1, so d200 counts; 128.01 shows that a difference equal to the
		// window does not count.
		assertEquals("r1|0|1|0|1|", row(s, 2));
		assertEquals("r2|0|0|0|0|", row(s, 3));
	}

	@Test
	public void pairsNeedSpacedPeaksAndLossesComeFromBelowThePrecursor() throws Exception {
		// p1: the pairs with 50.0 as lower peak don't count, so d10 has 4 and no comment, d30 has 2.
		// p2: 70.0 and 100.08 are not more than 0.08 above the peak before them, and 118.0906 lies
		// above the precursor.
		Sheet s = run("MZ-DIFFERENCE d10 10.0\nMZ-DIFFERENCE d30 30.0\nMZ-DIFFERENCE dH2O 18.0106\nNEUTRAL-LOSS up -18.0106\n",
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
		Sheet s = run("NEUTRAL-LOSS H2O 18.0106\nPRODUCT-ION own 150.0 0.5\nPRODUCT-ION low 160.0 0.01\nPRECURSOR-ION M1 300.1\n",
				"a.msp", "Name: e1\nPRECURSORMZ: 300.1\nNum Peaks: 3\n100.0 100\n150.0 30\n160.0 3\n\n"
						+ "Name: e2\nPRECURSORMZ: 300.1\nNum Peaks: 0\n\n");
		// 150.0 at 0.3 fails its own 0.5, while 160.0 at 0.03 passes its 0.01 though it is below
		// the global 0.05.
		assertEquals("e1|0|0|1|1|", row(s, 2));
		assertEquals("160.0 0.03", comment(s, 3, 2));
		// The empty spectrum still matches M1 through its PRECURSORMZ.
		assertEquals("e2|0|0|0|1|", row(s, 3));
	}
}

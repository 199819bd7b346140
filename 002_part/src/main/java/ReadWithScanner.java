/*
 * Reads a query file of mass keywords and a spectrum file in MSP or MGF form, and uses jxl to
 * write an Excel sheet that has one row per spectrum and one count per query entry. main takes
 * five arguments in order: spectrum path, query path, output path, m/z tolerance and
 * relative-abundance threshold. writeDataSheet parses the query with one instance, then hands the
 * spectrum file to readMsp or readMgf on a second instance. Those readers split the file into
 * records and pass each one to calculate, which writes its row. readQuery fills static fields that
 * writeDataSheet and calculate both read, so it must run first. The output file is deleted when
 * writing fails or either parser sets its error flag.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Scanner;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ReadWithScanner {

	/**
	 * Path of the spectrum file, from args[0]; its extension picks the MSP or MGF reader.
	 */
	static String pathway1;
	/**
	 * Path of the query file, from args[1].
	 */
	static String pathway2;
	/**
	 * Set by readMgf and readMsp when a record cannot be parsed; main then deletes the output
	 * file.
	 */
	public static boolean fileincorrect;
	/**
	 * Set by readQuery when no keyword is found or a keyword line cannot be parsed.
	 */
	public static boolean queryincorrect;

	/**
	 * Set by readMsp to the number of "Name:" lines, which is the number of records.
	 */
	public int length;
	/**
	 * m/z values of the PRODUCT-ION query lines, with the matching minimum relative abundance for
	 * each at the same index in DpAbundance.
	 */
	public static double[] diagnosticp;
	public static double[] DpAbundance;
	/**
	 * m/z values and names of the PRECURSOR-ION query lines.
	 */
	public static double[] precursor;
	public static String[] prename;
	public static String[] proname;
	/**
	 * readQuery only ever sets these to 1, when at least one PRODUCT-ION (Dp) or PRECURSOR-ION
	 * (Dpr) line exists; they gate the extra columns.
	 */
	public static int Dp;
	public static int Dpr;
	public static String filename;
	/**
	 * Tolerance for every m/z comparison; a match needs a difference strictly below it.
	 */
	public static double mzwindow;
	/**
	 * Threshold on relative abundance, which is intensity divided by the spectrum's largest
	 * intensity, so it lies in 0..1.
	 */
	public static double abundancewindow;
	public static String[] PW = new String[2];

	/**
	 * Subtracts through the decimal strings of both values, so 0.3 minus 0.1 gives 0.2 rather than
	 * 0.19999999999999998, which keeps tolerance checks near the window edge stable.
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * One spectrum record; each spectra row is {m/z, intensity, relative abundance}, and calculate
	 * fills the third column.
	 */
	public class file {
		String name;
		double precusor;
		double[][] spectra;

		file(String n, double p, double[][] s) {
			name = n;
			precusor = p;
			spectra = s;
		}
	}

	/**
	 * One query entry; nl is 1 for NEUTRAL-LOSS (loss from the precursor) and 0 for MZ-DIFFERENCE
	 * (gap between two peaks). readQuery gives formula the same text as name.
	 */
	public class NL {
		String name;
		String formula;
		double value;
		int nl;

		NL(String n, String f, double v, int l) {
			name = n;
			formula = f;
			value = v;
			nl = l;
		}
	}

	public static void main(String[] args) {
		pathway1 = args[0];
		pathway2 = args[1];
		filename = args[2];
		mzwindow = Double.parseDouble(args[3]);
		abundancewindow = Double.parseDouble(args[4]);
		try {
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));
			File fi = new File(filename);
			// The workbook file is created before any input is parsed, which is why the finally
			// block may have to delete it.
			WritableWorkbook workbook = Workbook.createWorkbook(fi, ws);
			boolean written = false;
			try {
				WritableSheet s = workbook.createSheet("Sheet1", 0);
				writeDataSheet(s);
				workbook.write();
				written = true;
			} finally {
				workbook.close();
				// The workbook is closed first, and only then deleted when it could not be
				// written or the input or query could not be parsed.
				if (!written || fileincorrect || queryincorrect)
					fi.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Input/Output Exception: Please make sure you select the correct file and the file is not used by another process.");
		} catch (WriteException e) {
			e.printStackTrace();
			System.out.println("Exception occurs in writing files: Please make sure your output file pathway is correct and the file is not used by another process.");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lays out the sheet: row 0 holds headers, column 0 holds spectrum names, columns
	 * 1..lib.length hold query entries, then product-ion columns, then precursor-ion columns. For
	 * example, with 3 entries, 2 product ions and 1 precursor, these are columns 1-3, 4-5 and 6.
	 */
	public static void writeDataSheet(WritableSheet s) throws WriteException, InterruptedException {

		@SuppressWarnings("resource")
		Scanner scan = new Scanner(System.in);
		// Each instance is bound to one file; readQuery must come before the spectrum reader
		// because calculate reads the static arrays it sets.
		ReadWithScanner spectrumParser = new ReadWithScanner(pathway1);
		ReadWithScanner queryParser = new ReadWithScanner(pathway2);

		try {
			NL[] lib = queryParser.readQuery();
			WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
			WritableCellFormat cf = new WritableCellFormat(wf);
			cf.setWrap(true);

			WritableFont wf4 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, true,
					UnderlineStyle.NO_UNDERLINE, Colour.GREEN);
			WritableCellFormat cf4 = new WritableCellFormat(wf4);
			cf4.setWrap(true);

			// NEUTRAL-LOSS headers use the green italic format; MZ-DIFFERENCE headers use plain
			// bold.
			for (int j = 0; j < lib.length; j++) {
				if (lib[j].nl == 1) {
					Label l = new Label(j + 1, 0, lib[j].name, cf);
					s.addCell(l);
				} else {
					Label l = new Label(j + 1, 0, lib[j].name, cf4);
					s.addCell(l);
				}
			}

			// The extension test ignores case; any other extension leaves only the header row.
			if (pathway1.toUpperCase().endsWith(".MSP")) {
				spectrumParser.readMsp(lib, s);
			} else if (pathway1.toUpperCase().endsWith(".MGF")) {
				spectrumParser.readMgf(lib, s);
			}

			// add row "Title"
			s.insertRow(1);
			// Rows for spectra were written from row 1; inserting a row after that shifts every
			// one of them down by one, so this row holds the query masses between the headers and
			// the data.
			Label t = new Label(0, 1, "Title", cf);
			s.addCell(t);

			// add mass list
			for (int k = 0; k < lib.length; k++) {
				Label m = new Label(k + 1, 1, Double.toString(lib[k].value), cf);
				s.addCell(m);
			}
			if (Dpr == 1) {
				for (int q = 0; q < precursor.length; q++) {
					// Precursor columns follow the product-ion columns even when Dp is 0, because
					// diagnosticp is then a zero-length array and adds nothing.
					Label n = new Label(lib.length + diagnosticp.length + q + 1, 1, Double.toString(precursor[q]), cf);
					s.addCell(n);
				}
			}
			if (Dp == 1) {
				for (int ex = 0; ex < diagnosticp.length; ex++) {
					Label o = new Label(lib.length + ex + 1, 1, Double.toString(diagnosticp[ex]), cf);
					s.addCell(o);
				}

			}

		} catch (FileNotFoundException fn) {
			fn.printStackTrace();
			System.out.println(
					"The system cannot find the file specified. Please make sure you select the correct file.");
		}
	}

	// calculate, to match each spectra with library
	public void calculate(NL[] lib, WritableSheet s, file f, int num)
			throws WriteException, FileNotFoundException, InterruptedException {
		// Writes row num+1 for one spectrum: precursor flags, then product-ion counts, then counts
		// of peak-pair differences and precursor losses for each query entry. Cells with matches
		// carry a note listing the matched m/z values and abundances.
		double[][] spectra = f.spectra;
		double pre = f.precusor;

		WritableCellFormat cf2 = new WritableCellFormat(NumberFormats.INTEGER);
		WritableFont wf1 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, true, UnderlineStyle.NO_UNDERLINE, Colour.RED);
		WritableCellFormat cf1 = new WritableCellFormat(wf1);
		cf1.setWrap(true);

		// Each precursor column gets 1 when the spectrum's precursor lies within mzwindow of it,
		// else 0. For example, precursor 301.14 against 301.10 with a window of 0.05 differs by
		// 0.04, so it scores 1.
		if (Dpr == 1) {
			int[] count3 = new int[precursor.length];
			for (int c3 = 0; c3 < precursor.length; c3++) {
				count3[c3] = 0;
			}
			for (int p = 0; p < precursor.length; p++) {
				if (Math.abs(ReadWithScanner.sub(pre, precursor[p])) < mzwindow) {
					count3[p]++;
				} else {
					count3[p] = 0;
				}
			}

			for (int q = 0; q < precursor.length; q++) {
				// Precursor headers are rewritten in red on row 0 for every spectrum; they are not
				// set in writeDataSheet.
				Label l = new Label(lib.length + diagnosticp.length + q + 1, 0, prename[q], cf1);
				s.addCell(l);
				Number n = new Number(lib.length + diagnosticp.length + q + 1, num + 1, count3[q], cf2);
				s.addCell(n);
			}

		}

		// An empty spectrum skips all matching and falls to the zero-filled branch at the end.
		if (spectra.length > 0) {
			// Relative abundance is intensity over the largest intensity, so the base peak gets
			// 1.0. With intensities 200, 50 and 10 and a threshold of 0.1, the peaks at 1.0 and
			// 0.25 are kept and 0.05 is dropped.
			double max = spectra[0][1];
			for (int m = 1; m < spectra.length; m++) {
				if (spectra[m][1] > max) {
					max = spectra[m][1];
				}
			}
			int o = 0;
			for (int n = 0; n < spectra.length; n++) {
				spectra[n][2] = spectra[n][1] / max;
				// A peak whose m/z equals the precursor exactly is kept whatever its abundance.
				if (spectra[n][2] > abundancewindow || spectra[n][0] == pre) {
					o++;
				}
			}
			int z = 0;
			// temp keeps the filtered peaks in file order; its rows are the same arrays as in
			// spectra, not copies.
			double[][] temp = new double[o][3];
			for (int n = 0; n < spectra.length; n++) {
				if (spectra[n][2] > abundancewindow || spectra[n][0] == pre) {
					temp[z] = spectra[n];
					z++;
				}
			}

			double dif = 0;
			double nl = 0;

			boolean prein = false;
			for (int m = 0; m < temp.length; m++) {
				if (temp[m][0] == pre)
					prein = true;
			}

			int[] count = new int[lib.length];
			for (int l = 0; l < lib.length; l++) {
				count[l] = 0;
			}

			WritableFont wf3 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, true,
					UnderlineStyle.NO_UNDERLINE, Colour.BLUE);
			WritableCellFormat cf3 = new WritableCellFormat(wf3);
			cf3.setWrap(true);
			
			// Product ions are matched against the full spectrum, not the filtered temp, each with
			// its own threshold from DpAbundance. count2 counts every matching peak, but MZ4f and
			// Ab4f keep only the last one for the note.
			if (Dp == 1) {
				int[] count2 = new int[diagnosticp.length];
				for (int j = 0; j < diagnosticp.length; j++) {
					count2[j] = 0;
				}
				double[] MZ4f = new double[diagnosticp.length];
				double[] Ab4f = new double[diagnosticp.length];
				for (int e = 0; e < spectra.length; e++) {
					for (int g = 0; g < diagnosticp.length; g++) {
						if (Math.abs(ReadWithScanner.sub(spectra[e][0], diagnosticp[g])) < mzwindow
								&& spectra[e][2] > DpAbundance[g]) {
							MZ4f[g] = spectra[e][0];
							BigDecimal b = new BigDecimal(spectra[e][2]);
							// Rounds the relative abundance to two decimals, half up, for display
							// only; 0.3333 becomes 0.33.
							double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							Ab4f[g] = f1;
							count2[g]++;
						}
					}
				}
				for (int ex = 0; ex < diagnosticp.length; ex++) {
					Label l = new Label(lib.length + ex + 1, 0, proname[ex], cf3);
					s.addCell(l);
					if (count2[ex] != 0) {
						Number n = new Number(lib.length + ex + 1, num + 1, count2[ex], cf2);
						WritableCellFeatures wcf = new WritableCellFeatures();
						wcf.setComment(Double.toString(MZ4f[ex]) + " " + Double.toString(Ab4f[ex]));
						n.setCellFeatures(wcf);
						s.addCell(n);
					} else {
						Number n = new Number(lib.length + ex + 1, num + 1, 0.00, cf2);

						s.addCell(n);
					}
				}

			}

			// For entry k, the i-th match stores its two m/z values in MZ4N[k][i] and their
			// rounded abundances in Ab4N[k][i].
			double[][][] MZ4N = new double[lib.length][temp.length][2];
			double[][][] Ab4N = new double[lib.length][temp.length][2];
			// Takes every pair with p after q in temp and sets dif to temp[p] minus temp[q].
			// MZ-DIFFERENCE entries match when dif is within the window, q is not the first kept
			// peak, and both peaks are more than 0.08 above the peak kept just before them. For
			// example, kept peaks 100, 150.00 and 168.01 against an entry of 18.01 match at p=2,
			// q=1.
			for (int p = temp.length - 1; p >= 1; p--) {

				for (int q = p - 1; q >= 0; q--) {
					dif = ReadWithScanner.sub(temp[p][0], temp[q][0]);
					
					for (int k = 0; k < lib.length; k++) {
						if (lib[k].nl == 0 && Math.abs(ReadWithScanner.sub(dif, lib[k].value)) < mzwindow
								&& q > 0
								&& sub(temp[p][0],
										temp[p - 1][0]) > 0.08
								&& sub(temp[q][0],
										temp[q - 1][0]) > 0.08) {
								
							MZ4N[k][count[k]][0] = temp[p][0];
							MZ4N[k][count[k]][1] = temp[q][0];
							BigDecimal b1 = new BigDecimal(temp[p][2]);
							double f1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							Ab4N[k][count[k]][0] = f1;
							BigDecimal b2 = new BigDecimal(temp[q][2]);
							double f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							Ab4N[k][count[k]][1] = f2;
							count[k]++;
						}
					}
				}
			}

			// For NEUTRAL-LOSS entries the loss is precursor minus peak, taken only for kept peaks
			// below the precursor. For example, 300.10 minus 282.09 gives 18.01; the precursor's
			// abundance slot is stored as 0.00 because it is not read from a peak.
			for (int n = 0; n < temp.length; n++) {
				if (temp[n][0] < pre) {
					nl = ReadWithScanner.sub(pre, temp[n][0]);
					for (int j = 0; j < lib.length; j++) {
						if (lib[j].nl == 1 && Math.abs(ReadWithScanner.sub(nl, lib[j].value)) < mzwindow) {
							MZ4N[j][count[j]][0] = pre;
							MZ4N[j][count[j]][1] = temp[n][0];
							
							Ab4N[j][count[j]][0] = 0.00;
							BigDecimal b2 = new BigDecimal(temp[n][2]);
							double f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							Ab4N[j][count[j]][1] = f2;
							count[j]++;
						}
					}
				}

			}

		
			int nn = 0;
			for (int c = 0; c < lib.length; c++) {

				// The match list is attached as a cell note only when there are 1 to 3 matches,
				// one "mz(ab)-mz(ab)" line per match; larger counts show the number alone.
				if (count[c] != 0) {
					Number n = new Number(c + 1, num + 1, count[c], cf2);
					if (count[c] <= 3) {
						WritableCellFeatures wcf = new WritableCellFeatures();
						String co = Double.toString(MZ4N[c][0][0]) + "(" + Double.toString(Ab4N[c][0][0]) + ")-"
								+ Double.toString(MZ4N[c][0][1]) + "(" + Double.toString(Ab4N[c][0][1]) + ")" + "\n";
						for (int cc = 1; cc < count[c]; cc++) {
							co = co + Double.toString(MZ4N[c][cc][0]) + "(" + Double.toString(Ab4N[c][cc][0]) + ")-"
									+ Double.toString(MZ4N[c][cc][1]) + "(" + Double.toString(Ab4N[c][cc][1]) + ")"
									+ "\n";
						}
						wcf.setComment(co);
						n.setCellFeatures(wcf);

					}
					s.addCell(n);
					nn++;
				} else {
					Number n = new Number(c + 1, num + 1, 0.00, cf2);

					s.addCell(n);
				}

			}

		} else {
			// Zero-fills the entry and product-ion columns; precursor columns were already written
			// above when Dpr is 1.
			for (int c = 0; c < lib.length + diagnosticp.length; c++) {
				Number n = new Number(c + 1, num + 1, 0.00, cf2);
				s.addCell(n);
			}
		}
		f = null;
		lib = null;
	}

	/**
	 * The file this instance parses, fixed at construction.
	 */
	private final File fFile;

	// constructor
	public ReadWithScanner(String aFileName) {
		fFile = new File(aFileName);
	}

	// read query file
	public final NL[] readQuery() throws FileNotFoundException {
		// Makes two passes over the file. The first counts keyword lines to size the arrays and
		// warns about any nonblank line that is not a keyword or REM comment. The second splits
		// each keyword line on whitespace into keyword, name and value. For example, "NEUTRAL-LOSS
		// H2O 18.0106" becomes an entry with value 18.0106 and nl 1. Keywords must start the line
		// and are case sensitive.
		queryincorrect = false;
		Scanner scanner0 = new Scanner(new FileReader(fFile));
		int j = 0;
		int k = 0;
		int l = 0;
		boolean commenterror = false;
		try {

			while (scanner0.hasNextLine()) {
				String temp = scanner0.nextLine();
				if (temp.matches("^(PRODUCT-ION).*")) {
					k++;
					Dp = 1;
				} else if (temp.matches("^(PRECURSOR-ION).*")) {
					l++;
					Dpr = 1;
				} else if (temp.matches("^(MZ-DIFFERENCE).*") || temp.matches("^(NEUTRAL-LOSS).*")) {
					j++;
				} else {
					if (!temp.matches("^(REM).*") && temp.trim().length() != 0)
						commenterror = true;
				}
			}
			// With no keyword at all the flag is set, but parsing still goes on and returns an
			// empty array.
			if (k == 0 && l == 0 && j == 0)
				throw new IllegalArgumentException();
		} catch (IllegalArgumentException il) {
			System.out.println(
					"The tool cannot find any query key word in your query file. Please note that key words are case sensitive.");
			queryincorrect = true;
		}
		scanner0.close();
		if (commenterror)
			System.out.println(
					"Warning: your query file contains contents that are not query or comments. MS2Analyzer will keep processing, but we recommend you to check your query file format.");

		Scanner scanner1 = new Scanner(new FileReader(fFile));
		NL[] NLs = new NL[j];
		double[] DPro = new double[k];
		double[] DPA = new double[k];
		String[] NPro = new String[k];
		double[] DPre = new double[l];
		String[] NPre = new String[l];
		int g = 0;
		int h = 0;
		int i = 0;

		try {

			while (scanner1.hasNextLine()) {
				String temp1 = scanner1.nextLine();
				if (temp1.matches("^(PRODUCT-ION).*")) {
					String[] s1 = temp1.split("\\s+");
					NPro[h] = s1[1];
					DPro[h] = Double.parseDouble(s1[2]);
					// An optional fourth field on a PRODUCT-ION line sets that ion's abundance
					// threshold; without it, the global threshold applies.
					if (s1.length > 3)
						DPA[h] = Double.parseDouble(s1[3]);
					else
						DPA[h] = abundancewindow;
					h++;
				} else if (temp1.matches("^(PRECURSOR-ION).*")) {
					String[] s1 = temp1.split("\\s+");
					NPre[g] = s1[1];
					DPre[g] = Double.parseDouble(s1[2]);
					g++;
				} else if (temp1.matches("^(MZ-DIFFERENCE).*") || temp1.matches("^(NEUTRAL-LOSS).*")) {
					String[] s2 = temp1.split("\\s+");

					if (temp1.matches("^(MZ-DIFFERENCE).*"))
						NLs[i] = new NL(s2[1], s2[1], Double.parseDouble(s2[2]), 0);
					else
						NLs[i] = new NL(s2[1], s2[1], Double.parseDouble(s2[2]), 1);
					i++;
				}

			}
		} catch (Exception e) {
			System.out
					.println("Query format is incorrect. Please make sure the there's no extra space in query line and mass is numeric.");
			queryincorrect = true;
		}
		scanner1.close();
		// The static arrays are published even after an error, holding whatever was parsed plus
		// default zeros or nulls.
		diagnosticp = DPro;
		DpAbundance = DPA;
		precursor = DPre;
		prename = NPre;
		proname = NPro;
		// After a format error only the entries parsed so far are returned.
		return java.util.Arrays.copyOf(NLs, i);
	}

	// read Mascot generic format mgf file
	public int current;

	/**
	 * Makes four passes: count "END IONS" lines to get the spectrum count j, collect PEPMASS,
	 * TITLE and CHARGE values, count peak lines per spectrum, then build each spectrum and call
	 * calculate. The precursor m/z is PEPMASS divided by charge.
	 */
	public final void readMgf(NL[] lib, WritableSheet sh)
			throws WriteException, FileNotFoundException, InterruptedException {

		int j = 0;
		fileincorrect = false;
		Scanner scanner1 = null, scanner2 = null;
		try {
			Scanner scanner0 = new Scanner(new FileReader(fFile));
			while (scanner0.hasNextLine()) {
				String temp0 = scanner0.nextLine();
				if (temp0.equals("END IONS"))
					j++;
			}
			scanner0.close();
			scanner1 = new Scanner(new FileReader(fFile));
			double[] pmass = new double[j];
			double[] pmz = new double[j];
			String[] names = new String[j];
			int[] charges = new int[j];

			int n = 0;
			int p = 0;
			int q = 0;
			int end = 0;
			int equalmarknum = 0;
			for (int d = 0; d < j; d++) {
				charges[d] = 1;
			}

			while (scanner1.hasNextLine()) {
				String temp1 = scanner1.nextLine();
				if (temp1.matches("^(PEPMASS).*")) {

					// Splitting on '=' or whitespace turns "PEPMASS=500.25 1200" into a mass of
					// 500.25 and ignores the intensity.
					String[] z = temp1.split("=|\\s+");
					pmass[n] = Double.parseDouble(z[1]);
					n++;

				} else if (temp1.matches("^(TITLE).*")) {
					// A title that itself contains '=' is kept whole by removing only the "TITLE="
					// prefix.
					String[] t = temp1.split("=");
					if (t.length <= 2)
						names[q] = t[1];
					else
						names[q] = temp1.replace("TITLE=", "");
					q++;
				} else if (temp1.matches("^(CHARGE).*")) {
					// "CHARGE=2+" splits on '=', '+' or '-' into {"CHARGE","2"}, giving 2.
					String[] u = temp1.split("[=]|[+]|[-]");
					charges[p] = Integer.parseInt(u[1]);
					p++;
				} else {
					if (temp1.equals("END IONS")) {
						end++;
					} else if (p < end) {
						charges[p] = 1;
						p++;
					}
				}
			}
			scanner1.close();
			WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
			WritableCellFormat cf = new WritableCellFormat(wf);
			cf.setWrap(true);

			CellView autoSizeCellView = new CellView();
			autoSizeCellView.setAutosize(true);
			sh.setColumnView(0, autoSizeCellView);

			for (int k = 0; k < j; k++) {
				Label x = new Label(0, k + 1, names[k], cf);
				sh.addCell(x);
			}
			Scanner scanner3 = new Scanner(new FileReader(fFile));

			int[] nums = new int[j];
			int o = 0;
			int m = 0;
			while (o < j) {
				String next = scanner3.nextLine();
				// Peak lines are recognised only by a leading digit; nums[o] sizes each spectrum's
				// peak array.
				if (next.matches("^(\\p{Digit}).*"))
					m++;
				if (next.equals("END IONS")) {
					nums[o] = m;
					o++;
					m = 0;
				}
			}
			scanner3.close();
			scanner2 = new Scanner(new FileReader(fFile));
			int max = nums[0];
			for (int s = 1; s < j; s++) {
				if (nums[s] > max) {
					max = nums[s];
				}
			}
			String temp2 = scanner2.nextLine();

			for (int r = 0; r < j; r++) {
				int g = 0;
				current = r;

				// one spectra of each compound
				double[][] onespec = new double[nums[r]][3];
				// Reads peak lines up to the block's END IONS; the line after it is fetched at the
				// bottom of the loop for the next block.
				while (!temp2.equals("END IONS")) {
					if (temp2.matches("^(\\p{Digit}).*")) {
						String[] s = temp2.split("\\s+");
						onespec[g][0] = Double.parseDouble(s[0]);
						onespec[g][1] = Double.parseDouble(s[1]);
						onespec[g][2] = 0.0;
						g++;
					}
					temp2 = scanner2.nextLine();
				}
				pmz[r] = pmass[r] / charges[r];

				file fi = new file(names[r], pmz[r], onespec);
				calculate(lib, sh, fi, r);

				if (scanner2.hasNextLine())
					temp2 = scanner2.nextLine();
			}
			scanner2.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (scanner1 != null)
				scanner1.close();
			if (scanner2 != null)
				scanner2.close();
			System.out.println("Unrecognized MGF file format: Please check the file format.");
			fileincorrect = true;
		}

	}

	/**
	 * The first pass counts "Name:" lines as records and keeps the last CH$EXACT_MASS value. The
	 * second pass reads each record up to a blank line and calls calculate with the record's
	 * index.
	 */
	public final void readMsp(NL[] lib, WritableSheet sh)
			throws WriteException, FileNotFoundException, InterruptedException {

		Scanner scanner0 = new Scanner(new FileReader(fFile));
		int j = 0;
		double exactmass = 0;
		while (scanner0.hasNextLine()) {
			String temp0 = scanner0.nextLine();
			if (temp0.matches("^(Name:).*")) {
				j++;
			} else if (temp0.matches("^(CH\\$EXACT_MASS:).*")) {
				String[] massbank = temp0.split(": ");
				exactmass = Double.parseDouble(massbank[1]);
			}

		}

		scanner0.close();
		length = j;

		WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		WritableCellFormat cf = new WritableCellFormat(wf);
		cf.setWrap(true);

		CellView autoSizeCellView = new CellView();
		autoSizeCellView.setAutosize(true);
		sh.setColumnView(0, autoSizeCellView);

		Scanner scanner2 = new Scanner(new FileReader(fFile));
		fileincorrect = false;
		try {
			String temp2 = scanner2.nextLine();
			String name = "name";
			// Default precursor is the exact mass plus 1.00782, the mass of a hydrogen atom; a
			// PRECURSORMZ line overrides it.
			double precusor = exactmass + 1.00782;
			int num = 10;
			// A buffer of ten peaks is used until a NUM PEAKS line reallocates it to the stated
			// size.
			double[][] onespec = new double[num][3];

			double[][] init = { { 0, 0 }, { 0, 100 } };
			// One file object is reused for every record; its fields are overwritten before each
			// call to calculate.
			file fi = new file("name", 100, init);
			int precursorinfile = 0;

			for (int r = 0; r < j; r++) {
				int g = 0;
				current = r;

				// A record runs until a blank line or the end of the file. name and precusor are not
				// reset, so a record without them reuses the previous record's values.
				while (temp2.trim().length() != 0) {
					if (temp2.matches("^(Name:).*")) {
						String[] s = temp2.split(": ");
						name = s[1];
					} else if (temp2.toUpperCase().matches("^(PRECURSORMZ:).*")) {
						String[] s = temp2.split(": ");
						precusor = Double.parseDouble(s[1]);
						precursorinfile = 1;
					} else if (temp2.toUpperCase().matches("^(NUM PEAKS:).*")) {
						String[] s = temp2.split(": ");
						num = Integer.parseInt(s[1]);
						onespec = new double[num][3];
					} else if (temp2.matches("^(\\p{Digit}).*")) {
						String[] s = temp2.split("\\s+");
						onespec[g][0] = Double.parseDouble(s[0]);
						onespec[g][1] = Double.parseDouble(s[1]);
						onespec[g][2] = 0.0;

						g++;
					}

					// The end of the file is treated as a blank line, so the last record also ends
					// the loop.
					temp2 = scanner2.hasNextLine() ? scanner2.nextLine() : "";
				}
				// A record's name is printed when no PRECURSORMZ line has been seen yet in the
				// file.
				if (precursorinfile == 0) {
					System.out.println(name);
				}
				fi.name = name;
				fi.precusor = precusor;
				fi.spectra = onespec;
				Label x = new Label(0, r + 1, name, cf);
				sh.addCell(x);

				calculate(lib, sh, fi, r);
				onespec = null;
				// Consumes the single blank line between records so the next loop starts on that
				// record's first line.
				if (scanner2.hasNextLine())
					temp2 = scanner2.nextLine();
			}
			scanner2.close();

		} catch (Exception ex) {
			scanner2.close();
			System.out.println(
					"Incorrect MSP file format,please make sure the file format is correct and there's no extra blank line in the file");
			// Any parse or write failure ends reading and flags the file so main deletes the
			// output.
			fileincorrect = true;
		}

	}

}

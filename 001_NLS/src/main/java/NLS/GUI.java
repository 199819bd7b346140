/*
 * Matches a text query of product ions, precursor ions, m/z differences and neutral losses against
 * every spectrum of an MSP or MGF file, and writes per-spectrum counts to an Excel 2003 (.xls)
 * sheet through the jxl library. The Go handler checks the m/z window and intensity threshold,
 * saves the chosen directories, and starts a ReadWithScanner worker while a Swing timer shows
 * progress. Inside the worker, readQuery must run first, because it fills the static product-ion,
 * precursor and flag fields that calculate reads. readMsp or readMgf then parse the spectra and
 * call calculate once per spectrum, and each call writes one row. The worker and the timer share
 * the current, length and iscancelled fields, and a cancelled or failed run has its output file
 * deleted.
 */
package NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Scanner;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Main window and the state that its background run shares. The static arrays and flags below are
 * filled by readQuery and read by calculate for every spectrum, so they hold the query of the
 * latest run. mzwindow and abundancewindow are copied from the user's input at the start of each
 * run.
 */
public class GUI extends javax.swing.JFrame {
	/**
	 * Target m/z of each PRODUCT-ION query line, in file order. Entry i becomes output column
	 * lib.length + i + 1.
	 */
	public static double[] diagnosticp;
	/**
	 * Minimum relative intensity for each product ion, parallel to diagnosticp. It comes from an
	 * optional fourth field on the query line, or else from abundancewindow.
	 */
	public static double[] DpAbundance;
	/**
	 * Target m/z of each PRECURSOR-ION line. Their columns come after the product-ion columns.
	 */
	public static double[] precursor;
	/**
	 * Header text for the precursor columns, parallel to precursor.
	 */
	public static String[] prename;
	/**
	 * Header text for the product-ion columns, parallel to diagnosticp.
	 */
	public static String[] proname;
	/**
	 * Set to 1 by readQuery when it counts at least one PRODUCT-ION line. calculate looks at
	 * product ions only when this is 1.
	 */
	public static int Dp; //whether it has diagnostic production
	public static int Dpr;//.whether it has precursor
	/**
	 * Output workbook path, copied from GUIInput.PExcel when a run starts.
	 */
	public static String filename;
	/**
	 * Half-width of every m/z match. A match needs an absolute difference strictly below this, so
	 * 0.01 accepts 100.005 for 100.0 but not 100.01, and a window of 0 matches nothing.
	 */
	public static double mzwindow;
	/**
	 * Relative intensity that a peak must strictly exceed to be kept, on the scale where the
	 * tallest peak of its spectrum is 1.0.
	 */
	public static double abundancewindow;

	/**
	 * This is a main class to finish calculation
	 * 
	 */
	public class ReadWithScanner extends SwingWorker<Integer, String> {
	/**
	 * This class stores the information of one spectrum
	 * 
	 */
		public class file {
			/**
			 * Spectrum title. calculate reads only precusor and spectra.
			 */
			String name;
			/**
			 * Precursor m/z. Neutral losses are measured from it, and a peak whose m/z equals it
			 * passes the intensity filter.
			 */
			double precusor;
			/**
			 * One row per peak: [0] is m/z, [1] is raw intensity, and [2] is relative intensity.
			 * The parsers set [2] to 0 and calculate fills it in.
			 */
			double[][] spectra;

			/**
			 * Keeps the given array itself rather than a copy, so calculate's writes to column 2
			 * land in the caller's array.
			 */
			file(String name, double precusor, double[][] spectra) {
				this.name = name;
				this.precusor = precusor;
				this.spectra = spectra;
			}
		}

		/**
		 * This class stores the information of query file
		 * 
		 */
		public class NL {
			/**
			 * Column header text, taken from the second whitespace-separated token of the query
			 * line.
			 */
			String name;
			String formula;
			/**
			 * Target m/z difference or neutral loss, matched within mzwindow.
			 */
			double value;
			/**
			 * 1 marks a NEUTRAL-LOSS line, measured from the precursor. 0 marks an MZ-DIFFERENCE
			 * line, measured between two kept peaks. The value also picks the header style in
			 * writeDataSheet.
			 */
			int nl;

			NL(String name, String formula, double value, int nl) {
				this.name = name;
				this.formula = formula;
				this.value = value;
				this.nl = nl;
			}
		}

		/**
		 * returns the progress percentage in the calculation process 
		 * @return progress percentage
		 */
		public int getprogress() {
			// Rounds up, so any partly done run shows at least 1%: current 4 of length 9 gives
			// ceil(44.4) = 45. It writes the outer progress field, which the timer also writes.
			progress = (int) Math.ceil(current * 100.0
					/ length);
			return progress;
		}

		/**
		 * returns the total number of spectra in spectra file
		 * @return total number
		 */
		public int getlength() {
			// Counts both MSP record starts (Name:) and MGF record ends (END IONS) in one pass, so
			// one method sizes the progress bar for either format. It is called on the event
			// thread before the worker starts.
			int j = 0;
			try {
				Scanner scanner = new Scanner(
						new FileReader(GI.PMSP));
				while (scanner.hasNextLine()) {
					String line = scanner.nextLine();
					// Only lines that are exactly END IONS count. A line with trailing spaces is
					// not treated as a record end.
					if (line.matches("^(Name:).*") || line.equals("END IONS")) {
						j++;
					}

				}
				scanner.close();
			} catch (FileNotFoundException e) {
				JOptionPane
						.showMessageDialog(
								null,
								"The system cannot find the MGF/MSP file, please make sure you select the correct file.",
								"Error Message", JOptionPane.ERROR_MESSAGE);

			}
			// When the file is missing, length becomes 0. The timer then computes 0.0 / 0, which
			// is NaN, and the int cast turns it into 0%.
			length = j;
			return length;
		}

		/**
		 * message to show the return status
		 * @return Integer
		 */
		public Integer doInBackground() throws InterruptedException {
			// Runs on the worker thread. The timer on the event thread polls isDone to learn that
			// the run has ended.
			ReadAndWrite(GI);
			return 1;
		}

		public void ReadAndWrite(GUIInput GI) throws InterruptedException {
			// These copies set the outer pathway fields and the static windows that readQuery and
			// calculate read, so they must happen before writeDataSheet.
			pathway1 = GI.PMSP;
			pathway2 = GI.PNL;
			mzwindow = GI.mzwindow;
			abundancewindow = GI.abundancewindow;
			filename = GI.PExcel;
			try {
				WorkbookSettings ws = new WorkbookSettings();
				// Gives the workbook settings a fixed locale instead of the machine default.
				ws.setLocale(new Locale("en", "EN"));

				File fi = new File(filename);
				WritableWorkbook workbook = Workbook.createWorkbook(fi, ws);
				boolean written = false;
				try {
					WritableSheet s = workbook.createSheet("Sheet1", 0);
					writeDataSheet(s);
					// Cells added in writeDataSheet are held by the workbook object until this
					// write puts them into the file.
					workbook.write();
					written = true;
				} finally {
					workbook.close();
					// The workbook is closed before the delete so the file is no longer held
					// open. A cancelled, rejected or failed run has its output removed.
					if (!written||iscancelled||fileincorrect||queryincorrect)
						fi.delete();
				}
			} catch (IOException e) {
				// An IOException thrown by createWorkbook happens before the inner try, so no
				// delete runs in that case.
				e.printStackTrace();
				JOptionPane
						.showMessageDialog(
								null,
								"Input/Output Exception: Please make sure you select the correct file and the file is not used by another process.",
								"Error Message", JOptionPane.ERROR_MESSAGE);

			} catch (WriteException e) {
				e.printStackTrace();
				JOptionPane
						.showMessageDialog(
								null,
								"Exception occurs in writing files: Please make sure your output file pathway is correct and the file is not used by another process.",
								"Error Message", JOptionPane.ERROR_MESSAGE);

			}
		}

		/**
		 * read query first the call methods depending on whether it's MGF or MSP
		 * 
		 * @param s
		 * @throws WriteException
		 * @throws InterruptedException
		 */
		public void writeDataSheet(WritableSheet s) throws WriteException,
				InterruptedException {

			Scanner openfile = new Scanner(System.in);
			// Two helper workers act only as parsers, one for each input file. Neither is
			// executed, and each one reads the file named at its construction.
			ReadWithScanner spectrumParser = new ReadWithScanner(pathway1);
			// call the constructor to initialize variables.
			ReadWithScanner queryParser = new ReadWithScanner(pathway2);
			try {

				// The query must be read first, because it fills Dp, Dpr and the static product
				// and precursor arrays that calculate uses for every spectrum.
				NL[] lib = queryParser.readQuery();

				// writing the column title
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10,
						WritableFont.BOLD);
				WritableCellFormat cf = new WritableCellFormat(wf);
				cf.setWrap(true);
				WritableFont wf4 = new WritableFont(WritableFont.ARIAL, 10,
						WritableFont.BOLD, true, UnderlineStyle.NO_UNDERLINE,
						Colour.GREEN);
				WritableCellFormat cf4 = new WritableCellFormat(wf4);
				cf4.setWrap(true);
				// Row 0 gets one header per query entry, starting at column 1 because column 0
				// holds spectrum titles. Neutral losses (nl 1) are bold black, and m/z differences
				// (nl 0) are bold italic green.
				for (int j = 0; j < lib.length; j++) {
					if (lib[j].nl == 1) {
						Label l = new Label(j + 1, 0, lib[j].name, cf);
						s.addCell(l);
					} else {
						Label l = new Label(j + 1, 0, lib[j].name, cf4);
						s.addCell(l);
					}
				}
				// The extension check ignores case. A path that ends in neither extension gets
				// only the headers.
				if (pathway1.toUpperCase().endsWith(".MSP"))
					spectrumParser.readMsp(lib, s);
				else if (pathway1.toUpperCase().endsWith(".MGF"))
					spectrumParser.readMgf(lib, s);
				// Spectrum rows were written at num + 1. Inserting a row at 1 moves them all down
				// by one and leaves row 1 free for the query values, so spectrum r ends up on row
				// r + 2.
				s.insertRow(1);
				Label t = new Label(0, 1, "Title", cf);
				s.addCell(t);
				for (int k = 0; k < lib.length; k++) {
					Label m = new Label(k + 1, 1, Double.toString(lib[k].value),
							cf);
					s.addCell(m);
				}
				// Precursor columns come after the lib.length query columns and the
				// diagnosticp.length product columns. With 2 entries, 3 product ions and 1
				// precursor, the precursor value lands in column 2 + 3 + 0 + 1 = 6.
				if(Dpr==1)
				{
					for(int q=0;q<precursor.length;q++)
					{
						Label n= new Label(lib.length+diagnosticp.length+q+1,1,Double.toString(precursor[q]),cf);
						s.addCell(n);
					}
				}
				// Product-ion target values go in columns lib.length + 1 onward, next to the query
				// entries.
				if (Dp == 1) {
					for (int i = 0; i < diagnosticp.length; i++) {
						Label o = new Label(lib.length + i + 1, 1,
								Double.toString(diagnosticp[i]), cf);
						s.addCell(o);
					}

				}

			} catch (FileNotFoundException e) {
				// Reports a missing input file. ReadAndWrite then still writes the workbook with
				// whatever cells were added so far.
				e.printStackTrace();
				JOptionPane
						.showMessageDialog(
								null,
								"The system cannot find the file specified. Please make sure you select the correct file.",
								"Error Message", JOptionPane.ERROR_MESSAGE);
			}
		}

		/**
		 * Fills one spectrum's result row at num + 1. The row holds a match flag per precursor, a
		 * count per product ion and, per query entry, the number of matching peak pairs. Counts of
		 * three or fewer also get cell notes with the matched m/z and relative intensities. It
		 * normalizes spectra[][2] in place, so the caller's array changes.
		 */
		public void calculate(NL[] lib, WritableSheet s, file spectrumFile,
				int num) throws WriteException, FileNotFoundException,
				InterruptedException {
			double[][] spectra = spectrumFile.spectra;
			double pre = spectrumFile.precusor;
			// Integer number format shared by all count cells.
			WritableCellFormat cf2 = new WritableCellFormat(
					NumberFormats.INTEGER);
			
			WritableFont wf1 = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD, true, UnderlineStyle.NO_UNDERLINE,
					Colour.RED);
			// writing row name
			WritableCellFormat cf1 = new WritableCellFormat(wf1);
			cf1.setWrap(true);
			// Precursor columns are filled even for an empty spectrum. Each one gets 1 when the
			// spectrum's precursor lies within mzwindow of the query value, and 0 otherwise.
			if(Dpr==1)//when user selects precursor
			{
				int[] count3 = new int[precursor.length];
				for(int c3=0;c3<precursor.length;c3++)
					count3[c3]=0;
				for(int p=0;p<precursor.length;p++)
				{
					if (Math.abs(sub(pre,precursor[p])) < mzwindow) {
						count3[p]++;}
					else
						count3[p]=0;
				}
				for(int q=0;q<precursor.length;q++)
				{
					// The header is rewritten for every spectrum. A cell added at an occupied
					// position replaces the old one, so row 0 ends with one red header per
					// precursor.
					Label l = new Label(lib.length+diagnosticp.length+q+1, 0, prename[q], cf1);
					s.addCell(l);
					jxl.write.Number n = new jxl.write.Number(lib.length+diagnosticp.length+q+1, num + 1, count3[q], cf2);
					s.addCell(n);
				}
			}
			// Relative intensities are measured against the tallest peak: intensities 50, 200 and
			// 10 become 0.25, 1.0 and 0.05.
			if (spectra.length > 0) {
				double max = spectra[0][1];

				for (int m = 1; m < spectra.length; m++) {
					if (spectra[m][1] > max) {
						max = spectra[m][1];
					}
				}
				// Counts the kept peaks first so that temp can be sized exactly. A peak is kept
				// when its relative intensity is strictly above abundancewindow, or when its m/z
				// equals the precursor exactly. With a threshold of 0.1, the example above keeps
				// the first two peaks.
				int o = 0;
				for (int n = 0; n < spectra.length; n++) {
					spectra[n][2] = spectra[n][1] / max;
					if (spectra[n][2] > abundancewindow || spectra[n][0] == pre)// intensity
																// threshold
						o++;

				}
				int z = 0;
				double[][] temp = new double[o][3];
				// temp holds the same row arrays as spectra, not copies, and keeps file order.
				// When peaks are listed by rising m/z, a later peak minus an earlier one is
				// positive.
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
				// Match counter for each entry. It is also the next free slot in MZ4N and Ab4N,
				// and both the pair search and the neutral-loss search advance it.
				int count[] = new int[lib.length];
				for (int l = 0; l < lib.length; l++)
					count[l] = 0;
				WritableFont wf3 = new WritableFont(WritableFont.ARIAL, 10,
						WritableFont.BOLD, true, UnderlineStyle.NO_UNDERLINE,
						Colour.BLUE);
				WritableCellFormat cf3 = new WritableCellFormat(wf3);
				cf3.setWrap(true);
				// Product ions are matched against every peak, not just the kept ones. A peak
				// counts when its m/z is within mzwindow and its relative intensity is strictly
				// above that ion's own minimum in DpAbundance.
				if (Dp == 1) {
					int[] count2 = new int[diagnosticp.length];
					// initialize each element to 0
					for (int j = 0; j < diagnosticp.length; j++) {
						count2[j] = 0;
					}
					double[] MZ4f = new double[diagnosticp.length];
					double[] Ab4f = new double[diagnosticp.length];
					for (int e = 0; e < spectra.length; e++) {
						for (int g = 0; g < diagnosticp.length; g++) {
							// When several peaks match one ion, MZ4f and Ab4f keep the last one
							// seen. Its relative intensity is rounded half-up to two places, so
							// 0.456 becomes 0.46.
							if (Math.abs(sub(spectra[e][0], diagnosticp[g])) < mzwindow&&spectra[e][2]>DpAbundance[g]) {
								MZ4f[g] = spectra[e][0];
								BigDecimal b = new BigDecimal(spectra[e][2]);
								double f1=b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
								Ab4f[g]=f1;
								count2[g]++; //write down the m/z,ab of the product ion
							}

						}
					}
					// Writes a blue header per product ion, then the count. A non-zero count
					// carries a cell note giving the m/z and relative intensity of the last
					// matching peak.
					for (int ex = 0; ex < diagnosticp.length; ex++) {
						Label l = new Label(lib.length + ex + 1, 0, proname[ex],
								cf3);
						s.addCell(l);
						if (count2[ex] != 0) {
							jxl.write.Number n = new jxl.write.Number(lib.length
									+ ex + 1, num + 1, count2[ex], cf2);
							WritableCellFeatures wcf = new WritableCellFeatures();
							wcf.setComment(Double.toString(MZ4f[ex])+" "+Double.toString(Ab4f[ex]));
							n.setCellFeatures(wcf);
							s.addCell(n);
						} else {
							jxl.write.Number n = new jxl.write.Number(lib.length
									+ ex + 1, num + 1, 0.0, cf2);
							s.addCell(n);
						}
					}
				}
				double[][][] MZ4N = new double[lib.length][temp.length][2]; //store the loss2 mz and loss2 intensity for NL
				double[][][] Ab4N = new double[lib.length][temp.length][2]; //number of loss2 peaks should be equal or smaller than number of ions
				// Tries each pair of kept peaks, with upper index p above lower index q. A pair
				// matches an m/z-difference entry when three things hold: the difference is within
				// mzwindow, q is not the first kept peak, and both peaks sit more than 0.08 above
				// the kept peak just before them. For kept m/z 100.00, 118.01 and 136.02 and a
				// value of 18.01, the pair (136.02, 118.01) matches, while (118.01, 100.00) fails
				// the q > 0 test.
				for (int p = temp.length - 1; p >= 1; p--) {
					for (int q = p - 1; q >= 0; q--) {

						dif = sub(temp[p][0], temp[q][0]);

						for (int k = 0; k < lib.length; k++) {
							if (lib[k].nl == 0
									&& Math.abs(sub(dif, lib[k].value)) < mzwindow &&q>0&&(sub(temp[p][0],temp[p-1][0])>0.08)&&(sub(temp[q][0],temp[q-1][0])>0.08))// match
								// in
								// the
								// library
							{
								// Stores the upper and lower m/z in the entry's next slot, along
								// with their relative intensities rounded to two places.
								MZ4N[k][count[k]][0] = temp[p][0];
								MZ4N[k][count[k]][1] = temp[q][0];
								BigDecimal b1 = new BigDecimal(temp[p][2]);
								double f1=b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
								Ab4N[k][count[k]][0]=f1;
								BigDecimal b2 = new BigDecimal(temp[q][2]);
								double f2=b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
								Ab4N[k][count[k]][1]=f2;
								//store them
								count[k]++;
							}
						}
					}

				}
				// Neutral losses are measured from the precursor down to each kept peak below it.
				// A precursor of 500.0 and a peak at 482.0 give a loss of 18.0.
				for (int n = 0; n < temp.length; n++) {

					if (temp[n][0] < pre)// precursor vs. neutral loss
					{
						nl = sub(pre, temp[n][0]);

						for (int j = 0; j < lib.length; j++) {
							if (lib[j].nl == 1 && Math.abs(sub(nl, lib[j].value)) < mzwindow) {
								// The precursor takes the upper slot with a stored intensity of 0,
								// so its part of the note reads 500.0(0.0).
								MZ4N[j][count[j]][0] = pre;
								MZ4N[j][count[j]][1] = temp[n][0];
								Ab4N[j][count[j]][0] =0;
								BigDecimal b2 = new BigDecimal(temp[n][2]);
								double f2=b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
								Ab4N[j][count[j]][1]=f2;
								//store it
								count[j]++;
							}
						}
					}
				}
				int nn = 0;
				// Writes each entry's count in column c + 1. Up to three matches get a note with
				// one line per pair, in the form upper(ab)-lower(ab). Four or more matches get
				// only the number.
				for (int c = 0; c < lib.length; c++) {
					if (count[c] != 0) {
						jxl.write.Number n = new jxl.write.Number(c + 1, num + 1,
								count[c], cf2);
						if(count[c]<=3)
						{
							WritableCellFeatures wcf = new WritableCellFeatures();
							// For one neutral-loss match the note is, for example,
							// 500.0(0.0)-482.0(0.85) followed by a line break.
							String co=Double.toString(MZ4N[c][0][0])+"("+Double.toString(Ab4N[c][0][0])+")"+"-"+Double.toString(MZ4N[c][0][1])+"("+Double.toString(Ab4N[c][0][1])+")"+"\n";
							for(int cc=1;cc<count[c];cc++)
							{
								co+=Double.toString(MZ4N[c][cc][0])+"("+Double.toString(Ab4N[c][cc][0])+")"+"-"+Double.toString(MZ4N[c][cc][1])+"("+Double.toString(Ab4N[c][cc][1])+")"+"\n";
							}
							wcf.setComment(co);
							n.setCellFeatures(wcf);
						}
							s.addCell(n);
							nn++;
						}
					else {
						jxl.write.Number n = new jxl.write.Number(c + 1, num + 1,
								0.0, cf2);
						s.addCell(n);
					}

				}
			} else {
				// With no peaks at all, the query and product-ion columns get 0. The precursor
				// columns were already written above.
				for (int c = 0; c < lib.length + diagnosticp.length; c++) {
					jxl.write.Number n = new jxl.write.Number(c + 1, num + 1,
							0.0, cf2);
					s.addCell(n);
				}
			}
			// These only clear local references. The caller keeps its own.
			spectrumFile = null; //help garbage collection
			lib = null; // help garbage collection

		}

		/**
		 * Input file that this instance parses in readQuery, readMgf or readMsp.
		 */
		private final File fFile;

		/**
		 * Used for the executed worker. It copies the input into the outer GI field, which
		 * doInBackground passes to ReadAndWrite. The file name given here is only stored in fFile.
		 */
		public ReadWithScanner(String aFileName, GUIInput input) {
			fFile = new File(aFileName);
			GI = new GUIInput(input.PMSP, input.PNL, input.mzwindow,
					input.abundancewindow, input.PExcel);
		}

		/**
		 * Used for the parser helpers. It leaves GI as it is, so the helpers see the outer GUI's
		 * current input.
		 */
		public ReadWithScanner(String aFileName) {
			fFile = new File(aFileName);
		}

		/**
		 * This function reads query
		 * 
		 * @return the query file
		 * @throws FileNotFoundException
		 */
		public final NL[] readQuery() throws FileNotFoundException {

			// Reads the query in two passes. The first pass counts each kind of line so the arrays
			// can be sized, and the second pass parses the lines.
			queryincorrect=false;
			Scanner countScanner = new Scanner(new FileReader(fFile));
			int k = 0;
			int j = 0;
			int l = 0;
			boolean commenterror=false;
			try {
			while (countScanner.hasNextLine()) {
				String countLine = countScanner.nextLine();
				// Keywords are case-sensitive and must start the line. REM lines and blank lines
				// are skipped, and any other line only raises a warning.
				if (countLine.matches("^(PRODUCT-ION).*")) {
					k++;
					Dp = 1;
				} else if (countLine.matches("^(PRECURSOR-ION).*")) {
					l++;
					Dpr = 1;
				} else if (countLine.matches("^(MZ-DIFFERENCE).*")
						|| countLine.matches("^(NEUTRAL-LOSS).*")) {
					j++;
				}

				else if (!countLine.matches("^(REM).*")&&!(countLine.trim().length()==0)) {
					commenterror=true;

				}

			}
			// Number of neutral-loss and m/z-difference lines.
			total = j;
			// A file with none of the keywords is flagged through queryincorrect, so ReadAndWrite
			// deletes the output. Parsing still goes on and yields empty arrays.
			if(k==0&&l==0&&j==0)
			{
				throw new IllegalArgumentException();
			}
			}
			catch(IllegalArgumentException il)
			{
				JOptionPane
				.showMessageDialog(
						null,
						"The tool cannot find any query key word in your query file. Please note that key words are case sensitive.",
						"Error Message", JOptionPane.ERROR_MESSAGE);
				
				queryincorrect=true;
			}
			countScanner.close();
			if(commenterror)
				{
				JOptionPane
				.showMessageDialog(
						null,
						"Warning: your query file contains contents that are not query or comments. MS2Analyzer will keep processing, but we recommend you to check your query file format.",
						"Error Message", JOptionPane.ERROR_MESSAGE);}
			// Second pass, with the arrays sized from the counts above.
			Scanner readScanner = new Scanner(new FileReader(fFile));
			NL[] NLs = new NL[j];
			double[] DPro = new double[k];
			double[]  DPA = new double[k];
			String[] NPro = new String[k];
			double[] DPre = new double[l];
			String[] NPre = new String[l];

			int g = 0; // counter for precursor
			int h = 0; // counter for product ion
			int i=0;
			try {
			while (readScanner.hasNextLine()) {
				String readLine = readScanner.nextLine();
				
				// Fields are split on runs of whitespace. PRODUCT-ION ionA 184.07 0.2 gives the
				// name ionA, m/z 184.07 and a minimum relative intensity of 0.2. Without the
				// fourth field the minimum is abundancewindow, so abundancewindow must already be
				// set.
				if (readLine.matches("^(PRODUCT-ION).*")) {
					String[] s1 = readLine.split("\\s+");
					NPro[h] = s1[1];
					DPro[h] = Double.parseDouble(s1[2]);
					if(s1.length>3)
						DPA[h]=Double.parseDouble(s1[3]);
					else
						DPA[h]=abundancewindow;
					h++;
				} else if (readLine.matches("^(PRECURSOR-ION).*")) {
					String[] s1 = readLine.split("\\s+");
					NPre[g] = s1[1];
					DPre[g] = Double.parseDouble(s1[2]);
					g++;
				} else if (readLine.matches("^(MZ-DIFFERENCE).*")
						|| readLine.matches("^(NEUTRAL-LOSS).*")) {
					// NEUTRAL-LOSS name value builds an entry with nl 1, and MZ-DIFFERENCE name
					// value builds one with nl 0. Entries keep file order, which fixes their
					// column order.
					String[] s2 = readLine.split("\\s+");
					if (readLine.matches("^(MZ-DIFFERENCE).*"))
						NLs[i] = new NL(s2[1], s2[1], Double.parseDouble(s2[2]),
								0);
					else
						NLs[i] = new NL(s2[1], s2[1], Double.parseDouble(s2[2]),
								1);
					i++;
				}
				
			}
			}
			catch (Exception e) {
				// A missing field or a non-numeric value stops the second pass at that line.
				// queryincorrect then makes ReadAndWrite delete the output.
				JOptionPane
				.showMessageDialog(
						null,
						"Query format is incorrect. Please make sure the there's no extra space in query line and mass is numeric.",
						"Error Message", JOptionPane.ERROR_MESSAGE);
				queryincorrect=true;
			}
			readScanner.close();

			// Storing the arrays in static fields lets calculate see the query from any parser
			// instance.
			diagnosticp = DPro; // Diagnostic product
			DpAbundance=DPA;
			precursor = DPre; // precursor
			prename = NPre; // name of precursor

			proname = NPro; // name of Diagnostic production
			// After a format error only the entries parsed so far are returned.
			return java.util.Arrays.copyOf(NLs, i);
		}

		/**
		 * Reads an MGF file in four passes. Pass one counts spectra by END IONS lines. Pass two
		 * collects PEPMASS, TITLE and CHARGE per spectrum. Pass three counts peak lines per
		 * spectrum. Pass four reads the peaks and calls calculate for each spectrum in turn.
		 * Header lines are matched by prefix and assigned in order of appearance, so the i-th
		 * PEPMASS belongs to the i-th spectrum.
		 */
		public final void readMgf(NL[] lib,
				WritableSheet sh) throws WriteException, FileNotFoundException,
				InterruptedException {

			int j = 0;
			fileincorrect = false;
			Scanner readScanner = null, dataScanner = null;
			try {

				Scanner countScanner = new Scanner(new FileReader(fFile));
				while (countScanner.hasNextLine()) {
					if (countScanner.nextLine().equals("END IONS")) {
						j++;
					}

				}
				countScanner
						.close(); /* get the length of MGF file to read in array */
				// length is reset to the MGF spectrum count, which drives the progress bar from
				// here on.
				length = j;
				readScanner = new Scanner(new FileReader(fFile));
				double[] pmass = new double[j];
				double[] pmz = new double[j];

				String[] names = new String[j];
				int[] charges = new int[j];

				int massIndex = 0;
				int chargeIndex = 0;
				int titleIndex = 0;
				int end = 0;
				int equalmarknum = 0;
				// Every charge defaults to 1, so a spectrum without a CHARGE line divides its mass
				// by 1.
				for (int d = 0; d < j; d++)
					charges[d] = 1;
				while (readScanner.hasNextLine()) {
					String readLine = readScanner.nextLine();

					if (readLine.matches("^(PEPMASS).*")) {

						// PEPMASS=500.25 1200 splits into PEPMASS, 500.25 and 1200. Only the
						// second field, the mass, is kept.
						String[] z = readLine.split("=|\\s+");
						pmass[massIndex] = Double.parseDouble(z[1]);
						massIndex++;
					} else if (readLine.matches("^(TITLE).*")) {
						String[] t = readLine.split("=");// such as "TITLE=xxx"
															// or "TITLE=xxx=xxx"
						if (t.length <= 2)
							names[titleIndex] = t[1];
						else
							names[titleIndex] = readLine.replace("TITLE=", "");
						titleIndex++;
					} else if (readLine.matches("^(CHARGE).*")) {

						// CHARGE=2+ splits on =, + and - into CHARGE and 2, which gives charge 2.
						String[] u = readLine.split("[=]|[+]|[-]");
						charges[chargeIndex] = Integer.parseInt(u[1]);
						chargeIndex++;
					} else if (readLine.equals("END IONS"))
						end++;
					else if (chargeIndex < end) {
						charges[chargeIndex] = 1;
						chargeIndex++;
					}

				}

				readScanner.close();
				// writing row name
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10,
						WritableFont.BOLD);
				WritableCellFormat cf = new WritableCellFormat(wf);
				cf.setWrap(true);
				// Automatically calculates the column width for each
				// column of cells based on their contents.
				CellView autoSizeCellView = new CellView();
				autoSizeCellView.setAutosize(true);
				sh.setColumnView(0, autoSizeCellView);
				// Titles go in column 0 at rows k + 1, the same rows that calculate writes for
				// spectrum k.
				for (int k = 0; k < j; k++) {
					Label x = new Label(0, k + 1, names[k], cf);
					sh.addCell(x);// write the title
				}
				Scanner indexScanner = new Scanner(new FileReader(fFile));
				int[] nums = new int[j];
				int spectrumIndex = 0;
				int peakCount = 0;
				// Peak lines are those that begin with a digit. Their count for each spectrum
				// sizes that spectrum's peak array.
				while (spectrumIndex < j) {
					String next = indexScanner.nextLine();
					if (next.matches("^(\\p{Digit}).*")) {
						peakCount++;
					}
					if (next.equals("END IONS"))// whole spectra is over
					{
						nums[spectrumIndex] = peakCount;
						spectrumIndex++;
						peakCount = 0;
					}
				}
				indexScanner.close();
				dataScanner = new Scanner(new FileReader(fFile));
				// With no END IONS line, j is 0 and reading nums[0] throws, so the catch below
				// reports a format error.
				int max = nums[0];
				for (int s = 1; s < j; s++) {
					if (nums[s] > max)
						max = nums[s];
				}
				int peakIndex = 0;
				// dataLine is read one line ahead. Each spectrum's loop consumes lines up to its
				// END IONS, then fetches the first line of the next spectrum.
				String dataLine = dataScanner.nextLine();
				for (int r = 0; r < j; r++) {

					// Once the timer sets iscancelled, the remaining spectra are skipped, but the
					// loop still runs to its end.
					if (iscancelled == false) {
						peakIndex = 0;
						// current drives the progress percentage that the timer reads on the event
						// thread.
						current = r;
						double[][] onespec = new double[nums[r]][3];
						while (!dataLine.equals("END IONS")) {
							if (dataLine.matches("^(\\p{Digit}).*")) {
								String[] s = dataLine.split("\\s+");
								// Only the first two whitespace-separated fields of a peak line
								// are read: m/z and intensity.
								onespec[peakIndex][0] = Double.parseDouble(s[0]);
								onespec[peakIndex][1] = Double.parseDouble(s[1]);
								onespec[peakIndex][2] = 0;// initialize the third
															// dimension
								peakIndex++;
							}
							dataLine = dataScanner.nextLine();
						}
						// Precursor m/z is the PEPMASS value divided by the charge. For example,
						// 1001.0 with charge 2 gives 500.5.
						pmz[r] = pmass[r] / charges[r];
						file fi = new file(names[r], pmz[r], onespec);
						calculate(lib, sh, fi, r);
						if (dataScanner.hasNextLine()) {
							dataLine = dataScanner.nextLine();
						}// prepare dataLine for the next spectrum
					}
				}

				dataScanner.close();
			} catch (Exception ex) {
				// Any parse or read error ends the whole MGF read. fileincorrect makes
				// ReadAndWrite delete the output.
				ex.printStackTrace();
				if (readScanner != null)
					readScanner.close();
				if (dataScanner != null)
					dataScanner.close();
				JOptionPane
				.showMessageDialog(
						null,
						"Unrecognized MGF file format: Please check the file format.",
						"Error Message", JOptionPane.ERROR_MESSAGE);
				fileincorrect = true;
			}
		}

		/**
		 * Read the MSP file spectrum by spectrum and write the results to
		 * the excel worksheet
		 * 
		 * @param lib
		 *            NLs
		 * @param sh
		 *            the worksheet which you are going to write the information
		 *            in
		 */
		public final void readMsp(NL[] lib,  WritableSheet sh)
				throws WriteException, FileNotFoundException,
				InterruptedException {

			// First pass counts records by their Name: lines. It keeps the value of the last
			// CH$EXACT_MASS: line, if there is one.
			Scanner countScanner = new Scanner(new FileReader(fFile));
			int j = 0;
			double exactmass = 0;

			while (countScanner.hasNextLine()) {
				String line = countScanner.nextLine();
				if (line.matches("^(Name:).*"))

					j++;
				else if (line.matches("^(CH\\$EXACT_MASS:).*")) {
					String[] massbank = line.split(": ");
					exactmass = Double.parseDouble(massbank[1]);
				}
			}
			countScanner.close();

			// length is reset to the MSP record count for the progress bar.
			length = j;
			WritableFont wf = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD);
			WritableCellFormat cf = new WritableCellFormat(wf);
			cf.setWrap(true);
			// Automatically calculates the column width for each
			// column of cells based on their contents.
			CellView autoSizeCellView = new CellView();
			autoSizeCellView.setAutosize(true);
			sh.setColumnView(0, autoSizeCellView);
			Scanner dataScanner = new Scanner(new FileReader(fFile));
			fileincorrect = false;
			int precursorinfile;
		try
		{	String dataLine = dataScanner.nextLine();
			String name = "name";
			// Default precursor for records without a PRECURSORMZ line. It is built from the exact
			// mass read above, or from 0 when there was none.
			double precusor = exactmass + 1.00782;
			int peakIndex;
			double onespec[][];
			// onespec starts with room for 10 peaks. A Num Peaks line replaces it with an array of
			// the stated size.
			int num = 10;
			onespec = new double[num][3];
			double[][] init = { { 0, 0 }, { 0, 100 } };
			// One file object is reused for every record. Its fields are overwritten before each
			// calculate call.
			file fi = new file("name", 100, init);
			precursorinfile = 0;
			for (int r = 0; r < j; r++) {
				if (iscancelled == false) {
					peakIndex = 0;
					current = r;
					// A record is the run of lines up to the next blank line or the end of the file.
					// Keys other than Name: are matched case-insensitively. Records are expected to
					// be separated by a single blank line.
					while (dataLine.trim().length() != 0) {
						if (dataLine.matches("^(Name:).*")) {
							String[] s = dataLine.split(": ");
							name = s[1];

						} else if (dataLine.toUpperCase()
								.matches("^(PRECURSORMZ:).*")) {
							// A line such as PrecursorMZ: 500.25 is split on ": ". The key is
							// matched in any case, and the value is parsed as a double.
							String[] s = dataLine.split(": ");
							precusor = Double.parseDouble(s[1]);
							// name and precusor are not reset between records, so a record without
							// these lines keeps the previous record's values.
							precursorinfile = 1;

						} else if (dataLine.toUpperCase().matches("^(NUM PEAKS:).*")) {
							String[] s = dataLine.split(": ");
							// Num Peaks: 12 sizes the array to 12 rows. More peak lines than that
							// throw, which ends in the format-error dialog.
							num = Integer.parseInt(s[1]);// number of spectrum
															// lines
							onespec = new double[num][3];
						}

						else if (dataLine.matches("^(\\p{Digit}).*"))
						{
							String[] s = dataLine.split("\\s+");
							onespec[peakIndex][0] = Double.parseDouble(s[0]);
							onespec[peakIndex][1] = Double.parseDouble(s[1]);
							onespec[peakIndex][2] = 0;// initialize the third
														// dimension
							peakIndex++;
						}
						// At the end of the file an empty string ends the record, so the last
						// record needs no trailing blank line.
						dataLine = dataScanner.hasNextLine() ? dataScanner.nextLine() : "";
					}

					// Until some record has given a PRECURSORMZ line, each record's name is
					// printed to standard output. The flag is not cleared afterwards.
					if (precursorinfile == 0)
						System.out.println(name);
					fi.name = name;
					fi.precusor = precusor;
					fi.spectra = onespec;
					// The title is written at row r + 1 before calculate fills the rest of that
					// row.
					Label x = new Label(0, r + 1, name, cf);
					sh.addCell(x);// write the title
					calculate(lib, sh, fi, r);
					// After this, the next record must supply its own Num Peaks line before any of
					// its peaks.
					onespec = null;
					// Reads past the single blank separator to the next record's first line.
					if (dataScanner.hasNextLine()) {
						dataLine = dataScanner.nextLine();
					}// prepare for dataLine for the next spectrum "name is..."

				}
			}
			dataScanner.close();

		}catch(Exception ex)
		{
			// Any error stops reading at that record. Rows already written stay, and fileincorrect
			// makes ReadAndWrite delete the output.
			dataScanner.close();
			JOptionPane
			.showMessageDialog(
					null,
					"Incorrect MSP file format,please make sure the file format is correct and there's no extra blank line in the file",
					"Error Message", JOptionPane.ERROR_MESSAGE);
			fileincorrect = true;
		}
		}
	}

	public static String[] PW = new String[2];
	/**
	 * Count of neutral-loss and m/z-difference lines from the latest readQuery.
	 */
	public static int total;
	/**
	 * Index of the spectrum being processed. The worker thread writes it and the progress timer
	 * reads it.
	 */
	public int current;
	public int progress;
	/**
	 * Number of spectra expected. getlength sets it first on the event thread, then readMsp or
	 * readMgf sets it again. The progress percentage divides by it.
	 */
	public int length;
	public static GUIInput GU;
	/**
	 * Set by the progress timer when the user cancels. The spectrum loops and ReadAndWrite test
	 * it.
	 */
	public boolean iscancelled;
	/**
	 * Set when the spectrum file fails to parse. ReadAndWrite then deletes the output.
	 */
	public boolean fileincorrect;
	/**
	 * Set when the query has no keywords or a line fails to parse. ReadAndWrite then deletes the
	 * output.
	 */
	public boolean queryincorrect;
	private javax.swing.JTextField jTextField1;
	private javax.swing.JButton jButton1;
	public javax.swing.JButton Go;
	/**
	 * Input of the current run. The Go handler builds it, and the worker's two-argument
	 * constructor copies it again.
	 */
	public GUIInput GI;

	/**
	 * Subtracts through BigDecimal values built from each double's decimal string, so the result
	 * matches the printed digits. sub(0.3, 0.1) is 0.2, while 0.3 - 0.1 in double arithmetic is
	 * 0.19999999999999998. Every m/z window test goes through this method.
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * This class holds the user input from the GUI
	 * 
	 */
	public class GUIInput {
		/**
		 * Spectrum file path, MSP or MGF.
		 */
		String PMSP;
		/**
		 * Query text file path.
		 */
		String PNL;
		/**
		 * Output .xls path.
		 */
		String PExcel;
		/**
		 * m/z window. The Go handler checks that it lies in 0..1 before building this object.
		 */
		double mzwindow;

		double abundancewindow;

		/**
		 * The argument order differs from the field order: the output path comes last.
		 */
		GUIInput(String pmsp,String pnl, double mzwindow, double abundancewindow,
				String pexcel) {
			PMSP = pmsp;
			PNL = pnl;
			this.mzwindow = mzwindow;
			this.abundancewindow = abundancewindow;
			PExcel = pexcel;
		}
	}

	public int i = 0;
	/**
	 * Directory of the last spectra file chosen in this session. When the chooser opens, it
	 * overrides the saved directory.
	 */
	public File spectraDirectory;
	/**
	 * Directory of the last query file chosen in this session. It overrides the saved directory.
	 */
	public File queryDirectory;
	/**
	 * Directory of the last output file chosen in this session. It overrides the saved directory.
	 */
	public File outputDirectory;
	/**
	 * Paths read from the text fields when Go is pressed. The worker sets pathway1 and pathway2
	 * again from GI, which holds the same values.
	 */
	String pathway1;
	String pathway2;
	String pathway3;
	/**
	 * m/z window and intensity threshold parsed from the text fields.
	 */
	double mw;
	double aw;
	/**
	 * Directory of the chosen spectra file.
	 */
	public String directory;
	/**
	 * Spectra file name without its last four characters. It seeds the suggested output name.
	 */
	public String defaultname;
	/**
	 * Chooser directories read from the directory file at startup: index 0 is spectra, 1 is query
	 * and 2 is output.
	 */
	public String[] savedDirectories = new String[4];
	/**
	 * Location of this class's code source as a file path. The directory file name is appended
	 * straight onto it.
	 */
	public static String location = GUI.class.getProtectionDomain()
			.getCodeSource().getLocation().getFile();
	/**
	 * location without its last four characters. For a location of /a/b.jar this gives /a/b.
	 */
	public static String lo = location.substring(0, location.length() - 4);

	/**
	 * Progress timer. It is non-null while a run is being watched, and the Go handler starts a run
	 * only when it is null.
	 */
	public javax.swing.Timer timer;

	public String title = "MS2Analyzer Ver2.2";
	private javax.swing.JLabel jLabel5;
	private javax.swing.JMenu jMenu2;
	private javax.swing.JMenu jMenu1;
	private javax.swing.JButton jButton3;
	private javax.swing.JTextField jTextField5;
	private javax.swing.AbstractAction closeAboutAction;
	private javax.swing.JButton jButton5;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JDialog jDialog1;
	private javax.swing.AbstractAction abstractAction1;
	private javax.swing.JMenuItem jMenuItem1;
	private javax.swing.JMenu jMenu3;
	private javax.swing.JMenuBar jMenuBar1;
	private javax.swing.JTextField jTextField4;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JTextField jTextField3;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JButton jButton2;
	private javax.swing.JTextField jTextField2;

	private Preferences prefs;
	/**
	 * Created for each run in the Go handler. The timer closes it when the run ends or is
	 * cancelled.
	 */
	private ProgressMonitor progressMonitor;
	/**
	 * Worker of the current run. The timer polls its isDone and cancels it on request.
	 */
	private ReadWithScanner operation;

	/**
	 * Builds and shows the window on the Swing event thread.
	 */
	public static void main(String args[]) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					GUI G = new GUI();
					G.Read();
				} catch (FileNotFoundException ex) {
					JOptionPane
							.showMessageDialog(
									null,
									"The system cannot find the file specified, please double check if the file exits",
									"Error Message", JOptionPane.ERROR_MESSAGE);
					Thread.currentThread().interrupt();
				}

			}
		});
	}

	/**
	 * Builds the frame, loads the saved directories and wires up the buttons. All later work
	 * happens in the listeners.
	 */
	public void Read() throws FileNotFoundException {
		this.setLocationRelativeTo(null);
		{
			this.setSize(400, 321);
			this.setVisible(true);
			this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
			this.setTitle(title);
			GroupLayout frameLayout = new GroupLayout(getContentPane());
			getContentPane().setLayout(frameLayout);
			{
				jTextField1 = new javax.swing.JTextField();
			}
			{
				jButton1 = new javax.swing.JButton();
				jButton1.setLayout(null);
				jButton1.setText("Browse");
				jButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
			}
			{
				Go = new javax.swing.JButton();
				Go.setText("GO");
			}
			{
				jTextField2 = new javax.swing.JTextField();
			}
			{
				jButton2 = new javax.swing.JButton();
				jButton2.setLayout(null);
				jButton2.setText("Browse");
				jButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
			}
			{
				jButton3 = new javax.swing.JButton();
				jButton3.setLayout(null);
				jButton3.setText("Browse");
				jButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));
			}
			{
				jMenuBar1 = new javax.swing.JMenuBar();
				setJMenuBar(jMenuBar1);
				{
					jMenu1 = new javax.swing.JMenu();
					jMenuBar1.add(jMenu1);

					jMenu1.setText("Help");

					jMenu1.add(getJMenuItem1());
				}
			}
			// The vertical order is: spectra label; spectra field and button; query label; query
			// field and button; threshold and window labels; their fields; output label; output
			// field and button; and finally Go.
			frameLayout.setVerticalGroup(frameLayout
					.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getJLabel1(), GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE)
					.addGroup(
							frameLayout
									.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
									.addComponent(jTextField1,
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(jButton1,
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getJLabel2(), GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE)
					.addGroup(
							frameLayout
									.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
									.addComponent(jTextField2,
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(jButton2,
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(
							frameLayout
									.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
									.addComponent(getJLabel4(),
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getJLabel3(),
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(
							frameLayout
									.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
									.addComponent(getJTextField4(),
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(getJTextField3(),
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(getJLabel5(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE)
					.addGroup(
							frameLayout
									.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
									.addComponent(getJTextField5(),
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(jButton3,
											javax.swing.GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(Go, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addContainerGap(17, 17));
			// Horizontally, labels and text fields share a left column and the three Browse
			// buttons share a right column. The numeric fields are 67 wide and the path fields
			// 261.
			frameLayout
					.setHorizontalGroup(frameLayout
							.createSequentialGroup()
							.addContainerGap()
							.addGroup(
									frameLayout
											.createParallelGroup()
											.addGroup(
													frameLayout
															.createSequentialGroup()
															.addGroup(
																	frameLayout
																			.createParallelGroup()
																			.addComponent(
																					getJLabel5(),
																					javax.swing.GroupLayout.Alignment.LEADING,
																					GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
																			.addComponent(
																					getJLabel1(),
																					javax.swing.GroupLayout.Alignment.LEADING,
																					GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
															.addGroup(
																	frameLayout
																			.createParallelGroup()
																			.addGroup(
																					javax.swing.GroupLayout.Alignment.LEADING,
																					frameLayout
																							.createSequentialGroup()
																							.addComponent(
																									getJTextField4(),
																									GroupLayout.PREFERRED_SIZE,
																									67,
																									GroupLayout.PREFERRED_SIZE)
																							.addGap(79))
																			.addComponent(
																					getJLabel4(),
																					javax.swing.GroupLayout.Alignment.LEADING,
																					GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)))
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													frameLayout.createSequentialGroup()
															.addComponent(getJLabel2(), GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE).addGap(117))
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													frameLayout
															.createSequentialGroup()
															.addGroup(
																	frameLayout
																			.createParallelGroup()
																			.addComponent(getJLabel3(),
																					javax.swing.GroupLayout.Alignment.LEADING,
																					GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
																			.addGroup(
																					javax.swing.GroupLayout.Alignment.LEADING,
																					frameLayout
																							.createSequentialGroup()
																							.addComponent(
																									getJTextField3(),
																									GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
																							.addGap(36)))
															.addGap(26).addComponent(Go, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
															.addGap(90))
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													frameLayout.createSequentialGroup()
															.addComponent(getJTextField5(), GroupLayout.PREFERRED_SIZE, 261, GroupLayout.PREFERRED_SIZE).addGap(20))
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													frameLayout.createSequentialGroup()
															.addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 261, GroupLayout.PREFERRED_SIZE).addGap(20))
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													frameLayout.createSequentialGroup()
															.addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 261, GroupLayout.PREFERRED_SIZE).addGap(20)))
							.addPreferredGap(
									javax.swing.LayoutStyle.ComponentPlacement.RELATED, 0,
									Short.MAX_VALUE)
							.addGroup(
									frameLayout
											.createParallelGroup()
											.addComponent(jButton3,
													javax.swing.GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
											.addComponent(jButton2,
													javax.swing.GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
											.addComponent(jButton1,
													javax.swing.GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
							.addContainerGap());
			// linkSize gives the listed components one shared size on that axis: one height for
			// fields and buttons, one width for the Browse buttons, and one width for the path
			// fields.
			frameLayout.linkSize(SwingConstants.VERTICAL, new java.awt.Component[] { jTextField1, jButton1,
					jTextField2, jButton2, getJTextField3(), getJTextField4(),
					getJTextField5(), jButton3 });
			frameLayout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] { jButton1, jButton2,
					jButton3 });
			frameLayout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] { jTextField1,
					jTextField2, getJTextField5() });
			// pack resizes the frame to the layout's preferred size, replacing the 400 by 321 set
			// above.
			pack();
		}
		// Reads the saved directories, one per line, in the order spectra, query, output. A
		// missing file only prints a trace, and savedDirectories stays null so the choosers open
		// at their default.
		try {
			FileReader fr = new FileReader(new File(location
					+ "MS2Analyzer_file_directory.txt"));
			Scanner scanner = new Scanner(fr);
			// A file with more than four lines runs the index past the array. The catch prints the
			// error, and the lines read so far stay.
			for (int directoryIndex = 0; scanner.hasNextLine(); directoryIndex++) {
				savedDirectories[directoryIndex] = scanner.nextLine();
			}
			scanner.close();
			fr.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ActionListener mspButtonListener = new ActionListener() {// open file
																	// dialog
			public void actionPerformed(ActionEvent e) {
				JFileChooser jFileChooser1 = new JFileChooser();
				
				if (savedDirectories[0] != null) {
					jFileChooser1.setCurrentDirectory(new File(savedDirectories[0]));
				}
				// The session directory is checked second, so it wins over the saved one.
				if (spectraDirectory != null) {
					jFileChooser1.setCurrentDirectory(spectraDirectory);
				}
				jFileChooser1.setDialogType(JFileChooser.SAVE_DIALOG);
				jFileChooser1.setDialogTitle("Open File");
				jFileChooser1.setAcceptAllFileFilterUsed(false);
				

				// setFileFilter adds each filter to the choosable list, so both MSP and MGF can be
				// picked, and the second call leaves MGF selected first. Directories pass both
				// filters so the user can browse into them.
				jFileChooser1.setFileFilter(new javax.swing.filechooser.FileFilter() {
					public boolean accept(File f) {
						if (f.getName().toUpperCase().endsWith(".MSP")
								|| f.isDirectory()) {
							return true;
						} else {
							
							return false;
						}

					}

					public String getDescription() {
						return "MSP file(*.msp)";
					}
				});
				jFileChooser1.setFileFilter(new javax.swing.filechooser.FileFilter() {
					public boolean accept(File f) {
						if (f.getName().toUpperCase().endsWith(".MGF")
								|| f.isDirectory()) {
							return true;
						} else {
							return false;
						}

					}

					public String getDescription() {
						return "MGF file(*.mgf)";
					}
				});
				int retVal = jFileChooser1.showOpenDialog(new JFrame());
				// Cancel or an error leaves every field unchanged.
				switch (retVal) {
				case JFileChooser.APPROVE_OPTION:
					jTextField1.setText(jFileChooser1.getSelectedFile()
							.getAbsolutePath());
					spectraDirectory = jFileChooser1.getCurrentDirectory();

					directory = jFileChooser1.getCurrentDirectory().getPath();
					defaultname = jFileChooser1.getSelectedFile().getName();
					// Drops the last four characters, the extension in a name such as run1.mgf,
					// leaving run1 for the suggested output name.
					defaultname = defaultname.substring(0,
							defaultname.length() - 4);
					break;
				default:
					break;
				}
			}
		};
		jButton1.addActionListener(mspButtonListener);

		ActionListener queryButtonListener = new ActionListener() {// open file
																	// dialog
			public void actionPerformed(ActionEvent e) {
				JFileChooser jFileChooser2 = new JFileChooser();

				if (savedDirectories[1] != null) {
					jFileChooser2.setCurrentDirectory(new File(savedDirectories[1]));
				}
				if (queryDirectory != null) {
					jFileChooser2.setCurrentDirectory(queryDirectory);
				}
				jFileChooser2.setDialogType(JFileChooser.SAVE_DIALOG);
				jFileChooser2.setDialogTitle("Open File");
				jFileChooser2.setAcceptAllFileFilterUsed(false);
				jFileChooser2.setFileFilter(new javax.swing.filechooser.FileFilter() {
					public boolean accept(File f) {
						if (f.getName().toUpperCase().endsWith(".TXT")
								|| f.isDirectory()) {
							return true;
						} else {
							return false;
						}

					}

					public String getDescription() {
						return "Text file(*.txt)";
					}
				});
				int retVal = jFileChooser2.showOpenDialog(new JFrame());
				switch (retVal) {
				case JFileChooser.APPROVE_OPTION:
					jTextField2.setText(jFileChooser2.getSelectedFile()
							.getAbsolutePath());
					queryDirectory = jFileChooser2.getCurrentDirectory();
					break;
				default:
					break;
				}
			}
		};
		jButton2.addActionListener(queryButtonListener);

		ActionListener excelButtonListener = new ActionListener() { // save as
																	// dialog
			public void actionPerformed(ActionEvent e) {
				JFileChooser jFileChooser3 = new JFileChooser();

				if (savedDirectories[2] != null) {
					jFileChooser3.setCurrentDirectory(new File(savedDirectories[2]));
				}
				if (outputDirectory != null) {
					jFileChooser3.setCurrentDirectory(outputDirectory);
				}
				jFileChooser3.setDialogType(JFileChooser.SAVE_DIALOG);
				jFileChooser3.setDialogTitle("Save File");
				jFileChooser3.setApproveButtonText("Save");
				// Suggests the spectra file's base name with .xls. Before any spectra file is
				// chosen, defaultname is null and the suggestion reads null.xls.
				String path = defaultname + ".xls";
				jFileChooser3.setSelectedFile(new File(path));
				jFileChooser3.setAcceptAllFileFilterUsed(false);
				jFileChooser3.setFileFilter(new javax.swing.filechooser.FileFilter() {
					public boolean accept(File f) {
						if (f.getName().toUpperCase().endsWith(".XLS")
								|| f.isDirectory()) {
							return true;
						} else {

							return false;
						}

					}

					public String getDescription() {
						return "Excel 2003 file(*.xls)";
					}
				});
				int retVal = jFileChooser3.showSaveDialog(new JFrame());
				switch (retVal) {
				case JFileChooser.APPROVE_OPTION:
					String writePath = jFileChooser3.getSelectedFile()
							.getAbsolutePath();
					// The check ignores case like the filter, so "out.XLS" is kept as is.
					if (!writePath.toUpperCase().endsWith(".XLS"))//if it doesn't end with .xls
						writePath += ".xls";
					outputDirectory = jFileChooser3.getCurrentDirectory();
					jTextField5.setText(writePath);

					break;
				default:
					break;
				}
			}
		};
		jButton3.addActionListener(excelButtonListener);
		Go.addActionListener(new ActionListener() {
			/**
			 * Check valid input, save the chosen directories into the text
			 * file and start the calculation
			 * 
			 * @param evt
			 */
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Go stays disabled until the values are rejected below or the progress timer sees
				// the worker finish or get cancelled.
				Go.setEnabled(false);
				try {
					pathway2 = jTextField2.getText();// query file
					pathway1 = jTextField1.getText();// spectra file
					// A blank or non-numeric field throws NumberFormatException and gets the same
					// dialog as a value outside 0..1. Values like 1.5 or -0.1 are refused, while 0
					// and 1 are accepted.
					mw = Double.parseDouble(jTextField3.getText());
					aw = Double.parseDouble(jTextField4.getText());
					pathway3 = jTextField5.getText();// Excel
					if (mw < 0 || mw > 1 || aw < 0 || aw > 1)
						throw new IndexOutOfBoundsException();
				} catch (IndexOutOfBoundsException | NumberFormatException o) {
					JOptionPane
							.showMessageDialog(
									null,
									"Please make sure the m/z window and intensity threshold are within 0.0-1.0",
									"Error Message",
									JOptionPane.ERROR_MESSAGE);
					Go.setEnabled(true);
					return;
				}

				// Built only after both numbers pass the check, so the worker never receives an
				// unchecked window.
				GI = new GUIInput(pathway1, pathway2, mw, aw, pathway3);
				try {
					// A failure to save the directories is only printed, and the run still starts.
					FileWriter fw = new FileWriter(new File(location + "MS2Analyzer_file_directory.txt"));
					// Written in the same order that savedDirectories[0..2] is read at startup. A
					// directory not chosen in this session keeps the saved one, or an empty line if
					// none was saved.
					fw.write(java.util.Objects.toString(spectraDirectory != null ? spectraDirectory : savedDirectories[0], "") + "\n");
					fw.write(java.util.Objects.toString(queryDirectory != null ? queryDirectory : savedDirectories[1], "") + "\n");
					fw.write(java.util.Objects.toString(outputDirectory != null ? outputDirectory : savedDirectories[2], "") + "\n");
					fw.close();
				} catch (Exception ec) {
					ec.printStackTrace();
				}
				// A new worker is made on each press, since a SwingWorker runs only once.
				operation = new ReadWithScanner("test",GI);
				if (timer == null) {
					try {
						// getlength reads the whole spectra file on the event thread before the
						// worker starts, so the monitor has a total from the first tick.
						length = operation.getlength();
						progressMonitor = new ProgressMonitor(GUI.this,
								"Calculating...", "", 0, 100);
						progressMonitor.setProgress(0);
						iscancelled = false;
						// Polls every 500 ms on the event thread.
						timer = new javax.swing.Timer(500, progressListener);
						timer.start();
						// execute starts doInBackground on a worker thread.
						operation.execute();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Timer callback. It turns current and length into a percentage for the monitor, and it shuts
	 * down the monitor and timer when the user cancels or the worker is done.
	 */
	ActionListener progressListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			progress = (int) Math.ceil(current * 100.0 / length);
			progressMonitor.setProgress(progress);
			String message = String
					.format("Completed %d%%.\n", progress);
			progressMonitor.setNote(message);
			// With 200 spectra, the last one has index 199 and gives ceil(99.5) = 100. The note
			// therefore switches while that spectrum and the workbook write are still running.
			if (progress == 100 && !operation.isDone()) {
				String message2 = "Exporting to excel...";
				progressMonitor.setNote(message2);
			}
			if (progressMonitor.isCanceled() || operation.isDone()) {
				if (progressMonitor.isCanceled()) {
					// cancel(true) also interrupts the worker thread. iscancelled makes the
					// spectrum loops skip the rest and makes ReadAndWrite delete the output.
					operation.cancel(true);
					iscancelled = true;
				}
				progressMonitor.close();
				timer.stop();
				timer = null;
				// Go is re-enabled only after the timer is null again, so the next press can start
				// a run.
				Go.setEnabled(true);
			}
		}
	};

	public javax.swing.JTextField getJTextField1() {
		return jTextField1;
	}

	/**
	 * The label and field getters create their component on the first call and return the same one
	 * afterwards, so the layout code can call them repeatedly.
	 */
	private JLabel getJLabel1() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setText("Input MGF/MSP file:");
		}
		return jLabel1;
	}

	private JLabel getJLabel2() {
		if (jLabel2 == null) {
			jLabel2 = new JLabel();
			jLabel2.setText("Input query file(txt):");
		}
		return jLabel2;
	}

	private JLabel getJLabel3() {
		if (jLabel3 == null) {
			jLabel3 = new JLabel();
			jLabel3.setText("m/z window");
		}
		return jLabel3;
	}

	/**
	 * Field for the m/z window, parsed as a double by the Go handler.
	 */
	private JTextField getJTextField3() {
		if (jTextField3 == null) {
			jTextField3 = new JTextField();
		}
		return jTextField3;
	}

	private JLabel getJLabel4() {
		if (jLabel4 == null) {
			jLabel4 = new JLabel();
			jLabel4.setText("Intensity threshold [0-1.0]");
		}
		return jLabel4;
	}

	/**
	 * Field for the intensity threshold, parsed as a double by the Go handler.
	 */
	private JTextField getJTextField4() {
		if (jTextField4 == null) {
			jTextField4 = new JTextField();
		}
		return jTextField4;
	}

	/**
	 * Output path field, filled by the save dialog or typed in directly.
	 */
	private JTextField getJTextField5() {
		if (jTextField5 == null) {
			jTextField5 = new JTextField();
		}
		return jTextField5;
	}

	private JLabel getJLabel5() {
		if (jLabel5 == null) {
			jLabel5 = new JLabel();
			jLabel5.setText("Output file(.xls):");
		}
		return jLabel5;
	}

	private JLabel getJLabel6() {
		if (jLabel6 == null) {
			jLabel6 = new JLabel();
			jLabel6.setText("0/0");
		}
		return jLabel6;
	}

	private JMenu getJMenu2() {
		if (jMenu2 == null) {
			jMenu2 = new JMenu();
			jMenu2.setText("Help");
		}
		return jMenu2;
	}

	public JMenuBar getJMenuBar1() {
		return jMenuBar1;
	}

	private JMenu getJMenu1() {
		if (jMenu1 == null) {
			jMenu1 = new JMenu();
			jMenu1.setText("Help");
		}
		return jMenu1;
	}

	private JMenu getJMenu3() {
		if (jMenu3 == null) {
			jMenu3 = new JMenu();
			jMenu3.setText("Help");
		}
		return jMenu3;
	}

	private JMenuItem getJMenuItem1() {
		if (jMenuItem1 == null) {
			jMenuItem1 = new JMenuItem();
			jMenuItem1.setText("jMenuItem1");
			// setAction replaces the text set just above with the action's name, so the item reads
			// About.
			jMenuItem1.setAction(getAbstractAction1());
		}
		return jMenuItem1;
	}

	/**
	 * Shows the About dialog centred on the screen each time the item is chosen. The dialog is
	 * built once and reused.
	 */
	private AbstractAction getAbstractAction1() {
		if (abstractAction1 == null) {
			abstractAction1 = new AbstractAction("About", null) {
				public void actionPerformed(ActionEvent evt) {
					getJDialog1().pack();
					getJDialog1().setLocationRelativeTo(null);
					getJDialog1().setVisible(true);
				}
			};
		}
		return abstractAction1;
	}

	/**
	 * Built once as a child of the main frame. Closing it disposes it, and the next open packs it
	 * again.
	 */
	private javax.swing.JDialog getJDialog1() {
		if (jDialog1 == null) {
			jDialog1 = new javax.swing.JDialog(this);
			jDialog1.setTitle("About MS2Analyzer");
			GroupLayout jDialog1Layout = new GroupLayout(jDialog1.getContentPane());
			jDialog1.setLayout(jDialog1Layout);
			// Fixed size of 383 by 293. The text label is 179 high, with OK below it on the right.
			jDialog1.setPreferredSize(new java.awt.Dimension(383, 293));
			jDialog1.setSize(383, 293);
			jDialog1Layout
					.setHorizontalGroup(jDialog1Layout
							.createSequentialGroup()
							.addContainerGap(24, 24)
							.addGroup(
									jDialog1Layout
											.createParallelGroup()
											.addComponent(getJLabel7(),
													javax.swing.GroupLayout.Alignment.LEADING, 0,
													316, Short.MAX_VALUE)
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													jDialog1Layout
															.createSequentialGroup()
															.addGap(237)
															.addComponent(getJButton5(), GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
															.addGap(0, 17, Short.MAX_VALUE)))
							.addContainerGap(27, 27));
			jDialog1Layout
					.setVerticalGroup(jDialog1Layout
							.createSequentialGroup()
							.addContainerGap()
							.addComponent(getJLabel7(), GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(
									javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(getJButton5(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(31, Short.MAX_VALUE));
		}
		return jDialog1;
	}

	private javax.swing.JLabel getJLabel7() {
		if (jLabel7 == null) {
			jLabel7 = new javax.swing.JLabel();
			jLabel7.setText("<html>   MS2Analyzer Version 2.2<br>"
					+ "Designed by Alex Doe, Example Lab @8/1/2014<br><br> "
					+ "This software helps you find the neutral loss/ m/z differences/product ion/precursor ion in MS/MS spectra<br> "
					+ "stored in MSP/MGF file and  export the results into excel 2003 file.  <br> "
					+ "Instructions: Put all the parameters in the textfield, then press \"Go\". The value for m/z window and relative intensity threshold "
					+ "can be any number between 0 and 1 (including 0 and 1).</html>");
			jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		}
		return jLabel7;
	}

	private javax.swing.JButton getJButton5() {
		if (jButton5 == null) {
			jButton5 = new javax.swing.JButton();
			GroupLayout jButton5Layout = new GroupLayout(jButton5);
			jButton5.setLayout(null);
			jButton5.setText("OK");
			// setAction replaces the OK text with the action's name, which is also OK, and makes a
			// click dispose the dialog.
			jButton5.setAction(getCloseAboutAction());
			jButton5Layout
					.setVerticalGroup(jButton5Layout.createParallelGroup());
			jButton5Layout
					.setHorizontalGroup(jButton5Layout.createParallelGroup());
		}
		return jButton5;
	}

	private AbstractAction getCloseAboutAction() {
		if (closeAboutAction == null) {
			closeAboutAction = new AbstractAction("OK", null) {
				public void actionPerformed(ActionEvent evt) {
					getJDialog1().dispose();
				}
			};
		}
		return closeAboutAction;
	}

}

package carmen.learning.io;

import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.Variable;
import carmen.networks.constraints.compound.PNFactories;

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Reads and writes databases in Excel (.xls) files: the first sheet's first row names the
 * variables and each further row is a case, given by the names of its states (an empty cell or
 * "?" for a missing value). The states of a variable are the values of its column in the order
 * they first appear.
 */
public class ExcelDataBaseIO {

	/** The network of the last database read */
	private static ProbNet probNet = null;

	/**
	 * Reads a database.
	 * @param fileName the .xls file
	 * @return the cases as state indices, one row per case and one column per variable
	 * @throws Exception when the file cannot be read or is not a valid .xls file
	 */
	public static int[][] openDBFile(String fileName) throws Exception {
		Workbook workbook = Workbook.getWorkbook(new File(fileName));
		try {
			Sheet sheet = workbook.getSheet(0);
			int numVariables = 0;
			// The header ends at the first blank cell, so columns after a gap are ignored even
			// when named.
			while (numVariables < sheet.getColumns()
					&& !sheet.getCell(numVariables, 0).getContents().trim().equals("")) {
				numVariables++;
			}
			ArrayList<String[]> rows = new ArrayList<String[]>();
			for (int r = 1; r < sheet.getRows(); r++) {
				String[] row = new String[numVariables];
				boolean empty = true;
				for (int c = 0; c < numVariables; c++) {
					// getRow omits trailing empty cells, so cells past its length read as "".
					row[c] = (c < sheet.getRow(r).length) ? sheet.getCell(c, r).getContents().trim() : "";
					empty &= row[c].equals("");
				}
				// Rows blank in every variable column are dropped, so case indices need not match
				// sheet row numbers.
				if (!empty) {
					rows.add(row);
				}
			}
			ProbNet newProbNet = PNFactories.getEmptyBN();
			newProbNet.properties.put("Name", sheet.getName());
			int[][] cases = new int[rows.size()][numVariables];
			for (int c = 0; c < numVariables; c++) {
				ArrayList<String> states = new ArrayList<String>();
				for (String[] row : rows) {
					// States follow first appearance: a column "b, a, ?, b" gives the states {b,
					// a}.
					if (!isMissing(row[c]) && !states.contains(row[c])) {
						states.add(row[c]);
					}
				}
				for (int r = 0; r < rows.size(); r++) {
					// "" and "?" are never states, so indexOf yields -1, the missing-value code.
					cases[r][c] = states.indexOf(rows.get(r)[c]);
				}
				// A column holding only missing values gives a variable with no states.
				newProbNet.addVariable(new Variable(sheet.getCell(c, 0).getContents().trim(),
						states.toArray(new String[states.size()])), NodeType.CHANCE);
			}
			// Assigned only after the whole sheet is read, so a failed read leaves the previous
			// network in place.
			probNet = newProbNet;
			return cases;
		} finally {
			workbook.close();
		}
	}

	private static boolean isMissing(String value) {
		return value.equals("") || value.equals("?");
	}

	/**
	 * @return the network of the last database read: one chance variable per column
	 */
	public static ProbNet getProbNet() {
		return probNet;
	}

	/**
	 * Writes a database.
	 * @param fileName the .xls file
	 * @param probNet the network whose chance and decision variables are the columns
	 * @param cases the cases as state indices (-1 for a missing value)
	 * @throws Exception when the file cannot be written
	 */
	public static void writeExcelDataBase(String fileName, ProbNet probNet, int[][] cases)
			throws Exception {
		ArrayList<Variable> variables = probNet.getChanceAndDecisionVariables();
		Object name = probNet.properties.get("Name");
		WritableWorkbook workbook = Workbook.createWorkbook(new File(fileName));
		try {
			// The sheet name carries the network's Name, which openDBFile reads back; "cases" is
			// used when there is none.
			WritableSheet sheet = workbook.createSheet((name != null) ? name.toString() : "cases", 0);
			for (int c = 0; c < variables.size(); c++) {
				sheet.addCell(new Label(c, 0, variables.get(c).getName()));
				for (int r = 0; r < cases.length; r++) {
					int state = cases[r][c];
					sheet.addCell(new Label(c, r + 1,
							(state < 0) ? "?" : variables.get(c).getStates()[state]));
				}
			}
			// The cells are written before the finally block closes the workbook, which it does
			// even when writing fails.
			workbook.write();
		} finally {
			workbook.close();
		}
	}
}

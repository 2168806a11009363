/*
 * Reads a saved request file the way a server page reads its request stream, opens one named sheet
 * and prints each item given after it. Each item is routed by its text: one with a colon is
 * printed as a whole data range, one with a comma is read by row and column after CellExists
 * confirms the cell was submitted, and anything else is read as a cell address. A failure on one
 * item is printed and the loop moves on, but a failure to parse the file or open the sheet ends
 * the program with status 1.
 */
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.StringJoiner;

import SylaRia.ExcelReqDataRange;
import SylaRia.ExcelReqSheet;
import SylaRia.ExcelRequest;

// Reads a submitted request file as a server page would read request.getInputStream().
// Usage: java -cp target/classes examples/ReadRequest.java REQUEST.xml SHEET ITEM...
// ITEM: a cell address (B2), a row and column (3,2) or a data range (A5:C7).
public class ReadRequest
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.out.println("Usage: java -cp target/classes examples/ReadRequest.java REQUEST.xml SHEET ITEM...");
			return;
		}
		ExcelReqSheet sheet;
		try (InputStream in = new FileInputStream(args[0]))
		{
			sheet = new ExcelRequest(in).openSheet(args[1]);
		} catch (Exception e)
		{
			System.out.println(e.getMessage());
			System.exit(1);
			// System.exit never returns, but the compiler does not know that; without this return,
			// sheet would not count as definitely assigned below.
			return;
		}
		System.out.println("Sheet " + sheet.getSheetName());
		for (int i = 2; i < args.length; i++)
		{
			String item = args[i];
			try
			{
				// The colon test comes first, so "A5:C7" is read as a range; "3,2" reaches the
				// comma branch and "B2" falls through to openCell.
				if (item.contains(":"))
					printDataRange(sheet, item);
				else if (item.contains(","))
				{
					String[] rowCol = item.split(",");
					// A non-number or a missing column part (such as "3,") throws here, and the
					// catch below prints that message for this item only.
					int Row = Integer.parseInt(rowCol[0].trim());
					int Col = Integer.parseInt(rowCol[1].trim());
					if (sheet.CellExists(Row, Col))
						System.out.println(item + " = " + sheet.openCellXY(Row, Col).getValue());
					else
						System.out.println(item + ": no such cell in the request");
				} else
					System.out.println(item + " = " + sheet.openCell(item).getValue());
			} catch (Exception e)
			{
				System.out.println(item + ": " + e.getMessage());
			}
		}
	}

	private static void printDataRange(ExcelReqSheet sheet, String RangeName) throws Exception
	{
		ExcelReqDataRange range = sheet.openDataRange(RangeName);
		System.out.println(RangeName + ": " + range.getRowCount() + " rows, " + range.getColCount() + " columns");
		// the range's top-left cell, as absolute row and column
		String topLeft = RangeName.split(":")[0];
		// Column letters are read in base 26, stopping at the first non-letter: "AB5" gives left =
		// 1*26 + 2 = 28 and top = 5.
		int left = 0, i = 0;
		while (Character.isLetter(topLeft.charAt(i)))
			left = left * 26 + topLeft.charAt(i++) - 'A' + 1;
		int top = Integer.parseInt(topLeft.substring(i));
		// getCellValueXY takes absolute sheet coordinates, so loops start at the range's own
		// top-left corner; counts come from the range and can be smaller than the address span.
		for (int Row = top; Row < top + range.getRowCount(); Row++)
		{
			StringJoiner line = new StringJoiner(" | ", "  ", "");
			for (int Col = left; Col < left + range.getColCount(); Col++)
				line.add(range.getCellValueXY(Row, Col));
			System.out.println(line);
		}
	}
}

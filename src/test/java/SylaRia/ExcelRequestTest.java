/*
 * Builds a small request stream in memory and checks sheet lookup, cell reads, data-range reads
 * and their error messages through ExcelRequest. Sheet names, cell values and range text are
 * Base64-encoded as a client would submit them. Range text uses tabs between columns and CRLF
 * between rows. Each test calls request() again, so it gets its own ExcelRequest and its own sheet
 * cache. Errors are checked by a fragment of their message rather than by exception type, since
 * the code under test throws plain Exception.
 */
package SylaRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class ExcelRequestTest
{
	private static String b64(String Text)
	{
		// The basic encoder adds no line breaks; the MIME decoder used for reading would skip them
		// anyway.
		return Base64.getEncoder().encodeToString(Text.getBytes(StandardCharsets.UTF_8));
	}

	// 一个请求流：两个工作表，第二个含单元格与单元格区域
	private static ExcelRequest request() throws Exception
	{
		// "Notes" comes first so openSheet must pass over a non-matching sheet. C3 is submitted
		// empty, E5:H6 has one column fewer than its address, J5:J7 one row fewer, and L5:N5 has
		// no trailing CRLF.
		String xml = "<Request>\n"
				+ "<Sheet Name=\"" + b64("Notes") + "\"><Cell Name=\"B2\" Row=\"2\" Col=\"2\">" + b64("other") + "</Cell></Sheet>\n"
				+ "<Sheet Name=\"" + b64("订单") + "\">\n"
				+ " <Cell Name=\"B2\" Row=\"2\" Col=\"2\">" + b64("张三") + "</Cell>\n"
				+ " <Cell Name=\"C3\" Row=\"3\" Col=\"3\"></Cell>\n"
				+ " <DataRange RangeName=\"A5:C6\">" + b64("苹果\t3\t4.50\r\n香蕉\t\t2.00\r\n") + "</DataRange>\n"
				+ " <DataRange RangeName=\"E5:H6\">" + b64("a\tb\tc\r\nd\te\tf\r\n") + "</DataRange>\n"
				+ " <DataRange RangeName=\"J5:J7\">" + b64("x\r\ny\r\n") + "</DataRange>\n"
				+ " <DataRange RangeName=\"L5:N5\">" + b64("p\tq\tr") + "</DataRange>\n"
				+ "</Sheet>\n</Request>";
		return new ExcelRequest(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static ExcelReqSheet openOrders() throws Exception
	{
		return request().openSheet("订单");
	}

	private static void assertFails(String Expected, ThrowingRunnable Call)
	{
		// The real message is passed as the failure text, so a mismatch shows what was actually
		// thrown.
		String message = assertThrows(Exception.class, Call).getMessage();
		assertTrue(message, message.contains(Expected));
	}

	@Test
	public void opensSheetByDecodedName() throws Exception
	{
		ExcelRequest request = request();
		ExcelReqSheet sheet = request.openSheet("订单");
		assertEquals("订单", sheet.getSheetName());
		// The second open must come from the cache, not from a new walk of the tree.
		assertSame(sheet, request.openSheet("订单"));
		assertFails("\"账本\" 工作表不存在", () -> request.openSheet("账本"));
	}

	@Test
	public void readsCells() throws Exception
	{
		ExcelReqSheet sheet = openOrders();
		assertEquals("张三", sheet.openCell("B2").getValue());
		assertEquals("张三", sheet.openCellXY(2, 2).getValue());
		assertTrue(sheet.CellExists(3, 3));
		// B2 sits at row 2, column 2; nothing was submitted at row 3, column 2.
		assertFalse(sheet.CellExists(3, 2));
		assertEquals("", sheet.openCell("C3").getValue());
		// openCell refuses a multi-cell address instead of returning its first cell.
		assertFails("\"B2:C3\" 是包含若干单元格的区域", () -> sheet.openCell("B2:C3"));
		assertFails("\"D4\" 单元格不存在", () -> sheet.openCell("D4"));
		assertFails("Row=4,Col=4 指定的单元格不存在", () -> sheet.openCellXY(4, 4));
	}

	@Test
	public void readsDataRange() throws Exception
	{
		ExcelReqDataRange range = openOrders().openDataRange("A5:C6");
		assertEquals(2, range.getRowCount());
		assertEquals(3, range.getColCount());
		assertEquals("苹果", range.getCellValueXY(5, 1));
		assertEquals("4.50", range.getCellValueXY(5, 3));
		assertEquals("香蕉", range.getCellValueXY(6, 1));
		// Two adjacent tabs on the second line leave column 2 of row 6 as an empty string.
		assertEquals("", range.getCellValueXY(6, 2));
		assertEquals("2.00", range.getCellValueXY(6, 3));
	}

	@Test
	public void dataRangeNarrowerThanItsAddressOrOfOneColumnOrRow() throws Exception
	{
		ExcelReqSheet sheet = openOrders();
		ExcelReqDataRange narrow = sheet.openDataRange("E5:H6");
		assertEquals("d", narrow.getCellValueXY(6, 5));
		assertEquals("f", narrow.getCellValueXY(6, 7));
		// Column H (8) is inside the address E5:H6 but beyond the three submitted columns E to G.
		assertFails("Col = 8 的单元格超出了用户的输入区域", () -> narrow.getCellValueXY(6, 8));
		ExcelReqDataRange column = sheet.openDataRange("J5:J7");
		// The row count follows the two submitted lines, not the three rows of J5:J7.
		assertEquals(2, column.getRowCount());
		assertEquals("y", column.getCellValueXY(6, 10));
		assertFails("Row = 7，Col = 10 的单元格超出了用户的输入区域", () -> column.getCellValueXY(7, 10));
		ExcelReqDataRange row = sheet.openDataRange("L5:N5");
		assertEquals(1, row.getRowCount());
		// N is column 14; the last line is read without a trailing line break.
		assertEquals("r", row.getCellValueXY(5, 14));
	}

	@Test
	public void dataRangeErrors() throws Exception
	{
		ExcelReqSheet sheet = openOrders();
		assertFails("\"A5\" 格式错误", () -> sheet.openDataRange("A5"));
		// A5:C7 is a well-formed address but does not match the submitted name A5:C6.
		assertFails("\"A5:C7\" 单元格区域不存在", () -> sheet.openDataRange("A5:C7"));
		ExcelReqDataRange range = sheet.openDataRange("A5:C6");
		assertFails("并不包含 Row = 7，Col = 1 的单元格", () -> range.getCellValueXY(7, 1));
		assertFails("并不包含 Row = 5，Col = 4 的单元格", () -> range.getCellValueXY(5, 4));
	}
}

/*
 * Holds one submitted data range. The constructor Base64-decodes the node text, which is a
 * tab-separated grid with CRLF between rows, into a flat row-major array. It takes the column
 * count from the first row and the row count from the total cell count. getCellValueXY maps
 * absolute sheet coordinates through the parsed ExcelRect into that array.
 */
package SylaRia;

import java.io.IOException;

import org.w3c.dom.Node;

/**
 * 摘要：Excel 请求类 - ExcelReqDataRange 对应着 Excel 中一个数据区域（二维）。
 * 参考：ExcelReqSheet.openDataRange() 方法。 说明：用户不必手动创建本类的对象，
 * SylaRia.ExcelRequest 对象中已经包含了SOAOfficeX.ExcelResponse
 * 对象中赋值 NeedSubmit=true 的数据区域。
 */
public class ExcelReqDataRange
{
	/*
	 * 摘要：单元格的区域地址，形如"A2:E3" 参考：openDataRange() 方法
	 */
	protected String Name;
	private String[] m_Values;
	private ExcelRect m_rc;
	private int m_RowCount = 0;
	private int m_ColCount = 0;
	private Node m_XMLDataRangeNode;

	public ExcelReqDataRange(Node XMLDataRangeNode, String RangeName)
			throws Exception, IOException
	{
		this.Name = RangeName;
		this.m_XMLDataRangeNode = XMLDataRangeNode;

		m_rc = new ExcelRect(RangeName);
		String dataRangeValues = "";
		Node dataRangeValueNode = m_XMLDataRangeNode.getFirstChild();

		dataRangeValues = FunctionLib.BS64Decode_UTF8(dataRangeValueNode
				.getNodeValue());
		// 末行可不带 \r\n（如只有一行时），补上后每行都以 \r\n 结尾
		if (!dataRangeValues.endsWith("\r\n"))
		{
			dataRangeValues = dataRangeValues + "\r\n";
		}

		int iPos = dataRangeValues.indexOf("\r\n");
		if (iPos > -1)
		{
			String firstLine = dataRangeValues.substring(0, iPos);
			// split drops trailing empty strings, so a sentinel column is appended and then
			// subtracted. "a\tb\t" becomes "a","b","","S", which gives 3 columns.
			firstLine = firstLine + "\tS";
			String[] firstLineValues = firstLine.split("\t");
			m_ColCount = firstLineValues.length - 1;
		}

		// 每行以 \r\n 结尾，替换后末尾已有 \t
		dataRangeValues = dataRangeValues.replaceAll("\r\n", "\t");
		// The same sentinel trick applies here. "1\t2\r\n3\t4\r\n" becomes "1\t2\t3\t4\tS", which
		// has 5 parts, and (5-1)/2 gives 2 rows.
		dataRangeValues = dataRangeValues + "S";
		m_Values = dataRangeValues.split("\t");
		// m_ColCount is at least 1 here, because the appended CRLF guarantees that iPos was found.
		// A partial last row is dropped by the integer division.
		m_RowCount = (m_Values.length - 1) / m_ColCount;

	}

	// 注：返回(不取出)绝对坐标X,Y的单元格的值(请求)。
	// 参考：getRowCount()方法、getColCount()方法。
	public String getCellValueXY(int Row, int Col) throws Exception, IOException
	{
		if (Row >= this.m_rc.top && Col >= this.m_rc.left
				&& Row <= m_rc.bottom && Col <= this.m_rc.right)
		{
			// Converts to 1-based offsets within the range. For "B2:D5" with 3 columns, Row 3 and
			// Col 4 give iRow 2 and iCol 3, so the index is 1*3+2 = 5.
			int iRow = Row - this.m_rc.top + 1;
			int iCol = Col - this.m_rc.left + 1;

			// The decoded data may hold fewer rows or columns than the address spans, so a second
			// bound check is needed.
			if (iRow <= this.m_RowCount && iCol <= this.m_ColCount)
			{
				return this.m_Values[(iRow - 1) * this.m_ColCount + iCol - 1];
			} else
			{
				throw new Exception("GetCellValueXY() 方法失败。"
						+ "原因：当前指定的 Row = " + Row + "，Col = " + Col
						+ " 的单元格超出了用户的输入区域。");
			}
		} else
		{
			throw new Exception(
					"GetCellValueXY() 方法失败。"
							+ "原因：当前指定的DataRange区域中并不包含 Row = " + Row + "，Col = "
							+ Col + " 的单元格。");
		}
	}

	public int getRowCount() throws Exception, IOException
	{
		return this.m_RowCount;
	}

	public int getColCount() throws Exception, IOException
	{
		return this.m_ColCount;
	}

}

/*
 * Gives access to the cells and data ranges of one sheet element in the request XML. Each lookup
 * method first searches a local cache of built objects, newest first. It then walks the sheet
 * node's direct element children, comparing the Name, Row/Col or RangeName attribute, and builds
 * and caches the wrapper on a match. Cells opened by name and cells opened by coordinates share
 * one cache but are matched on different fields, so the same cell can be built twice. Missing
 * items raise exceptions, except in CellExists, which returns false.
 */
package SylaRia;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 摘要: Excel 请求类 - ExcelReqSheet 对应着 Excel 中一个工作表。 说明：用户不必手动创建本类的对象，
 * SylaRia.ExcelRequest 对象中已经包含了待处理的工作表。一些相关的处理类参考：
 * SylaRia.ExcelRequest.openSheet 方法，
 * SylaRia.ExcelResponse.openSheet 方法。
 */
public class ExcelReqSheet
{
	/**
	 * 摘要：工作表的名称。
	 */
	protected String Name;
	private Node m_XMLSheetNode;
	/**
	 * This cache is shared by openCell, openCellXY and CellExists. Cells built by name keep Row
	 * and Col at 0, and cells built by coordinates have Name "null".
	 */
	private ArrayList Cells = new ArrayList();
	/**
	 * Cache for openDataRange, matched on the exact range string.
	 */
	private ArrayList m_DataRanges = new ArrayList();

	/**
	 * 摘要：ExcelReqSheet 对象的无参数构造函数。
	 * 说明：此时，Name 与 XML(Dom) 节点均为 null。
	 */
	public ExcelReqSheet() throws IOException, Exception
	{

	}

	/*
	 * 摘要：构造用于外部调用的 ExcelReqSheet 对象。
	 */
	public ExcelReqSheet(Node XMLSheetNode, String SheetName)
			throws IOException, Exception
	{
		// Name stays Base64-encoded, and getSheetName decodes it on every call.
		this.Name = SheetName;
		this.m_XMLSheetNode = XMLSheetNode;
	}

	/**
	 * 摘要：获取工作表的名称(请求）。
	 * 参数：无。
	 * 说明：工作表的名称以 Base64 编码进行传输，本方法将返回一个解码后的字符串。
	 */
	public String getSheetName() throws Exception, IOException
	{
		return FunctionLib.BS64Decode_UTF8(this.Name);
	}

	/**
	 * 摘要：根据指定的单元格名称 CellName 打开一个单元格。
	 * 参数：
	 * CellName 单元格名称。
	 * 说明：
	 * 1.将以单元格名称的形式，打开单元格。如果当前单元格不存在，将以异常的形式返回错误信息。
	 * 2.注意，单元格地址不能是包含若干单元格的区域，如果传递这样的参数值，将以异常的形式返回错误信息。
	 * 3.单元格 SylaRia.ExcelRequest
	 * 对象中包含的单元格，是派生于请求流中已添加(已勾选) 的单元格对象。
	 */
	public ExcelReqCell openCell(String CellName) throws IOException, Exception
	{
		// 首先判断本地是否存在要请求的 Cell
		for (int i = Cells.size() - 1; i >= 0; i--)
		{
			ExcelReqCell tmpCell = (ExcelReqCell) Cells.get(i);
			if (CellName.equals(tmpCell.Name))
			{
				return tmpCell;
			}
		}

		// A colon marks a multi-cell address. Such addresses must go through openDataRange
		// instead.
		if (CellName.indexOf(":") >= 0)
		{
			throw new Exception("OpenCell() 方法失败。" + "原因：CellName参数指定的 \""
					+ CellName + "\" 是包含若干单元格的区域。" + "说明："
					+ "SylaRia.ExcelRequest 对象中的 Cell 只能代表单个单元格提交数据。");
		}

		// Only direct children of the sheet node are scanned. Text nodes between elements are
		// skipped by the ELEMENT_NODE test.
		Node cellNode = m_XMLSheetNode.getFirstChild();
		while (cellNode != null)
		{
			if (cellNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String tmpCellName = ((Element) cellNode).getAttribute("Name");
				if (CellName.equals(tmpCellName))
				{
					ExcelReqCell FCell = new ExcelReqCell(cellNode, CellName);
					Cells.add(FCell);
					return FCell;
				}
			}
			cellNode = cellNode.getNextSibling();
		}
		if (cellNode == null)
		{
			throw new Exception("OpenCell() 方法失败。" + "原因：CellName参数指定的 "
					+ "\"" + CellName + "\" 单元格不存在。" + "说明："
					+ "SylaRia.ExcelRequest 对象中仅包含在 "
					+ "SylaRia.ExcelResponse 对象中赋值 NeedSubmit=true "
					+ "并且当前工作表中实际存在的单元格。");
		}
		return null;
	}

	/**
	 * 摘要：根据指定的单元格坐标打开一个单元格。
	 * 参数：
	 * Row 单元格X坐标序号。
	 * Col 单元格Y坐标序号。
	 * 说明：将以单元格地址的形式，打开一个单元格。如果当前单元格不存在，将以异常的形式返回错误信息。
	 * 单元格实际存在，将返回一个 Cell对象。
	 */
	public ExcelReqCell openCellXY(int Row, int Col) throws IOException,
			Exception
	{
		// Coordinates are compared as decimal strings against the attributes, so an attribute such
		// as "03" does not match 3.
		String sRow = String.valueOf(Row);
		String sCol = String.valueOf(Col);

		for (int i = Cells.size() - 1; i >= 0; i--)
		{
			ExcelReqCell tmpCell = (ExcelReqCell) Cells.get(i);
			if (Row == tmpCell.Row && Col == tmpCell.Col)
			{
				return tmpCell;
			}
		}

		Node cellNode = m_XMLSheetNode.getFirstChild();
		while (cellNode != null)
		{
			if (cellNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String tmpCellRow = ((Element) cellNode).getAttribute("Row");
				String tmpCellCol = ((Element) cellNode).getAttribute("Col");

				if (sRow.equals(tmpCellRow) && sCol.equals(tmpCellCol))
				{
					ExcelReqCell FCell = new ExcelReqCell(cellNode, Row, Col);
					Cells.add(FCell);
					return FCell;
				}
			}
			cellNode = cellNode.getNextSibling();
		}
		if (cellNode == null)
		{
			throw new Exception("OpenCellXY() 方法失败。" + "原因：参数 Row="
					+ sRow + ",Col=" + sCol + " 指定的单元格不存在。 "
					+ "说明：SylaRia.ExcelRequest 对象中仅包含在 "
					+ "SylaRia.ExcelResponse 对象中赋值 "
					+ "NeedSubmit=true 并且当前工作表中实际存在的单元格。");
		}
		return null;
	}

	/**
	 * 摘要：根据指定的单元格坐标打开一个单元格，如果单元格存在，将返回 true; 否则返回 false。
	 * 参数：
	 * Row 单元格X坐标序号。
	 * Col 单元格Y坐标序号。
	 * 说明：如果离开当前 ExcelReqSheet 对象生命周期，需要访问指定的单元格，应首选本方法进行判断。
	 */
	public boolean CellExists(int Row, int Col) throws IOException, Exception
	{
		String sRow = String.valueOf(Row);
		String sCol = String.valueOf(Col);

		for (int i = Cells.size() - 1; i >= 0; i--)
		{
			ExcelReqCell tmpCell = (ExcelReqCell) Cells.get(i);
			if (Row == tmpCell.Row && Col == tmpCell.Col)
			{

				return true;
			}
		}

		Node cellNode = m_XMLSheetNode.getFirstChild();
		while (cellNode != null)
		{
			if (cellNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String tmpCellRow = ((Element) cellNode).getAttribute("Row");
				String tmpCellCol = ((Element) cellNode).getAttribute("Col");

				if (sRow.equals(tmpCellRow) && sCol.equals(tmpCellCol))
				{
					// A found cell is also cached, so a later openCellXY for the same coordinates
					// is answered from the cache.
					ExcelReqCell FCell = new ExcelReqCell(cellNode, Row, Col);
					Cells.add(FCell);
					return true;
				}
			}
			cellNode = cellNode.getNextSibling();
		}
		if (cellNode == null)
		{
			return false;
		}
		return false;
	}

	/**
	 * 摘要：根据指定的单元格区域打开一个单元格区域。
	 * 参数：
	 * RangeName 一个单元格区域的地址，形如 "A2:B9"的地址范围。
	 * 说明：以单元格区域地址的形式，创建一个单元格区域。若工作表包含指定的单元格区域，将返回一个
	 * DataRange 对象；若工作表不包含指定的单元格区域，将以异常的形式返回错误信息。
	 * 单元格 SylaRia.ExcelRequest
	 * 对象中包含的单元格区域，是派生于请求流中已添加(已勾选) 的单元格对象。
	 */
	public ExcelReqDataRange openDataRange(String RangeName)
			throws IOException, Exception
	{
		// The format is validated before any lookup. Lowercase "a2:e3" gives zero bounds and
		// throws here even if the XML holds that RangeName.
		ExcelRect rc = new ExcelRect(RangeName);
		if (rc.IsValid() == false)
		{
			throw new Exception("OpenDataRange() 方法失败。" + "原因：RangeName参数指定的 "
					+ "\"" + RangeName + "\" 格式错误。"
					+ "说明：RangeName 应该是形如 \"A2:E3\" 的单元格区域。");
		}

		// 首先判断本地是否存在要请求的 DataRange
		for (int i = m_DataRanges.size() - 1; i >= 0; i--)
		{
			ExcelReqDataRange DataRange = (ExcelReqDataRange) m_DataRanges
					.get(i);
			// The match is an exact string comparison, so "A2:E3" and "A2:E03" are different
			// entries.
			if (RangeName.equals(DataRange.Name))
			{
				return DataRange;
			}
		}

		Node dataRangeNode = m_XMLSheetNode.getFirstChild();
		while (dataRangeNode != null)
		{
			if (dataRangeNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String tmpRangeName = ((Element) dataRangeNode)
						.getAttribute("RangeName");
				if (RangeName.equals(tmpRangeName))
				{
					ExcelReqDataRange FDataRange = new ExcelReqDataRange(
							dataRangeNode, RangeName);
					m_DataRanges.add(FDataRange);
					return FDataRange;
				}
			}
			dataRangeNode = dataRangeNode.getNextSibling();
		}
		if (dataRangeNode == null)
		{
			throw new Exception("OpenDataRange() 方法失败。" + "原因：RangeName参数指定的 "
					+ "\"" + RangeName + "\" 单元格区域不存在。"
					+ "说明：SylaRia.ExcelRequest 对象中仅包含在 "
					+ "SylaRia.ExcelResponse 对象中赋值 NeedSubmit=true 的单元格区域。");
		}
		return null;
	}
}

package SylaRia;

import java.io.IOException;

import org.w3c.dom.Node;

/**
 * 摘要：Excel 请求类 - ExcelReqCell 对应着 Excel 中一个单元格。 参考：ExcelReqSheet.openCell()
 * 方法，ExcelReqSheet.openCellXY() 方法。 说明：用户不必手动创建本类的对象，SylaRia.ExcelRequest 对象中已经包含了
 * SylaRia.ExcelResponse 对象中赋值 NeedSubmit=true 并且当前工作表中实际存在的单元格。
 */
public class ExcelReqCell
{
	/**
	 * 摘要：单元格的地址。
	 */
	protected String Name;

	/**
	 * 摘要：单元格的行号。
	 */
	protected int Row;

	/**
	 * 摘要：单元格的列号。
	 */
	protected int Col;

	/*
	 * 摘要：单元格解码后的值。
	 */
	protected String Value;

	/*
	 * 摘要：单元格的XML(Dom)结构。
	 */
	private Node m_XMLCellNode;

	public ExcelReqCell()
	{
	}

	/*
	 * 摘要：构造用于外部调用的 ExcelReqCell 对象。 参数： XMLCellNode 单元格的XML(Dom)结构。 CellName 单元格的地址。
	 */
	public ExcelReqCell(Node XMLCellNode, String CellName) throws Exception,
			IOException
	{
		Row = 0;
		Col = 0;
		Value = "";
		this.Name = CellName;

		String cellValue = "";
		this.m_XMLCellNode = XMLCellNode;
		Node cellValueNode = m_XMLCellNode.getFirstChild();
		try
		{
			cellValue = cellValueNode.getNodeValue();
			Value = FunctionLib.BS64Decode_UTF8(cellValue);
		} catch (Exception e)
		{
			Value = "";
		}
	}

	/*
	 * 摘要：构造用于外部调用的 ExcelReqCell 对象。 参数： XMLCellNode 单元格的XML(Dom)结构。 Row 单元格的X坐标。 Col
	 * 单元格的Y坐标。
	 */
	public ExcelReqCell(Node XMLCellNode, int Row, int Col) throws Exception,
			IOException
	{
		this.Row = Row;
		this.Col = Col;
		this.Value = "";
		this.Name = "null";

		String cellValue = "";
		this.m_XMLCellNode = XMLCellNode;
		Node cellValueNode = m_XMLCellNode.getFirstChild();
		try
		{
			cellValue = cellValueNode.getNodeValue();
			Value = FunctionLib.BS64Decode_UTF8(cellValue);
		} catch (Exception e)
		{
			Value = "";
		}
	}

	/*
	 * 摘要：获取单元格的值。 说明：返回类型固定为 string 。本组件默认所有事务以文本类型为主，尤其是数据提交方面。我们在 Cell
	 * 单元格中获取/设置值，默认是文本类型。
	 */
	public String getValue()
	{
		return this.Value;
	}

} // end class

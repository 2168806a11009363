/*
 * Parses a submitted request stream into a DOM tree once, in the constructor, and then serves
 * sheets from its root element. openSheet first looks among the sheets it has already opened, so
 * repeated calls for one name return the same ExcelReqSheet. Otherwise it walks the root's
 * children, Base64-decodes each element's Name attribute as UTF-8, compares it with the requested
 * name, and caches and returns the first match. A name no element carries ends in an exception
 * that quotes it.
 */
package SylaRia;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 摘要：Excel 请求类 - ExcelRequest 对应着客户端提交的请求流。
 * 说明：请求流中包含了 SylaRia.ExcelResponse 对象中赋值 NeedSubmit=true 的工作表、
 * 单元格与单元格区域。参考：openSheet() 方法。
 */
public class ExcelRequest
{
	private Node m_XMLRootNode;
	/**
	 * Holds ExcelReqSheet objects in the order they were first opened; a sheet is added only after
	 * the cache lookup misses.
	 */
	private ArrayList m_Sheets = new ArrayList();

	/**
	 * 摘要：构造用于服务器页面的 ExcelRequest 对象。
	 * 参数：
	 * RequestStream 客户端提交的请求流，如 request.getInputStream()。
	 */
	public ExcelRequest(InputStream RequestStream) throws IOException,
			Exception
	{
		m_XMLRootNode = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(RequestStream).getDocumentElement();
	}

	/**
	 * 摘要：根据指定的工作表名称 SheetName 打开一个工作表。
	 * 参数：
	 * SheetName 工作表名称。
	 * 说明：如果请求流中不包含该工作表，将以异常的形式返回错误信息。
	 */
	public ExcelReqSheet openSheet(String SheetName) throws IOException,
			Exception
	{
		// 首先判断本地是否存在要请求的 Sheet
		for (int i = m_Sheets.size() - 1; i >= 0; i--)
		{
			ExcelReqSheet Sheet = (ExcelReqSheet) m_Sheets.get(i);
			if (SheetName.equals(Sheet.getSheetName()))
			{
				return Sheet;
			}
		}

		// Child nodes include the whitespace text between elements, which is why only element
		// nodes are checked below.
		Node sheetNode = m_XMLRootNode.getFirstChild();
		while (sheetNode != null)
		{
			if (sheetNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String tmpSheetName = ((Element) sheetNode).getAttribute("Name");
				// An attribute that is not valid Base64 makes the decoder throw
				// IllegalArgumentException, which leaves openSheet uncaught.
				if (SheetName.equals(FunctionLib.BS64Decode_UTF8(tmpSheetName)))
				{
					// The sheet is built from the still-encoded attribute value, not from
					// SheetName.
					ExcelReqSheet FSheet = new ExcelReqSheet(sheetNode,
							tmpSheetName);
					m_Sheets.add(FSheet);
					return FSheet;
				}
			}
			sheetNode = sheetNode.getNextSibling();
		}
		throw new Exception("OpenSheet() 方法失败。" + "原因：SheetName参数指定的 "
				+ "\"" + SheetName + "\" 工作表不存在。"
				+ "说明：SylaRia.ExcelRequest 对象中仅包含请求流中提交的工作表。");
	}
}

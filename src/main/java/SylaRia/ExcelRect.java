/*
 * Parses an Excel range address such as "A2:E3" into 1-based column and row bounds. The
 * constructor splits the address on the colon and passes each half to a corner parser. IsValid
 * then reports whether all four bounds were filled in.
 */
package SylaRia;

import java.io.IOException;

//摘要：坐标的数据结构，
public class ExcelRect
{
	//摘要：坐标区域的左上角X坐标。
	protected int left = 0;
	//摘要：坐标区域的左上角Y坐标。
	protected int top = 0;
	//摘要：坐标区域的右下角X坐标。
	protected int right = 0;
	//摘要：坐标区域的右下角Y坐标。
	protected int bottom = 0;

	// 将文本转换为整数，无法转换时返回 0
	private int ConvertToNum(String oText) throws Exception, IOException
	{
		// Any parse failure gives 0, for example a tail such as "C5" left after three leading
		// letters, and IsValid treats 0 as invalid.
		try
		{
			return Integer.parseInt(oText);
		} catch (Exception e)
		{
			return 0;
		}
	}

	private void GetLeftTop(String src) throws Exception, IOException
	{
		int numStart = 0;
		byte[] b = src.getBytes();
		if (src.length() >= 2)
		{
			if (b[0] >= 65 && b[0] <= 90)
			{
				if (b[1] >= 65 && b[1] <= 90)
				{
					// Two leading capitals form a two-letter column, so "AB" gives 1*26 + 2 = 28.
					// Lowercase letters fail the 65..90 check and leave the bound at 0.
					left = (b[0] - 65 + 1) * 26 + b[1] - 65 + 1;
					numStart = 2;
				} else
				{
					left = b[0] - 65 + 1;
					numStart = 1;
				}
				// 取数字的开始
				String numStr = src.substring(numStart);
				if (numStr.length() > 0)
				{
					top = this.ConvertToNum(numStr);
				}
			}
		}
	}

	private void GetRightBottom(String src) throws Exception, IOException
	{
		int numStart = 0;
		byte[] b = src.getBytes();
		if (src.length() >= 2)
		{
			if (b[0] >= 65 && b[0] <= 90)
			{
				if (b[1] >= 65 && b[1] <= 90)
				{
					right = (b[0] - 65 + 1) * 26 + b[1] - 65 + 1;
					numStart = 2;
				} else
				{
					right = b[0] - 65 + 1;
					numStart = 1;
				}
				// 取数字的开始
				String numStr = src.substring(numStart);
				if (numStr.length() > 0)
				{
					bottom = this.ConvertToNum(numStr);
				}
			}
		}
	}

	/**
	 * Unless the split yields exactly two parts, all four bounds stay 0. "A1" and "A1:" both yield
	 * one part.
	 */
	public ExcelRect(String RangeName) throws Exception, IOException
	{
		String[] strs = RangeName.split(":");
		if (strs.length == 2)
		{
			GetLeftTop(strs[0]);
			GetRightBottom(strs[1]);
		}

	}

	public boolean IsValid()
	{
		if (this.left == 0 || this.top == 0 || this.right == 0
				|| this.bottom == 0)
			return false;
		else
			return true;
	}

}

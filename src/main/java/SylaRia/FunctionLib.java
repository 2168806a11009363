package SylaRia;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 摘要：请求流的公用函数。
 */
public class FunctionLib
{
	/**
	 * 摘要：将 Base64 编码的文本解码为 UTF-8 字符串。
	 * 参数：
	 * Text Base64 编码的文本，其中的换行将被忽略。
	 */
	public static String BS64Decode_UTF8(String Text)
	{
		return new String(Base64.getMimeDecoder().decode(Text),
				StandardCharsets.UTF_8);
	}
}

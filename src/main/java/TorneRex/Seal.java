/*
 * Re-encrypts a seal file under a new password. changePsw first calls UncrypKeyStream, which
 * checks the old password against an encrypted marker, keeps the decrypted settings in
 * bSealSettings and writes the decrypted image to the temporary file held in tmpF. EncrypKeyStream
 * then rewrites the same file under the new password from those two fields and deletes the
 * temporary file. The encryption step therefore depends on state left by the decryption step and
 * must run after it.
 */
package TorneRex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class Seal
{
	private File tmpF;
	private byte[] bSealSettings;
	private final static byte[] KeyMark = {
			(byte) 182,
			(byte) 255,
			(byte) 221,
			(byte) 239,
			(byte) 64,
			(byte) 198,
			(byte) 32,
			(byte) 17,
			(byte) 218,
			(byte) 1 };

	// 摘要：修改口令。
	// 参数：
	// FileName 印章文件名称
	// OldPsw 原口令
	// NewPsw 新口令
	public boolean changePsw(String FileName, String OldPsw, String NewPsw) throws Exception
	{

		// A wrong old password returns false before the seal file is opened for writing, so the
		// file is left unchanged.
		if (!UncrypKeyStream(FileName, OldPsw))
			return false;
		if (!EncrypKeyStream(FileName, NewPsw))
			return false;
		return true;
	}

	// 摘要：写入印章文件。
	// 参数：
	// outputFileName 输出印章文件名称；
	// Key 密码；
	private boolean EncrypKeyStream(String outputFileName, String Key)
			throws Exception
	{
		int offset = 0, SrcAsc = 0, KeyPos = 0, KeyLen = 0;
		byte[] dKeys = Key.getBytes();
		byte[] fmark = new byte[KeyMark.length];

		KeyLen = Key.length();
		// KeyLen is taken before the fallback. An empty password therefore stores length 0, and
		// the position resets after every byte, so only the first fallback byte is used.
		if (KeyLen == 0)
		{
			Key = "DEFAULT_SEAL_KEY";
			dKeys = Key.getBytes();
		}

		// 生成随机密钥偏移值， 以增强密钥扩散的随机性
		int Range = 256;
		Random r = new Random();
		offset = r.nextInt(Range);

		// 写入密钥模板，验证输入的密码是否正确
		FileOutputStream fos = new FileOutputStream(outputFileName);
		// Layout read back by UncrypKeyStream: a random start-offset byte, a key-length byte, the
		// encrypted marker, a settings-length byte, the encrypted settings, then the encrypted
		// image.
		byte[] oneByte = new byte[1];
		oneByte[0] = (byte) offset;
		fos.write(oneByte);
		oneByte[0] = (byte) KeyLen;
		fos.write(oneByte);
		SrcAsc = 0;
		KeyPos = 0;
		for (int i = 0; i < KeyMark.length; i++)
		{
			SrcAsc = KeyMark[i] & 0xff;
			// Each byte is shifted by the offset mod 256 and XORed with the key byte. The result
			// becomes the next offset, so each output depends on every earlier one. For example,
			// 250 with offset 10 shifts to 4 before the XOR.
			SrcAsc = (SrcAsc + offset) % 256;
			SrcAsc = SrcAsc ^ (dKeys[KeyPos]);
			fmark[i] = (byte) SrcAsc;
			offset = SrcAsc;

			if (++KeyPos >= KeyLen)
			{
				KeyPos = 0;
			}
		}

		// 写入加密后的密钥模板
		fos.write(fmark);

		// 原来的设置信息
		byte[] fseal = bSealSettings;
		int SettingsLen = 0;
		SettingsLen = bSealSettings.length;
		oneByte[0] = (byte) SettingsLen;
		fos.write(oneByte);

		// 加密现在的设置信息
		KeyPos = 0;
		for (int i = 0; i < SettingsLen; i++)
		{
			SrcAsc = fseal[i];
			SrcAsc = (SrcAsc + offset) % 256;
			SrcAsc = SrcAsc ^ (dKeys[KeyPos]);
			oneByte[0] = (byte) SrcAsc;
			fos.write(oneByte);
			offset = SrcAsc;

			if (++KeyPos >= KeyLen)
			{
				KeyPos = 0;
			}
		}

		// 加密图像
		KeyPos = 0;
		FileInputStream fis = new FileInputStream(tmpF.getPath());
		int readCount = 0;
		while (fis.read(oneByte) > -1)
		{
			// The key position restarts every 10240 image bytes. The check runs before readCount
			// increments, so it fires at bytes 0, 10240 and so on, matching imgPos in
			// UncrypKeyStream.
			if (readCount % 10240 == 0)
				KeyPos = 0;

			SrcAsc = oneByte[0] & 0xff;
			readCount++;
			SrcAsc = (SrcAsc + offset) % 256;
			SrcAsc = SrcAsc ^ (dKeys[KeyPos]);

			fos.write(SrcAsc);
			offset = SrcAsc;

			if (++KeyPos >= KeyLen)
			{
				KeyPos = 0;
			}
		}

		fos.close();
		fis.close();
		tmpF.delete();

		return true;
	}

	private boolean UncrypKeyStream(String inputFileName, String Key)
			throws Exception
	{
		int offset = 0, SrcAsc = 0, KeyPos = 0, TmpSrcAsc = 0, KeyLenSave = 0, KeyLen = 0;
		byte[] dKeys = Key.getBytes();

		FileInputStream input = new FileInputStream(inputFileName);
		// deleteOnExit removes the temporary file even if EncrypKeyStream never runs.
		tmpF = File.createTempFile("~khseal", null);

		tmpF.deleteOnExit();
		FileOutputStream output = new FileOutputStream(tmpF.getPath());

		KeyLen = Key.length();
		if (KeyLen == 0)
		{
			Key = "DEFAULT_SEAL_KEY";
			dKeys = Key.getBytes();
		}

		// 读取密钥模板，验证输入的密码是否正确

		byte[] oneByte = new byte[1];
		input.read(oneByte);
		offset = oneByte[0] & 0xff;

		byte[] inByte = new byte[1];
		input.read(inByte);
		KeyLenSave = inByte[0] & 0xff;
		// A stored length that differs from the given password's length rejects it before any
		// marker byte is checked.
		if (KeyLenSave != KeyLen)
		{
			output.close();
			input.close();
			return false;
		}

		byte[] fmark = new byte[KeyMark.length];
		input.read(fmark, 0, KeyMark.length);
		for (int i = 0; i < KeyMark.length; i++)
		{
			SrcAsc = fmark[i] & 0xff;
			TmpSrcAsc = SrcAsc ^ (dKeys[KeyPos]);
			// Reverses the encryption step: the XOR restores (p + offset) mod 256, and the offset
			// is then subtracted with wraparound. Continuing the example, 4 <= 10 gives 256 + 4 -
			// 10 = 250. When the value equals the offset, 256 casts to byte 0.
			if (TmpSrcAsc <= offset)
			{
				TmpSrcAsc = 256 + TmpSrcAsc - offset;
			} else
			{
				TmpSrcAsc -= offset;
			}
			fmark[i] = (byte) TmpSrcAsc;
			// The next offset is the encrypted byte, which mirrors the chaining in
			// EncrypKeyStream.
			offset = SrcAsc;
			// Any decrypted marker byte that differs from KeyMark means the password is wrong.
			if ((KeyMark[i] & 0xff) != (fmark[i] & 0xff))
			{
				output.close();
				input.close();
				return false;
			}

			if (++KeyPos >= KeyLen)
			{
				KeyPos = 0;
			}
		}

		// 读签章设置信息
		int SettingsLen = 0;

		input.read(oneByte);
		SettingsLen = oneByte[0] & 0xff;

		KeyPos = 0;
		SrcAsc = 0;
		TmpSrcAsc = 0;

		// 解密签章设置信息
		byte[] fseal = new byte[SettingsLen];
		for (int i = 0; i < SettingsLen; i++)
		{
			input.read(inByte);
			SrcAsc = inByte[0] & 0xff;
			TmpSrcAsc = SrcAsc ^ (dKeys[KeyPos]);
			if (TmpSrcAsc <= offset)
			{
				TmpSrcAsc = 256 + TmpSrcAsc - offset;
			} else
			{
				TmpSrcAsc -= offset;
			}
			fseal[i] = (byte) TmpSrcAsc;
			offset = SrcAsc;

			if (++KeyPos >= KeyLen)
			{
				KeyPos = 0;
			}
		}

		// 保存原印章设置
		bSealSettings = fseal;

		KeyPos = 0;
		SrcAsc = 0;
		TmpSrcAsc = 0;
		int imgPos = 0;
		while (input.read(oneByte) > -1)
		{
			if (imgPos % 10240 == 0)
				KeyPos = 0;
			imgPos++;
			SrcAsc = oneByte[0] & 0xff;

			TmpSrcAsc = SrcAsc ^ (dKeys[KeyPos]);

			if (TmpSrcAsc <= offset)
			{
				TmpSrcAsc = 256 + TmpSrcAsc - offset;
			} else
			{
				TmpSrcAsc -= offset;
			}
			// The image goes to the temporary file, which EncrypKeyStream reads back in the same
			// order.
			output.write(TmpSrcAsc);
			offset = SrcAsc;

			if (++KeyPos >= KeyLen)
				KeyPos = 0;

		}

		output.close();
		input.close();
		return true;
	}

}

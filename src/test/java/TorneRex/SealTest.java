/*
 * Tests Seal.changePsw on seal files made and checked by Seal's own private writer and reader,
 * called through reflection. writeSeal sets the bSealSettings and tmpF fields, then writes the
 * file with EncrypKeyStream. opens reads a file with UncrypKeyStream and, if the password is
 * accepted, compares the settings bytes and the image bytes with the originals. TemporaryFolder
 * gives each test fresh files and removes them afterwards.
 */
package TorneRex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SealTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final byte[] settings = "名称=财务专用章;尺寸=42".getBytes(StandardCharsets.UTF_8);
	/**
	 * Filled from Random(7) in writeSeal; the fixed seed gives the same bytes on every run.
	 */
	private final byte[] image = new byte[25000];

	private static Field field(String Name) throws Exception
	{
		Field f = Seal.class.getDeclaredField(Name);
		f.setAccessible(true);
		return f;
	}

	private static boolean call(Seal seal, String Name, File SealFile, String Psw) throws Exception
	{
		// Both private methods take a file path and a password and return a Boolean, which invoke
		// hands back boxed.
		Method m = Seal.class.getDeclaredMethod(Name, String.class, String.class);
		m.setAccessible(true);
		return (Boolean) m.invoke(seal, SealFile.getPath(), Psw);
	}

	// 用 Seal 自己的写入方法生成印章文件
	private File writeSeal(String Psw) throws Exception
	{
		new Random(7).nextBytes(image);
		File imageFile = folder.newFile();
		Files.write(imageFile.toPath(), image);
		Seal seal = new Seal();
		field("bSealSettings").set(seal, settings);
		// The image goes to the writer by way of tmpF; opens later expects tmpF to name a file
		// holding the same bytes.
		field("tmpF").set(seal, imageFile);
		File sealFile = folder.newFile();
		assertTrue(call(seal, "EncrypKeyStream", sealFile, Psw));
		return sealFile;
	}

	// 用 Seal 自己的读取方法打开印章文件，并核对设置与图像
	private boolean opens(File SealFile, String Psw) throws Exception
	{
		Seal seal = new Seal();
		// False means the reader refused the password, so nothing is compared.
		if (!call(seal, "UncrypKeyStream", SealFile, Psw))
			return false;
		assertArrayEquals(settings, (byte[]) field("bSealSettings").get(seal));
		assertArrayEquals(image, Files.readAllBytes(((File) field("tmpF").get(seal)).toPath()));
		return true;
	}

	@Test
	public void changesPassword() throws Exception
	{
		File sealFile = writeSeal("old1");
		assertTrue(new Seal().changePsw(sealFile.getPath(), "old1", "new22"));
		assertTrue(opens(sealFile, "new22"));
		// After the change, the old password must be refused.
		assertFalse(opens(sealFile, "old1"));
	}

	@Test
	public void wrongOldPasswordLeavesFile() throws Exception
	{
		File sealFile = writeSeal("old1");
		byte[] before = Files.readAllBytes(sealFile.toPath());
		// One password has the right length and a wrong character; the other has the right prefix
		// and an extra character.
		assertFalse(new Seal().changePsw(sealFile.getPath(), "olx1", "new22"));
		assertFalse(new Seal().changePsw(sealFile.getPath(), "old12", "new22"));
		// A refused change must leave the file byte for byte as it was.
		assertArrayEquals(before, Files.readAllBytes(sealFile.toPath()));
		assertTrue(opens(sealFile, "old1"));
	}

	@Test
	public void emptyPasswordUsesDefaultKey() throws Exception
	{
		// The empty password must work as both the old and the new password, in either direction.
		File sealFile = writeSeal("");
		assertTrue(new Seal().changePsw(sealFile.getPath(), "", "abc"));
		assertTrue(opens(sealFile, "abc"));
		assertTrue(new Seal().changePsw(sealFile.getPath(), "abc", ""));
		assertTrue(opens(sealFile, ""));
	}
}

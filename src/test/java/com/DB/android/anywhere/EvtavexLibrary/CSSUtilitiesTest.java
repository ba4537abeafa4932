package com.DB.android.anywhere.EvtavexLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CSSUtilitiesTest {

	/** What the app writes on the wire is read back by the desktop (big-endian) and by the app's own reader. */
	@Test
	public void byteOrderMatchesTheReadersOnBothSides() throws Exception {
		byte[] i = CSSUtilities.intToByteArray(0x01020304);
		byte[] s = CSSUtilities.shortToByteArray((short) -2);
		assertEquals(0x01020304, new DataInputStream(new ByteArrayInputStream(i)).readInt());
		assertEquals(-2, new DataInputStream(new ByteArrayInputStream(s)).readShort());
		assertEquals(-2, CSSUtilities.GetShort(s, true));
		assertEquals(0x01020304, CSSUtilities.GetInt(i, true));
		assertEquals(0x04030201, CSSUtilities.GetInt(i, false));

		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(gz);
		z.write(i);
		z.write(new byte[] { 4, 3, 2, 1, 2, 1 });
		z.close();
		CSSInputStream in = new CSSInputStream(new ByteArrayInputStream(gz.toByteArray()));
		assertEquals(0x01020304, in.ReadIntBE());
		// A little-endian field read big-endian is turned round by IntToInt / ShortToShort, as FormHandler does.
		assertEquals(0x01020304, CSSUtilities.getInstance().IntToInt(in.ReadIntBE()));
		assertEquals(0x0102, CSSUtilities.ShortToShort(in.ReadShortBE()));

		byte[] be = "Zoë".getBytes(StandardCharsets.UTF_16BE);
		assertEquals("Zoë", new String(CSSUtilities.BE_TO_LE(be, be.length), StandardCharsets.UTF_16LE));
	}

	/** Profiles and forms are stored as BLOB/text of their serialized objects and must come back whole. */
	@Test
	public void serializedObjectsComeBackWholeAndBadTextGivesNull() {
		ProfileInfo p = new ProfileInfo();
		p.Name = "Contacts";
		p.columnNames = new Vector<String>();
		p.columnNames.add("Name");
		ProfileInfo text = (ProfileInfo) CSSUtilities.StringToObject(CSSUtilities.ObjectToString(p));
		ProfileInfo bytes = (ProfileInfo) CSSUtilities.ByteArrayToObject(CSSUtilities.ObjectToByteArray(p));
		assertEquals("Contacts", text.Name);
		assertEquals("Name", text.columnNames.get(0));
		assertEquals("Contacts", bytes.Name);
		assertFalse(CSSUtilities.ObjectToString(p).contains("'"));
		assertNull(CSSUtilities.StringToObject(""));
		assertNull(CSSUtilities.StringToObject("not serialized"));
	}

	/** An image column's file and its backup copy sit in the same slice folders under their own roots. */
	@Test
	public void imagePathsSliceByRecordAndStripBrackets() {
		String files = CSSUtilities.getFilesDirectoryPath();
		assertTrue(files.endsWith(File.separator));
		String path = CSSUtilities.getFilePath("Contacts", "[Photo]", 0, 1200, 0, 2);
		assertEquals(files + "Contacts" + File.separator + "C0" + File.separator + "C4" + File.separator + "Photo_0_1200.dat", path);
		assertTrue(new File(path).getParentFile().isDirectory());
		String backup = CSSUtilities.getBackupFilePath("Contacts", "[Photo]", 0, 1200, 0, 2);
		assertEquals(BackupHandler.getBackupDirectoryPath("Contacts", 0) + File.separator + "C0" + File.separator + "C4" + File.separator + "Photo_0_1200.dat", backup);
		assertNotEquals(path, CSSUtilities.getFilePath("Contacts", "[Photo]", 0, 1250, 0, 2));
	}
}

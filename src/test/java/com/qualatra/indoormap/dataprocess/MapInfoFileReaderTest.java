/*
 * Exercises MapInfoFileReader in two ways. One is through main, which reads a fixed MIF/MID pair
 * and prints counts. The other is a reader that is given both file paths, then readMetaData, then
 * the getAll calls. Small pairs written to temporary folders show how MID rows split into
 * attribute values and how one bad MIF object fails the whole read. A sample package's regions
 * show how multi-part regions divide into parts and holes.
 */
package com.qualatra.indoormap.dataprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** MapInfoFileReader.main on a sample pair, and the parts of a multi-part region it reads. */
public class MapInfoFileReaderTest {

	/** Runs main where it looks for e:/mif/f1.mif and f1.mid (under the working folder) and returns what it prints. */
	private static String runMain(String sample) throws Exception {
		// On systems without drive letters "e:/mif" is a relative path, so the folder is made
		// under the working folder.
		File dir = new File("e:/mif");
		dir.mkdirs();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			if (sample != null) {
				// Files.copy refuses an existing target, which is why the finally block deletes
				// both copies after each run.
				Files.copy(new File(sample + ".mif").toPath(), new File(dir, "f1.mif").toPath());
				Files.copy(new File(sample + ".mid").toPath(), new File(dir, "f1.mid").toPath());
			}
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			MapInfoFileReader.main(new String[0]);
		} finally {
			// Restored even when main throws, so later tests print normally.
			System.setOut(out);
			new File(dir, "f1.mif").delete();
			new File(dir, "f1.mid").delete();
			dir.delete();
			// Removes the emptied "e:" folder that mkdirs made above "mif".
			new File("e:").delete();
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void mainPrintsTheCountsOfASamplePair() throws Exception {
		String nl = System.lineSeparator();
		// lines, points, regions and their total
		assertEquals("16" + nl + "0" + nl + "0" + nl + "total: 16" + nl, runMain("stubs/data/10001/links"));
		assertEquals("0" + nl + "0" + nl + "6" + nl + "total: 6" + nl, runMain("stubs/data/10001/regions"));
		// no pair there: the read error reaches the caller, and no count is printed
		try {
			// If main returns, fail throws an AssertionError carrying the printed text; that is an
			// Error, so the catch below does not swallow it.
			fail(runMain(null));
		} catch (RuntimeException e) {
			// main reports the missing file as a RuntimeException that wraps the
			// FileNotFoundException.
			assertTrue(e.getCause() instanceof FileNotFoundException);
		}
	}

	/** A reader of a pair written from the given MIF objects and MID rows, with four columns. */
	private static MapInfoFileReader pair(String objects, String rows) throws Exception {
		File dir = Files.createTempDirectory("mif").toFile();
		File mif = new File(dir, "t.mif"), mid = new File(dir, "t.mid");
		// The header declares a comma delimiter and four columns, so each MID row needs four
		// values; the objects follow the Data line and a blank line.
		Files.write(mif.toPath(), ("Version 300\nDelimiter \",\"\nColumns 4\n  ID Integer\n  Name Char(20)\n"
				+ "  Kind Char(4)\n  Note Char(20)\nData\n\n" + objects).getBytes("GBK"));
		Files.write(mid.toPath(), rows.getBytes("GBK"));
		MapInfoFileReader reader = new MapInfoFileReader();
		reader.setMifFilePath(mif.getPath());
		reader.setMidFilePath(mid.getPath());
		reader.readMetaData();
		return reader;
	}

	@Test
	public void midValuesSplitAtTheDelimiterOutsideQuotes() throws Exception {
		// The quoted value holds the delimiter and still stays one value, and 0001 keeps its
		// leading zeros as text.
		List points = pair("Point 121.3 31.2\nPoint 121.4 31.2\n",
				"1,\"Gate 1, east\",0001,\"open\"\n2,\"Hall\",,\n").getAllPoint();
		Point gate = (Point) points.get(0), hall = (Point) points.get(1);
		assertEquals(Arrays.asList("1", "Gate 1, east", "0001", "open"), gate.attrList);
		// the empty last values stay, one per column
		assertEquals(Arrays.asList("2", "Hall", "", ""), hall.attrList);
		assertEquals("", hall.getAttribute("Note"));
	}

	@Test
	public void aMalformedObjectFailsTheRead() throws Exception {
		// the second point has one coordinate
		MapInfoFileReader reader = pair("Point 121.3 31.2\nPoint 121.4\nPoint 121.5 31.2\n", "1,\"A\",,\n2,\"B\",,\n3,\"C\",,\n");
		try {
			fail("read " + reader.getAllPoint().size() + " points");
		} catch (RuntimeException e) {
			// The malformed object surfaces as a RuntimeException wrapping the index error, so no
			// partial list of points comes back.
			assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
		}
	}

	@Test
	public void aPartInsideAnotherIsItsHole() {
		MapInfoFileReader reader = new MapInfoFileReader();
		reader.setMifFilePath("stubs/data/10001/regions.mif");
		reader.setMidFilePath("stubs/data/10001/regions.mid");
		reader.readMetaData();
		List regions = reader.getAllRegion();
		// the shops of F1: a part with one hole and a plain part
		MultiRegion shops = (MultiRegion) regions.get(2);
		assertEquals("3", shops.getAttribute("ID"));
		assertEquals(2, shops.regionlist.size());
		int holes = 0;
		for (Object part : shops.regionlist) {
			// Only ComplexRegion parts carry holes; plain parts add zero.
			holes += part instanceof ComplexRegion ? ((ComplexRegion) part).holes.size() : 0;
		}
		assertEquals(1, holes);
		// B1's transport centre: two parts side by side, no hole
		MultiRegion transport = (MultiRegion) regions.get(5);
		assertEquals(2, transport.regionlist.size());
		assertTrue(!(transport.regionlist.get(0) instanceof ComplexRegion) && !(transport.regionlist.get(1) instanceof ComplexRegion));
	}
}

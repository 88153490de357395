/*
 * Turns a sample folder's source data into the zipped package that PackageBuilder produces and
 * unpacks it into a new temporary folder. The returned path is what MapDataDAO and MapView.loadMap
 * take.
 */
package com.qualatra.indoormap.map;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.PackageBuilder;

/** Test helper: a sample airport's package as the server replacement builds it, unzipped to a folder. */
public final class SamplePackage {

	private SamplePackage() {
	}

	/** The package of sample airport 10001 or 10002, built from its source data and unzipped to a new folder. */
	public static String of(String buildingId) throws Exception {
		return of(new File("stubs/data/" + buildingId));
	}

	/** The package built from the source data in the given folder, unzipped to a new folder. */
	public static String of(File source) throws Exception {
		// Each call gets its own folder, so tests never share unpacked files.
		File dir = Files.createTempDirectory("pkg").toFile();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(PackageBuilder.build(source).zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				// Entries are written straight into dir, so only flat entry names work; Files.copy
				// reads only the current entry from the zip stream.
				Files.copy(in, new File(dir, entry.getName()).toPath());
			}
		}
		return dir.getPath();
	}
}

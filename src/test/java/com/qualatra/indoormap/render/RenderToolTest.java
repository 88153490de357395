/*
 * Renders sample airport 10002 through a shown MapView and checks the output tree. It expects
 * meta.json with the building's fields and one folder per floor and level holding exactly the
 * tiles that cover the floor's corners. Each tile must be non-empty, and no file may be left open.
 * The whole sdcard folder is removed afterwards.
 */
package com.qualatra.indoormap.render;

import static org.junit.Assert.assertEquals;

import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.view.MapView;
import com.qualatra.indoormap.view.MapViewTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RenderTool.render writes a sample airport's tiles and meta.json under sdcard/renderdata. */
@RunWith(RobolectricTestRunner.class)
public class RenderToolTest {

	@Test
	public void writesEveryTileOfEachFloorAndLevel() throws Exception {
		MapView view = MapViewTest.show("10002");
		File root = new File("sdcard/renderdata/10002");
		try {
			RenderTool.render(view);
			// render has closed every file it wrote under the output root.
			assertEquals(0, MapViewTest.openFiles(root));
			JSONObject meta = new JSONObject(new String(Files.readAllBytes(new File(root, "meta.json").toPath()),
					StandardCharsets.UTF_8));
			// the package's empty floor entry is left out
			assertEquals("10002 云山机场 [\"F1\",\"F2\"] 16-18", meta.getString("building_id") + " "
					+ meta.getString("building_name") + " " + meta.getJSONArray("floors") + " " + meta.getInt("min_level")
					+ "-" + meta.getInt("max_level"));
			for (String floor : new String[] { "F1", "F2" }) {
				for (int level = 16; level <= 18; level++) {
					// the tiles of the floor's corners 25.1000,102.9000 and 25.1010,102.9020
					long[] nw = TileSystem.LatLongToPixelXY(25.1010, 102.9000, level, null);
					// Pixel y grows southward, so the south-east corner takes the smaller latitude
					// and the larger longitude; together with nw this bounds the floor in pixels.
					long[] se = TileSystem.LatLongToPixelXY(25.1000, 102.9020, level, null);
					Set<String> tiles = new TreeSet<String>();
					// Shifting a pixel coordinate right by 8 gives its 256-pixel tile index, and
					// both ends of each range are included.
					for (long x = nw[0] >> 8; x <= se[0] >> 8; x++) {
						for (long y = nw[1] >> 8; y <= se[1] >> 8; y++) {
							tiles.add(x + "_" + y + ".png");
						}
					}
					File dir = new File(root, floor + "/" + level);
					// The folder must hold exactly these names, no more and no fewer.
					assertEquals(floor + " " + level, tiles, new TreeSet<String>(Arrays.asList(dir.list())));
					for (File png : dir.listFiles()) {
						assertEquals(png.getName(), true, png.length() > 0);
					}
				}
			}
			assertEquals(new TreeSet<String>(Arrays.asList("F1", "F2", "meta.json")), new TreeSet<String>(Arrays.asList(root.list())));
		} finally {
			if (new File("sdcard").exists()) {
				// Reverse order deletes the deepest paths first, so each folder is empty by the
				// time it is removed.
				Files.walk(new File("sdcard").toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}
}

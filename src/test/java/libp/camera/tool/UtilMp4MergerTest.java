/*
 * Checks UtilMp4Merger.filterValidPaths against three paths: a file that Robolectric's metadata
 * retriever gives a duration, a file without that metadata, and a path with no file.
 */
package libp.camera.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class UtilMp4MergerTest {

    @Test
    public void filterValidPathsKeepsPlayableFilesAndDeletesTheRest() throws Exception {
        File dir = Files.createTempDirectory("mp4").toFile();
        File playable = new File(dir, "a.mp4");
        File broken = new File(dir, "b.mp4");
        File missing = new File(dir, "c.mp4");
        Files.write(playable.toPath(), new byte[]{1});
        Files.write(broken.toPath(), new byte[]{2});
        // Only the playable path gets a duration in the shadow retriever, so the broken file has
        // bytes but counts as unplayable.
        ShadowMediaMetadataRetriever.addMetadata(playable.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

        // The missing and broken paths are both dropped, which leaves a list holding only the
        // playable path.
        assertEquals(Collections.singletonList(playable.getPath()),
                UtilMp4Merger.filterValidPaths(Arrays.asList(missing.getPath(), playable.getPath(), broken.getPath())));
        assertTrue(playable.exists());
        // The unplayable file is removed from disk, while the playable one is kept.
        assertFalse(broken.exists());
    }
}

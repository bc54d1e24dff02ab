/*
 * Checks that UtilAes and the StubKeys server each decrypt what the other encrypts, so a JSON text
 * comes back unchanged in both directions.
 */
package libp.camera.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubKeys;

@RunWith(RobolectricTestRunner.class)
public class UtilAesTest {

    @Test
    public void theServerReadsWhatTheAppEncryptsAndTheAppReadsTheServersAnswers() throws Exception {
        StubKeys server = new StubKeys();
        // The en dash and the CJK characters make the round trip cover characters outside ASCII.
        String json = "{\"phone\":\"13800000001\",\"name\":\"Kamera – 東\"}";
        assertEquals(json, server.decrypt(UtilAes.encrypt(json)));
        assertEquals(json, UtilAes.decrypt(server.encrypt(json)));
        // Input that is not ciphertext decrypts to an empty string instead of failing the test.
        assertEquals("", UtilAes.decrypt("not encrypted"));
    }
}

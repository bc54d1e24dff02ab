/*
 * Checks the string DataBindQR builds for its QR code: each non-empty field becomes its tag, a
 * two-digit hex length and the value, in tag order, and empty fields are left out.
 */
package libp.camera.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import libp.camera.player.data.DataBindQR;

@RunWith(RobolectricTestRunner.class)
public class DataBindQRTest {

    @Test
    public void fieldsGoInTagOrderWithHexLengthsAndEmptyOnesAreLeftOut() {
        DataBindQR qr = new DataBindQR();
        qr.ssid = "home";
        qr.pass = "";
        qr.enc = "1";
        qr.language = "1";
        qr.uid = "42";
        qr.time = "1700000000000";
        qr.timeZone = "+08:00";
        qr.region = "us";
        // For example, time has 13 characters, so it shows as tag 7, length 0D, then the value.
        // The empty pass leaves no entry.
        assertEquals("004home" + "2011" + "4011" + "60242" + "70D1700000000000" + "906+08:00" + "B02us", qr.toQRString());
    }
}

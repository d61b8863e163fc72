/*
 * Checks processFingerprint on the fingerprint_processor channel: a base64 image goes in, and a
 * success reply is a JSON object with a base64 image plus its width and height. Mode 1 must give
 * the plain grayscale image, no mode an equalised one, and a missing image, unreadable data or an
 * unknown mode the error codes checked. process parses the last printed reply and decodes its
 * image with ImageIO, so each test looks only at pixels.
 */
package com.example.fingerprint_collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProcessFingerprintTest {
    @Rule
    public final FlutterUiRun ui = new FlutterUiRun();

    /**
     * ImageIO encodes in the named format and Base64 turns the bytes into the string the channel
     * is sent.
     */
    private static String encode(BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private BufferedImage process(String arguments) throws Exception {
        ui.act("call fingerprint_processor processFingerprint " + arguments);
        // act echoes the call and idles the main looper, so the last printed line is the reply.
        String reply = ui.printed.get(ui.printed.size() - 1);
        assertTrue(reply, reply.startsWith("reply processFingerprint success "));
        // The text after the prefix is the printed result and must parse as a JSON object.
        JSONObject result = new JSONObject(reply.substring("reply processFingerprint success ".length()));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(result.getString("image"))));
        // The width and height in the reply must match the decoded image.
        assertEquals(image.getWidth(), result.getInt("width"));
        assertEquals(image.getHeight(), result.getInt("height"));
        return image;
    }

    @Test
    public void modeOneGivesTheGrayscaleImage() throws Exception {
        BufferedImage color = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 4; y++) {
                // 0xC86432 is red 200, green 100, blue 50; the standard luma weights give
                // 0.299*200 + 0.587*100 + 0.114*50 = 124.2, checked as 124.
                color.setRGB(x, y, 0xC86432);
            }
        }
        BufferedImage gray = process("{\"image\":\"" + encode(color, "png") + "\",\"mode\":\"1\"}");
        assertEquals(6, gray.getWidth());
        assertEquals(4, gray.getHeight());
        assertEquals(124, gray.getRaster().getSample(5, 3, 0));
    }

    @Test
    public void withoutModeTheGrayscaleIsEqualised() throws Exception {
        BufferedImage dull = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Values run from 100 at x 0 to 100 + 40*63/63 = 140 at x 63, only 40 levels.
                dull.getRaster().setSample(x, y, 0, 100 + x * 40 / 63);
            }
        }
        // Saved as JPEG, so values shift a little, but equalising must still stretch row 32 below
        // 10 and above 245.
        BufferedImage equalised = process("{\"image\":\"" + encode(dull, "jpg") + "\"}");
        int min = 255;
        int max = 0;
        for (int x = 0; x < 64; x++) {
            min = Math.min(min, equalised.getRaster().getSample(x, 32, 0));
            max = Math.max(max, equalised.getRaster().getSample(x, 32, 0));
        }
        assertTrue(min + ".." + max, min < 10 && max > 245);
    }

    @Test
    public void badCallsReplyErrors() throws Exception {
        // With no image the call is rejected, the same short string without a mode fails
        // processing, and with mode 7 the error names the unknown mode.
        ui.act("call fingerprint_processor processFingerprint {\"mode\":\"1\"}");
        ui.act("call fingerprint_processor processFingerprint {\"image\":\"aGVsbG8=\"}");
        ui.act("call fingerprint_processor processFingerprint {\"image\":\"aGVsbG8=\",\"mode\":\"7\"}");
        // Each call is echoed before its reply, so the replies sit at 1, 3 and 5.
        assertTrue(ui.printed.get(1).startsWith("reply processFingerprint error INVALID_ARGUMENT "));
        assertTrue(ui.printed.get(3).startsWith("reply processFingerprint error PROCESSING_FAILED 图片处理失败 {\"error\": "));
        assertTrue(ui.printed.get(5).startsWith("reply processFingerprint error PROCESSING_FAILED 图片处理失败 {\"error\": \"unknown mode"));
    }
}

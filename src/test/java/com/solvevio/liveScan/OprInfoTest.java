/*
 * Checks OprInfo's static tables: the capture modes each scanner model offers, the LEDs each
 * finger selection lights, and the fingers and BMP file names each capture type yields.
 */
package com.solvevio.liveScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class OprInfoTest {
    /**
     * Renders each mode as mode:capture size>output size, so a mode that captures 2304x2304 and
     * outputs 1024x1968 reads "3:2304x2304>1024x1968".
     */
    private static List<String> modes(int model) {
        return OprInfo.capModeList(model).stream()
                .map(m -> m.getMode() + ":" + m.getCapImgw() + "x" + m.getCapImgh() + ">" + m.getDstImgw() + "x" + m.getDstImgh())
                .collect(Collectors.toList());
    }

    @Test
    public void captureModesFollowTheModel() {
        assertEquals(List.of("0:256x360>256x360"), modes(OprInfo.SD_CA256));
        assertEquals(List.of("0:500x500>500x500", "1:640x640>640x640"), modes(OprInfo.SD_OPM32));
        assertEquals(List.of("0:500x500>500x500", "1:640x640>640x640", "2:1600x1500>1600x1500",
                "3:2304x2304>1024x1968", "4:2304x2304>2304x2304"), modes(OprInfo.SD_OPM117));
        assertEquals(6, modes(OprInfo.SD_OPM127).size());
        // A mode number can repeat within one model, as OPM400's two mode-0 entries show, and an
        // unknown model such as 9 gets an empty list.
        assertEquals(List.of("0:300x400>300x400", "0:256x360>256x360"), modes(OprInfo.SD_OPM400));
        assertEquals(List.of("0:500x500>500x500", "0:800x750>800x750", "1:640x640>640x640"), modes(OprInfo.SD_OPM800));
        assertEquals(List.of(), modes(9));
        assertTrue(OprInfo.isSupportFPR(OprInfo.SD_OPM360F));
        assertFalse(OprInfo.isSupportFPR(OprInfo.SD_OPM32));
    }

    @Test
    public void ledsFollowTheFingers() {
        // Rolled and flat left-four selections both light LED 3, and slaps light runs of LEDs: 1
        // to 4 on the left, 6 to 9 on the right. An unknown selection such as 99 falls back to LED
        // 0.
        assertEquals(List.of(3), OprInfo.getIndexLed(OprInfo.LEFT_ROLL_4));
        assertEquals(List.of(3), OprInfo.getIndexLed(OprInfo.LEFT_FLAT_4));
        assertEquals(List.of(1, 2), OprInfo.getIndexLed(OprInfo.LEFT_SLAP_2));
        assertEquals(List.of(1, 2, 3, 4), OprInfo.getIndexLed(OprInfo.LEFT_SLAP_4));
        assertEquals(List.of(6, 7), OprInfo.getIndexLed(OprInfo.RIGHT_SLAP_2));
        assertEquals(List.of(6, 7, 8, 9), OprInfo.getIndexLed(OprInfo.RIGHT_SLAP_4));
        assertEquals(List.of(0, 5), OprInfo.getIndexLed(OprInfo.LEFT_RIGHT_1));
        assertEquals(List.of(0), OprInfo.getIndexLed(99));
    }

    @Test
    public void fingersAndFileNamesFollowTheMode() {
        // A roll yields ten fingers, and the tenth is saved as "Right Rolled Little.bmp". Palm
        // entry 5 is "Right Lower Palm.bmp", and an unknown capture type 9 still gives a list
        // whose second entry is "Right Full.bmp".
        List<FingerInfo> rolled = OprInfo.capFingerList(new CapMode(OprInfo.CAP_TYPE_ROLL, "Roll", 640, 640, 640, 640));
        assertEquals(10, rolled.size());
        assertEquals("Right Rolled Little.bmp", OprInfo.getSaveName(rolled.get(9)));
        List<FingerInfo> palms = OprInfo.capFingerList(new CapMode(OprInfo.CAP_TYPE_PALM, "Palm", 2304, 2304, 2304, 2304));
        assertEquals("Right Lower Palm.bmp", OprInfo.getSaveName(palms.get(5)));
        assertEquals("Right Full.bmp", OprInfo.getSaveName(OprInfo.capFingerList(new CapMode(9, "", 1, 1, 1, 1)).get(1)));
        assertEquals("Left Flat Ring.bmp", OprInfo.getIndexBmpName(OprInfo.LEFT_FLAT_4));
        assertEquals("null.bmp", OprInfo.getIndexBmpName(OprInfo.LEFT_ROLL_4));
    }
}

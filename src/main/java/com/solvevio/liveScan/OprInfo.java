/*
 * Holds the fixed tables a live-scan capture flow reads: device model codes, capture mode numbers
 * and finger position indexes, plus static lookups built on them. capModeList turns a device model
 * into the capture modes it offers. capFingerList expands one of those CapMode objects into the
 * FingerInfo entries to capture. getIndexLed, getIndexBmpName and getSaveName then map a single
 * finger index or entry to LED numbers or a file name. No state is kept, so the methods can be
 * called in any order.
 */
package com.solvevio.liveScan;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OprInfo {
    /**
     * Device model codes accepted by capModeList and isSupportFPR; several OPD/OPM pairs share one
     * value, so either name of a pair selects identical behaviour.
     */
    public static final int SD_CA256 = 10;
    public static final int SD_CA360 = 11;
    public static final int SD_OPD256 = 12;
    public static final int SD_OPM256 = 12;
    public static final int SD_OPM288 = 13;
    public static final int SD_OPD360 = 14;
    public static final int SD_OPM360 = 14;
    public static final int SD_OPD360F = 15;
    public static final int SD_OPM360F = 15;
    public static final int SD_OPD32 = 16;
    public static final int SD_OPM32 = 16;
    public static final int SD_OPD40 = 17;
    public static final int SD_OPM40 = 17;
    public static final int SD_OPD84 = 18;
    public static final int SD_OPM84 = 18;
    public static final int SD_OPD117 = 19;
    public static final int SD_OPM117 = 19;
    public static final int SD_OPD127 = 20;
    public static final int SD_OPM127 = 20;
    public static final int SD_OPD400 = 21;
    public static final int SD_OPM400 = 21;
    public static final int SD_OPM800 = 22;
    public static final int SD_OPD800 = 22;
    /**
     * Capture mode numbers; they match the first argument given to CapMode in capModeList and the
     * getMode() values tested in capFingerList.
     */
    public static final int CAP_TYPE_FLAT = 0;
    public static final int CAP_TYPE_ROLL = 1;
    public static final int CAP_TYPE_SLAP4 = 2;
    public static final int CAP_TYPE_SIDE = 3;
    public static final int CAP_TYPE_PALM = 4;
    public static final int CAP_TYPE_FULL = 5;
    /**
     * Finger position indexes: flat 0–9 and roll 10–19, each as left thumb to little finger and
     * then right thumb to little finger, so a rolled index is always its flat index plus 10, which
     * getIndexLed relies on.
     */
    public static final int LEFT_FLAT_1 = 0;
    public static final int LEFT_FLAT_2 = 1;
    public static final int LEFT_FLAT_3 = 2;
    public static final int LEFT_FLAT_4 = 3;
    public static final int LEFT_FLAT_5 = 4;
    public static final int RIGHT_FLAT_1 = 5;
    public static final int RIGHT_FLAT_2 = 6;
    public static final int RIGHT_FLAT_3 = 7;
    public static final int RIGHT_FLAT_4 = 8;
    public static final int RIGHT_FLAT_5 = 9;
    public static final int LEFT_ROLL_1 = 10;
    public static final int LEFT_ROLL_2 = 11;
    public static final int LEFT_ROLL_3 = 12;
    public static final int LEFT_ROLL_4 = 13;
    public static final int LEFT_ROLL_5 = 14;
    public static final int RIGHT_ROLL_1 = 15;
    public static final int RIGHT_ROLL_2 = 16;
    public static final int RIGHT_ROLL_3 = 17;
    public static final int RIGHT_ROLL_4 = 18;
    public static final int RIGHT_ROLL_5 = 19;
    /**
     * Multi-finger, side, palm and full indexes 20–35; capFingerList uses some of them as
     * FingerInfo ids (21, 23, 24, 26–35) and getIndexLed handles 20–25.
     */
    public static final int LEFT_SLAP_2 = 20;
    public static final int LEFT_SLAP_4 = 21;
    public static final int RIGHT_SLAP_2 = 22;
    public static final int RIGHT_SLAP_4 = 23;
    public static final int LEFT_RIGHT_1 = 24;
    public static final int LEFT_RIGHT_2 = 25;
    public static final int LEFT_SIDE = 26;
    public static final int RIGHT_SIDE = 27;
    public static final int LEFT_PALM = 28;
    public static final int LEFT_UPPER_PALM = 29;
    public static final int LEFT_LOWER_PALM = 30;
    public static final int RIGHT_PALM = 31;
    public static final int RIGHT_UPPER_PALM = 32;
    public static final int RIGHT_LOWER_PALM = 33;
    public static final int LEFT_FULL = 34;
    public static final int RIGHT_FULL = 35;

    /**
     * Every member is static, so an instance carries no state.
     */
    public OprInfo() {
    }

    /**
     * Returns a new list on every call, so a caller may change it freely; a model code outside
     * 10–22 yields an empty list rather than an error.
     */
    public static List<CapMode> capModeList(int deviceModel) {
        List<CapMode> capList = new ArrayList<>();
        // Models 10–15 offer only one flat mode; this is the same set isSupportFPR accepts, so the
        // two checks must be changed together.
        if (deviceModel == SD_CA256 || deviceModel == SD_CA360 || deviceModel == SD_OPD256 || deviceModel == SD_OPM256 || deviceModel == SD_OPM288 || deviceModel == SD_OPD360 || deviceModel == SD_OPM360 || deviceModel == SD_OPD360F || deviceModel == SD_OPM360F) {
            capList.add(new CapMode(CAP_TYPE_FLAT, "Flat", 256, 360, 256, 360));
        } else if (deviceModel != SD_OPD400 && deviceModel != SD_OPM400) {
            // Model 22 lands in the matching else: two mode-0 flat variants followed by one roll
            // mode.
            if (deviceModel != SD_OPM800 && deviceModel != SD_OPD800) {
                // When this whole test is false, the model is 16, 17 or 18 and gets flat and roll
                // only. For example, 17 fails the first test, is neither 21 nor 22, and so falls
                // to the flat-plus-roll else.
                if (deviceModel != SD_OPD32 && deviceModel != SD_OPM32 && deviceModel != SD_OPD40 && deviceModel != SD_OPM40 && deviceModel != SD_OPD84 && deviceModel != SD_OPM84 && deviceModel != SD_OPD400 && deviceModel != SD_OPM400 && deviceModel != SD_OPM800 && deviceModel != SD_OPD800) {
                    // Of the models left, 19 gets five modes (flat to palm) in the else below, and
                    // 20 gets those five plus a full mode; any other code returns the list still
                    // empty.
                    if (deviceModel != SD_OPD117 && deviceModel != SD_OPM117) {
                        if (deviceModel != SD_OPD127 && deviceModel != SD_OPM127) {
                            return capList;
                        }

                        capList.add(new CapMode(CAP_TYPE_FLAT, "Flat", 500, 500, 500, 500));
                        capList.add(new CapMode(CAP_TYPE_ROLL, "Roll", 640, 640, 640, 640));
                        capList.add(new CapMode(CAP_TYPE_SLAP4, "Four", 1600, 1500, 1600, 1500));
                        // The side mode is the only one whose last two values differ from its
                        // first two.
                        capList.add(new CapMode(CAP_TYPE_SIDE, "Side", 2304, 2304, 1024, 1968));
                        capList.add(new CapMode(CAP_TYPE_PALM, "Palm", 2304, 2304, 2304, 2304));
                        capList.add(new CapMode(CAP_TYPE_FULL, "Full", 2304, 3584, 2304, 3584));
                    } else {
                        capList.add(new CapMode(CAP_TYPE_FLAT, "Flat", 500, 500, 500, 500));
                        capList.add(new CapMode(CAP_TYPE_ROLL, "Roll", 640, 640, 640, 640));
                        capList.add(new CapMode(CAP_TYPE_SLAP4, "Four", 1600, 1500, 1600, 1500));
                        capList.add(new CapMode(CAP_TYPE_SIDE, "Side", 2304, 2304, 1024, 1968));
                        capList.add(new CapMode(CAP_TYPE_PALM, "Palm", 2304, 2304, 2304, 2304));
                    }
                } else {
                    capList.add(new CapMode(CAP_TYPE_FLAT, "Flat", 500, 500, 500, 500));
                    capList.add(new CapMode(CAP_TYPE_ROLL, "Roll", 640, 640, 640, 640));
                }
            } else {
                capList.add(new CapMode(CAP_TYPE_FLAT, "Flat_GA", 500, 500, 500, 500));
                capList.add(new CapMode(CAP_TYPE_FLAT, "Flat_FAP40", 800, 750, 800, 750));
                capList.add(new CapMode(CAP_TYPE_ROLL, "Roll", 640, 640, 640, 640));
            }
        } else {
            capList.add(new CapMode(CAP_TYPE_FLAT, "Flat_FAP20", 300, 400, 300, 400));
            capList.add(new CapMode(CAP_TYPE_FLAT, "Flat_GA", 256, 360, 256, 360));
        }

        return capList;
    }

    /**
     * Maps a finger position index to the LED numbers to light. A flat index and its rolled twin
     * (n and n+10) share one LED; for example, 13 and 3 both give [3]. Multi-finger indexes 20–25
     * give several numbers. Returns a raw Vector of boxed Integers.
     */
    public static Vector getIndexLed(int fingerIndex) {
        Vector vectLED;
        switch(fingerIndex) {
        case LEFT_FLAT_1:
        case LEFT_ROLL_1:
        // Default shares the case-0 branch, so an index outside the cases above quietly yields [0]
        // rather than failing.
        default:
            vectLED = new Vector(1);
            vectLED.add(0);
            break;
        case LEFT_FLAT_2:
        case LEFT_ROLL_2:
            vectLED = new Vector(1);
            vectLED.add(1);
            break;
        case LEFT_FLAT_3:
        case LEFT_ROLL_3:
            vectLED = new Vector(1);
            vectLED.add(2);
            break;
        case LEFT_FLAT_4:
        case LEFT_ROLL_4:
            vectLED = new Vector(1);
            vectLED.add(3);
            break;
        case LEFT_FLAT_5:
        case LEFT_ROLL_5:
            vectLED = new Vector(1);
            vectLED.add(4);
            break;
        case RIGHT_FLAT_1:
        case RIGHT_ROLL_1:
            vectLED = new Vector(1);
            vectLED.add(5);
            break;
        case RIGHT_FLAT_2:
        case RIGHT_ROLL_2:
            vectLED = new Vector(1);
            vectLED.add(6);
            break;
        case RIGHT_FLAT_3:
        case RIGHT_ROLL_3:
            vectLED = new Vector(1);
            vectLED.add(7);
            break;
        case RIGHT_FLAT_4:
        case RIGHT_ROLL_4:
            vectLED = new Vector(1);
            vectLED.add(8);
            break;
        case RIGHT_FLAT_5:
        case RIGHT_ROLL_5:
            vectLED = new Vector(1);
            vectLED.add(9);
            break;
        case LEFT_SLAP_2:
            vectLED = new Vector(2);
            vectLED.add(1);
            vectLED.add(2);
            break;
        case LEFT_SLAP_4:
            vectLED = new Vector(4);
            vectLED.add(1);
            vectLED.add(2);
            vectLED.add(3);
            vectLED.add(4);
            break;
        case RIGHT_SLAP_2:
            vectLED = new Vector(2);
            vectLED.add(6);
            vectLED.add(7);
            break;
        case RIGHT_SLAP_4:
            vectLED = new Vector(4);
            vectLED.add(6);
            vectLED.add(7);
            vectLED.add(8);
            vectLED.add(9);
            break;
        // Index 24 pairs LED 0 with LED 5, the two thumbs; 25 pairs the two index fingers.
        case LEFT_RIGHT_1:
            vectLED = new Vector(2);
            vectLED.add(0);
            vectLED.add(5);
            break;
        case LEFT_RIGHT_2:
            vectLED = new Vector(2);
            vectLED.add(1);
            vectLED.add(6);
        }

        return vectLED;
    }

    /**
     * Passes the FingerInfo's own file name straight through, so a null argument throws
     * NullPointerException.
     */
    public static String getSaveName(FingerInfo fingerInfo) {
        return fingerInfo.getFilename();
    }

    /**
     * Chooses the finger list by capMode.getMode() alone, so the CapMode's name and numbers play
     * no part; a null capMode throws NullPointerException.
     */
    public static List<FingerInfo> capFingerList(CapMode capMode) {
        List<FingerInfo> fingerList = new ArrayList<>();
        // Positions are filled in order from 0, so add(index, ...) gives the same list as a plain
        // append; the first FingerInfo argument is the position index constant, not the list
        // position.
        if (capMode.getMode() == CAP_TYPE_FLAT) {
            fingerList.add(0, new FingerInfo(LEFT_FLAT_1, "Left Flat Thumb", "Left Flat Thumb.bmp"));
            fingerList.add(1, new FingerInfo(LEFT_FLAT_2, "Left Flat Index", "Left Flat Index.bmp"));
            fingerList.add(2, new FingerInfo(LEFT_FLAT_3, "Left Flat Middle", "Left Flat Middle.bmp"));
            fingerList.add(3, new FingerInfo(LEFT_FLAT_4, "Left Flat Ring", "Left Flat Ring.bmp"));
            fingerList.add(4, new FingerInfo(LEFT_FLAT_5, "Left Flat Little", "Left Flat Little.bmp"));
            fingerList.add(5, new FingerInfo(RIGHT_FLAT_1, "Right Flat Thumb", "Right Flat Thumb.bmp"));
            fingerList.add(6, new FingerInfo(RIGHT_FLAT_2, "Right Flat Index", "Right Flat Index.bmp"));
            fingerList.add(7, new FingerInfo(RIGHT_FLAT_3, "Right Flat Middle", "Right Flat Middle.bmp"));
            fingerList.add(8, new FingerInfo(RIGHT_FLAT_4, "Right Flat Ring", "Right Flat Ring.bmp"));
            fingerList.add(9, new FingerInfo(RIGHT_FLAT_5, "Right Flat Little", "Right Flat Little.bmp"));
        } else if (capMode.getMode() == CAP_TYPE_ROLL) {
            fingerList.add(0, new FingerInfo(LEFT_ROLL_1, "Left Rolled Thumb", "Left Rolled Thumb.bmp"));
            fingerList.add(1, new FingerInfo(LEFT_ROLL_2, "Left Rolled Index", "Left Rolled Index.bmp"));
            fingerList.add(2, new FingerInfo(LEFT_ROLL_3, "Left Rolled Middle", "Left Rolled Middle.bmp"));
            fingerList.add(3, new FingerInfo(LEFT_ROLL_4, "Left Rolled Ring", "Left Rolled Ring.bmp"));
            fingerList.add(4, new FingerInfo(LEFT_ROLL_5, "Left Rolled Little", "Left Rolled Little.bmp"));
            fingerList.add(5, new FingerInfo(RIGHT_ROLL_1, "Right Rolled Thumb", "Right Rolled Thumb.bmp"));
            fingerList.add(6, new FingerInfo(RIGHT_ROLL_2, "Right Rolled Index", "Right Rolled Index.bmp"));
            fingerList.add(7, new FingerInfo(RIGHT_ROLL_3, "Right Rolled Middle", "Right Rolled Middle.bmp"));
            fingerList.add(8, new FingerInfo(RIGHT_ROLL_4, "Right Rolled Ring", "Right Rolled Ring.bmp"));
            fingerList.add(9, new FingerInfo(RIGHT_ROLL_5, "Right Rolled Little", "Right Rolled Little.bmp"));
        } else if (capMode.getMode() == CAP_TYPE_SLAP4) {
            fingerList.add(0, new FingerInfo(LEFT_SLAP_4, "Left Four Fingers", "Left Four Fingers.bmp"));
            fingerList.add(1, new FingerInfo(RIGHT_SLAP_4, "Right Four Fingers", "Right Four Fingers.bmp"));
            fingerList.add(2, new FingerInfo(LEFT_RIGHT_1, "Two Thumbs", "Two Thumbs.bmp"));
        } else if (capMode.getMode() == CAP_TYPE_SIDE) {
            fingerList.add(0, new FingerInfo(LEFT_SIDE, "Left Side Palm", "Left Side Palm.bmp"));
            fingerList.add(1, new FingerInfo(RIGHT_SIDE, "Right Side Palm", "Right Side Palm.bmp"));
        } else if (capMode.getMode() == CAP_TYPE_PALM) {
            fingerList.add(0, new FingerInfo(LEFT_PALM, "Left Palm", "Left Palm.bmp"));
            fingerList.add(1, new FingerInfo(LEFT_UPPER_PALM, "Left Upper Palm", "Left Upper Palm.bmp"));
            fingerList.add(2, new FingerInfo(LEFT_LOWER_PALM, "Left Lower Palm", "Left Lower Palm.bmp"));
            fingerList.add(3, new FingerInfo(RIGHT_PALM, "Right Palm", "Right Palm.bmp"));
            fingerList.add(4, new FingerInfo(RIGHT_UPPER_PALM, "Right Upper Palm", "Right Upper Palm.bmp"));
            fingerList.add(5, new FingerInfo(RIGHT_LOWER_PALM, "Right Lower Palm", "Right Lower Palm.bmp"));
        } else {
            fingerList.add(0, new FingerInfo(LEFT_FULL, "Left Full", "Left Full.bmp"));
            fingerList.add(1, new FingerInfo(RIGHT_FULL, "Right Full", "Right Full.bmp"));
        }

        return fingerList;
    }

    /**
     * Covers only flat indexes 0–9, with the same file names capFingerList gives flat fingers, so
     * the two tables must stay in step. Rolled and other indexes get the literal name "null.bmp",
     * not a null reference.
     */
    public static String getIndexBmpName(int num) {
        String name;
        if (num == LEFT_FLAT_1) {
            name = "Left Flat Thumb.bmp";
        } else if (num == LEFT_FLAT_2) {
            name = "Left Flat Index.bmp";
        } else if (num == LEFT_FLAT_3) {
            name = "Left Flat Middle.bmp";
        } else if (num == LEFT_FLAT_4) {
            name = "Left Flat Ring.bmp";
        } else if (num == LEFT_FLAT_5) {
            name = "Left Flat Little.bmp";
        } else if (num == RIGHT_FLAT_1) {
            name = "Right Flat Thumb.bmp";
        } else if (num == RIGHT_FLAT_2) {
            name = "Right Flat Index.bmp";
        } else if (num == RIGHT_FLAT_3) {
            name = "Right Flat Middle.bmp";
        } else if (num == RIGHT_FLAT_4) {
            name = "Right Flat Ring.bmp";
        } else if (num == RIGHT_FLAT_5) {
            name = "Right Flat Little.bmp";
        } else {
            name = "null.bmp";
        }

        return name;
    }

    /**
     * True only for model codes 10–15, the same set that capModeList limits to a single flat mode.
     */
    public static boolean isSupportFPR(int deviceModel) {
        return deviceModel == SD_CA256 || deviceModel == SD_CA360 || deviceModel == SD_OPD256 || deviceModel == SD_OPM256 || deviceModel == SD_OPM288 || deviceModel == SD_OPD360 || deviceModel == SD_OPM360 || deviceModel == SD_OPD360F || deviceModel == SD_OPM360F;
    }
}

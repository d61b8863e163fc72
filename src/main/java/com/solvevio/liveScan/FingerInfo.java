/*
 * One finger position to capture: its position index (OprInfo's LEFT_/RIGHT_ constants), its name
 * and the file name its image is saved under.
 */
package com.solvevio.liveScan;

public class FingerInfo {
    private final int index;
    private final String name;
    private final String filename;

    public FingerInfo(int index, String name, String filename) {
        this.index = index;
        this.name = name;
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}

/*
 * One capture mode of a live scanner: its mode number (OprInfo.CAP_TYPE_*), its name, the size
 * the scanner captures and the size of the image kept from it.
 */
package com.solvevio.liveScan;

public class CapMode {
    private final int mode;
    private final String name;
    private final int capImgw;
    private final int capImgh;
    private final int dstImgw;
    private final int dstImgh;

    public CapMode(int mode, String name, int capImgw, int capImgh, int dstImgw, int dstImgh) {
        this.mode = mode;
        this.name = name;
        this.capImgw = capImgw;
        this.capImgh = capImgh;
        this.dstImgw = dstImgw;
        this.dstImgh = dstImgh;
    }

    public int getMode() {
        return mode;
    }

    public int getCapImgw() {
        return capImgw;
    }

    public int getCapImgh() {
        return capImgh;
    }

    public int getDstImgw() {
        return dstImgw;
    }

    public int getDstImgh() {
        return dstImgh;
    }
}

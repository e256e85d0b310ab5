package dev.telsaria;

/** Two inventory palettes; {@code runic} picks which one is used. */
public final class Theme {
    public static volatile boolean runic = true;
    public static int panel() { return runic ? 0xffee_e7f5 : 0xffc6_c6c6; }
    public static int frame() { return runic ? 0xff30_2638 : 0xff55_5555; }
    public static int slot() { return runic ? 0xffd7_cbe0 : 0xff8b_8b8b; }
    public static int border() { return runic ? 0xff9d_8cad : 0xff37_3737; }
    private Theme() {}
}

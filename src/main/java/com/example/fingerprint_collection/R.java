package com.example.fingerprint_collection;

public final class R {
  private R() {}

  public static final class color {
    public static int colorAccent = 0x7f050034;

    public static int colorGray = 0x7f050035;

    private color() {}
  }

  public static final class drawable {
    public static int background = 0x7f070057;

    public static int launch_background = 0x7f070076;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;
    private mipmap() {}
  }

  public static final class raw {
    public static int beep = 0x7f0e0000;

    private raw() {}
  }

  public static final class style {
    public static int LaunchTheme = 0x7f1000e8;

    public static int NormalTheme = 0x7f1000f3;
    private style() {}
  }

  public static final class xml {
    public static int filepaths = 0x7f120000;

    public static int network_security_config = 0x7f120004;
    private xml() {}
  }
}

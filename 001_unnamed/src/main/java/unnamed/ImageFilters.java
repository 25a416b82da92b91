package unnamed;

import javax.microedition.lcdui.Image;

public class ImageFilters {
  private static final Codec log = Codec.forClass(ImageFilters.class, 4);

  public static Image toGrayscale(Image img) {
    Image rImage = img;
    try {
      int[] rgb = new int[img.getHeight() * img.getWidth()];
      img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
      for (int i = 0; i < rgb.length; i++) {
        int c = rgb[i];
        int a = (c & 0xff000000);
        int r = ((c >> 16) & 0xff) * 30 / 100;
        int g = ((c >> 8) & 0xff) * 59 / 100;
        int b = (c & 0xff) * 11 / 100;
        int av = r + g + b & 0xff;
        rgb[i] = a | av << 16 | av << 8 | av;
      }
      rImage = Image.createRGBImage(rgb, img.getWidth(), img.getHeight(), true);
    } catch (Exception ex) {
      log.error(lang.get(778), ex);
    }
    return rImage;
  }

  public static Image downscale(Image img, int wid, int hei) {
    Image rImage = img;
    if (wid < 2) wid = 2;
    if (hei < 2) hei = 2;
    try {
      int[] rgb = new int[img.getHeight() * img.getWidth()];
      img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
      int[] srgb = new int[wid * hei];

      // These do not need to be computed for every pixel (optimized)
      int tpos = 0;
      int spos = 0;
      int ystep = (img.getHeight() / hei) * img.getWidth() - img.getWidth();
      int yadv = img.getHeight() % hei;
      int xinc = img.getWidth() / wid;
      int xadv = img.getWidth() % wid;
      int err = 0;
      int xerr = 0;
      for (int y = hei; y > 0; y--) {
        xerr = 0;
        for (int x = wid; x > 0; x--) {
          srgb[tpos++] = rgb[spos];
          spos += xinc;
          xerr += xadv;
          if (xerr >= wid) {
            spos++;
            xerr -= wid;
          }
        }
        spos += ystep;
        err += yadv;
        if (err >= hei) {
          spos += img.getWidth();
          err -= hei;
        }
      }
      rImage = Image.createRGBImage(srgb, wid, hei, true);
    } catch (Exception ex) {
      log.error(lang.get(779), ex);
    }
    return rImage;
  }

  public static boolean hasRoomFor(Image banner, int wid, int hei) {
    long mem = Runtime.getRuntime().freeMemory();
    mem -= 5 * ((banner.getHeight() * banner.getWidth()) + (wid * hei));
    return (mem > 0);
  }
}

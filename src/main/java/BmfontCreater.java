/*
 * Turns each glyph folder under data/bmfonts into a bitmap font: one PNG atlas and one
 * BMFont-style text descriptor, both written to imagesFolder. create prepares the folders, and
 * createFonts sends each folder to createFont, which lays the glyph images out row by row on a
 * canvas that grows until they fit. Once every folder has been read, doPackage runs. createFont
 * fills the shared images map with each font's metrics, canvas size and per-glyph lines, and
 * doPackage turns that map into text.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class BmfontCreater {
	/**
	 * Both folders sit under Main.outputPath; create makes them before any font is built.
	 */
	public static File tempFolder;
	public static File imagesFolder;

	static {
		tempFolder = new File(Main.outputPath, "temp");
		imagesFolder = new File(Main.outputPath, "bmfont_outputimages");
	}

	/**
	 * Maps a font name to its properties: chars_count (an Integer), chars_define (glyph id to
	 * descriptor line), and string values for size, line-height, base-size, bigpic-width and
	 * bigpic-height.
	 */
	HashMap<String, HashMap<String, Object>> images;

	public BmfontCreater() {
		images = new HashMap<String, HashMap<String, Object>>();
	}

	/**
	 * Errors are printed, not thrown, so a failing font stops the remaining fonts and the
	 * packaging without ending the program.
	 */
	public static void create() {
		
		tempFolder.mkdirs();
		imagesFolder.mkdirs();
		try {
			new BmfontCreater().createFonts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "unchecked" })
	void createFont(File folder) throws Exception {

		File[] chars = folder.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return !f.getName().endsWith(".meta");
			}
		});
		// A folder without glyphs has no size to describe, so it makes no font.
		if (chars.length == 0) {
			return;
		}
		int bigpic_width = 128;
		int bigpic_height = 128;

		BufferedImage bigpic = null;
		HashMap<String, Object> thisfnt = null;
		// the layout pass is run a fixed number of times; the canvas size carries over between passes
		for (int tries = 64; tries-- > 0;) {
			System.gc();

			bigpic = new BufferedImage(bigpic_width, bigpic_height,
					BufferedImage.TYPE_INT_ARGB);
			thisfnt = new HashMap<String, Object>();
			thisfnt.put("chars_count", chars.length);
			HashMap<Integer, String> chars_define = new HashMap<Integer, String>();
			thisfnt.put("chars_define", chars_define);
			int lastX = 0, lastY = 0, nextY = 0;
			boolean firstPart = true;
			for (int i = 0; i < chars.length; i++) {
				BufferedImage curimg = ImageIO.read(chars[i]);
				// Metrics come from the first glyph read: size is its width, base-size its height,
				// and line-height the height plus 10% truncated, e.g. 32 gives 35.
				if (!thisfnt.containsKey("size")) {
					thisfnt.put("size", String.valueOf(curimg.getWidth()));
					thisfnt.put("line-height", String.valueOf((int) (curimg
							.getHeight() + curimg.getHeight() * 0.1f)));
					thisfnt.put("base-size", String.valueOf(curimg.getHeight()));
				}

				// The >= test also wraps a glyph that would end exactly on the edge: at lastX 96,
				// a 32-wide glyph on a 128-wide canvas starts a new row.
				if (lastX + curimg.getWidth() >= bigpic.getWidth()) {
					lastY += nextY;
					if (lastY + curimg.getHeight() >= bigpic.getHeight()) {
						// Growth order: width doubles 128, 256, 512, 1024; the step to 2048 is
						// undone once and ends the width phase; height then doubles up to 2048;
						// next comes 2048x512, doubling again until a 2048x2048 canvas overflows.
						if (firstPart) {
							bigpic_width *= 2;
							if (bigpic_width > 1024) {
								bigpic_width /= 2;
								firstPart = false;
							}
							bigpic = new BufferedImage(bigpic_width,
									bigpic_height, BufferedImage.TYPE_INT_ARGB);
						} else {
							if (bigpic_height > 1024) {
								if (bigpic_width == 2048) {
									System.out
											.println("无法生成字体，可能是字太多了或太大了，2048x2048的图放不下");
									break;
								} else {
									bigpic_height = 512;
									bigpic_width = 2048;
									bigpic = new BufferedImage(bigpic_width,
											bigpic_height,
											BufferedImage.TYPE_INT_ARGB);
								}
							} else {
								bigpic_height *= 2;
								bigpic = new BufferedImage(bigpic_width,
										bigpic_height,
										BufferedImage.TYPE_INT_ARGB);
							}
						}
						// restart the layout from the first character on the enlarged canvas
						i = -1;
						lastY = lastX = 0;
						continue;
					}
					lastX = 0;
					nextY = 0;
				}

				bigpic.getGraphics().drawImage(curimg, lastX, lastY,
						lastX + curimg.getWidth(), lastY + curimg.getHeight(),
						0, 0, curimg.getWidth(), curimg.getHeight(), null);
				int id;
				String name = Utils.getFileNameKeepCase(chars[i]);
				// A one-character name is the glyph itself, e.g. "A" gives id 65; a longer name
				// must be a decimal code such as "12354", or Integer.valueOf throws.
				if (name.length() == 1) {
					id = name.toCharArray()[0];
				} else {
					id = Integer.valueOf(name);
				}
				// Keyed by id, so two files with the same id keep only the later placement while
				// chars_count still counts both.
				chars_define
						.put(id,
								"char id=" + id + " x=" + lastX + " y=" + lastY
										+ " width=" + curimg.getWidth()
										+ " height=" + curimg.getHeight()
										+ " xoffset=0 yoffset=0 xadvance="
										+ curimg.getWidth()
										+ " page=0 chnl=15");
				lastX += curimg.getWidth();
				nextY = Math.max(nextY, curimg.getHeight());
			}
		}
		thisfnt.put("bigpic-width", String.valueOf(bigpic_width));
		thisfnt.put("bigpic-height", String.valueOf(bigpic_height));
		ImageIO.write(bigpic, "png", new File(imagesFolder, Utils
				.getFileNameKeepCase(folder)
				+ ".png"));
		images.put(Utils.getFileNameKeepCase(folder), thisfnt);
	}

	/**
	 * Only subdirectories that hold glyphs become fonts; loose files and .meta entries are skipped.
	 */
	void createFonts() throws Exception {
		File[] fonts = new File(Main.dataPath, "bmfonts")
				.listFiles(new FileFilter() {
					public boolean accept(File f) {
						return !f.getName().endsWith(".meta");
					}
				});
		for (int i = 0; i < fonts.length; i++) {
			if (fonts[i].isFile()) {
				continue;
			}
			Utils.debugLog(fonts[i].getName());
			createFont(fonts[i]);
		}
		doPackage();
	}

	/**
	 * Writes one .fnt text file per font in images, so it must run after every createFont call has
	 * filled that map.
	 */
	void doPackage() throws Exception {
		for (String name : images.keySet()) {
			HashMap<String, Object> thisfnt = images.get(name);
			Stream stream = new Stream();
			// [$] matches a literal dollar sign, so each placeholder in the template is replaced
			// by the font's value; the header ends with a newline.
			stream.writeBytes(((""
					+ "info face=\"$FACE\" size=$SIZE bold=0 italic=0 charset=\"\" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1 outline=1\r\n"
					+ "common lineHeight=$LINEHEIGHT base=$BASESIZE scaleW=$BIGPICWIDTH scaleH=$BIGPICHEIGHT pages=1 packed=0 alphaChnl=2 redChnl=2 greenChnl=2 blueChnl=2\r\n"
					+ "page id=0 file=\"$PNGFILE\"").replaceAll("[$]FACE", name)
					.replaceAll("[$]SIZE", (String) thisfnt.get("size"))
					.replaceAll("[$]LINEHEIGHT",
							(String) thisfnt.get("line-height"))
					.replaceAll("[$]BASESIZE",
							(String) thisfnt.get("base-size"))
					.replaceAll("[$]BIGPICWIDTH",
							(String) thisfnt.get("bigpic-width"))
					.replaceAll("[$]BIGPICHEIGHT",
							(String) thisfnt.get("bigpic-height"))
					.replaceAll("[$]PNGFILE", name + ".png")
					+ "\n").getBytes());
			stream.writeBytes(("chars count="
					+ thisfnt.get("chars_count") + "\n").getBytes());
			HashMap<Integer, String> chars_define = (HashMap<Integer, String>) thisfnt
					.get("chars_define");
			// Char lines follow HashMap key order, not file order.
			for (int n : chars_define.keySet()) {
				stream.writeBytes((chars_define.get(n) + "\n").getBytes());
			}
			byte[] buf = stream.getBytes();
			FileOutputStream fout = new FileOutputStream(new File(imagesFolder,
					name + ".fnt"));
			fout.write(buf);
			fout.close();
		}
	}

}

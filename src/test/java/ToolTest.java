/*
 * Runs the tool as a separate JVM inside a temporary folder, builds data/ inputs there, and checks
 * the printed text and the files each mode writes. Binary output is read little-endian through
 * header and readObject, which undo the layout Stream writes: a 42-byte tagged header, then short
 * counts and short-length UTF-8 strings. Four tests instead call Utils and the creater classes
 * directly, two of them pointing a static imagesFolder at the temporary folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line tool, run as its users run it: in the folder that holds data/. */
public class ToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What the last run printed to standard error. */
	private String err;

	/**
	 * Uses the running JVM's java binary and the class-path entry holding Main; running in the
	 * temporary root is what makes the tool read data/ and write output/ there.
	 */
	private String run(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
				"Main"));
		cmd.addAll(Arrays.asList(args));
		File errFile = tmp.newFile();
		// Stderr goes to a file so only stdout must be drained, and reading it to the end before
		// waitFor keeps the child from stalling on a full pipe.
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectError(errFile).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		err = Files.readString(errFile.toPath());
		return out;
	}

	private File file(String path) {
		File f = new File(tmp.getRoot(), path);
		// Makes parent folders so deep paths such as data/9patch/a.png can be written.
		f.getParentFile().mkdirs();
		return f;
	}

	/** A nine-patch source: a w x h body inside a 1px border marked over [from, to) on each side. */
	private static BufferedImage ninePatch(int w, int h, int[] top, int[] left, int[] bottom, int[] right) {
		// Ranges use image coordinates, border included, so {5, 15} on top marks x 5..14, body
		// columns 4..13; unmarked border pixels stay transparent, as a new ARGB image is all zero.
		BufferedImage img = new BufferedImage(w + 2, h + 2, BufferedImage.TYPE_INT_ARGB);
		for (int x = 1; x <= w; x++) {
			for (int y = 1; y <= h; y++) img.setRGB(x, y, 0xffcc3333);
		}
		int black = 0xff000000;
		for (int x = top[0]; x < top[1]; x++) img.setRGB(x, 0, black);
		for (int x = bottom[0]; x < bottom[1]; x++) img.setRGB(x, h + 1, black);
		for (int y = left[0]; y < left[1]; y++) img.setRGB(0, y, black);
		for (int y = right[0]; y < right[1]; y++) img.setRGB(w + 1, y, black);
		return img;
	}

	private static BufferedImage glyph(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// Only the top-left pixel is opaque white, so a glyph's place in an atlas can be found by
		// that pixel.
		img.setRGB(0, 0, 0xffffffff);
		return img;
	}

	private static String readObject(ByteBuffer in) {
		byte[] b = new byte[in.getShort()];
		in.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	/** Checks the header that both init.p9 and init.ss carry and returns the rest. */
	private static ByteBuffer header(byte[] data, String tag) {
		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(tag, new String(data, 0, 4, StandardCharsets.US_ASCII));
		assertEquals(data.length, in.getInt(4));
		assertEquals(1, data[8]);
		// The hash covers only length, tag and version as text, e.g. "120YYSS1" for a 120-byte
		// init.ss, not the content.
		assertEquals(MD5.getMD5(data.length + tag + 1), new String(data, 9, 32, StandardCharsets.US_ASCII));
		in.position(42);
		return in;
	}

	@Test
	public void withoutAModeFlagPrintsTheUsage() throws Exception {
		// No arguments or an unknown flag print the usage and write nothing.
		assertTrue(run().startsWith("usage:\njava -jar app.jar [-v] -[s|9|f]\n"));
		assertTrue(run("-v", "-x").startsWith("usage:"));
		assertFalse(new File(tmp.getRoot(), "output").exists());
	}

	@Test
	public void ninePatchWritesImagesAndInitP9() throws Exception {
		ImageIO.write(ninePatch(18, 10, new int[] {5, 15}, new int[] {3, 9}, new int[] {2, 18}, new int[] {2, 10}),
				"png", file("data/9patch/a.png"));
		ImageIO.write(ninePatch(8, 8, new int[] {4, 6}, new int[] {4, 6}, new int[] {1, 9}, new int[] {1, 9}),
				"png", file("data/9patch/b.png"));
		Files.writeString(file("data/9patch/notes.txt").toPath(), "not an image");

		assertEquals("", run("-9"));

		File images = new File(tmp.getRoot(), "output/9patch_outputimages");
		assertEquals(Arrays.asList("a.png", "b.png"), sorted(images.list()));
		BufferedImage a = ImageIO.read(new File(images, "a.png"));
		assertEquals(18, a.getWidth());
		assertEquals(0xffcc3333, a.getRGB(0, 0));
		assertFalse(new File(tmp.getRoot(), "output/temp").exists());

		ByteBuffer in = header(Files.readAllBytes(new File(tmp.getRoot(), "output/init.p9").toPath()), "YYP9");
		assertEquals(2, in.getShort());
		HashMap<String, List<Short>> entries = new HashMap<String, List<Short>>();
		for (int i = 0; i < 2; i++) {
			String name = readObject(in);
			List<Short> values = new ArrayList<Short>();
			for (int v = 0; v < 10; v++) values.add(in.getShort());
			entries.put(name, values);
		}
		assertFalse(in.hasRemaining());
		// width, height, left, right, top, bottom, then padding left, right, top, bottom
		assertEquals(shorts(18, 10, 4, 4, 2, 2, 1, 1, 1, 1), entries.get("a.png"));
		// b.png: marks at 4..5 leave 3 on each side, and padding marks over the whole body give 0.
		assertEquals(shorts(8, 8, 3, 3, 3, 3, 0, 0, 0, 0), entries.get("b.png"));
	}

	@Test
	public void verboseNamesEachItem() throws Exception {
		ImageIO.write(ninePatch(8, 8, new int[] {4, 6}, new int[] {4, 6}, new int[] {1, 9}, new int[] {1, 9}),
				"png", file("data/9patch/b.png"));
		assertEquals("b.png\n", run("-v", "-9"));
	}

	@Test
	public void bitmapFontWritesAtlasAndDescriptor() throws Exception {
		// A letter name and a number name both become character codes: A.png is id 65 and 66.png
		// is id 66, as the regex below expects.
		ImageIO.write(glyph(10, 16), "png", file("data/bmfonts/face/A.png"));
		ImageIO.write(glyph(12, 16), "png", file("data/bmfonts/face/66.png"));
		// Meta files, loose files at the top and a folder without PNGs produce no output.
		Files.writeString(file("data/bmfonts/face/A.png.meta").toPath(), "meta");
		Files.writeString(file("data/bmfonts/loose.txt").toPath(), "loose");
		Files.writeString(file("data/bmfonts/empty/only.meta").toPath(), "meta");

		assertEquals("", run("-f"));

		File out = new File(tmp.getRoot(), "output/bmfont_outputimages");
		assertEquals(Arrays.asList("face.fnt", "face.png"), sorted(out.list()));
		BufferedImage atlas = ImageIO.read(new File(out, "face.png"));
		List<String> lines = Files.readAllLines(new File(out, "face.fnt").toPath());
		assertTrue(lines.get(0).startsWith("info face=\"face\" size="));
		assertTrue(lines.get(1).contains("lineHeight=17 base=16 scaleW=128 scaleH=128 pages=1"));
		assertEquals("page id=0 file=\"face.png\"", lines.get(2));
		assertEquals("chars count=2", lines.get(3));
		assertEquals(6, lines.size());
		for (String line : lines.subList(4, 6)) {
			String[] f = line.split(" ");
			// f[2] is the x=N field.
			int x = Integer.parseInt(f[2].substring(2));
			// the glyph's own top-left pixel stands at its place in the atlas
			assertEquals(0xffffffff, atlas.getRGB(x, 0));
			// Char lines may come in either order, so each is matched against either glyph.
			assertTrue(line, line.matches("char id=(65 x=\\d+ y=0 width=10|66 x=\\d+ y=0 width=12) height=16 .*"));
		}
	}

	@Test
	public void stringResourcesWriteInitSs() throws Exception {
		byte[] bom = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
		Files.write(file("data/ss/main.txt").toPath(),
				concat(bom, "title = 你好\r\nhelp = 第一行\r\n第二行\r\n".getBytes(StandardCharsets.UTF_8)));
		Files.write(file("data/ss/menu.txt").toPath(),
				concat(bom, "start = 开始\r\n".getBytes(StandardCharsets.UTF_8)));
		Files.write(file("data/ss/pic.png").toPath(), bom);

		assertEquals("", run("-s"));

		ByteBuffer in = header(Files.readAllBytes(new File(tmp.getRoot(), "output/init.ss").toPath()), "YYSS");
		HashMap<String, HashMap<String, String>> tables = new HashMap<String, HashMap<String, String>>();
		for (int t = in.getShort(); t > 0; t--) {
			HashMap<String, String> table = new HashMap<String, String>();
			tables.put(readObject(in), table);
			// Key then value, as Java evaluates arguments left to right.
			for (int e = in.getShort(); e > 0; e--) table.put(readObject(in), readObject(in));
		}
		assertFalse(in.hasRemaining());
		HashMap<String, String> main = new HashMap<String, String>();
		main.put("title", "你好");
		main.put("help", "第一行\n第二行");
		assertEquals(main, tables.get("main"));
		assertEquals("开始", tables.get("menu").get("start"));
		assertEquals(2, tables.size());

		String verbose = run("-v", "-s");
		assertTrue(verbose.contains("main: help = 第一行\n第二行\n"));
		assertTrue(verbose.contains("menu: start = 开始\n"));
	}

	@Test
	public void aMissingDataFolderEndsWithAStackTrace() throws Exception {
		assertEquals("", run("-s"));
		// The failure shows only as a stack trace on stderr; stdout stays empty.
		assertTrue(err.contains("java.lang.NullPointerException"));
		assertFalse(new File(tmp.getRoot(), "output/init.ss").exists());
	}

	@Test
	public void readProfileJoinsContinuationsAndDropsTheByteOrderMark() throws Exception {
		File f = file("p.txt");
		Files.write(f.toPath(), concat(new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf},
				"url = a=b\r\nnote=one\r\ntwo\r\nthree".getBytes(StandardCharsets.UTF_8)));
		HashMap<String, String> map = Utils.readProfile(f, "=", "UTF-8");
		assertEquals("a=b", map.get("url"));
		assertEquals("one\ntwo\nthree", map.get("note"));
		assertEquals(2, map.size());
	}

	@Test
	public void borderScanKeepsOneWhereNoMarksAre() throws Exception {
		// imagesFolder is static, so this value stays for any later test in the same JVM.
		NinePatchCreater.imagesFolder = tmp.getRoot();
		NinePatchCreater creater = new NinePatchCreater();
		File f = file("plain.png");
		// Only the top is marked: x 3..7 gives lcw 3-1 = 2 and rcw 20-(8-1) = 13; unmarked sides
		// are expected to give 1, not 0.
		ImageIO.write(ninePatch(20, 12, new int[] {3, 8}, new int[] {0, 0}, new int[] {0, 0}, new int[] {0, 0}), "png", f);
		creater.createPatch(f);
		HashMap<String, Integer> info = creater.images.get("plain.png");
		assertEquals(Integer.valueOf(2), info.get("lcw"));
		assertEquals(Integer.valueOf(13), info.get("rcw"));
		for (String key : new String[] {"tch", "bch", "padl", "padr", "padt", "padb"}) {
			assertEquals(key, Integer.valueOf(1), info.get(key));
		}
	}

	@Test
	public void atlasGrowsWhenGlyphsDoNotFit() throws Exception {
		BmfontCreater.imagesFolder = tmp.getRoot();
		File folder = new File(tmp.getRoot(), "big");
		// A 128x128 atlas holds at most 2x2 glyphs of 60 pixels, so the fifth is expected to
		// double the width to 256 while the height stays 128.
		for (int i = 48; i < 53; i++) ImageIO.write(glyph(60, 60), "png", file("big/" + i + ".png"));
		BmfontCreater creater = new BmfontCreater();
		creater.createFont(folder);
		HashMap<String, Object> font = creater.images.get("big");
		assertEquals("256", font.get("bigpic-width"));
		assertEquals("128", font.get("bigpic-height"));
		BufferedImage atlas = ImageIO.read(new File(tmp.getRoot(), "big.png"));
		assertEquals(256, atlas.getWidth());
		assertEquals(5, ((HashMap<?, ?>) font.get("chars_define")).size());
	}

	@Test
	public void pkgJoinsNestedFolderNamesWithASlash() throws Exception {
		Files.writeString(file("in/a/b/x.txt").toPath(), "hi");
		File out = file("out.bin");
		// Expected layout: each folder as a byte 1 and its path, each file as a byte 0, its path
		// and its size as an int, paths joined with /.
		Utils.pkg(new File(tmp.getRoot(), "in"), out);
		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		for (String dir : new String[] {"a", "a/b"}) {
			assertEquals(1, in.get());
			assertEquals(dir, readObject(in));
		}
		assertEquals(0, in.get());
		assertEquals("a/b/x.txt", readObject(in));
		assertEquals(2, in.getInt());
	}

	private static List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static List<Short> shorts(int... values) {
		List<Short> list = new ArrayList<Short>();
		for (int v : values) list.add((short) v);
		return list;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}

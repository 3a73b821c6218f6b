/*
 * Converts each PNG in data/9patch into a nine-patch record. createPatch reads marker pixels on
 * the one-pixel border to find the stretch and padding regions, saves the image with that border
 * removed, and stores ten measurements in images. After all files are read, doPackage writes the
 * measurements as one binary file, init.p9, in tempFolder, fills its header with stamp, then
 * copies it to Main.outputPath and deletes tempFolder.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class NinePatchCreater {
	public static File tempFolder;
	public static File imagesFolder;

	static {
		tempFolder = new File(Main.outputPath, "temp");
		imagesFolder = new File(Main.outputPath, "9patch_outputimages");
	}

	HashMap<String,HashMap<String, Integer>> images;

	public NinePatchCreater() {
		images = new HashMap<String,HashMap<String, Integer>>();
	}

	public static void create() {
		
		tempFolder.mkdirs();
		imagesFolder.mkdirs();
		try {
			new NinePatchCreater().createPatches();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void createPatches() throws Exception {
		File[] files = new File(Main.dataPath, "9patch").listFiles();
		for(int i=0;i<files.length;i++) {
			if(files[i].isDirectory())continue;
			if(!Utils.getFileExt(files[i]).equals("png"))continue;
			Utils.debugLog(files[i].getName());
			createPatch(files[i]);
		}
		doPackage();
	}

	void createPatch(File f) throws Exception {
		BufferedImage image = ImageIO.read(f);
		// States of the border scan: find the first opaque marker pixel, then the first
		// transparent one after it, once on the stretch edge and once on the padding edge; any
		// measurement never found stays 1.
		int beforeStretch=0,inStretch=1,beforePadding=2,inPadding=3;
		int leftWidth=1,rightWidth=1,topHeight=1,bottomHeight=1;
		int pl=1,pt=1,pr=1,pb=1;
		int state=beforeStretch;
		// scan the top border for the stretch area, then the bottom border for the padding
		int row=0;
		for(int x=0;x<image.getWidth();x++) {
			// Shifting the ARGB int right by 24 leaves the alpha, sign-extended, so only a fully
			// transparent pixel gives 0.
			int a = image.getRGB(x, row)>>24;
			if(state==beforeStretch) {
				if(a!=0) {
					// Column 0 is the border itself, so a first marker at x=5 leaves 4 image
					// pixels, columns 1 to 4, before the stretch.
					leftWidth=x-1;
					state=inStretch;
				}
			}else
			if(state==inStretch) {
				if(a==0) {
					// On a 20-wide image, a marker ending at x=15 leaves columns 15 to 18, 4
					// pixels, because column 19 is the border.
					rightWidth=image.getWidth()-x-1;
					// Setting x to -1 restarts the scan at column 0 after the loop's increment,
					// now on the bottom row.
					x=-1;
					row=image.getHeight()-1;
					state=beforePadding;
				}
			}else
			if(state==beforePadding) {
				if(a!=0) {
					pl=x-1;
					state=inPadding;
				}
			}else
			if(state==inPadding) {
				if(a==0) {
					pr=image.getWidth()-x-1;
					break;
				}
			}
		}
		// scan the left border for the stretch area, then the right border for the padding
		int column = 0;
		state=beforeStretch;
		for(int y=0;y<image.getHeight();y++) {
			int a = image.getRGB(column, y)>>24;
			if(state==beforeStretch) {
				if(a!=0) {
					topHeight=y-1;
					state=inStretch;
				}
			}else
			if(state==inStretch) {
				if(a==0) {
					bottomHeight=image.getHeight()-y-1;
					y=-1;
					column=image.getWidth()-1;
					state=beforePadding;
				}
			}else
			if(state==beforePadding) {
				if(a!=0) {
					pt=y-1;
					state=inPadding;
				}
			}else
			if(state==inPadding) {
				if(a==0) {
					pb=image.getHeight()-y-1;
					break;
				}
			}
		}
		// Drops the one-pixel border; the width and height recorded below are those of this inner
		// image.
		BufferedImage inner = image.getSubimage(1, 1, image.getWidth()-2, image.getHeight()-2);
		ImageIO.write(inner, "png", new File(imagesFolder, Utils.getFileName(f)+"."+Utils.getFileExt(f)));
		HashMap<String,Integer> info = new HashMap<String,Integer>();
		info.put("lcw", leftWidth);
		info.put("rcw", rightWidth);
		info.put("tch", topHeight);
		info.put("bch", bottomHeight);
		info.put("padl", pl);
		info.put("padt", pt);
		info.put("padr", pr);
		info.put("padb", pb);
		info.put("width", image.getWidth()-2);
		info.put("height", image.getHeight()-2);
		images.put(Utils.getFileName(f)+"."+Utils.getFileExt(f), info);
	}

	void doPackage() throws Exception {
		Stream stream=new Stream();
		// Header: tag, a length placeholder that stamp fills in, version 1, 32 reserved bytes,
		// then the record count; each record is the name followed by ten shorts, with padding in
		// left, right, top, bottom order.
		stream.writeBytes("YYP9".getBytes());
		stream.writeInt(0);
		stream.writeShort((short)0x01);
		stream.writeBytes(new byte[32]);
		stream.writeShort((short)images.size());
		for(String key:images.keySet()) {
			HashMap<String,Integer> info = images.get(key);
			stream.writeString(key);
			stream.writeShort((short)info.get("width").intValue());
			stream.writeShort((short)info.get("height").intValue());
			stream.writeShort((short)info.get("lcw").intValue());
			stream.writeShort((short)info.get("rcw").intValue());
			stream.writeShort((short)info.get("tch").intValue());
			stream.writeShort((short)info.get("bch").intValue());
			stream.writeShort((short)info.get("padl").intValue());
			stream.writeShort((short)info.get("padr").intValue());
			stream.writeShort((short)info.get("padt").intValue());
			stream.writeShort((short)info.get("padb").intValue());
		}
		byte[] bt=stream.getBytes();
		// Stamped only after all records are written, since the stored length is that of the whole
		// buffer.
		stamp(bt, "YYP9");
		File resfile=new File(tempFolder, "init.p9");
		FileOutputStream fout=null;
		try {
			fout=new FileOutputStream(resfile);
			fout.write(bt);
		}finally {
			fout.close();
		}
		Utils.copyFile(resfile, new File(Main.outputPath,"init.p9"), null);
		Utils.deleteFile(tempFolder);
	}

	/**
	 * Completes the header of a packed file whose stream began with the tag, writeInt(0) and
	 * version 1.
	 */
	static void stamp(byte[] bt, String tag) {
		// The checksum hashes only the total length, the tag and "1", not the contents; its 32 hex
		// characters are copied in starting at offset 9.
		byte[] chkmd5=MD5.getMD5(bt.length+tag+1).getBytes();
		// total length, little-endian, at offset 4
		int length=bt.length;
		bt[4]=(byte)(length&0xff);
		bt[5]=(byte)(length>>8&0xff);
		bt[6]=(byte)(length>>16&0xff);
		bt[7]=(byte)(length>>24&0xff);
		for(int i=0;i<chkmd5.length;i++) {
			bt[i+9]=chkmd5[i];
		}
	}
}

/*
 * create runs the work and prints any exception rather than throwing it; createTables reads each
 * text file as key=value pairs and stores its base name and its map at the same index of names and
 * tables; doPackage then writes all tables into one in-memory buffer, stamps it and saves it as
 * init.ss.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns each .txt file directly in data/ss into one string table of output/init.ss. The file
 * starts with the header that NinePatchCreater gives init.p9, tagged "YYSS".
 */
public class StringResourceCreater {
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<HashMap<String, String>> tables = new ArrayList<HashMap<String, String>>();

	public static void create() {
		try {
			new StringResourceCreater().createTables();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void createTables() throws Exception {
		// When the folder is missing, listFiles gives null and the loop throws; ToolTest expects
		// that stack trace and no init.ss.
		File[] files = new File(Main.stringSetPath).listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) continue;
			if (!Utils.getFileExt(files[i]).equals("txt")) continue;
			String name = Utils.getFileName(files[i]);
			HashMap<String, String> table = Utils.readProfile(files[i], "=", "UTF-8");
			for (String key : table.keySet()) {
				Utils.debugLog(name + ": " + key + " = " + table.get(key));
			}
			names.add(name);
			tables.add(table);
		}
		doPackage();
	}

	void doPackage() throws Exception {
		Stream stream = new Stream();
		stream.writeBytes("YYSS".getBytes());
		stream.writeInt(0);
		stream.writeShort((short) 0x01);
		// The zero int and the 32 zero bytes reserve header room that stamp fills; the table count
		// follows at offset 42 (4+4+2+32).
		stream.writeBytes(new byte[32]);
		stream.writeShort((short) tables.size());
		for (int i = 0; i < tables.size(); i++) {
			HashMap<String, String> table = tables.get(i);
			stream.writeString(names.get(i));
			stream.writeShort((short) table.size());
			for (String key : table.keySet()) {
				stream.writeString(key);
				stream.writeString(table.get(key));
			}
		}
		byte[] bt = stream.getBytes();
		NinePatchCreater.stamp(bt, "YYSS");
		new File(Main.outputPath).mkdirs();
		FileOutputStream fout = new FileOutputStream(new File(Main.outputPath, "init.ss"));
		try {
			fout.write(bt);
		} finally {
			fout.close();
		}
	}
}

/*
 * Reads command-line flags and runs one generator, with every path derived from the working
 * directory: inputs under data, results under output.
 */
import java.io.File;

public class Main {
	static public String userPath= System.getProperties().getProperty("user.dir");
	static public String dataPath= userPath + File.separator + "data";
	static public String stringSetPath= dataPath + File.separator + "ss";
	
	public static String outputPath=userPath+File.separator+"output";
	public static boolean DEBUG_OUTPUT=false;
	public static void main(String[] args) throws Exception {
		// Flags match case-insensitively. -v only sets DEBUG_OUTPUT. When several generator flags
		// are given, the last one wins because each overwrites mode, and 0 means none was given,
		// so only usage is printed.
		int mode=0;
		if(args.length>0) {
			for(int i=0;i<args.length;i++) {
				if(args[i].toLowerCase().equals("-v")) {
					DEBUG_OUTPUT=true;
				}else if(args[i].toLowerCase().equals("-s")) {
					mode=1;
				}else if(args[i].toLowerCase().equals("-9")) {
					mode=2;
				}else if(args[i].toLowerCase().equals("-f")) {
					mode=3;
				}
			}
		}
		if(mode==0) {
			System.out.println("usage:");
			System.out.println("java -jar app.jar [-v] -[s|9|f]");
			System.out.println("\t-s\tcreate string resource");
			System.out.println("\t-9\tcreate nine patch data");
			System.out.println("\t-f\tcreate bmfont");
		}else if(mode==1){
			StringResourceCreater.create();
		}else if(mode==2){
			NinePatchCreater.create();
		}else if(mode==3){
			BmfontCreater.create();
		}
	}
}

/**
 * Static fields for event and title state, initialised to 0, false, false and empty.
 */
public class RuntimeEnv {
	public static int eventType;
	public static boolean isEventMarked;
	public static boolean isTitleContent;
	public static String titleForSelectMode;
	
	static {
		eventType=0;
		isEventMarked=false;
		isTitleContent=false;
		titleForSelectMode="";
	}
}

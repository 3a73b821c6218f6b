/*
 * Detects whether the device screen has a notch and reports the notch size in pixels, choosing a
 * vendor-specific probe from the upper-cased Build.BRAND. The Huawei/Honor and Vivo probes call
 * vendor classes through reflection. The Xiaomi probe reads a system property through a reflected
 * SystemProperties.getInt, and the OPPO probe asks the package manager for a feature. For Huawei
 * and Xiaomi, a user setting that reads 1 counts as the notch switch being open, and
 * hasNotchInScreen_CurrentState then reports no notch. The probes catch their failures and fall
 * back to false or 0, and no state is kept between calls.
 */
package brasaria.android.uitls.Notch;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class Brasaria_HasNotchInScreen {
    private static final String BRAND_HUAWEI = "HUAWEI";
    private static final String BRAND_OPPO = "OPPO";
    private static final String BRAND_VIVO = "VIVO";
    private static final String BRAND_MI = "XIAOMI";
    private static final String BRAND_HONOR = "HONOR";
    /**
     * Feature code passed to Vivo's FtFeature.isFeatureSupport to ask whether the screen has a
     * notch.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 32;//是否有凹槽
    public static final int ROUNDED_IN_SCREEN_VOIO = 8; //是否有圆角
    /** 是否开启显示凹槽区域 */
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * Xiaomi Settings.Global key, read the same way as the Huawei Secure key; a value of 1 counts
     * as the switch being open.
     */
    private static final String FORCE_BLACK = "force_black";

    
    //判断是否开启凹槽区
    public static boolean IsNotchSwitchOpen(Context context){
    	String BRAND = Build.BRAND;
    	BRAND = BRAND.toUpperCase();
    	Log.i("hasNotch_info", " IsNotchSwitchOpen BRAND = " + BRAND);
    	// The test asks whether the constant contains the brand, not the reverse, so a brand such
    	// as "MI" also matches, because "XIAOMI".contains("MI") is true.
    	if(BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
    		//FOR 华为
    		int notch_status = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
    		Log.i("hasNotch_info", "IsNotchSwitchOpen BRAND_HUAWEI = " + notch_status);
    		// A missing setting reads as the default 0, so only an explicit 1 counts as open. OPPO
    		// and Vivo read no setting and fall through to false.
    		if (notch_status == 1) {
    			return true;
    		}
    	}else if(BRAND_OPPO.contains(BRAND)) {
    		//FOR OPPO
    	}else if(BRAND_VIVO.contains(BRAND)) {
    		//FOR VIVO
    	}else if(BRAND_MI.contains(BRAND)) {
    		//FOR 小米
    		int notch_status = Settings.Global.getInt(context.getContentResolver(), FORCE_BLACK, 0);
    		Log.i("hasNotch_info", " IsNotchSwitchOpen BRAND_MI = " + notch_status);
    		if (notch_status == 1) {
    			return true;
    		}
    	}
    	return false;
    }
    //根据检测是否有凹槽区域
    public static boolean hasNotchInScreen(Context context){
    	String BRAND = Build.BRAND;
    	BRAND = BRAND.toUpperCase();
    	Log.i("hasNotch_info", " hasNotchInScreen BRAND = " + BRAND);
    	if(BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
    		//FOR 华为
    		return hasNotchInScreen_huawei(context);
    	}else if(BRAND_OPPO.contains(BRAND)) {
    		//FOR OPPO
    		return hasNotchInScreen_oppo(context);
    	}else if(BRAND_VIVO.contains(BRAND)) {
    		//FOR VIVO
    		return hasNotchInScreen_vivo(context);
    	}else if(BRAND_MI.contains(BRAND)) {
    		//FOR 小米
    		return hasNotchInScreen_mi(context);
    	}
    	// Brands outside the four vendor groups report no notch.
    	return false;
    }
    //检测当前设备是否有凹槽区域,可以检测是否开启凹槽区
    public static boolean hasNotchInScreen_CurrentState(Context context){
    	String BRAND = Build.BRAND;
    	BRAND = BRAND.toUpperCase();
    	Log.i("hasNotch_info", " hasNotchInScreen_CurrentState BRAND = " + BRAND);
    	boolean ret = false;
    	if(BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
    		//FOR 华为 开启凹槽条件下，则判断为无凹槽 
    		int notch_status = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
    		Log.i("hasNotch_info", " hasNotchInScreen BRAND_HUAWEI IsNotchSwitchOpen = " + notch_status);
    		// When the switch reads 1, the hardware probe is skipped and ret stays false. OPPO and
    		// Vivo instead return the hardware answer whatever the setting.
    		if (notch_status != 1)
    			ret = hasNotchInScreen_huawei(context);
    	}else if(BRAND_OPPO.contains(BRAND)) {
    		//FOR OPPO
    		return hasNotchInScreen_oppo(context);
    	}else if(BRAND_VIVO.contains(BRAND)) {
    		//FOR VIVO
    		return hasNotchInScreen_vivo(context);
    	}else if(BRAND_MI.contains(BRAND)) {
    		//FOR 小米 开启凹槽条件下，则判断为无凹槽 
    		int notch_status = Settings.Global.getInt(context.getContentResolver(), FORCE_BLACK, 0);
    		Log.i("hasNotch_info", " hasNotchInScreen BRAND_MI IsNotchSwitchOpen = " + notch_status);
    		if (notch_status != 1)
    			ret = hasNotchInScreen_mi(context);
    		
    	}else {
    		// Unmatched brands return the initial false here, the same value as the final return.
    		return ret;
    	}
    	return ret;
    }
    
    //FOR HUAWEI
    private static boolean hasNotchInScreen_huawei(Context context) {
    	Log.i("hasNotch_info", " hasNotchInScreen_huawei "); 
    	boolean ret = false;
    	try {
    		ClassLoader cl = context.getClassLoader();
    		Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
    		Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
    		// hasNotchInScreen is called as a static method, so reflection ignores the class
    		// object passed as the receiver. Any failure leaves ret false.
    		ret = (Boolean)get.invoke(HwNotchSizeUtil);
    	} catch (ClassNotFoundException e) {
    		Log.i("hasNotch_info", " huawei ClassNotFoundException e = " + e.getMessage());
    	} catch (NoSuchMethodException e) {
    		Log.i("hasNotch_info", " huawei NoSuchMethodException e = " + e.getMessage());
    	} catch (Exception e) {
    		Log.i("hasNotch_info", " huawei Exception  e = " + e.getMessage());
    	} catch (Throwable t){
    		
         }
    	Log.i("hasNotch_info", " huawei ret = " + ret); 
    	return ret;

    }
    //FOR XIAO MI
    private static boolean hasNotchInScreen_mi(Context context) {
    	// Reads the system property ro.miui.notch with default 0, so a missing property or a
    	// failed reflective call both mean no notch.
    	return getInt(context, "ro.miui.notch",0) == 1;
    }
    //FOR OPPO
    private static boolean hasNotchInScreen_oppo(Context context) {
    	boolean ret = false;
    	try {
    		// Asks the package manager for OPPO's feature string; any throwable leaves ret false.
    		ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    	} catch (Throwable t) {
    		
         }
        return ret;
    }

    //FOR VIVO
    private static boolean hasNotchInScreen_vivo(Context context) {
    	Log.i("hasNotch_info", " hasNotchInScreen_vivo "); 
    	boolean ret = false;
    	try
    	{
    		ClassLoader cl = context.getClassLoader();
    		Class FtFeature = cl.loadClass("android.util.FtFeature");
    		Method get = FtFeature.getMethod("isFeatureSupport",int.class);
    		// This is a static call like the Huawei probe, with the notch code as its only
    		// argument; the Boolean result is unboxed into ret.
    		ret = (Boolean)get.invoke(FtFeature,NOTCH_IN_SCREEN_VOIO);
    		
    	} catch (ClassNotFoundException e) {
    		e.printStackTrace();
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	} catch (Throwable t){
            return ret;
        }
    	return ret;
    }
   //通过反射读取系统属性 android.os.SystemProperties.getInt，失败时返回默认值
    public static Integer getInt(Context context, String key, int def) {
    	// Starting at def means a failed class or method lookup returns the caller's default.
    	Integer ret = def;
        try {
        	ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
			Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Log.i("hasNotch_info", " getInt1 key = " + key + " def = " + def);
            // The lookup uses the exact (String, int) signature, so the int-returning overload is
            // the one invoked.
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = key;
            // def is autoboxed to Integer in the argument array, and reflection unboxes it to
            // match the int parameter.
            valueArgs[1] = def;
            Log.i("hasNotch_info", " getInt2 key = " + key + " def = " + def);
            ret = (Integer) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        	Log.i("hasNotch_info", " IllegalArgumentException e " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        	Log.i("hasNotch_info", " Exception e " + e.getMessage());
            ret = def;
        }
        return ret;
    }
    
    private static int[] getNotchSize_huawei(Context context) {
    	// The result holds {width, height}, and callers read index 0 as width and index 1 as
    	// height. It stays {0, 0} if any throwable occurs.
    	int []ret = new int[]{0, 0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[])get.invoke(HwNotchSizeUtil);
		} 
		catch(Throwable ex) {
			
		}
    	return ret;
    }
    
    /*
     *px和dp单位转换，dp转换为px
     */
    private static int dp2px(Context context, float dpValue) {
    	float scale = context.getResources().getDisplayMetrics().density;
    	// Adding 0.5 before truncation rounds to the nearest pixel. For example, 27dp at density
    	// 2.75 gives 74.25 + 0.5 = 74.75, which becomes 74.
    	return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Returns the notch width in pixels. Huawei/Honor takes it from the vendor size array and
     * Xiaomi from a framework dimen; OPPO and Vivo stay at 0.
     */
    public static int getNotchPixelSize_width(Context context){
    	int ret = 0;
    	String BRAND = Build.BRAND;
    	BRAND = BRAND.toUpperCase();
    	if(BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
    		ret = getNotchSize_huawei(context)[0];
    	}else if(BRAND_OPPO.contains(BRAND)) {
    		//FOR OPPO
    	}else if(BRAND_VIVO.contains(BRAND)) {
    		//FOR VIVO
    	}else if(BRAND_MI.contains(BRAND)) {
    		// getIdentifier returns 0 when the framework package defines no such dimen, so the
    		// check leaves the width at 0.
    		int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
    		if(resourceId > 0){  
    		     ret = context.getResources().getDimensionPixelSize(resourceId);  
    		}
    	}
    	return ret;
    }
    /**
     * Returns the notch height in pixels. OPPO uses a fixed 80 px and Vivo converts 27dp through
     * dp2px, so at density 3.0 that is 81 px. Huawei/Honor and Xiaomi read the height the same way
     * as the width.
     */
    public static int getNotchPixelSize_height(Context context){
    	int ret = 0;
    	String BRAND = Build.BRAND;
    	BRAND = BRAND.toUpperCase();
    	if(BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
    		ret = getNotchSize_huawei(context)[1];
    	}else if(BRAND_OPPO.contains(BRAND)) {
    		//OPPO凹槽高度固定为80px
    		ret=80;
    	}else if(BRAND_VIVO.contains(BRAND)) {
    	//VIVO凹槽高度
    	ret=dp2px(context, 27);
    	}
    	else if(BRAND_MI.contains(BRAND)) {
    		// An id of 0 means the dimen is absent, and the height then stays at 0.
    		int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");  
    		if(resourceId > 0){  
    		     ret = context.getResources().getDimensionPixelSize(resourceId);  
    		}
    	}
    	return ret;
    }
    
    
}

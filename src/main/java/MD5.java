/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex characters.
 */
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String getMD5(String resText) {
		String md5Text = "";
		MessageDigest mdInst;
		StringBuffer md5Val = null;
		try {
			mdInst = MessageDigest.getInstance("MD5");
			byte[] md = mdInst.digest(resText.getBytes());
			md5Val = new StringBuffer();
			for (int i = 0; i < md.length; i++) {
				// Prefixing "00" and keeping the last two characters zero-pads each byte, e.g.
				// 0x0a gives "000a" and then "0a".
				String hex = "00" + Integer.toHexString(md[i] & 0xFF).toLowerCase();
				md5Val.append(hex.substring(hex.length() - 2));
			}
			return md5Val.toString();
		} catch (NoSuchAlgorithmException e) {
			if (md5Val != null) {
				md5Text = md5Val.toString();
			}
		} catch (Throwable e) {
			if (md5Val != null) {
				throw e;
			}
		}
		return md5Text;
	}
}

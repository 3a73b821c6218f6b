import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects bytes in memory. Shorts and ints go low byte first, and a string goes as the count of
 * its UTF-8 bytes (a short) followed by those bytes.
 */
public class Stream {
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void writeByte(int b) {
		out.write(b);
	}

	public void writeShort(short s) {
		out.write(s & 0xff);
		out.write(s >> 8 & 0xff);
	}

	public void writeInt(int i) {
		writeShort((short) i);
		writeShort((short) (i >> 16));
	}

	public void writeBytes(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	public void writeString(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		writeShort((short) bytes.length);
		writeBytes(bytes);
	}

	public byte[] getBytes() {
		return out.toByteArray();
	}
}

/*
 * Packs a folder tree into either a package format of its own or a zip archive. pkg and zip walk
 * the tree through packRecursive and zipRecursive. Each file is read whole with getFileData and
 * fed into a Stream buffer or a ZipOutputStream. copyFile can pass the data through encrypt, a
 * key-driven XOR. The remaining helpers split names on the last dot, turn separator-delimited text
 * into a map and convert colon-separated times to seconds; only debugLog reads the
 * Main.DEBUG_OUTPUT flag.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Utils
{
  /**
   * Each directory below the root writes marker byte 1 and its slash-joined relative path before
   * its contents. Each file writes marker 0, path + "/" + name, an int length and the raw bytes.
   * Files at the root therefore get a leading slash: a.txt at the top becomes "/a.txt", while
   * a.txt inside img becomes "img/a.txt".
   */
  private static void packRecursive(File file, Stream stream, String path)
    throws IOException
  {
    if (file.isDirectory())
    {
      File[] children = file.listFiles();
      int i = 0;
      if (path.length() > 0)
      {
        stream.writeByte(1);
        stream.writeString(path);
      }
      while (i < children.length)
      {
        // Only directories whose lowercased base name is empty are skipped, such as ".git", which
        // has nothing before its last dot; files with such names are still packed.
        if ((getFileName(children[i]).length() != 0) || (!children[i].isDirectory()))
        {
          if (children[i].isDirectory())
          {
            StringBuilder childPath = new StringBuilder(path);
            if (path.length() > 0)
              childPath.append("/");
            childPath.append(children[i].getName());
            packRecursive(children[i], stream, childPath.toString());
          }
          else
          {
            packRecursive(children[i], stream, path);
          }
        }
        i++;
      }
      return;
    }
    stream.writeByte(0);
    StringBuilder entryName = new StringBuilder(path);
    entryName.append("/");
    entryName.append(file.getName());
    stream.writeString(entryName.toString());
    byte[] data = getFileData(file);
    stream.writeInt(data.length);
    stream.writeBytes(data);
  }

  /**
   * Zip entry names give directories a trailing slash, so a nested folder becomes "img/" and its
   * files "img/a.txt". The root folder gets no entry, and unlike packRecursive no directory is
   * skipped. Each putNextEntry closes the previous entry, so closeEntry is never called.
   */
  private static void zipRecursive(File file, ZipOutputStream zipStream, String path) throws IOException
  {
    if (file.isDirectory())
    {
      File[] children = file.listFiles();
      int i = 0;
      if (path.length() > 0)
      {
        zipStream.putNextEntry(new ZipEntry(path));
      }
      while (i < children.length)
      {
        if (children[i].isDirectory())
        {
          StringBuilder childPath = new StringBuilder(path);
          childPath.append(children[i].getName());
          childPath.append("/");
          zipRecursive(children[i], zipStream, childPath.toString());
        }
        else
        {
          zipRecursive(children[i], zipStream, path);
        }
        i++;
      }
      return;
    }
    StringBuilder entryName = new StringBuilder(path);
    entryName.append(file.getName());
    zipStream.putNextEntry(new ZipEntry(entryName.toString()));
    zipStream.write(getFileData(file));
  }

  /**
   * Returns false when the source is missing or any IOException occurs, and true after the write.
   * Other throwables are rethrown once both streams are closed. With a non-null key, the target
   * receives encrypt(data, key) instead of the plain bytes.
   */
  public static boolean copyFile(File source, File target, byte[] key)
  {
    if (source.exists())
    {
      FileInputStream fin = null;
      FileOutputStream fout = null;
      try
      {
        fin = new FileInputStream(source);
        byte[] data = new byte[fin.available()];
        fin.read(data);
        fout = new FileOutputStream(target);
        if (key != null)
          fout.write(encrypt(data, key));
        else
          fout.write(data);
      }
      catch (IOException e)
      {
        if (fin != null)
          try
          {
            fin.close();
          }
          catch (IOException ignored)
          {
          }
        if (fout != null)
          try
          {
            fout.close();
          }
          catch (IOException ignored)
          {
          }
        return false;
      }
      catch (Throwable t)
      {
        if (fin != null)
          try
          {
            fin.close();
          }
          catch (IOException ignored)
          {
          }
        if (fout != null)
          try
          {
            fout.close();
          }
          catch (IOException ignored)
          {
          }
        throw t;
      }
      if (fin != null)
        try
        {
          fin.close();
        }
        catch (IOException ignored)
        {
        }
      if (fout != null)
        try
        {
          fout.close();
        }
        catch (IOException ignored)
        {
        }
      return true;
    }
    return false;
  }

  public static void debugLog(String msg)
  {
    if (Main.DEBUG_OUTPUT)
      System.out.println(msg);
  }

  public static void deleteFile(File file)
  {
    if (file.exists())
    {
      File[] children = file.listFiles();
      if (children != null)
      {
        int i = 0;
        while (i < children.length)
        {
          deleteFile(children[i]);
          i++;
        }
      }
      file.delete();
    }
  }

  /**
   * Each byte is XORed with key[pos % key.length] shifted right by the current page number. The
   * page count, 1 to 5, is 1 plus the first input byte modulo 5, and only the first key.length *
   * pages bytes are masked. Example: a key of length 4 and a first byte of 7 give 3 pages, so
   * positions 0-3 use shift 0, 4-7 shift 1, 8-11 shift 2, and position 12 onward passes through.
   */
  public static byte[] encrypt(byte[] data, byte[] key)
  {
    byte[] result = new byte[data.length];
    if (data.length != 0)
    {
      int first = 0xFF & data[0];
      int pages = 1 + first % 5;
      System.out.println("v:" + first + ", pages:" + pages);
      int pos = 0;
      int page = 0;
      // the key is applied page by page, each later page shifted one bit further
      while (pos < data.length)
      {
        int nextPage = 1 + page;
        int mask;
        if (pos < key.length * nextPage)
        {
          mask = (0xFF & key[(pos % key.length)]) >>> page;
        }
        else
        {
          // Reaching the end of a key-length window moves to the next page if one remains. With an
          // empty key and more than one page, this branch evaluates pos % 0 and throws
          // ArithmeticException.
          if (nextPage < pages)
          {
            mask = (0xFF & key[(pos % key.length)]) >>> nextPage;
            page = nextPage;
          }
          else
          {
            // Every page is used up, so the remaining bytes are copied unchanged.
            mask = 0;
          }
        }
        result[pos] = ((byte)(mask ^ data[pos]));
        pos++;
      }
    }
    return result;
  }

  /**
   * An unknown charset name falls back to the platform default charset instead of failing.
   */
  public static String getFileContent(File file, String charset)
  {
    String content;
    byte[] data = getFileData(file);
    try
    {
      content = new String(data, charset);
    }
    catch (UnsupportedEncodingException e)
    {
      content = new String(data);
    }
    return content;
  }

  /**
   * Returns an empty array when the file is missing or reading throws, so callers never receive
   * null.
   */
  public static byte[] getFileData(File file) {
	  byte []ret = new byte[0];
	  if(file.exists()) {
		  FileInputStream fin = null;
		  try {
			fin = new FileInputStream(file);
			ret = new byte[fin.available()];
			fin.read(ret);
		} catch (IOException e) {
			e.printStackTrace();
			ret = new byte[0];
		}finally {
			if(fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
		}
	  }
	  return ret;
	  
  }

  public static String getFileExt(File file)
  {
    return getFileExt(file.getName());
  }

  /**
   * Returns the text after the last dot, lowercased: "Archive.TAR.GZ" gives "gz", and a name with
   * no dot gives an empty string.
   */
  public static String getFileExt(String name)
  {
    int dot = name.lastIndexOf(".");
    String ext;
    if (dot != -1)
      ext = name.substring(dot + 1).toLowerCase();
    else
      ext = "";
    return ext;
  }

  public static String getFileName(File file)
  {
    return getFileName(file.getName());
  }

  /**
   * Returns the text before the last dot, lowercased, so "Readme.Md" gives "readme" and ".git"
   * gives an empty string.
   */
  public static String getFileName(String name)
  {
    int dot = name.lastIndexOf(".");
    String base;
    if (dot != -1)
      base = name.substring(0, dot);
    else
      base = name;
    return base.toLowerCase();
  }

  public static String getFileNameKeepCase(File file)
  {
    return getFileNameKeepCase(file.getName());
  }

  public static String getFileNameKeepCase(String name)
  {
    int dot = name.lastIndexOf(".");
    String base;
    if (dot != -1)
      base = name.substring(0, dot);
    else
      base = name;
    return base;
  }

  /**
   * Fields are hours, then minutes, then seconds, and any further fields are ignored: "1:30" gives
   * 5400 and "0:2:5" gives 125. A non-numeric field, including an empty input, throws
   * NumberFormatException.
   */
  public static int getTimeValue(String time)
  {
    String[] parts = time.split(":");
    int seconds = 0;
    if (parts.length > 0)
    {
      seconds = 3600 * Integer.parseInt(parts[0]);
      if (parts.length > 1)
      {
        seconds += 60 * Integer.parseInt(parts[1]);
        if (parts.length > 2)
          seconds += Integer.parseInt(parts[2]);
      }
    }
    return seconds;
  }

  /**
   * The whole package is built in memory and written in one call. Failures are only printed, so
   * the target can be left created but empty.
   */
  public static void pkg(File folder, File target)
  {
    Stream stream = new Stream();
    FileOutputStream fout = null;
    try
    {
      fout = new FileOutputStream(target);
      packRecursive(folder, stream, "");
      fout.write(stream.getBytes());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (fout != null)
        try
        {
          fout.close();
        }
        catch (Exception ignored)
        {
        }
    }
  }

  /**
   * Lines are split on CRLF only. A line containing the separator starts a new key, with key and
   * value trimmed; any other line is appended, untrimmed, to the last key's value after a newline.
   * Example with "=": "title=Hi\r\nthere" gives title -> "Hi\nthere". Lines before the first key
   * collect under the empty key.
   */
  public static HashMap<String, String> readProfile(File file, String separator, String charset)
  {
    HashMap<String, String> profile = new HashMap<>();
    String content = getFileContent(file, charset);
    String value = "";
    String bom;
    // strip the UTF-8 byte order mark from the first key
    if (charset.toUpperCase().equals("UTF-8"))
      try
      {
        bom = new String(new byte[] { -17, -69, -65 }, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        bom = "";
      }
    else
      bom = "";
    String[] lines = content.split("\r\n");
    String key = "";
    for (int i = 0; i < lines.length; i++)
    {
      int at = lines[i].indexOf(separator);
      if (at != -1)
      {
        key = lines[i].substring(0, at).trim();
        if (key.startsWith(bom))
          key = key.substring(bom.length());
        value = lines[i].substring(at + separator.length()).trim();
      }
      else
      {
        value = profile.containsKey(key) ? profile.get(key) + "\n" + lines[i] : lines[i];
      }
      profile.put(key, value);
    }
    return profile;
  }

  /**
   * Failures are printed, not thrown. The zip stream is closed before fout so that the archive's
   * central directory is written.
   */
  public static void zip(File folder, File target)
  {
    FileOutputStream fout = null;
    ZipOutputStream zipStream = null;
    try
    {
      fout = new FileOutputStream(target);
      zipStream = new ZipOutputStream(fout);
      zipRecursive(folder, zipStream, "");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (zipStream != null)
        try
        {
          zipStream.close();
        }
        catch (IOException ignored)
        {
        }
      if (fout != null)
        try
        {
          fout.close();
        }
        catch (Exception ignored)
        {
        }
    }
  }
}

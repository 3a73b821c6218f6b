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
  private static void packRecursive(File paramFile, Stream paramStream, String paramString)
    throws IOException
  {
    File[] arrayOfFile;
    int i;
    if (paramFile.isDirectory())
    {
      arrayOfFile = paramFile.listFiles();
      i = 0;
      if (paramString != "")
      {
        paramStream.writeByte(1);
        paramStream.writeObject(paramString);
      }
      while (i < arrayOfFile.length)
      {
        if ((getFileName(arrayOfFile[i]).length() != 0) || (!arrayOfFile[i].isDirectory()))
        {
          if (arrayOfFile[i].isDirectory())
          {
            StringBuilder localStringBuilder2 = new StringBuilder(String.valueOf(paramString));
            if (paramString.length() > 0)
              localStringBuilder2.append("/");
            localStringBuilder2.append(arrayOfFile[i].getName());
            packRecursive(arrayOfFile[i], paramStream, localStringBuilder2.toString());
          }
          else
          {
            packRecursive(arrayOfFile[i], paramStream, paramString);
          }
        }
        i++;
      }
      return;
    }
    paramStream.writeByte(0);
    StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(paramString));
    localStringBuilder1.append("/");
    localStringBuilder1.append(paramFile.getName());
    paramStream.writeObject(localStringBuilder1.toString());
    byte[] arrayOfByte = getFileData(paramFile);
    paramStream.writeInt(arrayOfByte.length);
    paramStream.write(arrayOfByte);
  }

  private static void zipRecursive(File paramFile, ZipOutputStream paramZipOutputStream, String paramString) throws IOException
  {
    if (paramFile.isDirectory())
    {
      File[] arrayOfFile;
      int i;
      arrayOfFile = paramFile.listFiles();
      i = 0;
      if (paramString.length() > 0)
      {
        ZipEntry localZipEntry2 = new ZipEntry(paramString);
        paramZipOutputStream.putNextEntry(localZipEntry2);
      }
      while (i < arrayOfFile.length)
      {
        if (arrayOfFile[i].isDirectory())
        {
          StringBuilder localStringBuilder2 = new StringBuilder(String.valueOf(paramString));
          localStringBuilder2.append(arrayOfFile[i].getName());
          localStringBuilder2.append("/");
          zipRecursive(arrayOfFile[i], paramZipOutputStream, localStringBuilder2.toString());
        }
        else
        {
          zipRecursive(arrayOfFile[i], paramZipOutputStream, paramString);
        }
        i++;
      }
      return;
    }
    StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(paramString));
    localStringBuilder1.append(paramFile.getName());
    ZipEntry localZipEntry1 = new ZipEntry(localStringBuilder1.toString());
    paramZipOutputStream.putNextEntry(localZipEntry1);
    byte[] arrayOfByte = getFileData(paramFile);
    paramZipOutputStream.write(arrayOfByte);
  }

  public static boolean copyFile(File paramFile1, File paramFile2, byte[] paramArrayOfByte)
  {
    if (paramFile1.exists())
    {
      FileInputStream localFileInputStream = null;
      FileOutputStream localFileOutputStream = null;
      try
      {
        localFileInputStream = new FileInputStream(paramFile1);
        byte[] arrayOfByte = new byte[localFileInputStream.available()];
        localFileInputStream.read(arrayOfByte);
        localFileOutputStream = new FileOutputStream(paramFile2);
        if (paramArrayOfByte != null)
          localFileOutputStream.write(encrypt(arrayOfByte, paramArrayOfByte));
        else
          localFileOutputStream.write(arrayOfByte);
      }
      catch (IOException localIOException)
      {
        if (localFileInputStream != null)
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException1)
          {
          }
        if (localFileOutputStream != null)
          try
          {
            localFileOutputStream.close();
          }
          catch (IOException localIOException2)
          {
          }
        return false;
      }
      catch (Throwable localThrowable)
      {
        if (localFileInputStream != null)
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException3)
          {
          }
        if (localFileOutputStream != null)
          try
          {
            localFileOutputStream.close();
          }
          catch (IOException localIOException4)
          {
          }
        throw localThrowable;
      }
      if (localFileInputStream != null)
        try
        {
          localFileInputStream.close();
        }
        catch (IOException localIOException5)
        {
        }
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException6)
        {
        }
      return true;
    }
    return false;
  }

  public static void debugLog(String paramString)
  {
    if (Main.DEBUG_OUTPUT)
      System.out.println(paramString);
  }

  public static void deleteFile(File paramFile)
  {
    if (paramFile.exists())
    {
      File[] arrayOfFile = paramFile.listFiles();
      if (arrayOfFile != null)
      {
        int i = 0;
        while (i < arrayOfFile.length)
        {
          deleteFile(arrayOfFile[i]);
          i++;
        }
      }
      paramFile.delete();
    }
  }

  public static byte[] encrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    byte[] result = new byte[paramArrayOfByte1.length];
    int i = paramArrayOfByte1.length;
    int j = 0;
    if (i != 0)
    {
      int k = 0xFF & paramArrayOfByte1[0];
      int m = 1 + k % 5;
      System.out.println("v:" + k + ", pages:" + m);
      int n = paramArrayOfByte1.length;
      j = 0;
      int i1 = 0;
      // the key is applied page by page, each later page shifted one bit further
      while (j < n)
      {
        int i3 = 1 + i1;
        int i4;
        int i5;
        if (j < paramArrayOfByte2.length * i3)
        {
          i5 = i1;
          i4 = (0xFF & paramArrayOfByte2[(j % paramArrayOfByte2.length)]) >>> i1;
        }
        else
        {
          if (i3 < m)
          {
            i4 = (0xFF & paramArrayOfByte2[(j % paramArrayOfByte2.length)]) >>> i3;
            i5 = i3;
          }
          else
          {
            i5 = i1;
            i4 = 0;
          }
        }
        result[j] = ((byte)(i4 ^ paramArrayOfByte1[j]));
        i1 = i5;
        j++;
      }
    }
    return result;
  }

  public static String getFileContent(File paramFile, String paramString)
  {
    String str;
    byte[] arrayOfByte = getFileData(paramFile);
    try
    {
      str = new String(arrayOfByte, paramString);
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      str = new String(arrayOfByte);
    }
    return str;
  }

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

  public static String getFileExt(File paramFile)
  {
    return getFileExt(paramFile.getName());
  }

  public static String getFileExt(String paramString)
  {
    int i = paramString.lastIndexOf(".");
    String str;
    if (i != -1)
      str = paramString.substring(i + 1).toLowerCase();
    else
      str = "";
    return str;
  }

  public static String getFileName(File paramFile)
  {
    return getFileName(paramFile.getName());
  }

  public static String getFileName(String paramString)
  {
    int i = paramString.lastIndexOf(".");
    String str;
    if (i != -1)
      str = paramString.substring(0, i);
    else
      str = paramString;
    return str.toLowerCase();
  }

  public static String getFileNameKeepCase(File paramFile)
  {
    return getFileNameKeepCase(paramFile.getName());
  }

  public static String getFileNameKeepCase(String paramString)
  {
    int i = paramString.lastIndexOf(".");
    String str;
    if (i != -1)
      str = paramString.substring(0, i);
    else
      str = paramString;
    return str;
  }

  public static int getTimeValue(String paramString)
  {
    String[] arrayOfString = paramString.split(":");
    int i = 0;
    if (arrayOfString.length > 0)
    {
      i = 0 + 3600 * Integer.parseInt(arrayOfString[0]);
      if (arrayOfString.length > 1)
      {
        i += 60 * Integer.parseInt(arrayOfString[1]);
        if (arrayOfString.length > 2)
          i += Integer.parseInt(arrayOfString[2]);
      }
    }
    return i;
  }

  public static void pkg(File paramFile1, File paramFile2)
  {
    Stream localStream = new Stream();
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(paramFile2);
      packRecursive(paramFile1, localStream, "");
      localFileOutputStream.write(localStream.getBytesM());
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    finally
    {
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (Exception localException4)
        {
        }
    }
  }

  public static HashMap<String, String> readProfile(File paramFile, String paramString1, String paramString2)
  {
    HashMap<String, String> localHashMap = new HashMap<>();
    String str1 = getFileContent(paramFile, paramString2);
    String str2 = "";
    String str3;
    // strip the UTF-8 byte order mark from the first key
    if (paramString2.toUpperCase().equals("UTF-8"))
      try
      {
        str3 = new String(new byte[] { -17, -69, -65 }, "UTF-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        str3 = "";
      }
    else
      str3 = "";
    String[] arrayOfString = str1.split("\r\n");
    String str4 = "";
    for (int i = 0; i < arrayOfString.length; i++)
    {
      int j = arrayOfString[i].indexOf(paramString1);
      if (j != -1)
      {
        str4 = arrayOfString[i].substring(0, j).trim();
        if (str4.startsWith(str3))
          str4 = str4.substring(str3.length());
        str2 = arrayOfString[i].substring(j + paramString1.length()).trim();
      }
      else
      {
        str2 = localHashMap.containsKey(str4) ? localHashMap.get(str4) + "\n" + arrayOfString[i] : arrayOfString[i];
      }
      localHashMap.put(str4, str2);
    }
    return localHashMap;
  }

  public static void zip(File paramFile1, File paramFile2)
  {
    FileOutputStream localFileOutputStream = null;
    ZipOutputStream localZipOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(paramFile2);
      localZipOutputStream = new ZipOutputStream(localFileOutputStream);
      zipRecursive(paramFile1, localZipOutputStream, "");
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    finally
    {
      if (localZipOutputStream != null)
        try
        {
          localZipOutputStream.close();
        }
        catch (IOException localIOException4)
        {
        }
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (Exception localException4)
        {
        }
    }
  }
}

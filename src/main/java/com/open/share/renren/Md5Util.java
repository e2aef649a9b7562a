/*
 * Hashes a string to the lowercase hex form of the MD5 digest of its UTF-8 bytes. md5 screens the
 * input and digestToHex hashes and formats it.
 */
package com.open.share.renren;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class Md5Util
{
  public static String md5(String paramString)
  {
    String str;
    // Null, empty or whitespace-only input returns null. A string that passes is hashed untrimmed,
    // spaces included.
    if ((paramString != null) && (paramString.trim().length() >= 1))
    {
      try
      {
        str = digestToHex(paramString.getBytes("UTF-8"));
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        // Checked exceptions here and in digestToHex are rethrown unchecked, so callers need no
        // try block.
        throw new RuntimeException(localUnsupportedEncodingException.getMessage(), localUnsupportedEncodingException);
      }
    }
    else
      str = null;
    return str;
  }

  private static String digestToHex(byte[] paramArrayOfByte)
  {
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      StringBuffer localStringBuffer = new StringBuffer();
      byte[] arrayOfByte = localMessageDigest.digest(paramArrayOfByte);
      int i = arrayOfByte.length;
      for (int j = 0; j < i; j++)
      {
        // Masking splits the signed byte into two nibbles, one hex digit each. Byte -1 gives "ff"
        // and byte 10 gives "0a", so a 16-byte digest always gives 32 characters.
        int k = arrayOfByte[j];
        localStringBuffer.append(Integer.toHexString((k & 0xF0) >>> 4));
        localStringBuffer.append(Integer.toHexString(k & 0xF));
      }
      return localStringBuffer.toString();
    }
    catch (Exception localException)
    {
      throw new RuntimeException(localException.getMessage(), localException);
    }
  }
}

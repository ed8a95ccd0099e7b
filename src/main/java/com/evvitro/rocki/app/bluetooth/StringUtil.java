package com.evvitro.rocki.app.bluetooth;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.logging.Logger;

public class StringUtil {
	private static final Logger log = Logger.getLogger(String.valueOf(StringUtil.class));

	private static final String TAG=StringUtil.class.getSimpleName();
	public static final String EMPTYSTRING = "";

	public static final String CharEncoding_UTF_8 = "UTF-8";
	public static final String HEX = "0123456789ABCDEF";

	private static final int MAX_LEAD_LENGTH = 200;

	private static final char ESCAPE_CHAR = '\\';

	public static boolean isBlank(String val) {
		if (val == null)
			return true;
		if (val.trim().equals(EMPTYSTRING))
			return true;
		return false;
	}
	//判断字符串str中有多少个sub
	public static int getKeyTime(String str,String sub){

		int index=0;
		int count=0;
		do{
			index=str.indexOf(sub,index);
			if(index == -1){
				break;
			}
			index+=sub.length();
			count++;
		}while (true);
		return count;
	}



	public static String addQuotes(String val) {
		return "\"" + val + "\"";
	}

	public static String removeQuotes(String val) {
		if (val == null)
			return "";
		if (val.endsWith("\"") && val.startsWith("\"")) {
			try {
				val = val.substring(1, val.length() - 1);
			} catch (IndexOutOfBoundsException ex) {
				val = "";
			}
		}
		return val;
	}
 
	public static String quoteString(String val) {
		return quoteString(val, '\"');
	}

	public static String quoteString(String val, char quoteChar) {
		if (val == null)
			val = "";
		int vallen = val.length();
		char[] valarr = new char[vallen];
		val.getChars(0, vallen, valarr, 0);
		StringBuffer out = new StringBuffer();
		out.append(quoteChar);
		for (int i = 0; i < vallen; i++) {
			if (valarr[i] == quoteChar) {
				out.append(ESCAPE_CHAR).append(quoteChar);
			} else if (valarr[i] == ESCAPE_CHAR) {
				out.append(ESCAPE_CHAR).append(ESCAPE_CHAR);
			} else if (valarr[i] == '\n') {
				out.append(ESCAPE_CHAR).append('n');
			} else if (valarr[i] == '\r') {
				out.append(ESCAPE_CHAR).append('r');
			} else if (valarr[i] == '\t') {
				out.append(ESCAPE_CHAR).append('t');
			} else {
				out.append(valarr[i]);
			}
		}
		out.append(quoteChar);
		return out.toString();
	}

	public static String trimLeading(String val, char cval) {
		int vallen = (val != null) ? val.length() : 0;
		if (vallen == 0)
			return EMPTYSTRING;
		int c = 0;
		while ((c < vallen) && (val.charAt(c) == cval)) {
			c++;
		}
		if (c != 0) {
			val = (c < vallen) ? val.substring(c) : EMPTYSTRING;
		}
		return val;
	}

	public static boolean isHexDigit(char ch){
		return (HEX.indexOf(Character.toUpperCase(ch)) >= 0);
	}

	public static boolean isHexDigit(byte ch){
		return (HEX.indexOf(Character.toUpperCase((char) ch)) >= 0);
	}


	public static int hexIndex(char ch){
		return (HEX.indexOf(Character.toUpperCase(ch)));
	}


	public static char hexNybble(byte val){
		return HEX.charAt(val & 0x0f);
	}

	public static char hexNybble(int val){
		return HEX.charAt(val & 0x0f);
	}



	public static byte[] parseHex(String hex, byte[] dft) {
		if (hex == null)
			return dft;

		hex = hex.toUpperCase();

		if (hex.startsWith("0X"))
			hex = hex.substring(2);
		for (int j = 0; j < hex.length(); j++) {
			if (HEX.indexOf(hex.charAt(j)) < 0) {
				hex = hex.substring(0, j);
				break;
			}
		}
		if (hex.equals(EMPTYSTRING))
			return dft;
		if ((hex.length() & 1) == 1) {
			hex = "0" + hex;
		}
		byte[] bval = new byte[hex.length() / 2];

		for (int j = 0; j < hex.length(); j += 2) {
			int hv = HEX.indexOf(hex.charAt(j));
			if (hv < 0) {
				hv = 0;
			}
			int lv = HEX.indexOf(hex.charAt(j + 1));
			if (lv < 0) {
				lv = 0;
			}
			int val = (((hv << 4) & 0xf0) | (lv & 0x0f));
			bval[j / 2] = (byte) val;
		}
		return bval;
	}


	public static int parseHex(String hex, int dft) {
		return (int) parseHexLong(hex, dft);
	}

	public static int parseHexInt(String hex, int dft) {
		return (int) parseHexLong(hex, dft);
	}


	public static long parseHex(String hex, long dft) {
		return parseHexLong(hex, dft);
	}

	public static long parseHexLong(String hex, long dft) {
		byte[] bval = parseHex(hex, null);
		if (bval == null)
			return dft;

		long val = 0;
		for (int j = 0; j < bval.length; j++) {
			int v = (int)bval[j] & 0xFF;
			val = (val << 8) | v;
		}
		return val;
	}






	public static int hexLength(String hex){
		if(isBlank(hex))
			return 0;

		//强制转换为大写
		hex = hex.toUpperCase();

		int idx = 0;
		if(hex.startsWith("0X"))
			idx = 2;

		//计算有效长度
		for(; idx < hex.length(); idx++){
			if(HEX.indexOf(hex.charAt(idx)) < 0)
				break;
		}

		return idx;
	}

	//检查是否是HEX编码
	public static boolean isHex(String hex, boolean strict){
		if(isBlank(hex))
			return false;

		hex = hex.toUpperCase();

		int idx = 0;
		if(hex.startsWith("0X"))
			idx = 2;

		int startIdx = idx;
		for(; idx < hex.length(); idx++){
			if(HEX.indexOf(hex.charAt(idx)) < 0){
				//如果需要做严格判断，则有任一字符不是hex字符即为false
				if(strict)
					return false;
				break;
			}
		}


		return idx > startIdx ? true : false;
	}

	public static boolean isNumeric(String num) {
		return isNumeric(num, false);
	}

	public static boolean isNumeric(String num, boolean hex) {
		if (num == null)
			return false;
		char[] nca = num.toCharArray();
		for (int j = 0; j < nca.length; j++) {
			if (!Character.isDigit(nca[j])) {
				if (!hex || !isHexDigit(nca[j]))
					return false;
			}
		}
		return true;
	}

	//字串==>byte[]
	public static byte[] getBytes(StringBuffer chars) {
		return chars != null ? getBytes(chars.toString()) : null;
	}

	//字串==>byte[]
	public static byte[] getBytes(String chars) {
		try {
			return (chars != null) ? chars.getBytes(getCharacterEncoding())
					: null;
		} catch (UnsupportedEncodingException uee) {
			log.info("Charset not found: " + getCharacterEncoding());
			return (chars != null) ? chars.getBytes() : null;
		}
	}

	//获取默认字符编码，失败时为UTF-8
	public static String getCharacterEncoding() {
		String charEncoding = null;
		try {
			charEncoding = Charset.defaultCharset().name();
		} catch(Throwable th) {
			log.info("Unsupported Character Set?" + "====" + th);
			charEncoding = CharEncoding_UTF_8;
		}
		return (isBlank(charEncoding) ? CharEncoding_UTF_8 : charEncoding);
	}

	//判断是否是可打印ASCII
	public static boolean isPrintableASCII(byte[] val) {
		return isPrintableASCII(val, true);
	}

	//判断是否是可打印ASCII
	public static boolean isPrintableASCII(byte[] val, boolean allowWhitespace) {
		if ((val == null) || (val.length == 0)) return false;
		for (int j = 0; j < val.length; j++) {
			if ((val[j] < '!') || (val[j] > '~')) {
				if (!allowWhitespace) {
					return false;
				} else if ((val[j] == ' ') ||
						(val[j] == '\t') ||
						(val[j] == '\n') ||
						(val[j] == '\r')) {
					// valid
				} else {
					// not printable
					return false;
				}
			}
		}
		return true;
	}

	//byte[]==>String
	public static String toStringValue(byte[] val, int offset, int len, char maskChar) {
		if (val != null) {
			if ((maskChar != '\u0000') && !isPrintableASCII(val, true)) { // perhaps tabs/newlines
				byte[] aval = new byte[val.length];
				System.arraycopy(val, 0, aval, 0, val.length);
				for (int j = 0; j < aval.length; j++) {
					if ((aval[j] < ' ') || (aval[j] > '~')) {
						aval[j] = (byte)maskChar;
					}
				}
				val = aval;
			}
			return toStringValue(val, offset, len);
		} else {
			return null;
		}
	}

	//byte[]==>String
	public static String toStringValue(byte[] val, int offset, int len) {
		if (val == null)
			return null;
		if (len == 0)
			return EMPTYSTRING;
		String value = null;
		int ofs = _constrainOffset(offset, val.length);
		len = _constrainLength(ofs, len, val.length);
		try {
			value = new String(val, ofs, len, getCharacterEncoding());
		} catch(Throwable th) {
			log.info("Byte=>String conversion error" + th);
			try {
				value = new String(val, ofs, len);
			} catch(Throwable t) {
				value = "";
			}
		}
		return value;
	}

	public static String toStringValue(byte[] val) {
		return toStringValue(val, 0, -1);
	}

	public static String byte2Hex(byte[] b){
		String result="";
		for(int i=0;i<b.length;i++){
			String hex=Integer.toHexString(b[i]&0xFF);
			if(hex.length()==1){
				result=result+"0"+hex;
			}else{
				result=result+hex;
			}
		}
		return result.toUpperCase();
	}

	//转换"FFFFFFFFFFFFFFFF"字对
    public static String toHexString(byte[] bytes, char delim) {
        if (bytes == null)
            return "null";

        StringBuffer out = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            out.append(HEX.charAt((bytes[i] >> 4) & 0x0F));
            out.append(HEX.charAt(bytes[i] & 0x0F));
            if (delim != '\u0000')
                out.append(delim);
        }

        return out.toString();
    }

	//long+bit===> String
	public static String toHexString(long val, int bits) {
		if (bits <= 0) {
			if ((val & 0xFFFFFFFF00000000L) == 0L) {
				if ((val & 0x00000000FFFF0000L) != 0L) {
					bits = 32;
				} else if ((val & 0x000000000000FF00L) != 0L) {
					bits = 16;
				} else {
					bits = 8;
				}
			} else {
				bits = 64;
			}
		} else if (bits > 64) {
			bits = 64;
		}

		// round up to whole bytes
		bits += 7;

		// number of hex digits
		int bufLen = 2 * (bits / 8);

		StringBuffer buf = new StringBuffer(Long.toHexString(val).toUpperCase());
		int bufChars = buf.length();

		// make sure resulting buffer length is valid
		if ((bufLen <= 16) && (bufLen > bufChars)) {
			// add leading zeroes
			buf.insert(0, "0000000000000000".substring(0, bufLen - bufChars));
		}

		return buf.toString();
	}

	public static String toHexString(long val) {
		return toHexString(val, 64);
	}

	public static String toHexString(int val) {
		return toHexString((long)val & 0xFFFFFFFFL, 32);
	}

	public static String toHexString(short val) {
		return toHexString((long)val & 0x000000000000FFFFL, 16);
	}
	
	public static String toHexString(Number num) {
		if (num == null) {
			return EMPTYSTRING;
		} else if (num instanceof Byte) {
			return toHexString((long)num.byteValue() & 0xFFL, 8);
		} else if (num instanceof Short) {
			return toHexString(num.shortValue());
		} else if (num instanceof Integer) {
			return toHexString(num.intValue());
		} else if (num instanceof Long) {
			return toHexString(num.longValue());
		} else if (num instanceof BigInteger) {
			return toHexString(num, -1);
		} else {
			return toHexString(num.longValue());
		}
	}

	public static String toHexString(Number num, int bits) {
		if (num == null) {
			return EMPTYSTRING;
		} else if (num instanceof BigInteger) {
			return ((BigInteger)num).toString(16).toUpperCase();
		} else {
			return toHexString(num.longValue(), bits);
		}
	}

	public static StringBuffer toHexString(byte nybble, StringBuffer buf) {
		if (buf == null)
			buf = new StringBuffer();
		buf.append(HEX.charAt((nybble >> 4) & 0x0F));
		buf.append(HEX.charAt(nybble & 0x0F));
		return buf;
	}

	public static StringBuffer toHexString(byte[] buf, int offset, int len, StringBuffer out) {
		if (out == null)
			out = new StringBuffer();
		if (buf != null){
			int start = (offset >= 0) ? offset : 0;
			int end = (len < 0) ? buf.length : Math.min(buf.length, offset + len);
			for (int i = start; i < end; i++){
				toHexString(buf[i], out);
			}
		}
		return out;
	}

	public static String toHexString(byte[] buf, int offset, int len) {
		return toHexString(buf, offset, len, null).toString();
	}

	public static byte[] copyByteArray(byte[] buf, int offset, int len)
	{
		// throw exception if beyond buffer size
		if (offset >= buf.length)
			throw new IllegalArgumentException("offset >= bytes.length");

		// constrain length
		len = Math.min(len, buf.length - offset);

		// create new buffer and return
		byte[] newbuf = new byte[len];
		System.arraycopy(buf, offset, newbuf, 0, len);
		return newbuf;
	}

	public static String className(Object o)
	{
		if (o == null)
			return "null";
		else if (o instanceof Class) {
			Class cls = (Class)o;
			if (cls.isArray())
				return cls.getComponentType().getName() + "[]";
			else
				return cls.getName();
		} else if (o.getClass().isArray())
			return o.getClass().getComponentType().getName() + "[]";
		else
			return o.getClass().getName();
	}

	public static String getLeadString(String val) {
		if (val.length() > MAX_LEAD_LENGTH) {
			return val.substring(0, MAX_LEAD_LENGTH) + " ... " +
					("[" + String.valueOf(val.length()) + "]");
		} else {
			return val;
		}
	}

	public static String formatSecond(int total) {
		int m = 0;
		int s = 0;
		if (total >= 0) {
			s = total % 60;
			m = total / 60;
		}
		String minute = m > 9 ? String.valueOf(m) : "0"
				+ String.valueOf(m);
		String second = s > 9 ? String.valueOf(s) : "0"
				+ String.valueOf(s);
		return minute + ":" + second;
	}

	//字符之间添加“-”
	public static String addDash(String dateStr) {
		if(dateStr ==null)return "";
		char[] chArr = dateStr.toCharArray();
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<chArr.length;i++){
			sb.append(chArr[i]);
			if( (i==chArr.length-1) ){
				sb.append("");
				Log.i(TAG,"dateStr========i==="+i);
			}else
			if((i!=0)&&((i+1)%4==0)){
				sb.append(" - ");
			}else if((i!=0)&&(i>4)&&(i!=0)&&((i+1)%4==2)){
				sb.append(" - ");
			}

		}
		return sb.toString().trim();
	}
	
	// -- PRIVATE

	private static int _constrainLength(int offset, int len, int maxLen) {
		if (len < 0) {
			// a negative length means until the end of the buffer
			return maxLen - offset;
		} else if (len > maxLen - offset) {
			// not enough available, so set to the end of the buffer
			return maxLen - offset;
		} else {
			return len;
		}
	}

	private static int _constrainOffset(int offset, int maxLen) {
		if ((offset < 0) || (maxLen <= 0)) {
			return 0;
		} else if (offset > maxLen) {
			return maxLen;
		} else {
			return offset;
		}
	}




}

/*
 * Static regular-expression checks on user input such as email addresses, names, passwords and
 * image file names.
 */
package com.dorvadex.android.livehome.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

	/**
	 * 判断是否是Email
	 */
	public static boolean isEmail(String value){
		
		if ( value != null && value.length() < 3 ) return false;
		
		Pattern pattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
		Matcher matcher = pattern.matcher(value);

		return matcher.matches();
	}
	
	/**
	 * 判断是否是中文或者英文数字,长度不小于1
	 */
	public static boolean isChineseOrAlphanumeric(String value) {
		// The whole string must be all ASCII letters and digits or all characters in
		// U+4E00–U+9FA5, never a mix: 'abc' passes, 'ab中' fails.
		return value.matches("^(([a-z0-9A-Z]){1,}|([\u4e00-\u9fa5]){1,})$");
	}

	/**
	 * 判断是否是英文数字,长度不小于1
	 */
	public static boolean isAlphanumeric(String value) {
		return value.matches("^(([a-z0-9A-Z]){1,})$");
	}

	/**
	 * 判断是否是中文,长度不小于1
	 */
	public static boolean isChinese(String value) {
		return value.matches("^(([\u4e00-\u9fa5]){1,})$");
	}
	
	/**
	 * 判断是否是不少于6个字符 (Not \n)
	 */
	public static boolean isSixOrMoreChars(String value) {
		// Any six or more characters other than a newline: 'abcdef' passes, 'abc\ndef' fails.
		Pattern pattern = Pattern.compile("^[^\n]{6,}+$");
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}
	
	/**
	 * 判断是否是图片文件，不管大小写
	 */
	public static boolean isImageFile(String value) {
		// Only the listed spellings match, so 'a.png' and 'a.PNG' pass but 'a.Png' fails, and at
		// least one character must come before the extension.
		String str = ".+(.JPEG|.jpeg|.JPG|.jpg|.BMP|.bmp|.PNG|.png)$";
		Pattern pattern = Pattern.compile(str);
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();			
	}

	public static boolean isValidEmail(String value) {
		return isEmail(value);
	}

	public static boolean isValidUserName(String value) {
		return isChineseOrAlphanumeric(value);
	}
}

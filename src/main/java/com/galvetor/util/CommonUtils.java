/*
 * Holds static helpers for time formatting and parsing, little-endian byte decoding, BCD
 * conversion, network checks and small numeric formatting. Most methods are static synchronized,
 * so they lock the class and run one at a time across threads. multiplyRounded and the getCurrent*
 * methods do not take that lock. The time helpers build a new SimpleDateFormat for each call in
 * the default zone, and parseTime reads back exactly what formatTime writes.
 */
package com.galvetor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvetor.ui.MyApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CommonUtils {
	
	/**
	 * The output pattern matches parseTime, so formatTime(parseTime(s)) returns s for well-formed
	 * s in the same zone.
	 */
	public static synchronized String formatTime(long time) {
		Date date = new Date(time);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
	
	public static synchronized String formatNow(){
		return formatTime(System.currentTimeMillis());
	}
	
	public static synchronized String formatTimeWithPattern(long time, String pattern){
		Date date = new Date(time);
		return new SimpleDateFormat(pattern).format(date);
	}
	
	
	/**
	 * A ParseException is swallowed and 0 returned, so a bad string cannot be told apart from the
	 * epoch.
	 */
	public static synchronized long parseTimeWithPattern(String sDate, String stringPattern) {
		SimpleDateFormat format = new SimpleDateFormat(stringPattern);
		format.setTimeZone(TimeZone.getDefault());
		Date date;
		long ret = 0;
		try {
			date = format.parse(sDate);
			ret = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	public static synchronized long parseTime(String sDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getDefault());
		Date date;
		long ret = 0;
		try {
			date = format.parse(sDate);
			ret = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ret;
	}

	// little-endian bytes to unsigned value
	public static synchronized long bytesToLong(byte[] bytes){
		long bValue = 0L;
		int sz = bytes.length;
		for (int i=0; i<sz; ++i){
			// Adding 256 and then taking % 256 maps a signed byte to 0..255, so -1 becomes 255.
			// The last array element ends up most significant, and beyond 8 bytes the higher ones
			// are shifted out.
			long tmp = bytes[sz-1-i] + 256;
			bValue = (bValue<<8) + (tmp % 256);
		}
		
		return bValue;
	}
	
	/**
	 * Same decoding as bytesToLong, over bytes[offset] to bytes[offset+length-1]. Example: {0x34,
	 * 0x12} gives 0x1234.
	 */
	public static synchronized long bytesToLongRange(byte[] bytes, int offset, int length){
		long bValue = 0L;
		for (int i=0;i <length; ++i){
			long tmp = bytes[offset+length-1-i] + 256;
			bValue = (bValue<<8) + (tmp % 256);
		}
		
		return bValue;
	}
	
	public static synchronized int bytesToInt(byte[] bytes){
		int bValue = 0;
		int sz = bytes.length;
		for (int i=0; i<sz; ++i){
			int tmp = bytes[sz-1-i] + 256;
			bValue = (bValue<<8) + (tmp % 256);
		}
		
		return bValue;
	}
	
	/**
	 * The four bytes are taken as IEEE-754 single-precision bits in little-endian order.
	 */
	static public synchronized float bytesToFloat(byte[] bytes){
		return Float.intBitsToFloat(bytesToInt(bytes));
	}
	
	@SuppressWarnings("deprecation")
	public static synchronized boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isconnected;
		
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED){
			isconnected = true;
		}
		else{
			netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(netInfo == null){
				isconnected = false;
			}
			else{
				isconnected = (netInfo.getState()==NetworkInfo.State.CONNECTED);
			}
		}
		
		return isconnected;
	}
	
	@SuppressWarnings("deprecation")
	public static synchronized boolean isAppNetworkConnected() {
		Context ctx = MyApplication.getInstance().getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isconnected;
		
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED){
			isconnected = true;
		}
		else{
			netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(netInfo == null){
				isconnected = false;
			}
			else{
				isconnected = (netInfo.getState()==NetworkInfo.State.CONNECTED);
			}
		}
		
		return isconnected;
	}
	
	//二进制编码的十进制
	public static synchronized int bcdToDecimal(int bcd){
		// Each hex nibble is one decimal digit: 0x25 becomes 2*10+5 = 25.
		return (bcd/0x10)*10 + bcd%0x10;
	}
	
	public static synchronized byte decimalToBcd(byte hex){
		// Inverse of bcdToDecimal: 25 becomes 2*16+5 = 0x25. Results above 0x7F wrap negative
		// through the byte cast, for example 99 becomes 0x99.
		return (byte) ((hex/10)*0x10 + hex%10);
	}
	
	public static synchronized long toMillis(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second){
		// monthOfYear is zero-based as GregorianCalendar requires, and the time is read in the
		// default zone.
		GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth, hourOfDay, minute, second);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Writes the IEEE-754 bits least significant byte first, the layout bytesToDouble reads back.
	 */
	public static synchronized byte[] doubleToBytes(double d) {
		byte[] byteArray = new byte[8];

		long l = Double.doubleToLongBits(d);
		for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = (byte) l;
			l = l >> 8;
		}
		return byteArray;
	}
	
	/**
	 * Always reads eight bytes starting at offset, least significant first.
	 */
	public static synchronized double bytesToDouble(byte[] arr, int offset, int length) {
		long value = 0;
		value = ((arr[offset + 0] & 0xFFL) | (arr[offset + 1] & 0xFFL) << 8 |
				(arr[offset + 2] & 0xFFL) << 16 | (arr[offset + 3] & 0xFFL) << 24 |
				(arr[offset + 4] & 0xFFL) << 32 | (arr[offset + 5] & 0xFFL) << 40 |
				(arr[offset + 6] & 0xFFL) << 48 | (arr[offset + 7] & 0xFFL) << 56);
		return Double.longBitsToDouble(value);
	}
	
	/**
	 * Returns 0 when the package cannot be found.
	 */
	public static synchronized int getVersionCode(Context ctx){
		int versionCode = 0;
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static synchronized int getTextHeight(Paint paint, String text){
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// ascent is negative, so the subtraction adds the space above and below the baseline. The
		// result is truncated to int.
		float h = fontMetrics.descent - fontMetrics.ascent;
		
		return (int)h;
	}
	
	public static float multiplyRounded(float a, float b) {
		// Rounds the exact binary value of the float product half-up to two decimals, not its
		// decimal printout.
		BigDecimal bd = new BigDecimal(a * b);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}
	
	/**
	 * Builds a pattern of `figure` zeros, so (7, 3) gives "007". Longer numbers are not cut:
	 * (1234, 3) gives "1234".
	 */
	public static synchronized String formatPadded(int number, int figure){
		String pattern = "";
		for(int i=0;i<figure;++i){
			pattern = pattern+"0";
		}
		
		DecimalFormat formatter = new DecimalFormat(pattern);

		return formatter.format(number);
	}
	
	public static synchronized String getTodayDate() {
		Date date = new Date(System.currentTimeMillis());
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
	
	public static String getCurrentYear() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy").format(date);
    }
	
	public static String getCurrentMonth() {
        Date date = new Date();
        return new SimpleDateFormat("MM").format(date);
    }
	
	public static String getCurrentDay() {
        Date date = new Date();
        return new SimpleDateFormat("dd").format(date);
    }
	
	/**
	 * Expects a one-based month and compares it with Calendar.MONTH+1. Days are ignored. Born in
	 * month 10 with the current month 5 subtracts one year, but the same month counts as the
	 * birthday already passed.
	 */
	public static synchronized int getAge(int year, int month){
		
		Calendar calendar = Calendar.getInstance();
		int now_year = calendar.get(Calendar.YEAR);
		int now_month = calendar.get(Calendar.MONTH)+1;
		
		int age = now_year-year;
		// The birthday is still to come this year.
		if(month>now_month){
			age -= 1;
		}
		
		return age;
	}
}

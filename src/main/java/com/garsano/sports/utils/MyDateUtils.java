/*
 * Converts between timestamp strings, epoch milliseconds and durations, and the display texts the
 * app shows: relative ages such as minutes or days ago, month-day labels with a weekday, seven-day
 * strips and clock-style durations. Most methods parse with one of the shared static formatters,
 * reformat with another, and on failure return the raw input or an empty result instead of
 * throwing. changeDate always passes parse errors to the caller. getTimeString passes on
 * non-numeric input, and the two-argument getMyShowTime passes on a zero divisor. Dates are read
 * and written in the device's default time zone, except in getShowTime(long), which formats in
 * UTC.
 */
package com.garsano.sports.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.garsano.sports.publics.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class MyDateUtils {
	/**
	 * These formatters are shared across all callers and all calls, and each uses the device's
	 * default time zone, so changing a pattern or zone here changes every method that uses it.
	 * Strings parsed with dateTimeFormat must look like yyyy-MM-dd HH:mm:ss.
	 */
	public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
	public static SimpleDateFormat compactDayFormat = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	public static SimpleDateFormat dayHourFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat dayMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * 获取显示的时间
	 * 
	 * @param creationTime
	 * @return
	 */
	public static StringBuilder getShowDate(String creationTime) {
		StringBuilder result = new StringBuilder();
		try {
			// Null or empty input leaves the builder empty.
			if (null != creationTime && creationTime.length() > 0) {
				// Two seconds are subtracted so a timestamp up to two seconds ahead of the device
				// clock still counts as past and shows as just now. The two seconds are added back
				// before the absolute formats below.
				long createTime = dateTimeFormat.parse(creationTime).getTime() - 1000 * 2;
				long systemTime = System.currentTimeMillis();
				// A time still in the future after that shift is shown as the raw input string.
				if (systemTime >= createTime) {
					long changeTime = systemTime - createTime;
					// Each tier uses integer division by its unit, so values round down. For 90
					// minutes, 5,400,000 ms plus the 2,000 ms shift divided by 3,600,000 is 1,
					// shown as one hour ago. Only the quotient is passed through Constants.df0.
					if (changeTime <= 1000 * 60) {
						result.append("刚刚");
					} else if (changeTime <= 1000 * 60 * 60) {
						result.append(Constants.df0.format(changeTime / (1000 * 60)));
						result.append("分钟前");
					} else if (changeTime <= 1000 * 60 * 60 * 24) {
						result.append(Constants.df0.format(changeTime / (1000 * 60 * 60)));
						result.append("小时前");
					} else if (changeTime <= 1000 * 60 * 60 * 24 * 7) {
						result.append(Constants.df0.format(changeTime / (1000 * 60 * 60 * 24)));
						result.append("天前");
					} else if (changeTime <= 1471228928L) {
						// 约17天以内显示月日时分
						result.append(monthDayTimeFormat.format(new Date(createTime + 1000 * 2)));
					} else {
						// Older items show only the date, as yyyy-MM-dd.
						result.append(dayFormat.format(new Date(createTime + 1000 * 2)));
					}
				} else {
					result.append(creationTime);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a string that does not match yyyy-MM-dd HH:mm:ss, is logged and
			// the input is returned unchanged.
			Log.i("Leo", "DateUtils_error_1:" + e.toString());
			result.append(creationTime);
		}
		return result;
	}

	/**
	 * Turns an HH:mm:ss duration into total minutes, a ' mark, seconds and a " mark. 01:05:07
	 * becomes 65'7" because hours are folded into minutes and seconds are not zero padded. A
	 * string that fails to parse is returned as is.
	 */
	public static StringBuilder getShowTime(String time) {
		StringBuilder sb = new StringBuilder();
		try {
			Date d = timeFormat.parse(time);
			int hours = d.getHours();
			int minutes = d.getMinutes();
			int time2 = d.getSeconds();
			if (hours > 0) {
				minutes += hours * 60;
			}
			String time1 = String.valueOf(minutes);
			StringBuilder sb1 = new StringBuilder(time1);
			sb.append(sb1.append("'").append(time2).append("\"").toString());
		} catch (ParseException e) {
			sb.append(time);
		}

		return sb;
	}

	/**
	 * Returns null when the string is null or does not parse as yyyy-MM-dd HH:mm:ss, so callers
	 * must check for null.
	 */
	public static Date getDate(String time) {
		Date result = null;
		try {
			result = dateTimeFormat.parse(time);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 获取显示的日期 MM月dd日
	 * 
	 * @param data
	 * @return
	 */
	public static StringBuilder getDateText(String data) {
		StringBuilder sb = new StringBuilder();
		try {
			if (null != data && data.length() > 0) {
				// parse reads only the leading yyyy-MM-dd part, so a full date-time string also
				// works, and getMatchStartTime relies on this. Any parse failure leaves the result
				// empty.
				Date d = dayFormat.parse(data);
				sb.append(monthDayFormat.format(d));
			}
		} catch (Exception e) {

		}

		return sb;
	}

	/**
	 * 格式化显示时间
	 * 
	 * @param milliseconds
	 * @return 时间串：00:00或00:00:00
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getShowTime(long milliseconds) {
		// The milliseconds are formatted as an instant in UTC, so the clock fields equal the
		// duration's hours, minutes and seconds, with hours wrapping after 24.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		SimpleDateFormat dateFormat = null;
		// Hours are shown only when the whole-minute count is over 60. 3,700,000 ms is 61 minutes
		// and prints 01:01:40, while 30 minutes prints 30:00.
		if (milliseconds / (1000 * 60) > 60) {
			dateFormat = new SimpleDateFormat("HH:mm:ss");
		} else {
			dateFormat = new SimpleDateFormat("mm:ss");
		}
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * 
	 * 将毫秒转换为时间字符
	 * 
	 * @param milliseconds
	 *            毫秒
	 * @return 不足一秒时返回字符串"00:00"
	 */
	public static StringBuilder getMyShowTime(long milliseconds) {
		// Milliseconds are truncated to whole seconds. Minutes are padded to two digits but can
		// grow longer: 6,000 seconds gives 100:00. Example: 125,000 ms is 125 s, so m is 2 and 5
		// seconds remain, giving 02:05.
		StringBuilder result = new StringBuilder();
		long time = milliseconds / 1000;
		try {
			if (time == 0) {
				result.append("00:00");
			} else if (time > 60 || time == 60) {
				long m = time / 60;
				if (m > 9) {
					result.append(m + ":");
				} else {
					result.append("0" + m + ":");
				}
				time = time - m * 60;
				if (time > 9) {
					result.append(time + "");
				} else {
					result.append("0" + time);
				}
			} else {
				result.append("00:");
				if (time > 9) {
					result.append(time + "");
				} else {
					result.append("0" + time);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Uses the same layout as getMyShowTime(long) but divides by the caller's unit instead of
	 * 1000, so a division of 1 treats the input as seconds already. The division runs before the
	 * try, so a division of 0 throws ArithmeticException to the caller.
	 */
	public static StringBuilder getMyShowTime(long milliseconds, int division) {
		StringBuilder result = new StringBuilder();
		long time = milliseconds / division;
		try {
			if (time == 0) {
				result.append("00:00");
			} else if (time > 60 || time == 60) {
				long m = time / 60;
				if (m > 9) {
					result.append(m + ":");
				} else {
					result.append("0" + m + ":");
				}
				time = time - m * 60;
				if (time > 9) {
					result.append(time + "");
				} else {
					result.append("0" + time);
				}
			} else {
				result.append("00:");
				if (time > 9) {
					result.append(time + "");
				} else {
					result.append("0" + time);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Parses a yyyy-MM-dd HH:mm:ss string and moves it by the given number of hours, where a
	 * negative count goes back. It returns the date with minutes and seconds cleared: 10:45:30
	 * plus 3 gives 13:00:00, and Calendar.add rolls the date when midnight is crossed. Parse
	 * errors are thrown to the caller.
	 */
	public static StringBuilder changeDate(String sysDate, int integer) throws Exception {
		StringBuilder sb = new StringBuilder();
		Date d = dateTimeFormat.parse(sysDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		calendar.add(Calendar.HOUR_OF_DAY, integer);
		d = calendar.getTime();
		sb.append(dayFormat.format(d));
		sb.append(" ");
		int time = Integer.parseInt(hourFormat.format(d));
		sb.append(new StringBuilder(time < 10 ? "0" + time : String.valueOf(time)).append(":00:00").toString());
		return sb;
	}

	/**
	 * Builds a seven-day strip starting at the given yyyy-MM-dd day. Each map holds top, the
	 * weekday label from getDay; bottom, the MM.dd text from getDate(Date); and dateTime, the
	 * yyyy-MM-dd text. Null, empty or unparseable input returns an empty list.
	 */
	public static List<Map<String, String>> getWeekDate(String sysdate) {
		List<Map<String, String>> resutl = new ArrayList<Map<String, String>>();
		try {
			if (sysdate != null && sysdate.length() > 0) {
				SimpleDateFormat dataFormat = getDataFormat("yyyy-MM-dd");
				Date date = dataFormat.parse(sysdate);
				for (int i = 0; i < 7; i++) {
					Map<String, String> map = new HashMap<String, String>();
					String day = new String(getDay(date.getDay()));
					String date1 = getDate(date);
					map.put("top", day);
					map.put("bottom", date1);
					map.put("dateTime", dataFormat.format(date));
					// The same Date object is advanced by 24 hours in place. Each map already
					// holds strings, so earlier entries are not changed by this mutation.
					date.setTime(date.getTime() + 24 * 60 * 60 * 1000);
					resutl.add(map);
				}
				return resutl;
			}
		} catch (Exception e) {
		}

		return resutl;
	}

	/**
	 * getMonth is zero-based, hence the +1. Month and day are padded to two digits and joined with
	 * a dot, giving for example 03.07.
	 */
	private static String getDate(Date date) {
		String m = new StringBuilder(String.valueOf(date.getMonth() + 1)).toString();
		String day = new StringBuilder(String.valueOf(date.getDate())).toString();

		if (m.length() == 1) {
			m = "0" + m;
		}
		if (day.length() == 1) {
			day = "0" + day;
		}
		return new StringBuilder(String.valueOf(m)).append(".").append(day).toString();
	}

	/**
	 * Maps Date.getDay values, 0 for Sunday through 6 for Saturday, to a weekday label. Any other
	 * value leaves only the 周 prefix.
	 */
	private static StringBuffer getDay(int offset) {
		StringBuffer sb = new StringBuffer();
		sb.append("周");
		switch (offset) {
		case 0:
			sb.append("日");
			break;
		case 1:
			sb.append("一");
			break;
		case 2:
			sb.append("二");
			break;
		case 3:
			sb.append("三");
			break;
		case 4:
			sb.append("四");
			break;
		case 5:
			sb.append("五");
			break;
		case 6:
			sb.append("六");
			break;
		}

		return sb;

	}

	/**
	 * Formats epoch milliseconds in the device's default time zone using the shared yyyy-MM-dd
	 * HH:mm:ss pattern.
	 */
	public static String getDateStringByLong(long date) {
		Date d = new Date(date);
		return dateTimeFormat.format(d);
	}

	/**
	 * Returns a new formatter on each call, so it is not shared like the static fields. An invalid
	 * pattern is caught and yields null, which callers must handle.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat getDataFormat(String format) {
		SimpleDateFormat dataFormat = null;
		try {
			dataFormat = new SimpleDateFormat(format);
		} catch (Exception e) {
		}
		return dataFormat;
	}

	/**
	 * Converts a count of seconds, given as a decimal string, into HH:MM:SS with each part padded
	 * to two digits: 3725 gives 01:02:05. Hours are not capped, so 360000 gives 100:00:00. The
	 * string is parsed before the try, so non-numeric input throws NumberFormatException.
	 */
	public static StringBuilder getTimeString(String time) {
		StringBuilder sb = new StringBuilder();
		int t = Integer.parseInt(time);
		try {
			if (t == 0) {
				sb.append("00:00:00");
			} else {
				if (t >= 3600) {
					int h = t / 3600;
					if (h > 9) {
						sb.append(new StringBuilder(String.valueOf(h)).append(":").toString());
					} else {
						sb.append("0" + h + ":");
					}
					t = t - h * 3600;
				} else {
					sb.append(new StringBuilder("00").append(":").toString());
				}
				if (t >= 60) {
					int m1 = t / 60;
					if (m1 > 9) {
						sb.append(new StringBuilder(String.valueOf(m1)).append(":").toString());
					} else {
						sb.append("0" + m1 + ":");
					}
					t = t - m1 * 60;
				} else {
					sb.append("00:");
				}
				if (t > 9) {
					sb.append(new StringBuilder(String.valueOf(t)).toString());
				} else {
					sb.append("0" + t);
				}
			}
		} catch (Exception e) {
		}
		return sb;
	}

	/**
	 * Produces MM月dd日, a space, and the weekday label from getDay. The full parse both checks the
	 * string and supplies the weekday, so an unparseable string fails here before getDateText runs
	 * and is returned unchanged.
	 */
	public static String getMatchStartTime(String string) {
		StringBuilder sb = new StringBuilder();
		try {
			Date d = dateTimeFormat.parse(string);
			sb.append(getDateText(string));
			sb.append(" ");
			sb.append(getDay(d.getDay()));
		} catch (Exception e) {
			sb.append(string);
		}
		return sb.toString();
	}
	
	public static String getMatchDetailsTime(String string){
		StringBuilder sb = new StringBuilder();
		try {
			// This local formatter shadows the shared dateTimeFormat. The result is "MM-dd HH:mm";
			// unparseable input is returned unchanged.
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = dateTimeFormat.parse(string);
			// getMonth is zero-based, so 1 is added, and each field below is padded to two digits.
			int M = d.getMonth() + 1;
			int D = d.getDate();
			int H = d.getHours();
			int m = d.getMinutes();
			String mouth = M < 10 ? "0" + M : new StringBuilder(String.valueOf(M)).toString();
			String date = D < 10 ? "0" + D : new StringBuilder(String.valueOf(D)).toString();
			String hour = H < 10 ? "0" + H : new StringBuilder(String.valueOf(H)).toString();
			String min = m < 10 ? "0" + m : new StringBuilder(String.valueOf(m)).toString();
			sb.append(mouth).append("-").append(date).append(" ").append(hour).append(":").append(min);
			
		} catch (Exception e) {
			sb.append(string);
		}
		return sb.toString();
	}

}

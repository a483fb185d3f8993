/*
 * Static helpers for an Android app that validate, format and style strings, dates and numbers.
 * The validators compile a regex on each call and test the input with it. The null-like checks
 * treat null, an empty string and the literal text "null" in any case the same way. The span
 * builders first assemble the final text, then attach colour, appearance or click spans by
 * character offsets. The two nested ClickableSpan classes draw linked text in one resource colour
 * with no underline. The class keeps no mutable state of its own, so each call builds its own
 * Pattern, formatter or Calendar.
 */
package com.bm001.arena.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.R;
import com.bm001.arena.util.string.CilckString;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串常用处理类
 */

public class StrUtils {

    /**
     * Log tag used by getBigDecimalFormatStr and match.
     */
    private static final String TAG = "StrUtils";

    /**
     * 正则一则：只有数字和小数点
     */
    public static final String DITITAL = "^[0-9.]+$";
    /**
     * 正则二则：用户名，3~25位字母、数字、汉字、“-”、“_”或空白
     */
    public static final String USER_NAME = "^[0-9a-zA-Z\\u4e00-\\u9fa5\\-_\\s]{3,25}$";
    /**
     * 正则三则：密码格式
     */
    public static final String PASSWD = "^[0-9a-zA-Z\\W]\\S{5,20}$";
    /**
     * 正则四则：设备编号验证
     */
    public static final String DEVICE_NO = "^[0-9a-zA-Z]{1,6}$";
    /**
     * 正则五则：姓名验证
     */
    public static final String TRUE_NAME = "^[0-9a-zA-Z\\u4e00-\\u9fa5\\s]{2,15}$";
    /**
     * 正则六则：手机号码验证
     */
    public static final String PHONE_REGEX = "^(\\+?\\d{2}-?)?(1[0-9])\\d{9}$";
    /**
     * 正则：会员消费报表搜索关键字
     */
    public static final String REPORT_MEMBER_CONSUME_SEARCH_KEY = "^[0-9a-zA-Z\\u4e00-\\u9fa5\\s]{1,50}$";

    /**
     * 如果对象为空则返回“”，否则返回去除首尾空白的文本
     *
     * @param text
     * @return
     */
    public static String getText(String text) {
        // Unlike replaceNull, the literal text "null" is returned as is; only a real null becomes
        // "".
        if (text == null) {
            return "";
        }
        return text.trim();
    }

    /**
     * 是否为空字符串
     *
     * @param text
     * @return true：空字符串 或者(null 或者 "null") ；false：反之
     */
    public static boolean isNull(String text) {
        // The "null" test trims but the emptiness test does not, so " NULL " counts as null while
        // "   " does not.
        if (text == null || text.length() == 0 || text.trim().equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

    /**
     * 非空字符串
     *
     * @param text
     * @return true：非空字符串；false：反之
     */
    public static boolean isNotNull(String text) {
        // Exact negation of isNull, because length() <= 0 is the same test as length() == 0.
        if (text == null || text.length() <= 0 || text.trim().equalsIgnoreCase("null")) {
            return false;
        }
        return true;
    }

    /**
     * A value that passes is returned untrimmed, unlike getText.
     */
    public static String replaceNull(String text) {
        if (text == null || text.length() == 0 || text.trim().equalsIgnoreCase("null")) {
            return "";
        } else {
            return text;
        }

    }

    /**
     * Same null-like test as isNull; destStr is returned unchanged and may itself be null.
     */
    public static String replaceNullWith(String text, String destStr) {
        if (text == null || text.length() == 0 || text.trim().equalsIgnoreCase("null")) {
            return destStr;
        } else {
            return text;
        }
    }

    /**
     * 格式化为保留两位小数的字符串
     *
     * @param srcDouble
     * @return
     */
    public static String getDecimalFormatStr(double srcDouble) {
        // Needs at least one integer digit and exactly two decimals, with DecimalFormat's default
        // half-even rounding and the default locale's separator: 0.5 gives "0.50" and 0.125 gives
        // "0.12".
        DecimalFormat jDecimalFormat = new DecimalFormat("######0.00");
        return jDecimalFormat.format(srcDouble);
    }

    public static String getBigDecimalFormatStr(BigDecimal original) {
        // A null value is logged and given the fixed text "0.00" instead of being formatted.
        if (original == null) {
            Log.e(TAG, "BigDecimal is null");
            return "0.00";
        }
        DecimalFormat jDecimalFormat = new DecimalFormat("######0.00");
        return jDecimalFormat.format(original);
    }

    /**
     * PHONE_REGEX is anchored at both ends, so find() needs the whole string to be an optional
     * "+", two digits and "-", then "1" and ten more digits.
     */
    public static boolean isMobileNum(String mobiles) {
        Pattern r = Pattern.compile(PHONE_REGEX);
        Matcher m = r.matcher(mobiles);
        return m.find();
    }

    /**
     * find() accepts a match anywhere in str unless the pattern itself is anchored; a successful
     * match is logged with both inputs.
     */
    public static boolean match(String rgex, String str) {
        Pattern pat = Pattern.compile(rgex);
        Matcher mat = pat.matcher(str);
        boolean rs = mat.find();
        if (rs) {
            Log.d(TAG, "match : matcher=" + rgex + ", str=" + str);
        }
        return rs;
    }

    /**
     * Needs exactly eleven digits starting with 1. Any exception, including the
     * NullPointerException from a null input, is caught and the result stays false.
     */
    public static boolean isMobileNo(String mobiles) {
        Boolean isMobileNo = false;
        try {
            Pattern p = Pattern.compile("^(1)\\d{10}$");
            Matcher m = p.matcher(mobiles);
            isMobileNo = m.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isMobileNo;
    }

    /**
     * 判断密码复杂程度
     *
     * @param password 字符串密码
     * @return 是否包含大写字母或特殊字符
     */
    public static boolean isStrongPassword(String password) {
        // One uppercase ASCII letter or one listed symbol is enough; neither length nor digits are
        // checked.
        if (isContainCapital(password) || isContainSpecial(password)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isContainCapital(String password) {
        // "." does not match line terminators, so a password that contains a newline fails
        // matches() even if it has a capital.
        Pattern p = Pattern.compile(".*[A-Z]+.*");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    public static boolean isContainSpecial(String password) {
        // Covers ASCII punctuation and the common full-width Chinese punctuation; a single such
        // character anywhere makes the whole match succeed.
        Pattern p = Pattern.compile(".*[`~!@#$%^&*()\\-_+=\\\\|{}':;\\\",\\[\\].<>\\/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]+.*");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * 昵称是否包含特殊字符，字符“-”、“_”不拦截
     *
     * @param nickName
     * @return
     */
    public static boolean isContainSpecialNickName(String nickName) {
        // The same set as isContainSpecial, except that '-', '_' and the full-width "——" are
        // removed.
        Pattern p = Pattern.compile(".*[`~!@#$%^&*()+=\\\\|{}':;\\\",\\[\\].<>\\/?~！@#￥%……&*（）+|{}【】‘；：”“’。，、？]+.*");
        Matcher m = p.matcher(nickName);
        return m.matches();
    }

    /**
     * 检测手机号码的合法性
     *
     * @param phone
     * @return
     */
    public static boolean checkPhone(String phone) {
        // TextUtils.isEmpty rejects null and "" before the eleven-digit pattern in isMobileNo is
        // applied.
        if (!TextUtils.isEmpty(phone) && isMobileNo(phone)) {
            return true;
        }
        return false;
    }

    /**
     * 6~20位字符组成
     *
     * @param password
     * @return
     */
    public static boolean checkPassword(String password) {
        // Counts UTF-16 chars, both ends inclusive; a null password throws NullPointerException.
        if (password.length() >= 6 && password.length() <= 20) {
            return true;
        } else {
            return false;
        }
    }

    // 判断是否为数字
    public static boolean isDigital(String toBeCheckedStr) {
        // DITITAL only limits the character set, so "1.2.3" and "." also count as digital.
        return StrUtils.match(StrUtils.DITITAL, toBeCheckedStr);
    }

    /**
     * 保留小数点位数并转成字符串
     *
     * @param srcNum 被转数字
     * @return 字符串格式
     */
    public static String getSignStr(Object srcNum) {
        // "%.2f" accepts only Float, Double, BigDecimal or BigInteger values; an Integer throws
        // IllegalFormatConversionException. It rounds half-up in the default locale, so 2.345 as a
        // BigDecimal gives "2.35".
        if (srcNum == null) {
            return "";
        }
        return String.format("%.2f", srcNum);
    }

    public static String getSignStr(double srcNum) {
        // A primitive double argument picks this overload rather than the Object one, so it never
        // returns "".
        return String.format("%.2f", Double.valueOf(srcNum));
    }

    public static String getRandomBarCode() {
        // Twelve digits in total ("66" plus ten random digits 0–9), followed by one check digit,
        // which makes thirteen characters.
        StringBuilder retStr = new StringBuilder("66");

        int nRandom[] = new int[10];
        for (int i = 0; i < nRandom.length; i++) {
            nRandom[i] = (int) (Math.random() * 10);
            retStr.append(nRandom[i]);
        }

        String checkCode = getCheckCode(retStr.toString());
        retStr.append(checkCode);
        return retStr.toString();
    }

    /**
     * Weights the digits from the right: positions 1, 3, 5 … are multiplied by 3 and the rest by
     * 1, and the result is the sum mod 10. For "123" that is 3 and 1 at odd positions (4×3=12)
     * plus 2, which makes 14, so the result is "4".
     */
    private static String getCheckCode(String strNum) {

        int sumOdd = 0;// 奇数和
        int sumEven = 0;// 偶数和

        // Each character must be a digit or parseInt throws NumberFormatException;
        // getRandomBarCode only passes digits.
        for (int i = strNum.length() - 1; i >= 0; i--) {
            if (((strNum.length() - i) % 2) == 1) {
                sumOdd += Integer.parseInt(strNum.substring(i, i + 1));
            } else {
                sumEven += Integer.parseInt(strNum.substring(i, i + 1));
            }
        }
        int sum = sumOdd * 3 + sumEven;
        int ret = sum % 10;
        return String.valueOf(ret);
    }

    /**
     * The string resource is the format and the value is passed as a String, so it needs a %s
     * placeholder. start and end index the formatted text and must lie within it.
     */
    public static void setTextStyle(Context context, TextView textView, int fullStrId, int originValue, int txtStyleId, int start,
            int end) {
        String fullStr = String.format(context.getString(fullStrId), String.valueOf(originValue));
        SpannableString spanTxt = new SpannableString(fullStr);
        spanTxt.setSpan(new TextAppearanceSpan(context, txtStyleId), start, end, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    public static void setTextStyle(Context context, TextView textView, int fullStrId, long originValue, int txtStyleId, int start,
            int end) {
        // Same as the int overload, with the long value formatted in decimal by String.valueOf.
        String fullStr = String.format(context.getString(fullStrId), String.valueOf(originValue));
        SpannableString spanTxt = new SpannableString(fullStr);
        spanTxt.setSpan(new TextAppearanceSpan(context, txtStyleId), start, end, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    public static void setTextStyle(Context context, TextView textView, int fullStrId, double originValue, int txtStyleId, int start,
            int end) {
        // The value is first rendered with two decimals (12.5 becomes "12.50"), so start and end
        // must count those extra characters.
        String fullStr = String.format(context.getString(fullStrId), getDecimalFormatStr(originValue));
        SpannableString spanTxt = new SpannableString(fullStr);
        spanTxt.setSpan(new TextAppearanceSpan(context, txtStyleId), start, end, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    public static void setTextStyle(Context context, TextView textView, int fullStrId, String originValue, int txtStyleId, int start,
            int end) {
        // The value is inserted as is; a null value is written as the text "null" by %s.
        String fullStr = String.format(context.getString(fullStrId), originValue);
        SpannableString spanTxt = new SpannableString(fullStr);
        spanTxt.setSpan(new TextAppearanceSpan(context, txtStyleId), start, end, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    public static String setGetPhoneMask(String getPhoneMask) {
        // Keeps characters 0–2, writes four asterisks and keeps everything from index 7 on, so
        // "12345678901" becomes "123****8901". Any input shorter than 7 characters throws
        // StringIndexOutOfBoundsException.
        return isNotNull(getPhoneMask) ? (getPhoneMask.substring(0, 3) + "****" + getPhoneMask.substring(7, getPhoneMask.length())) : "";
    }


    /**
     * timeStamp转换为日期
     *
     * @param timeStamp
     * @return
     */
    public static String timestampToDate(long timeStamp) {
        // The timestamp is in epoch milliseconds and is formatted in the device's default time
        // zone.
        Date d = new Date(timeStamp);
        String dateStr = "";
        try {
            // "HH" is the 24-hour field, so 01:00 and 13:00 format differently. The output is 17
            // digits with no separators.
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            dateStr = sf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            // If formatting fails, the raw millisecond count is returned as text instead.
            return String.valueOf(timeStamp);
        }
        return dateStr;
    }

    /**
     * 转换字符串成date格式
     *
     * @param strDate
     * @param format
     * @return
     */
    public static Date stringToDate(String strDate, String format) {
        // The ParsePosition form returns null on failure instead of throwing, and ignores any text
        // after the parsed part. An invalid format pattern still throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        ParsePosition pos = new ParsePosition(0);
        Date d = sdf.parse(strDate, pos);
        return d;
    }

    /**
     * 格式化距离显示
     *
     * @param distance 单位：米
     * @return
     */
    public static String getFormatedDistance(double distance) {
        // 100 and 1000 exactly fall in the metre range and metres are truncated (999.9 gives
        // "999米"). 1000.5 gives "1.00公里", 20000 gives "20.00公里", and NaN fails every test and
        // gives ">20公里".
        if (distance < 100) {
            return "<100米";
        } else if (distance >= 100 && distance <= 1000) {
            return String.valueOf((int) distance) + "米";
        } else if (distance > 1000 && distance <= 20000) {
            return getDecimalFormatStr(distance / 1000) + "公里";
        } else {
            return ">20公里";
        }
    }

    /**
     * 比较两个日期是否是同一天
     *
     * @param dateFirst
     * @param dateSecond
     */
    public static boolean inSameDay(Date dateFirst, Date dateSecond) {
        // Year and day of year are read in the default time zone, so two dates are on the same day
        // only if both match.
        if (dateFirst == null || dateSecond == null) {
            return false;
        }
        Calendar calDateFirst = Calendar.getInstance();
        calDateFirst.setTime(dateFirst);
        int yearDateFirst = calDateFirst.get(Calendar.YEAR);
        int dateOfYearDateFirst = calDateFirst.get(Calendar.DAY_OF_YEAR);

        Calendar calDateSecond = Calendar.getInstance();
        calDateSecond.setTime(dateSecond);
        int yearDateSecond = calDateSecond.get(Calendar.YEAR);
        int dateOfYearDateSecond = calDateSecond.get(Calendar.DAY_OF_YEAR);

        if (yearDateFirst == yearDateSecond && dateOfYearDateFirst == dateOfYearDateSecond) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * end minus start is split by truncating division and the seconds are dropped: 90061000 ms
     * gives "1天1小时1分钟". A negative span gives negative parts, and a null date throws
     * NullPointerException.
     */
    public static String getDateElapsed(Date endDate, Date startDate) {
        long from = endDate.getTime();
        long to = startDate.getTime();
        long between = (from - to);

        long day = between / (24 * 60 * 60 * 1000);
        long hour = (between / (60 * 60 * 1000) - day * 24);
        long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);

        return day + "天" + hour + "小时" + min + "分钟";
    }

    public static double getRound(double srcDouble) {
        // Math.round rounds half toward positive infinity, but the product is binary floating
        // point: 1.005*100 is 100.4999…, so 1.005 gives 1.0. The result may also carry small
        // binary error after the multiply by 0.01.
        return Math.round(srcDouble * 100) * 0.01;
    }

    public static int getStringLength(String value) {

        int valueLength = 0;
        // Each char in U+4E00–U+9FA5 counts 2 and every other char counts 1, so "ab中" gives 4. A
        // character stored as a surrogate pair counts once per char.
        String chinese = "[\u4e00-\u9fa5]";

        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength++;
            }
        }

        return valueLength;
    }

    /**
     * Draws from 36 lowercase letters and digits; a length of zero or less returns "".
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 判断是否全是数字
     *
     * @param str
     * @return
     */
    public static boolean isAllNumber(String str) {
        // The whole string must be one or more ASCII digits, so "", "-1" and "3.5" all fail.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * iso-8859-1编码转换为utf-8
     *
     * @param iso
     * @return
     */
    public static String isoToUtf8(String iso) {
        try {
            // Each char is turned back into its single Latin-1 byte (chars above U+00FF become
            // '?'), and the bytes are read as UTF-8. This recovers text whose UTF-8 bytes were
            // decoded as Latin-1.
            iso = new String(iso.getBytes("iso-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return iso;
        }

        return iso;
    }

    /**
     * 将前缀文本与蓝色标签文本拼接并转换为Html文本
     *
     * @param prefixMsg
     * @param labelMsg
     * @return
     */
    public static Spanned msgToHtml(String prefixMsg, String labelMsg) {
        // Both inputs are inserted as raw markup, so any tags or entities in them are also
        // interpreted by Html.fromHtml.
        String htmlMsg = prefixMsg + "<font color='#5492df'>" + labelMsg + "</font>";
        Spanned spannedMsg;
        // API 24 and later need the two-argument fromHtml; the LEGACY mode keeps the older
        // one-argument behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedMsg = Html.fromHtml(htmlMsg, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spannedMsg = Html.fromHtml(htmlMsg);
        }
        return spannedMsg;
    }

    /**
     * 显示未读消息条数
     *
     * @param msgNum
     * @return
     */
    public static String showMsgNum(int msgNum) {

        String unReadMsgNum = "";
        // Only values above 99 are capped; 0 and negative counts are shown as plain numbers.
        if (msgNum > 99) {
            unReadMsgNum = "99+";
        } else {
            unReadMsgNum = msgNum + "";
        }

        return unReadMsgNum;
    }

    /**
     * 去除开头到第二个#（含）为止的字符串
     *
     * @param sourceStr
     * @return
     */
    public static String delSpanString(String sourceStr) {

        // "#t#rest" becomes "rest"; with fewer than two '#' the input is returned unchanged.
        int firstFlag = sourceStr.indexOf("#", 0);
        int lastFlag = -1;
        if (firstFlag >= 0) {
            lastFlag = sourceStr.indexOf("#", firstFlag + 1);
        }

        if (firstFlag >= 0 && lastFlag > 0) {
            sourceStr = sourceStr.substring(lastFlag + 1);
        }

        return sourceStr;
    }

    /**
     * 转发界面，第一个冒号前着主题色，冒号后两个#之间的话题可点击跳转
     *
     * @param message
     * @param context
     * @return
     */
    public static SpannableString getClickableSpanByForward(String message, Context context, Class activitClass) {

        SpannableString builder;

        // With no ':' the index is -1, so the '#' search starts at 0. For "abc:see #t# now" the
        // colon is at 3, the marks are at 8 and 10, and the topic is "t".
        int colonIndex = message.indexOf(":", 0);
        int firstFlag = message.indexOf("#", colonIndex + 1);
        int lastFlag = -1;

        // 第一个：后面第一个#的后续#
        if (firstFlag >= 0) {
            lastFlag = message.indexOf("#", firstFlag + 1);
        }

        builder = new SpannableString(message);

        // A colon at index 0 gives no colour span. Color.parseColor throws
        // IllegalArgumentException if mMainThemeColor is not a colour it can parse.
        if (colonIndex > 0) {
            // 第一个：前面着主题色
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor)), 0, colonIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (firstFlag >= 0 && lastFlag > 0) {

            String tmpTopic = message.substring(firstFlag + 1, lastFlag);
            Clickable clickable = new Clickable(tmpTopic, context, activitClass);
            // The span ends at lastFlag + 1, so both '#' marks are clickable along with the topic
            // text.
            builder.setSpan(clickable, firstFlag, lastFlag + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * 获得SpanableString
     *
     * @param clickStringArray 要显示的文本信息数组
     * @param context
     * @return 带点击效果的SpanableString
     */
    public static SpannableString getSpanableString(ArrayList<CilckString> clickStringArray, Context context) {

        // The pieces are joined first; their lengths are then used as offsets into the joined
        // text.
        StringBuffer spannableStringBuffer = new StringBuffer();

        for (CilckString clickStr : clickStringArray) {
            spannableStringBuffer.append(clickStr.getContent());
        }

        // ToDBC replaces char for char without changing the length, so the offsets taken from the
        // original pieces still fit the converted text.
        String message = ToDBC(spannableStringBuffer.toString());

        SpannableString builder;

        builder = new SpannableString(message);
        int start = 0;
        for (CilckString clickStr : clickStringArray) {
            int end = start + clickStr.getContent().length();
            // 设置颜色
            if (clickStr.getContentColorId() != -1) {
                // -1 means no colour; any other value is read as a colour resource id.
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(clickStr.getContentColorId())),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 设置点击效果
            if (clickStr.getOnClickListener() != null) {
                CustomClickable clickable = new CustomClickable(clickStr.getOnClickListener());
                builder.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Advances by the same length used for end, so the next piece starts right after this
            // one.
            start += clickStr.getContent().length();
        }
        return builder;
    }

    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串.
     */
    public static String ToDBC(String input) {
        // U+3000 becomes an ASCII space, and U+FF01–U+FF5E are shifted down by 65248 to ASCII
        // 33–126, so '！' (65281) becomes '!'. Other chars are left as they are.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {//空格
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)//特殊符号
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 设置点击后显示的话题文本及地址
     */
    public static class Clickable extends ClickableSpan implements View.OnClickListener {

        /**
         * Set once in the constructor and read when the span is clicked.
         */
        String topicName;                            // 话题名称
        private final Class activityClass;                // 跳转目标页面
        Context clickContext;

        public Clickable(final String topicName, final Context context, final Class activityClass) {
            this.topicName = topicName;
            this.clickContext = context;
            this.activityClass = activityClass;
        }

        @Override
        public void onClick(final View widget) {
            // Opens activityClass from the stored context with the topic text in the "topicName"
            // extra.
            Intent intent_login = new Intent(clickContext, activityClass);
            intent_login.putExtra("topicName", topicName);
            clickContext.startActivity(intent_login);

        }

        @Override
        public void updateDrawState(final TextPaint ds) { // 设置颜色并去掉下划线
            // The colour comes from R.color.font_color_5 through UIUtils.getContext(), not from
            // clickContext; the underline is turned off.
            ds.setColor(UIUtils.getContext().getResources().getColor(R.color.font_color_5));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Span that forwards clicks to a caller's listener and draws like Clickable; getSpanableString
     * attaches it only when a listener is set.
     */
    public static class CustomClickable extends ClickableSpan implements View.OnClickListener {

        View.OnClickListener onClickListener;

        public CustomClickable(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            // The listener is not checked here, so a null listener throws on click.
            onClickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) { // 设置颜色并去掉下划线
            ds.setColor(UIUtils.getContext().getResources().getColor(R.color.font_color_5));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Any failure gives 0, including a null o, text that is not an integer such as "3.5", an
     * out-of-range value, or " 12" (parseInt does not trim).
     */
    public static int toInt(Object o) {
        int x = 0;
        try {
            x = Integer.parseInt(o.toString());
        } catch (Exception ee) {
        }
        return x;
    }
}

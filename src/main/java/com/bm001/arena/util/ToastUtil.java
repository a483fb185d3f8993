/*
 * Turns a map-service error code into a message for the user and a framed info-level log.
 * showerror throws an AMapException holding a fixed text for each code it recognizes, then catches
 * it in the same method to show the message in a long toast and pass it to logError. Codes with no
 * text get a generic toast and log entry with the number appended. Log lines go through print
 * under TAG, and the border line LINE is built once by the static initializer. showLong and
 * showShort are plain wrappers over Toast.makeText.
 */
package com.bm001.arena.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

@Deprecated
public class ToastUtil {
    /**
     * Log tag used for every line written by print, so the whole framed report can be filtered
     * under one tag.
     */
    public static final String TAG = "AMAP_ERROR";
    /**
     * Width of the framed log output: LINE has exactly this many characters, and printLog fits
     * LENGTH - 2 characters between two BOARD_CHARs so every framed row is also LENGTH wide.
     */
    static final int LENGTH = 80;
    static final String BOARD_CHAR = "|";
    static final String LINE_CHAR = "=";
    /**
     * Not final; filled once by the static block below when the class loads, before any method can
     * read it.
     */
    static String LINE;

    static {
        // Appends LINE_CHAR LENGTH times, so LINE is a run of 80 '=' characters.
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < LENGTH; i++){
            builder.append(LINE_CHAR);
        }
        LINE = builder.toString();
    }
    @Deprecated
    public static void showLong(Context context, String info) {
        // The caller's context is used directly, so it must be one that can show a toast.
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    @Deprecated
    public static void showShort(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }


    /**
     * Each recognized code throws, which jumps to the single catch block that shows and logs the
     * message; this keeps display and logging in one place for every known code. Only unrecognized
     * codes are handled inside the switch chain itself.
     */
    public static void showerror(Context context, int error) {
        try {

            // These four codes are tested before the switch chain and never reach it; the values
            // are distinct from every case below, so the order of the tests does not change the
            // result.
            if (error == 2100) {
                throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
            } else if (error == 2101) {
                throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
            } else if (error == 4000) {
                throw new AMapException("短串分享认证失败");
            } else if (error == 4001) {
                throw new AMapException("短串请求失败");
            } else {
                // This switch has no default, so an unmatched code falls through to the next
                // switch. For example, 1806 is matched here, while 1800 to 1804 are matched
                // further down.
                switch (error) {
                    case 1001:
                        throw new AMapException("用户签名未通过");
                    case 1002:
                        throw new AMapException("用户key不正确或过期");
                    case 1003:
                        throw new AMapException("请求服务不存在");
                    case 1004:
                        throw new AMapException("访问已超出日访问量");
                    case 1005:
                        throw new AMapException("用户访问过于频繁");
                    case 1006:
                        throw new AMapException("用户IP无效");
                    case 1007:
                        throw new AMapException("用户域名无效");
                    case 1008:
                        throw new AMapException("用户MD5安全码未通过");
                    case 1009:
                        throw new AMapException("请求key与绑定平台不符");
                    case 1010:
                        throw new AMapException("IP访问超限");
                    case 1011:
                        throw new AMapException("服务不支持https请求");
                    case 1012:
                        throw new AMapException("权限不足，服务请求被拒绝");
                    case 1013:
                        throw new AMapException("开发者删除了key，key被删除后无法正常使用");
                    case 1806:
                        throw new AMapException("http或socket连接失败 - ConnectionException");
                }

                switch (error) {
                    case 1100:
                        throw new AMapException("请求服务响应错误");
                    case 1101:
                        throw new AMapException("引擎返回数据异常");
                    case 1102:
                        throw new AMapException("服务端请求链接超时");
                    case 1103:
                        throw new AMapException("读取服务结果超时");
                    // Each nested default opens the next group of codes; a match at any depth
                    // throws, so only a code that matches no group reaches the innermost default.
                    default:
                        switch (error) {
                            case 1200:
                                throw new AMapException("请求参数非法");
                            case 1201:
                                throw new AMapException("缺少必填参数");
                            case 1202:
                                throw new AMapException("请求协议非法");
                            case 1203:
                                throw new AMapException("其他未知错误");
                            default:
                                switch (error) {
                                    case 1800:
                                        throw new AMapException("没有对应的错误");
                                    case 1801:
                                        throw new AMapException("协议解析错误 - ProtocolException");
                                    case 1802:
                                        throw new AMapException("socket 连接超时 - SocketTimeoutException");
                                    case 1803:
                                        throw new AMapException("url异常 - MalformedURLException");
                                    case 1804:
                                        throw new AMapException("未知主机 - UnKnowHostException");
                                    default:
                                        switch (error) {
                                            case 1900:
                                                throw new AMapException("未知错误");
                                            case 1901:
                                                throw new AMapException("无效的参数 - IllegalArgumentException");
                                            case 1902:
                                                throw new AMapException("IO 操作异常 - IOException");
                                            case 1903:
                                                throw new AMapException("空指针异常 - NullPointException");
                                            default:
                                                switch (error) {
                                                    case 2000:
                                                        throw new AMapException("tableID格式不正确不存在");
                                                    case 2001:
                                                        throw new AMapException("ID不存在");
                                                    case 2002:
                                                        throw new AMapException("服务器维护中");
                                                    case 2003:
                                                        throw new AMapException("key对应的tableID不存在");
                                                    default:
                                                        switch (error) {
                                                            case 2200:
                                                                throw new AMapException("已开启自动上传");
                                                            case 2201:
                                                                throw new AMapException("USERID非法");
                                                            case 2202:
                                                                throw new AMapException("NearbyInfo对象为空");
                                                            case 2203:
                                                                throw new AMapException("两次单次上传的间隔低于7秒");
                                                            case 2204:
                                                                throw new AMapException("Point为空，或与前次上传的相同");
                                                            default:
                                                                switch (error) {
                                                                    case 3000:
                                                                        throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                                                                    case 3001:
                                                                        throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
                                                                    case 3002:
                                                                        throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
                                                                    case 3003:
                                                                        throw new AMapException("起点终点距离过长");
                                                                    default:
                                                                        // Reached only for unrecognized codes, and no
                                                                        // exception is thrown on this path. For error 9999,
                                                                        // the toast reads the fixed prefix followed by 9999,
                                                                        // and logError gets the generic description with
                                                                        // code 9999.
                                                                        Toast.makeText(context, "查询失败：" + error, Toast.LENGTH_LONG).show();
                                                                        logError("查询失败", error);
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
            }
        }catch (Exception e){
            // Catches the AMapException thrown above, or any exception raised while showing the
            // toast, and shows its message. The original numeric code is passed on to the log
            // rather than anything taken from the exception.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            logError(e.getMessage(), error);
        }
    }

    /**
     * Writes a framed block as separate info-log lines: border, heading, border, the description,
     * the code, a blank row, guidance text, and a closing border. The description goes through
     * print, not printLog, so a long description is neither wrapped nor framed.
     */
    private static void logError(String desc, int code) {
        print(LINE);
        print("                                   错误信息                                     ");
        print(LINE);
        print(desc);
        print("错误码: " + code);
        print("                                                                               ");
        print("如果需要更多信息，请根据错误码到以下地址进行查询");
        print("  " + "http://lbs.amap.com/api/android-sdk/guide/map-tools/error-code/");
        print("如若仍无法解决问题，请将全部log信息提交到工单系统，多谢合作");
        print(LINE);
    }

    /**
     * Wraps msg into rows of LENGTH - 2 characters between BOARD_CHARs and pads the last piece
     * with spaces. A 100-character msg prints one 78-character row, then recurses on the remaining
     * 22 characters, which are padded with 56 spaces to make an 80-wide row. A msg of exactly 78
     * characters takes the else branch, prints one full row, then recurses on the empty string,
     * which prints a row of 78 spaces.
     */
    private static void printLog(String msg) {
        if (msg.length() < (LENGTH - 2)) {
            StringBuilder builder = new StringBuilder();
            builder.append(BOARD_CHAR);
            builder.append(msg);
            for (int i = 0; i < ((LENGTH - 2) - msg.length()); i++) {
                builder.append(" ");
            }
            builder.append(BOARD_CHAR);
            print(builder.toString());
        } else {
            String str = msg.substring(0, LENGTH - 2);
            print(BOARD_CHAR + str + BOARD_CHAR);
            printLog(msg.substring(LENGTH - 2));
        }
    }

    /**
     * Every line goes to Log.i, so the whole report is logged at info level under TAG.
     */
    private static void print(String msg) {
        Log.i(TAG, msg);
    }
}

/*
 * Pretty-prints a JSON string by scanning it one character at a time and adding line breaks and
 * tab indentation around brackets, braces and commas. It does not parse, so all input characters
 * are kept in order. Quotes are not tracked, so characters inside string values get the same
 * treatment.
 */
package com.bm001.arena.debug;

public class JsonUtil {

    /**
     * 返回格式化JSON字符串。
     *
     * @param json 未格式化的JSON字符串。
     * @return 格式化的JSON字符串。
     */
    public static String JsonFormart(String json) {
        synchronized (json) {
            StringBuffer result = new StringBuffer();
            int length = json.length();
            // number is the current nesting depth. For example {"a":1,"b":[2]} becomes {, tab
            // "a":1, then tab "b":[, two tabs 2, tab ], and finally } on six lines.
            int number = 0;
            char key = 0;
            // 遍历输入字符串。
            for (int i = 0; i < length; i++) {
                // 1、获取当前字符。
                key = json.charAt(i);

                //判断前一个字符是否是换行
                if (number > 0) {
                    // number > 0 implies an opener was already appended, so result is non-empty
                    // here; indentation is added lazily before the first character of each new
                    // line.
                    if ('\n' == result.charAt(result.length() - 1)) {
                        //根据目前所在层级添加响应数量的缩进字符
                        result.append(getLevelStr(number));
                    }
                }

                // 2、如果当前字符是前方括号、前花括号做如下处理：
                if ((key == '[') || (key == '{')) {
                    // （1）打印：当前字符和换行。
                    result.append(key + "\n");

                    // （2）每出现一次前方括号、前花括号；缩进次数增加一次。
                    number++;
                    // Skipping the final generic append keeps the bracket from being written
                    // twice.
                    continue;
                }

                // 3、如果当前字符是后方括号、后花括号做如下处理：
                if ((key == ']') || (key == '}')) {
                    // （1）后方括号、后花括号，的前面必须换行。打印：换行。
                    result.append("\n");

                    // （2）每出现一次后方括号、后花括号；缩进次数减少一次。打印：缩进。
                    number--;
                    // Depth drops before indenting so the closer lines up with its opener's line;
                    // an unmatched closer makes number negative, and getLevelStr then returns an
                    // empty string.
                    result.append(getLevelStr(number));

                    // （3）打印：当前字符。
                    result.append(key);
                    continue;
                }

                // 4、如果当前字符是逗号。逗号后面必须换行。打印：字符、换行。
                if (key == ',') {
                    // Any space after a comma in the input is kept and lands after the indent at
                    // the start of the next line.
                    result.append(key + "\n");
                    continue;
                }

                // 5、打印：当前字符。
                result.append(key);
            }
            return result.toString();
        }
    }

    //根据获取到的层级数量添加对应的缩进字符
    private static String getLevelStr(int level) {
        StringBuffer levelStr = new StringBuffer();
        // Appends one tab per level; zero or a negative level yields an empty string.
        for (int i = 0; i < level; i++) {
            levelStr.append("\t");
        }
        return levelStr.toString();
    }
}

/*
 * Builds the rich-text editor's toolbar entries from a list of per-position on/off flags: position
 * 0 adds an image button, 1 a video button, 2 a text-style group, 3 a font-size group, 4 an
 * alignment group and 5 a text-color group. The image and video entries run the supplied
 * Runnables. The groups hold child entries whose order strings are JavaScript calls on RE, or
 * color swatches. Enabled entries are returned in that fixed position order, and disabled ones are
 * skipped.
 */
package com.bm001.arena.android.action.article;

import android.app.Activity;

import com.bm001.arena.android.action.R;
import com.bm001.arena.util.ShapeUtil;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RichTextEditConfig {
    /**
     * A position counts as enabled only when it exists and equals 1, so a null or short list just
     * yields fewer entries. Each element that is checked is unboxed for the comparison, so it must
     * be non-null.
     */
    public static List<ToolActionItem> config(ArrayList<Integer> action, final Activity mContext,final Runnable selectImageRunnable,
                                              final Runnable selectVideoRunnable){
        List<ToolActionItem> toolList = new ArrayList<>(10);
        List<ToolActionItem> toolList2 = new ArrayList<>(10);

        /**
         * 图片
         */
        if (action != null && action.size() >= 1 && action.get(0) == 1) {
            // The false argument turns needCheckedFlag off, so the adapter runs
            // selectImageRunnable on a tap without highlighting the button.
            ToolActionItem toolActionItem = new ToolActionItem("添加图片", selectImageRunnable, false);
            toolActionItem.icon = (R.drawable.poster_edit_image_icon_3x);
            toolList.add(toolActionItem);
        }

        /**
         * 视频
         */
        if (action != null && action.size() >= 2 && action.get(1) == 1) {
            ToolActionItem toolActionItem = new ToolActionItem("添加视频", selectVideoRunnable, false);
            toolActionItem.icon = (R.drawable.poster_edit_video_icon_3x);
            toolList.add(toolActionItem);
        }

        /**
         * 字形
         */
        if (action != null && action.size() >= 3 && action.get(2) == 1) {
            List<ToolActionItem> table = new ArrayList<>(10);
            // FLAG_ONLY marks these as toggles. When a different command follows one of them that
            // was left checked, the adapter executes the earlier command again before running the
            // new one.
            table.add(new ToolActionItem("加粗", "javascript:RE.setBold();", ToolActionItem.FLAG_ONLY));
            table.add(new ToolActionItem("倾斜", "javascript:RE.setItalic();", ToolActionItem.FLAG_ONLY));
            table.add(new ToolActionItem("下划线", "javascript:RE.setUnderline();", ToolActionItem.FLAG_ONLY));
            table.add(new ToolActionItem("中划线", "javascript:RE.setStrikeThrough();", ToolActionItem.FLAG_ONLY));
            toolList.add(new ToolActionItem("字形", table, R.drawable.poster_edit_shape_icon_3x));
        }

        /**
         * 字号
         */
        if (action != null && action.size() >= 4 && action.get(3) == 1) {
            List<ToolActionItem> table2 = new ArrayList<>(10);

            // With ifCanNotChecked false, the adapter sets checked to true on every tap instead of
            // toggling it, so a tapped size stays selected.
            ToolActionItem toolActionItem2 = new ToolActionItem("大标题", "javascript:RE.setFontSize('6');");
            toolActionItem2.ifCanNotChecked = false;
            table2.add(toolActionItem2);

            toolActionItem2 = new ToolActionItem("小标题", "javascript:RE.setFontSize('5');");
            toolActionItem2.ifCanNotChecked = false;
            table2.add(toolActionItem2);

            // The true argument makes this size start out checked as the default.
            toolActionItem2 = new ToolActionItem("正文", "javascript:RE.setFontSize('3');", true);
            toolActionItem2.ifCanNotChecked = false;
            table2.add(toolActionItem2);

            toolActionItem2 = new ToolActionItem("辅助信息", "javascript:RE.setFontSize('2');");
            toolActionItem2.ifCanNotChecked = false;
            table2.add(toolActionItem2);
            toolList.add(new ToolActionItem("字号", table2, R.drawable.poster_edit_font_icon_3x));
        }

        /**
         * 对齐方式
         */
        if (action != null && action.size() >= 5 && action.get(4) == 1) {
            List<ToolActionItem> table3 = new ArrayList<>(10);
            // Left alignment starts checked. Alignment entries keep ifCanNotChecked true, so
            // tapping the checked one unchecks it.
            table3.add(new ToolActionItem("靠左对齐", "javascript:RE.setJustifyLeft();", true));
            table3.add(new ToolActionItem("居中对齐", "javascript:RE.setJustifyCenter();"));
            table3.add(new ToolActionItem("靠右对齐", "javascript:RE.setJustifyRight();"));
            // No icon is given, so the adapter shows the text label for this group.
            toolList.add(new ToolActionItem("对齐", table3));
        }

        /**
         * 颜色
         */
        if (action != null && action.size() >= 6 && action.get(5) == 1) {
            List<ToolActionItem> table4 = new ArrayList<>(10);

            int rad = UIUtils.dip2px(26);
            // Integer division halves the pixel size and drops an odd pixel: 53 gives 26.
            int radius = rad / 2;

            // The name doubles as the color value. The adapter treats names starting with # as
            // swatches and parses the name as the text color on tap. The first swatch starts
            // checked.
            table4.add(new ToolActionItem("#333333", ShapeUtil.createShape(-1, radius, -1, "", "#333333"), true));
            table4.add(new ToolActionItem("#EB3934", ShapeUtil.createShape(-1, radius, -1, "", "#EB3934")));
            table4.add(new ToolActionItem("#FFBE01", ShapeUtil.createShape(-1, radius, -1, "", "#FFBE01")));
            table4.add(new ToolActionItem("#A1CA5A", ShapeUtil.createShape(-1, radius, -1, "", "#A1CA5A")));
            table4.add(new ToolActionItem("#49B0E9", ShapeUtil.createShape(-1, radius, -1, "", "#49B0E9")));
            table4.add(new ToolActionItem("#654399", ShapeUtil.createShape(-1, radius, -1, "", "#654399")));
            table4.add(new ToolActionItem("#F28DB6", ShapeUtil.createShape(-1, radius, -1, "", "#F28DB6")));
            table4.add(new ToolActionItem("#32B69C", ShapeUtil.createShape(-1, radius, -1, "", "#32B69C")));
            toolList.add(new ToolActionItem("字体颜色", table4, R.drawable.poster_edit_color_icon_3x));
        }
        return toolList;
    }
}

/*
 * Renders a list of ToolActionItem entries in a RecyclerView and handles taps on them. A top-level
 * adapter built with a relation adapter swaps that adapter's list for a tapped group's children,
 * or clears it when a leaf is tapped. A tap on a leaf sends its order to the RichEditor, or runs
 * its Runnable when there is no order or no editor. The adapter then updates checked so that at
 * most one entry per list stays checked, and rebinds. Taps within 400 ms of the last handled one
 * are ignored, and theme colors are cached in static fields shared by all instances.
 */
package com.bm001.arena.android.action.article;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.util.UIUtils;

import java.util.List;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ViewHolder> {
    /**
     * A value of 0 means not yet parsed, and both colors are filled lazily on the first bind.
     */
    private static int checkedColor;
    private static int defaultColor;
    /**
     * The list passed in is kept, not copied, so a top-level adapter can clear and refill it in
     * place.
     */
    private List<ToolActionItem> mToolActionItems;
    private RichEditor mEditor;
    private ToolAdapter mRelationToolAdapter;
    /**
     * Uptime in milliseconds of the last handled tap, or 0 before any tap.
     */
    private long mClickLimitTime;
    /**
     * The last leaf whose order was executed, checked on the next tap to decide whether its
     * command runs again first.
     */
    private ToolActionItem mLastExecuteActionItem;

    public ToolAdapter(List<ToolActionItem> toolActionItems) {
        this.mToolActionItems = toolActionItems;
    }

    public ToolAdapter(List<ToolActionItem> toolActionItems, RichEditor editor) {
        this.mToolActionItems = toolActionItems;
        this.mEditor = editor;
    }

    public ToolAdapter(List<ToolActionItem> toolActionItems, ToolAdapter relationToolAdapter) {
        this.mToolActionItems = toolActionItems;
        this.mRelationToolAdapter = relationToolAdapter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_holder_tool_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, int position) {
        final ToolActionItem toolActionItem = mToolActionItems.get(position);
        holder.tvName.setText(toolActionItem.name);

        if (checkedColor == 0) {
            // The theme color string must be parseable by Color.parseColor, or binding throws.
            checkedColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
        }
        if (defaultColor == 0) {
            defaultColor = Color.parseColor("#333333");
        }

        // Names starting with # are color swatches, and all others are text or icon entries.
        if (toolActionItem.name.startsWith("#")) {
            // Resource 0 clears the image, so only the checked swatch shows the choose mark over
            // its colored background.
            holder.ivColor.setImageResource(toolActionItem.checked ? R.drawable.article_choose_icon : 0);
            if (holder.ivColor.getVisibility() != View.VISIBLE) {
                holder.ivColor.setVisibility(View.VISIBLE);
            }
            if (holder.tvName.getVisibility() != View.GONE) {
                holder.tvName.setVisibility(View.GONE);
            }
            if (holder.tvNameLean.getVisibility() != View.GONE) {
                holder.tvNameLean.setVisibility(View.GONE);
            }

            holder.ivColor.setBackgroundDrawable(toolActionItem.shapeBg);
            holder.ivColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swatch taps skip the 400 ms limit and need mEditor set, so they must come
                    // from an adapter built with an editor.
                    mEditor.setTextColor(Color.parseColor(toolActionItem.name));
                    toolActionItem.checked = true;
                    // Selection is matched by name, so entries sharing a name would all keep their
                    // checked state.
                    for (ToolActionItem toolActionItem1 : mToolActionItems) {
                        if (!toolActionItem1.name.equals(toolActionItem.name)) {
                            toolActionItem1.checked = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // INVISIBLE keeps the swatch view's space in the layout, unlike GONE.
            if (holder.ivColor.getVisibility() != View.INVISIBLE) {
                holder.ivColor.setVisibility(View.INVISIBLE);
            }
            if (holder.tvName.getVisibility() != View.VISIBLE) {
                holder.tvName.setVisibility(View.VISIBLE);
            }
            // Typeface, size and paint flags are reset on every bind because holders are recycled.
            // A holder that showed bold or underline would otherwise carry it to the next entry.
            holder.tvName.setTypeface(Typeface.MONOSPACE);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tvName.getPaint().setFlags(0);

            holder.tvName.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            if (holder.tvName.getVisibility() != View.VISIBLE) {
                holder.tvName.setVisibility(View.VISIBLE);
            }
            holder.tvName.setEnabled(true);

            if (holder.tvNameLean.getVisibility() != View.GONE) {
                holder.tvNameLean.setVisibility(View.GONE);
            }
            holder.tvNameLean.setEnabled(false);

            // Each label previews its own effect, such as bold text for 加粗 or a larger size for
            // 大标题.
            switch (toolActionItem.name) {
                case "小标题":
                    holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case "正文":
                    holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;
                case "加粗":
                    holder.tvName.setTypeface(Typeface.DEFAULT_BOLD);
                    break;
                case "倾斜":
                    // Italic is drawn by the LeanTextView, so tvName is disabled and hidden and
                    // the leaning view takes its place and color.
                    holder.tvName.setEnabled(false);
                    holder.tvNameLean.setEnabled(true);
                    holder.tvNameLean.setTextColor(toolActionItem.checked?checkedColor:defaultColor);
                    holder.tvNameLean.setText("倾斜");
                    holder.tvNameLean.setVisibility(View.VISIBLE);

                    holder.tvNameLean.config(60, 50, -8);
                    holder.tvName.setVisibility(View.GONE);
                    break;
                case "中划线":
                    holder.tvName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    break;
                case "下划线":
                    holder.tvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    break;
                case "大标题":
                    holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    break;
                case "辅助信息":
                    holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    break;


            }

            holder.tvName.setTextColor(checkedColor);
            // This final call decides the label color: theme color when checked, #333333
            // otherwise.
            holder.tvName.setTextColor(toolActionItem.checked?checkedColor:defaultColor);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with the last handled tap at 1000, a tap at 1300 is dropped and
                    // one at 1400 is handled. Dropped taps do not move the timestamp.
                    if (mClickLimitTime != 0 && SystemClock.uptimeMillis() - mClickLimitTime < 400) {
                        return;
                    }
                    // A tap on a leaf clears the relation adapter's list, which closes any open
                    // child menu.
                    if (toolActionItem.mChilds == null || toolActionItem.mChilds.size() == 0) {
                        if (mRelationToolAdapter != null) {
                            mRelationToolAdapter.mToolActionItems.clear();
                            mRelationToolAdapter.notifyDataSetChanged();
                        }
                        if (!TextUtils.isEmpty(toolActionItem.order) && mEditor != null) {
                            // For example, tapping 加粗 and then 倾斜 executes setBold again at once
                            // and setItalic 200 ms later. The delay lets the second command run
                            // after the first.
                            if (mLastExecuteActionItem != null && mLastExecuteActionItem != toolActionItem && mLastExecuteActionItem.lastChecked && mLastExecuteActionItem.mFlag == ToolActionItem.FLAG_ONLY) {
                                //feed back last change
                                mEditor.exec(mLastExecuteActionItem.order);
                                UIUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEditor.exec(toolActionItem.order);
                                    }
                                }, 200);
                            } else {
                                mEditor.exec(toolActionItem.order);
                            }
                            // The item is remembered even when it is tapped again, so the
                            // earlier-command branch is skipped for repeated taps on the same
                            // item.
                            mLastExecuteActionItem = toolActionItem;

                        } else {
                            if (toolActionItem.clickRunable != null) {
                                toolActionItem.clickRunable.run();
                            }
                        }

                        if (toolActionItem.needCheckedFlag) {
                            // When ifCanNotChecked is true, checked flips: false, then true, then
                            // false. When it is false, the expression is always true, so a font
                            // size stays selected.
                            toolActionItem.checked = !toolActionItem.ifCanNotChecked || !toolActionItem.checked;
                            // lastChecked mirrors the new state, so an item just tapped off is not
                            // run again by the next command.
                            toolActionItem.lastChecked = toolActionItem.checked;
                            for (ToolActionItem toolActionItem1 : mToolActionItems) {
                                if (!toolActionItem1.name.equals(toolActionItem.name)) {
                                    toolActionItem1.checked = false;
                                }
                            }
                            notifyDataSetChanged();
                        }

                    } else {
                        if (mRelationToolAdapter != null) {
                            mRelationToolAdapter.mToolActionItems.clear();
                            // The same child objects are added each time, so their checked flags
                            // persist between openings of the group.
                            mRelationToolAdapter.mToolActionItems.addAll(toolActionItem.mChilds);
                            mRelationToolAdapter.notifyDataSetChanged();
                        }
                        // A group toggles its own highlight, and every other group in this list is
                        // unchecked below.
                        if (toolActionItem.ifCanNotChecked) {
                            toolActionItem.checked = !toolActionItem.checked;
                        }else {
                            toolActionItem.checked = true;
                        }

                        for (ToolActionItem toolActionItem2 : mToolActionItems) {
                            if (!toolActionItem2.name.equals(toolActionItem.name)) {
                                toolActionItem2.checked = false;
                            }
                        }
                        notifyDataSetChanged();
                    }
                    mClickLimitTime = SystemClock.uptimeMillis();
                }
            };
            // The leaning view always gets the listener, and it only shows for the italic entry.
            holder.tvNameLean.setOnClickListener(clickListener);

            // Entries with an icon take taps on the icon, and their text label stays INVISIBLE.
            // Entries without one take taps on the label.
            if (toolActionItem.icon != 0) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(toolActionItem.icon);
                holder.ivIcon.setOnClickListener(clickListener);
                holder.tvName.setVisibility(View.INVISIBLE);
            } else {
                if (holder.ivIcon.getVisibility() != View.GONE) {
                    holder.ivIcon.setVisibility(View.GONE);
                }
                holder.tvName.setOnClickListener(clickListener);
            }


        }
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list, so clearing it from a parent adapter empties this one
        // after notifyDataSetChanged.
        return mToolActionItems.size();
    }

    /**
     * Holds the four views of article_holder_tool_item. Binding switches between the swatch, text,
     * leaning text and icon views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivColor;
        ImageView ivIcon;
        LeanTextView tvNameLean;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNameLean = itemView.findViewById(R.id.tv_name_lean);
            ivColor = itemView.findViewById(R.id.iv_color);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}

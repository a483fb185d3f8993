/*
 * Builds a settings row by inflating a fixed layout into itself. It fills the left label,
 * description and icon and the right text and icon from XML attributes, then shows a right-side
 * widget chosen by an integer style. Style 0 shows the icons, 1 empties the right container, 2
 * shows a checkbox and 3 shows a switch. Taps on the root row go to clickOn, which either reports
 * to the single registered listener or toggles the checkbox or switch. The constructor's order
 * matters: views are looked up first, attributes are applied to them next, and only then is the
 * stored style used.
 */
package com.bm001.arena.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.bm001.arena.basis.R;

public class PublicSettingItem extends RelativeLayout {
    private View mUnderLine;
    private TextView mTvLeftText;
    private TextView mTvLeftTextDesc;
    private TextView mTvRightText;
    private View mLeftIconContainer;
    private ImageView mIvLeftIcon;
    private IconFontTextView mIftvLeftIcon;
    private ImageView mIvRightIcon;
    private IconFontTextView mIftvRightIcon;
    private AppCompatCheckBox mRightIcon_check;
    private SwitchCompat mRightIcon_switch;
    private LinearLayout mRootLayout;
    private View mView;
    private String mLeftText;
    private String mLeftTextDesc;
    /**
     * Pixel size from getDimension, applied as both the width and the height of the left image
     * icon.
     */
    private int mLeftIconSzie;
    private int mTextSize;
    /**
     * Shared by the label and description color attributes, so it holds whichever of the two was
     * read last.
     */
    private int mTextColor;
    private String mLeftIcon0x;
    private float mRightTextSize;
    private int mRightTextColor;
    private String mRightIconOx;
    private Drawable mLeftIcon;
    private Drawable mRightIcon;
    /**
     * Stays 0 when the rightStyle attribute is absent. Values other than 0 to 3 leave the
     * right-side views as inflated, and clickOn ignores taps for them.
     */
    private int mRightStyle = 0;
    private OnLSettingItemClick mOnLSettingItemClick;
    private FrameLayout mRightLayout;
    /**
     * Only updated by clickOn for styles 2 and 3, so styles 0 and 1 report its initial false
     * unless the style was changed after a toggle.
     */
    private boolean mChecked;

    public PublicSettingItem(Context context) {
        this(context, null);
    }

    public PublicSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come before getCustomStyle, because every attribute branch writes into a child view
        // that this lookup assigns.
        initView(context);
        getCustomStyle(context, attrs);
        //根据个性化属性值设置view的属性
        switchRightStyle(mRightStyle);
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOn();
            }
        });
        // Fires on any change of checked state, whether the user taps the box or clickOn toggles
        // it in style 2. For that reason clickOn does not call the listener itself for the
        // checkbox.
        mRightIcon_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnLSettingItemClick != null) {
                    mOnLSettingItemClick.click(PublicSettingItem.this, isChecked);
                }
            }
        });
    }

    public void setOnLSettingItemClick(OnLSettingItemClick onLSettingItemClick) {
        mOnLSettingItemClick = onLSettingItemClick;
    }

    public void getCustomStyle(Context context, AttributeSet attrs) {
        // No default style is passed, and getIndexCount covers only attributes actually set. Unset
        // attributes therefore keep the field defaults and the inflated layout's values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PublicSettingItem);
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = ta.getIndex(i);
            if (index == R.styleable.PublicSettingItem_leftText) {
                mLeftText = ta.getString(index);
                mTvLeftText.setText(mLeftText);
            } else if (index == R.styleable.PublicSettingItem_leftDescText) {
                mLeftTextDesc = ta.getString(index);
                if (!TextUtils.isEmpty(mLeftTextDesc)) {
                    mTvLeftTextDesc.setVisibility(VISIBLE);
                    mTvLeftTextDesc.setText(mLeftTextDesc);
                }
            } else if (index == R.styleable.PublicSettingItem_leftIcon) {
                mLeftIcon = ta.getDrawable(index);
                if (mLeftIcon != null) {
                    mLeftIconContainer.setVisibility(VISIBLE);
                    mIvLeftIcon.setImageDrawable(mLeftIcon);
                    mIvLeftIcon.setVisibility(VISIBLE);
                }
            } else if (index == R.styleable.PublicSettingItem_leftIcon0x) {
                mLeftIcon0x = ta.getString(index);
                if (!TextUtils.isEmpty(mLeftIcon0x)) {
                    mLeftIconContainer.setVisibility(VISIBLE);
                    mIftvLeftIcon.setTextImg2(mLeftIcon0x);
                    mIftvLeftIcon.setVisibility(VISIBLE);
                    mIvLeftIcon.setVisibility(INVISIBLE);
                }
            } else if (index == R.styleable.PublicSettingItem_leftIconSize) {
                // The cast truncates, so a dimension that resolves to 20.7px gives 20px. The
                // default is only used if the value cannot be read, since the index comes from the
                // attributes that are present.
                mLeftIconSzie = (int) ta.getDimension(index, 16);
                // The cast needs the icon's parent in the inflated layout to be a RelativeLayout,
                // otherwise it throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvLeftIcon.getLayoutParams();
                layoutParams.width = mLeftIconSzie;
                layoutParams.height = mLeftIconSzie;
                mIvLeftIcon.setLayoutParams(layoutParams);
            } else if (index == R.styleable.PublicSettingItem_leftTextMarginLeft) {
                int margin = (int) ta.getDimension(index, 8);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvLeftText.getLayoutParams();
                layoutParams.leftMargin = margin;
                mTvLeftText.setLayoutParams(layoutParams);
            } else if (index == R.styleable.PublicSettingItem_rightIcon) {
                mRightIcon = ta.getDrawable(index);
                mIvRightIcon.setImageDrawable(mRightIcon);
            } else if (index == R.styleable.PublicSettingItem_rightIcon0x) {
                // Unlike the left font icon, an empty value is not filtered here: the font icon is
                // shown and the image hidden regardless.
                mRightIconOx = ta.getString(index);
                mIftvRightIcon.setTextImg2(mRightIconOx);
                mIftvRightIcon.setVisibility(View.VISIBLE);
                mIvRightIcon.setVisibility(View.INVISIBLE);
            } else if (index == R.styleable.PublicSettingItem_leftTextSize) {
                // Read as a plain float, and TextView.setTextSize(float) treats it as sp, so a
                // value of 18 gives 18sp.
                float textSize = ta.getFloat(index, 16);
                mTvLeftText.setTextSize(textSize);
            } else if (index == R.styleable.PublicSettingItem_leftTextDescSize) {
                float textSize = ta.getFloat(index, 16);
                mTvLeftTextDesc.setTextSize(textSize);
            } else if (index == R.styleable.PublicSettingItem_leftTextColor) {
                mTextColor = ta.getColor(index, Color.LTGRAY);
                mTvLeftText.setTextColor(mTextColor);
            } else if (index == R.styleable.PublicSettingItem_leftTextDescColor) {
                mTextColor = ta.getColor(index, Color.LTGRAY);
                mTvLeftTextDesc.setTextColor(mTextColor);
            } else if (index == R.styleable.PublicSettingItem_rightStyle) {
                // Only stored here; it takes effect after the loop through switchRightStyle.
                mRightStyle = ta.getInt(index, 0);
            } else if (index == R.styleable.PublicSettingItem_isShowUnderLine) {
                // The underline is visible by default, so only an explicit false changes it, and
                // GONE also frees its space.
                boolean isShow = ta.getBoolean(index, true);
                if (!isShow) {
                    mUnderLine.setVisibility(View.GONE);
                }
            } else if (index == R.styleable.PublicSettingItem_isShowRightText) {
                // The right text stays at its layout visibility unless this attribute is true.
                // Setting rightText alone does not show it.
                boolean isShow = ta.getBoolean(index, false);
                if (isShow) {
                    mTvRightText.setVisibility(View.VISIBLE);
                }
            } else if (index == R.styleable.PublicSettingItem_rightText) {
                String mRightText = ta.getString(index);
                mTvRightText.setText(mRightText);
            } else if (index == R.styleable.PublicSettingItem_rightTextSize) {
                mRightTextSize = ta.getFloat(index, 14);
                mTvRightText.setTextSize(mRightTextSize);
            } else if (index == R.styleable.PublicSettingItem_rightTextColor) {
                mRightTextColor = ta.getColor(index, Color.GRAY);
                mTvRightText.setTextColor(mRightTextColor);
            }
        }

        // Returns the TypedArray to the framework pool; it must not be read after this.
        ta.recycle();
    }

    //根据mRightStyle的值切换右侧显示的样式
    private void switchRightStyle(int mRightStyle) {
        switch (mRightStyle) {
            case 0:
                // Shows the image and the font icon together; the condition only avoids a
                // redundant call, so the font icon always ends up visible.
                mIvRightIcon.setVisibility(View.VISIBLE);
                if (!(mIftvRightIcon.getVisibility() == View.VISIBLE)) {
                    mIftvRightIcon.setVisibility(View.VISIBLE);
                }
                mRightIcon_check.setVisibility(View.GONE);
                mRightIcon_switch.setVisibility(View.GONE);
                break;
            case 1:
                //移除所有的View
                mRightLayout.removeAllViews();
                mRightLayout.setMinimumWidth(0);
                break;
            case 2:
                // Styles 2 and 3 hide both icon variants so only the chosen toggle is visible.
                mIvRightIcon.setVisibility(View.GONE);
                if (!(mIftvRightIcon.getVisibility() == View.GONE)) {
                    mIftvRightIcon.setVisibility(View.GONE);
                }
                mRightIcon_check.setVisibility(View.VISIBLE);
                mRightIcon_switch.setVisibility(View.GONE);
                break;
            case 3:
                mIvRightIcon.setVisibility(View.GONE);
                if (!(mIftvRightIcon.getVisibility() == View.GONE)) {
                    mIftvRightIcon.setVisibility(View.GONE);
                }
                mRightIcon_check.setVisibility(View.GONE);
                mRightIcon_switch.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout to this view and returns it. All lookups below
        // therefore search the inflated children.
        mView = View.inflate(context, R.layout.basis_public_settingitem, this);
        mRootLayout = mView.findViewById(R.id.rootLayout);
        mUnderLine = mView.findViewById(R.id.underline);
        mTvLeftText = (TextView) mView.findViewById(R.id.tv_lefttext);
        mTvLeftTextDesc = (TextView) mView.findViewById(R.id.tv_lefttext_desc);
        mTvRightText = (TextView) mView.findViewById(R.id.tv_righttext);
        mLeftIconContainer = mView.findViewById(R.id.lefticon_container);
        mIvLeftIcon = (ImageView) mView.findViewById(R.id.iv_lefticon);
        mIftvLeftIcon = (IconFontTextView) mView.findViewById(R.id.iftv_lefticon_0x);
        mIvRightIcon = (ImageView) mView.findViewById(R.id.iv_righticon);
        mIftvRightIcon = (IconFontTextView) mView.findViewById(R.id.iftv_righticon_0x);
        mRightLayout = (FrameLayout) mView.findViewById(R.id.rightlayout);
        mRightIcon_check = (AppCompatCheckBox) mView.findViewById(R.id.rightcheck);
        mRightIcon_switch = (SwitchCompat) mView.findViewById(R.id.rightswitch);
    }

    public void hideUnderLine() {
        // Can only hide the line; nothing shown here restores it.
        if (mUnderLine.getVisibility() != View.GONE) {
            mUnderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the row itself and the state from mChecked or the checkbox, depending on the style.
     */
    public interface OnLSettingItemClick {
        void click(View view, boolean isChecked);
    }


    /**
     * Invoked for taps on the root row. It can also be called directly to simulate a tap.
     */
    public void clickOn() {
        switch (mRightStyle) {
            // For plain rows it only reports the tap, passing mChecked unchanged.
            case 0:
            case 1:
                if (mOnLSettingItemClick != null) {
                    mOnLSettingItemClick.click(this, mChecked);
                }
                break;
            case 2:
                // Toggling always changes state, so the checkbox listener from the constructor
                // reports exactly once.
                mRightIcon_check.setChecked(!mRightIcon_check.isChecked());
                mChecked = mRightIcon_check.isChecked();
                break;
            case 3:
                // The switch has no change listener registered here, so this branch reports the
                // new state itself after reading it back.
                mRightIcon_switch.setChecked(!mRightIcon_switch.isChecked());
                mChecked = mRightIcon_switch.isChecked();
                if (mOnLSettingItemClick != null) {
                    mOnLSettingItemClick.click(this, mChecked);
                }
                break;
            // Unknown styles make taps do nothing.
            default:
                break;
        }

    }

    /**
     * Exposes the clickable row, for example to replace its click listener, which would bypass
     * clickOn.
     */
    public LinearLayout getmRootLayout() {
        return mRootLayout;
    }

    public void setLeftText(String leftText) {
        mTvLeftText.setText(leftText);
    }

    public TextView getTvLeftText() {
        return mTvLeftText;
    }

    public void setLeftDescText(String leftDescText) {
        // The view is made visible when the argument is not empty. Otherwise it keeps its
        // current visibility.
        if (!TextUtils.isEmpty(leftDescText) && mTvLeftTextDesc.getVisibility() != View.VISIBLE) {
            mTvLeftTextDesc.setVisibility(VISIBLE);
        }
        mTvLeftTextDesc.setText(leftDescText);
    }

    public void setRightText(String rightText) {
        mTvRightText.setText(rightText);
    }

    /**
     * rightColor is a color int such as Color.RED, not a color resource id.
     */
    public void setRightText(String rightText, int rightColor) {
        mTvRightText.setText(rightText);
        mTvRightText.setTextColor(rightColor);
    }

    /**
     * resId must be a drawable resource; the font icon is hidden with INVISIBLE, so it keeps its
     * layout space.
     */
    public void setLeftIcon(int resId) {
        // The image is set and shown along with its container, and the font icon is hidden.
        mIvLeftIcon.setImageResource(resId);
        mIvLeftIcon.setVisibility(View.VISIBLE);
        mLeftIconContainer.setVisibility(View.VISIBLE);
        if (mIftvLeftIcon.getVisibility() != View.INVISIBLE) {
            mIftvLeftIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftIcon(String iftvIcon) {
        // The reverse of the resource overload: the image is hidden but keeps its space, so the
        // icon slot's size stays the same. Each visibility check only skips setting a visibility
        // that is already in place.
        if (mIvLeftIcon.getVisibility() != View.INVISIBLE) {
            mIvLeftIcon.setVisibility(View.INVISIBLE);
        }
        if (mIftvLeftIcon.getVisibility() != View.VISIBLE) {
            mIftvLeftIcon.setVisibility(View.VISIBLE);
        }
        mIftvLeftIcon.setTextImg2(iftvIcon);
        if (mLeftIconContainer.getVisibility() != View.VISIBLE) {
            mLeftIconContainer.setVisibility(VISIBLE);
        }
    }


}

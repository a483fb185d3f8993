// Stand-in for BGABanner (cn.bingoogolapple.bgabanner): the served 2.1.7 is built on the old support library and
// keeps mEnterView/mViews private. An androidx ViewPager showing the given views; the enter view (found by id in
// the window) shows on the last page and the skip view on the others, both calling the GuideDelegate; auto-play
// moves to the next page every 3 s.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an androidx ViewPager whose adapter shows the views given to setData, detaching each view
 * from any earlier parent before adding it. The pager's own listener updates whether the enter or
 * skip view is visible, then forwards to the single listener set by setOnPageChangeListener.
 * Auto-play is one posted task that reschedules itself after each step, wraps from the last page
 * back to the first, and is dropped on detach.
 */
public class BGABanner extends FrameLayout {
    public View mEnterView;
    public List<View> mViews = new ArrayList<>();
    private View mSkipView;
    private final ViewPager mPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private boolean mAutoPlay;
    private final Runnable mAutoPlayTask = this::playNext;

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateGuideViews(position);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, GuideDelegate delegate) {
        View root = getRootView();
        mEnterView = enterResId == 0 ? null : root.findViewById(enterResId);
        mSkipView = skipResId == 0 ? null : root.findViewById(skipResId);
        OnClickListener listener = v -> {
            if (delegate != null) {
                delegate.onClickEnterOrSkip();
            }
        };
        if (mEnterView != null) {
            mEnterView.setOnClickListener(listener);
        }
        if (mSkipView != null) {
            mSkipView.setOnClickListener(listener);
        }
        updateGuideViews(mPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOffscreenPageLimit(int limit) {
        mPager.setOffscreenPageLimit(limit);
    }

    public void setData(List<View> views) {
        final List<View> pages = views == null ? new ArrayList<>() : views;
        mViews = pages;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        updateGuideViews(0);
        scheduleAutoPlay();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlay = autoPlayAble;
        scheduleAutoPlay();
    }

    private void playNext() {
        mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size());
        scheduleAutoPlay();
    }

    private void scheduleAutoPlay() {
        removeCallbacks(mAutoPlayTask);
        if (mAutoPlay && mViews.size() > 1) {
            postDelayed(mAutoPlayTask, 3000);
        }
    }

    private void updateGuideViews(int position) {
        boolean last = position >= mViews.size() - 1;
        if (mEnterView != null) {
            mEnterView.setVisibility(last ? VISIBLE : GONE);
        }
        if (mSkipView != null) {
            mSkipView.setVisibility(last ? GONE : VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }
}

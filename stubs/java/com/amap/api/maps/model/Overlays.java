// Stand-in plumbing for the AMap map stand-in (not AMap API): draws polylines, circles, the my-location dot and markers
// (icon or a red dot, title and snippet when the info window is shown) for MapView.
package com.amap.api.maps.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.amap.api.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Overlays {
    private Overlays() {
    }

    public static void draw(Canvas c, Context context, Projection p, List<Polyline> lines, List<CircleOptions> circles,
                            List<Marker> markers, MyLocationStyle style, Location me, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : lines) {
            paint.setColor(line.mOptions.mColor);
            paint.setStrokeWidth(line.mOptions.mWidth);
            Point last = null;
            for (LatLng at : line.mOptions.mPoints) {
                Point s = p.toScreenLocation(at);
                if (last != null) {
                    c.drawLine(last.x, last.y, s.x, s.y, paint);
                }
                last = s;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (CircleOptions o : circles) {
            circle(c, p, paint, o.mCenter, o.mRadius, o.mFillColor, o.mStrokeColor, o.mStrokeWidth);
        }
        if (me != null) {
            LatLng at = new LatLng(me.getLatitude(), me.getLongitude());
            circle(c, p, paint, at, me.getAccuracy(), style.mRadiusFillColor, style.mStrokeColor, 1);
            Point s = p.toScreenLocation(at);
            paint.setColor(0xFF3385FF);
            c.drawCircle(s.x, s.y, 10, paint);
        }
        List<Marker> sorted = new ArrayList<>(markers);
        sorted.sort((a, b) -> Float.compare(a.mZIndex, b.mZIndex));
        for (Marker m : sorted) {
            PointF s = m.screen(p);
            if (s == null) {
                continue;
            }
            MarkerOptions o = m.mOptions;
            Drawable icon = o.mIcon == null ? null : drawable(context, o.mIcon.mResId);
            int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 24;
            int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 24;
            int left = Math.round(s.x - w * o.mAnchorU), top = Math.round(s.y - h * o.mAnchorV);
            if (icon != null) {
                icon.setBounds(left, top, left + w, top + h);
                icon.draw(c);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE84335);
                c.drawCircle(left + w / 2f, top + h / 2f, w / 2f, paint);
            }
            if (m.mInfoShown && o.mTitle != null) {
                paint.setColor(0xFF333333);
                paint.setTextSize(28);
                paint.setTextAlign(Paint.Align.CENTER);
                // The info window here is only title and snippet drawn as one line of text just
                // above the marker, unlike AMap, which shows a bubble view for it.
                c.drawText(o.mSnippet == null ? o.mTitle : o.mTitle + "  " + o.mSnippet, s.x, top - 8, paint);
            }
        }
    }

    private static void circle(Canvas c, Projection p, Paint paint, LatLng center, double meters, int fill, int stroke,
                               float width) {
        Point at = p.toScreenLocation(center);
        float r = at.y - p.toScreenLocation(new LatLng(center.latitude + meters / 111320.0, center.longitude)).y;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        c.drawCircle(at.x, at.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(stroke);
        c.drawCircle(at.x, at.y, r, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private static Drawable drawable(Context context, int resId) {
        try {
            return context.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}

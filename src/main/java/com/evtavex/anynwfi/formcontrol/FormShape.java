/*
 * A custom Android view that paints one form shape (a line, rectangle, oval or rounded rectangle)
 * from a ShapeInfo record. The constructor stores the info and tab number, hides the view when the
 * info is not visible, and prepares one RectF and one anti-aliased Paint. Each onDraw picks the
 * shape by ShapeType, sizes the rectangle from the view's current width and height, and sets
 * style, color, stroke width and a dash effect from getPathEffect before drawing. Paint and rect
 * are shared across draws and changed in place, so the stroke steps reset each paint property they
 * rely on.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.View;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ShapeInfo;

public class FormShape extends View {

    /**
     * Read again on every onDraw, so its field values at draw time decide what is painted.
     */
    public ShapeInfo Info;
    /**
     * Reused bounds for shapes 2 to 4, overwritten on each draw so onDraw allocates nothing.
     */
    RectF rect;
    Paint paint;
    /**
     * Stored from the constructor; nothing in this class reads it.
     */
    public int tabID;


    /**
     * Constructor for FormShape
     * @param context - the application Context
     * @param info - the ShapeInfo to draw
     * @param TabID - the TabId this shape is associated with
     */
    public FormShape(Context context, ShapeInfo info, int TabID) {
        super(context);
        tabID = TabID;
        Info = info;
        // INVISIBLE keeps the view's layout space while drawing nothing.
        if (!Info.isVisible) {
            this.setVisibility(View.INVISIBLE);
        }
        rect = new RectF();
        paint = new Paint();
        // Starting values only; onDraw overwrites color, style and stroke width before each draw.
        paint.setColor(info.BorderColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);


    }

    /**
     * Handle the onDraw method which draw the shape based on the Shape.Type
     * @param canvas - the canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any exception while drawing is swallowed, so a shape may end up partly drawn or not
        // drawn at all.
        try {
            // ShapeType values other than 1 to 4 draw nothing.
            switch (Info.ShapeType) {
                case 1: //Line
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Info.BorderColor);
                    paint.setStrokeWidth(CSSUtilities.dpToPx(Info.BorderThickness));
                    paint.setPathEffect(getPathEffect(Info.BorderStyle));
                    float halfX;
                    float halfY;
                    // LineType values outside 1 to 4 draw nothing.
                    switch (Info.LineType) {
                        case 1:  //vertical
                            // Integer division before the float store: a width of 101 gives halfX
                            // 50.
                            halfX = (this.getWidth()/2);
                            canvas.drawLine(halfX, 0, halfX, this.getHeight(), paint);
                            break;
                        case 2: //horizontal
                            halfY = (this.getHeight()/2);
                            canvas.drawLine(0, halfY, this.getWidth(),halfY, paint);
                            break;
                        case 3: //ltop
                            canvas.drawLine(0, 0, this.getWidth(),this.getHeight(), paint);
                            break;
                        case 4: //rtop
                            canvas.drawLine(this.getWidth(), 0, 0,this.getHeight(), paint);
                            break;
                    }
                    break;
                case 2: //Square
                    // An even thickness insets left and top by 2 raw pixels, an odd one by 0;
                    // right and bottom stay one pixel inside the view. Thickness 4 gives an inset
                    // of 2, thickness 3 gives 0.
                    if (Info.BorderThickness % 2 == 0) {
                        rect.left = 2;
                        rect.top = 2;

                    } else {
                        rect.left = 0;
                        rect.top = 0;
                    }
                    rect.right = this.getWidth()-1;
                    rect.bottom =this.getHeight()-1 ;

                    if (Info.isFill) {
                        paint.setColor(Info.FillColor);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(rect, paint);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Info.BorderColor);
                    paint.setStrokeWidth(CSSUtilities.dpToPx(Info.BorderThickness));
                    paint.setPathEffect(getPathEffect(Info.BorderStyle));
                    canvas.drawRect(rect, paint);
                    break;
                case 3: //Circle
                    if (Info.BorderThickness % 2 == 0) {
                        // Unlike the square, the inset here is 1dp converted to pixels, not a
                        // fixed pixel count.
                        rect.left = CSSUtilities.dpToPx(1);
                        rect.top = CSSUtilities.dpToPx(1);

                    } else {
                        rect.left = 0;
                        rect.top = 0;
                    }
                    rect.right = this.getWidth()-1;
                    rect.bottom =this.getHeight()-1 ;

                    if (Info.isFill) {
                        paint.setColor(Info.FillColor);
                        paint.setStyle(Paint.Style.FILL);
                        // The fill oval shrinks by half the border width on each side. At 4dp with
                        // dpToPx giving 8, the offset is 4 and every edge moves in 4px. Because
                        // rect itself is changed, the border drawn next uses these smaller bounds
                        // too.
                        float offset = CSSUtilities.dpToPx(Info.BorderThickness);
                        offset = offset/2;
                        rect.left = rect.left + offset;
                        rect.top = rect.top + offset;
                        rect.right = rect.right - offset;
                        rect.bottom = rect.bottom - offset;
                        canvas.drawOval(rect, paint);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Info.BorderColor);
                    paint.setStrokeWidth(CSSUtilities.dpToPx(Info.BorderThickness));
                    paint.setPathEffect(getPathEffect(Info.BorderStyle));
                    canvas.drawOval(rect, paint);
                    break;
                case 4: //Round Square
                    if (Info.BorderThickness % 2 == 0) {
                        rect.left = CSSUtilities.dpToPx(1);
                        rect.top = CSSUtilities.dpToPx(1);

                    } else {
                        rect.left = 0;
                        rect.top = 0;
                    }
                    rect.right = this.getWidth()-1;
                    rect.bottom =this.getHeight()-1 ;

                    if (Info.isFill) {
                        paint.setColor(Info.FillColor);
                        paint.setStyle(Paint.Style.FILL);
                        float offset = CSSUtilities.dpToPx(Info.BorderThickness);
                        offset = offset/2;
                        rect.left = rect.left + offset;
                        rect.top = rect.top + offset;
                        rect.right = rect.right - offset;
                        rect.bottom = rect.bottom - offset;
                        // Radius is passed unconverted as both the x and y corner radius, so it is
                        // in pixels.
                        canvas.drawRoundRect(rect, Info.Radius, Info.Radius, paint);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Info.BorderColor);
                    paint.setStrokeWidth(CSSUtilities.dpToPx(Info.BorderThickness));
                    paint.setPathEffect(getPathEffect(Info.BorderStyle));
                    canvas.drawRoundRect(rect, Info.Radius, Info.Radius, paint);
                    break;
            }
        } catch (Exception ex) {
            // drawing errors are ignored
        }

    }

    /**
     * This method creates path effect needed to cause a dashed line or other style borders
     * @param borderStyle the Border Style
     * @return The PathEffect needed for the style of border
     */
    private PathEffect getPathEffect(short borderStyle) {

        // Pattern lengths are in dp and become pixels below; if dpToPx doubles them, dash 20, gap
        // 10, dot 4.
        final int DASH_LONG = 10;
        final int DASH_SHORT = 5;
        final int DOT_SIZE = 2;

        int dashLong = CSSUtilities.dpToPx(DASH_LONG);
        int dashShort = CSSUtilities.dpToPx(DASH_SHORT);
        int dotSize = CSSUtilities.dpToPx(DOT_SIZE);


        PathEffect p;
        // Side effect on the shared paint. Round caps with the zero-length dashes of style 5 give
        // round dots as wide as the stroke, spaced dashLong apart.
        paint.setStrokeCap(borderStyle == 5 ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        switch(borderStyle){
            case 0: //default
                // Null clears any earlier effect on the paint, giving a solid line.
                p = null;
                break;
            case 1: //dashed
                // The array alternates on and off lengths, and the phase of 0 starts the pattern
                // on a dash.
                p = new DashPathEffect(new float[] {dashLong,
                        dashShort}, 0);
                break;
            case 2: //dotted
                p = new DashPathEffect(new float[] {dotSize,
                        dotSize}, 0);
                break;
            case 3: //Dash Dot Spaces
                // Long dash, gap, dot, gap, then repeats.
                p = new DashPathEffect(new float[] {dashLong,dashShort,
                        dotSize,dashShort}, 0);
                break;
            case 4: //Dash Dash Dot Spaces
                p = new DashPathEffect(new float[] {dashLong,dashShort,
                        dotSize,dashShort,dotSize,dashShort}, 0);
                break;
            case 5: //zero-length dashes
                p = new DashPathEffect(new float[] {0,dashLong}, 0);
                break;
            // Unknown styles fall back to a solid line.
            default:
                p =null;
                break;
        }

        return p;
    }
}

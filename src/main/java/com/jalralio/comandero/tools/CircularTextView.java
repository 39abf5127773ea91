/*
 * A TextView that draws a filled circle with a border ring behind its text and keeps itself square
 * at the larger of its width and height. The colors and stroke width come from setters; until they
 * are set, both colors are 0, which is fully transparent.
 */
package com.jalralio.comandero.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircularTextView extends TextView {

    int solidColor;
    int strokeColor;
    private float strokeWidth;
    /**
     * Last size applied through setHeight/setWidth, so the view is resized only when the size
     * actually changes.
     */
    private int requestedDimension = -1;

    public CircularTextView(Context context ) {
        super(context );
    }

    public CircularTextView(Context context, AttributeSet attrs ) {
        super(context, attrs );
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas ) {

        Paint backgroundCirclePaint = new Paint();
        backgroundCirclePaint.setColor(solidColor);
        backgroundCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint backgroundStrokePaint = new Paint();
        backgroundStrokePaint.setColor(strokeColor);
        backgroundStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int height = this.getHeight();
        int width = this.getWidth();


        int dimension = Math.max(height,width);

        int radius = dimension / 2;

        // Resizing on every draw would request layout again each frame; the cache limits it to
        // changes in size.
        if (dimension != requestedDimension) {
            requestedDimension = dimension;
            this.setHeight(dimension);
            this.setWidth(dimension);
        }

        float floatRadius = (float) radius;

        /* se dibuja el borde que se encuentra como backgroundStrokePaint */
        canvas.drawCircle(floatRadius, floatRadius, floatRadius, backgroundStrokePaint);

        /* se dibuja fondo circular que se encuentra como backgroundCirclePaint */
        canvas.drawCircle(floatRadius, floatRadius, floatRadius-strokeWidth, backgroundCirclePaint);

        // The superclass draws last so the text sits above both circles.
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp){
        // Converts dp to pixels: 2 dp at density 3 gives 6 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = (float) dp * scale;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public void setStrokeColor(String color){
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color){
        solidColor = Color.parseColor(color);
    }

    public void setSolidColor(int color){
        solidColor = color;
    }

}

package com.jalralio.comandero.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

//Texto vertical
public class VerticalTextView extends AppCompatTextView {
    /**
     * true means the text reads top to bottom (rotated clockwise); false means bottom to top. It
     * is fixed at construction, so later gravity changes do not flip it.
     */
    final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        final int gravity = getGravity();//Obtiene la gravedad
        // Only a BOTTOM vertical gravity selects bottom-to-top. It is then replaced by TOP while
        // the horizontal bits are kept, so the layout still treats the text as a normal line.
        if(Gravity.isVertical(gravity)//Revisar si es vertical y hacia abajo
                && (gravity&Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM){
            setGravity((gravity&Gravity.HORIZONTAL_GRAVITY_MASK)| Gravity.TOP); // bit comparativo and gravity horizontal y hacer un bit or con gravity top
            topDown = false;//Con gravedad inferior el texto se dibuja de abajo hacia arriba
        }else{
            topDown = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped so the text is measured as a horizontal line that must fit
        // within the available height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Swapping the result back makes the view tall and narrow. For example, a line measured at
        // 120x20 becomes a 20x120 view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());//Cambia el ancho por alto y hacer vertical
        setMaxLines(1);//Una sola línea
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();//Clase de texto, pincel
        textPaint.setColor(getCurrentTextColor());//Usar el color proporcionado
        textPaint.drawableState = getDrawableState();//Obtiene el estado de dibujo actual de la vista para el espacio de dibujo actual
        // save/restore keeps the translation and rotation from affecting anything drawn after this
        // view.
        canvas.save();//Guardar el estado de matriz actual de esta matriz
        // Translating by the width and rotating 90 makes the text start at the top-right and run
        // down. The other branch translates by the height and rotates -90, so the text starts at
        // the bottom-left and runs up.
        if(topDown){//Da la vuelta al lado izq o der
            canvas.translate(getWidth(), 0);//Mueve el origen del sistema de coordenadas.... x
            canvas.rotate(90);
        }else{
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        // The layout is drawn directly instead of through super.onDraw, which would draw the text
        // unrotated.
        getLayout().draw(canvas);
        canvas.restore();//Restaura la matriz guardada
    }

}

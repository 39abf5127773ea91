/*
 * Draws a table icon on a canvas from one MesasTotalesMsr, with the shape chosen by the table's
 * form and the colors chosen by its status and transfer flag. The constructor copies the selection
 * flag, form and effective status out of the model. onDraw then paints each shape twice: first in
 * the getColorMesaFondo color, then in the getColorMesa color cut shorter at the bottom. That
 * leaves a strip of the first color along the lower edge. When the table is selected, a full-size
 * shape in the getColorSelect color is painted underneath as a frame.
 */
package com.jalralio.comandero.modulos.mesas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.jalralio.comandero.modelo.MesasTotalesMsr;

public class GetImgMesa extends View {
    /**
     * One Paint is reused for every shape, and each draw call sets its color just before drawing,
     * so each setColor and draw pair must stay together and in order.
     */
    private final Paint MESA_PAINT;
    private final int CUADRADA = 1;
    private final int REDONDA = 2;
    private boolean isSelect;
    private int tipoMesa;
    private int statusMesa;
    private MesasTotalesMsr mesa;

    public GetImgMesa(Context context, final MesasTotalesMsr _mesa) {
        super(context);
        isSelect = _mesa.isMesaSelect();
        tipoMesa = _mesa.getFormaMesa();
        // A group status other than -1 takes precedence over the table's own status. These fields
        // are fixed at construction, while isTienTransferencia is read from the model at every
        // color lookup.
        statusMesa = _mesa.getGrupoStatus() != -1 ? _mesa.getGrupoStatus() : _mesa.getStatus();

        mesa = _mesa;

        MESA_PAINT = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float scale = getResources().getDisplayMetrics().density;
        // The icon is a square whose side is the smaller view dimension, anchored at the top-left
        // corner, so a non-square view leaves blank space to the right or below.
        final float mesaSize = (float) Math.min(getWidth(), getHeight());

        MESA_PAINT.setStyle(Paint.Style.FILL);
        MESA_PAINT.setAntiAlias(true);
        float div = 2.0f;
        float val = mesaSize;
        // Worked numbers for a 200 px side at density 2: valor = 100, val2 = 100, p = 2, margnMesa
        // = 100 * 0.12 = 12, margnSilla = 100 * 0.06 = 6.
        float valor = mesaSize / div;
        float val2 = (val / scale);
        float p = ((mesaSize / 100));
        float margnMesa = val2 * (p * 0.06f);
        float margnSilla = val2 * (p * 0.03f);

        // A form of 2 draws ovals, a form of 1 draws rounded squares, and any other value draws
        // the four-piece layout.
        if (tipoMesa == REDONDA) {
            if (isSelect) {
                MESA_PAINT.setColor(getColorSelect());
                canvas.drawOval(0, 0, mesaSize, mesaSize, MESA_PAINT);
            }
            MESA_PAINT.setColor(getColorMesaFondo());

            canvas.drawOval(margnMesa, margnMesa, mesaSize - margnMesa, mesaSize - margnMesa, MESA_PAINT);
            MESA_PAINT.setColor(getColorMesa());
            // The bottom edge is inset by twice the margin, so with margnMesa = 12 on a 200 px
            // side the top shape ends at 176 and the base shape at 188, leaving a 12 px strip.
            canvas.drawOval(margnMesa, margnMesa, mesaSize - margnMesa, mesaSize - margnMesa * 2, MESA_PAINT);

        } else {
            if (tipoMesa == CUADRADA) {
                // Corner radius for the square form: with val2 = 100 and mesaSize = 200, it is 100
                // * (2 * 0.1) = 20.
                float mesaCurve = (val2 * ((mesaSize / 100) * 0.1f));
                if (isSelect) {
                    MESA_PAINT.setColor(getColorSelect());
                    canvas.drawRoundRect(0, 0, mesaSize, mesaSize, mesaCurve, mesaCurve, MESA_PAINT);
                }
                MESA_PAINT.setColor(getColorMesaFondo());

                canvas.drawRoundRect(margnMesa, margnMesa, mesaSize - margnMesa, mesaSize - margnMesa, mesaCurve,
                        mesaCurve, MESA_PAINT);
                MESA_PAINT.setColor(getColorMesa());
                canvas.drawRoundRect(margnMesa, margnMesa, mesaSize - margnMesa, mesaSize - margnMesa * 2, mesaCurve,
                        mesaCurve, MESA_PAINT);
            } else {
                // For the four-piece layout the corner radius is half as large (10 in the 200 px
                // example). The pieces fill the quadrants around the center valor and are
                // separated by margnSilla on each side of it.
                float mesaCurve = (val2 * ((mesaSize / 100) * 0.05f));

                if (isSelect) {
                    MESA_PAINT.setColor(getColorSelect());
                    canvas.drawRoundRect(0, 0, mesaSize, mesaSize, mesaCurve, mesaCurve, MESA_PAINT);
                }

                MESA_PAINT.setColor(getColorMesaFondo());
                // superior izquierda
                canvas.drawRoundRect(margnMesa, margnMesa, valor - margnSilla, valor - margnSilla, mesaCurve, mesaCurve, MESA_PAINT);
                MESA_PAINT.setColor(getColorMesa());
                // With valor = 100 and margnSilla = 6, the top shape ends at 100 - 9 - 2 = 89 and
                // the base ends at 94, leaving a 5 px strip.
                canvas.drawRoundRect(margnMesa, margnMesa, valor - margnSilla, valor - margnSilla * 1.5f - 2, mesaCurve,
                        mesaCurve, MESA_PAINT);

                MESA_PAINT.setColor(getColorMesaFondo());
                // inferior derecha
                canvas.drawRoundRect(valor + margnSilla, valor + margnSilla, mesaSize - margnMesa, mesaSize - margnMesa,
                        mesaCurve, mesaCurve, MESA_PAINT);

                MESA_PAINT.setColor(getColorMesa());
                canvas.drawRoundRect(valor + margnSilla, valor + margnSilla, mesaSize - margnMesa, mesaSize - margnMesa * 1.5f,
                        mesaCurve, mesaCurve, MESA_PAINT);

                MESA_PAINT.setColor(getColorMesaFondo());
                // superior derecha
                canvas.drawOval(valor + margnSilla, margnMesa, mesaSize - margnMesa, valor - margnSilla, MESA_PAINT);

                MESA_PAINT.setColor(getColorMesa());
                canvas.drawOval(valor + margnSilla, margnMesa, mesaSize - margnMesa, valor - margnSilla * 1.5f - 2, MESA_PAINT);

                MESA_PAINT.setColor(getColorMesaFondo());
                // inferior izquierda
                canvas.drawOval(margnMesa, valor + margnSilla, valor - margnSilla, mesaSize - margnMesa, MESA_PAINT);
                MESA_PAINT.setColor(getColorMesa());
                canvas.drawOval(margnMesa, valor + margnSilla, valor - margnSilla, mesaSize - margnMesa * 1.5f, MESA_PAINT);
            }
        }
    }

    /**
     * A transfer overrides every status color. Statuses 2 and 6 and any unlisted value share one
     * color.
     */
    public int getColorMesa() {
        if (mesa.isTienTransferencia()) {
            return Color.parseColor("#6a6b6b");
        }
        switch (statusMesa) {
            case 0:
                return Color.parseColor("#A6A6A6");
            case 1:
                return Color.parseColor("#FECD3C");
            case 2:
                return Color.parseColor("#0282BD");
            case 3:
                return Color.parseColor("#E72E31");
            case 4:
                return Color.parseColor("#00BB5B");
            case 5:
                return Color.parseColor("#82439B");
            case 6:
                return Color.parseColor("#0282BD");
            default:
                return Color.parseColor("#0282BD");
        }
    }

    /**
     * Base color drawn under the main shape. It uses the same case layout as getColorMesa, with
     * its own value for each case.
     */
    public int getColorMesaFondo() {
        if (mesa.isTienTransferencia()) {
            return Color.parseColor("#262626");
        }
        switch (statusMesa) {
            case 0:
                return Color.parseColor("#858585");
            case 1:
                return Color.parseColor("#fabb01");
            case 2:
                return Color.parseColor("#026897");
            case 3:
                return Color.parseColor("#c7171a");
            case 4:
                return Color.parseColor("#009649");
            case 5:
                return Color.parseColor("#68367c");
            case 6:
                return Color.parseColor("#026897");
            default:
                return Color.parseColor("#026897");
        }
    }

    /**
     * Without a transfer the selection frame has one fixed color. With a transfer it takes the
     * per-status color that getColorMesa would give without the transfer override.
     */
    public int getColorSelect() {
        if (mesa.isTienTransferencia()) {
            switch (statusMesa) {
                case 0:
                    return Color.parseColor("#A6A6A6");
                case 1:
                    return Color.parseColor("#FECD3C");
                case 2:
                    return Color.parseColor("#0282BD");
                case 3:
                    return Color.parseColor("#E72E31");
                case 4:
                    return Color.parseColor("#00BB5B");
                case 5:
                    return Color.parseColor("#82439B");
                case 6:
                    return Color.parseColor("#0282BD");
                default:
                    return Color.parseColor("#0282BD");
            }
        }
        return Color.parseColor("#8AEB20");
    }
}

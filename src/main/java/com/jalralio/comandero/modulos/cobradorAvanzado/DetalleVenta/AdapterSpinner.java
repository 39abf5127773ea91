/*
 * Supplies the rows of a Spinner over a list of strings, with one layout for the closed spinner
 * and another for the dropdown list. The dropdown highlights the entry at opcSelect with a blue
 * background and white text, and alternates two selector backgrounds on the other entries by even
 * and odd position. Dropdown rows keep their widgets in a holder stored as the view's tag, so
 * recycled rows skip the lookups.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado.DetalleVenta;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralio.comandero.R;

import java.util.List;

public class AdapterSpinner extends ArrayAdapter<String> {

    private Activity context;
    /**
     * The same list is passed to the ArrayAdapter base, so both read the same entries.
     */
    public List<String> datos;
    /**
     * Starts at 0, so the first entry is highlighted until setOpcSelect is called.
     */
    private int opcSelect;

    public AdapterSpinner(Activity context, List<String> datos) {
        super(context, R.layout.spinner_filtro_motivo, datos);
        this.context = context;
        this.datos = datos;
        this.opcSelect = 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only inflates when no recycled view is offered; the closed view still looks up its
        // TextView on every call.
        if (convertView == null) {

            LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = layoutInflater.inflate(R.layout.spinner_filtro_motivo, null);
        }


        TextView textView = (TextView) convertView.findViewById(R.id.texto);
        textView.setText(datos.get(position));

        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = layoutInflater.inflate(R.layout.spinner_list_filtro_motivo, parent, false);
        }

        // A recycled view already carries its holder, so the lookups run once for each inflated
        // row.
        if (convertView.getTag() == null) {
            FiltroPlatillosHolder filtroPlatillosHolder = new FiltroPlatillosHolder();
            filtroPlatillosHolder.setTextView((TextView) convertView.findViewById(R.id.texto));
            filtroPlatillosHolder.setLlContent((LinearLayout) convertView.findViewById(R.id.llContent));
            convertView.setTag(filtroPlatillosHolder);
        }
        ((FiltroPlatillosHolder) convertView.getTag()).getTextView().setText(datos.get(position));
        // Every branch sets both background and text colour, because a recycled row may still
        // carry the highlight of the row it showed before.
        if (position == opcSelect) {
            ((FiltroPlatillosHolder) convertView.getTag()).getLlContent().setBackgroundColor(context.getResources().getColor(R.color.azul_texto));
            ((FiltroPlatillosHolder) convertView.getTag()).getTextView().setTextColor(context.getResources().getColor(R.color.blanco));
        } else {
            // Even positions use spinner_item_selector and odd ones use
            // spinner_item_selector_motivo; both keep the grey list text.
            if (position % 2 == 0) {
                ((FiltroPlatillosHolder) convertView.getTag()).getLlContent().setBackground(context.getResources().getDrawable(R.drawable.spinner_item_selector));
                ((FiltroPlatillosHolder) convertView.getTag()).getTextView().setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
            } else {
                ((FiltroPlatillosHolder) convertView.getTag()).getLlContent().setBackground(context.getResources().getDrawable(R.drawable.spinner_item_selector_motivo));
                ((FiltroPlatillosHolder) convertView.getTag()).getTextView().setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
            }
        }
        return convertView;
    }

    /**
     * Does not refresh the adapter; the new highlight appears the next time the dropdown rows are
     * drawn.
     */
    public void setOpcSelect(int opcSelect) {
        this.opcSelect = opcSelect;
    }

    /**
     * Holds the two widgets of one dropdown row.
     */
    private static class FiltroPlatillosHolder {
        private LinearLayout llContent;
        private TextView textView;

        public LinearLayout getLlContent() {
            return llContent;
        }

        public void setLlContent(LinearLayout llContent) {
            this.llContent = llContent;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }
}

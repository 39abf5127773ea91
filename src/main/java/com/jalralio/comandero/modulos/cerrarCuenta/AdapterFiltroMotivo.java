/*
 * Feeds a spinner of text options. The closed spinner shows the chosen string, while the dropdown
 * marks the option at opcSelect with a blue background and white text and alternates two selector
 * drawables for the other rows. Dropdown rows cache their views in a tag holder so recycled rows
 * skip the lookups.
 */
package com.jalralio.comandero.modulos.cerrarCuenta;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalralio.comandero.R;

import java.util.List;

public class AdapterFiltroMotivo extends ArrayAdapter<String> {
    List<String> datos;
    /**
     * Index of the option drawn as selected in the dropdown; an index outside the list, such as
     * -1, leaves every row unhighlighted.
     */
    private int opcSelect;

    private Activity context;
    public AdapterFiltroMotivo(Activity context, List<String> datos, int opcSelect) {
        super(context, R.layout.spinner_filtro_motivo, datos);
        this.context=context;
        this.datos=datos;
        this.opcSelect=opcSelect;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        // Reuses the recycled view when the spinner supplies one and inflates the closed-state
        // layout only when it does not.
        if (view==null) {
            LayoutInflater miLayout = (LayoutInflater) context.getSystemService(Context. LAYOUT_INFLATER_SERVICE);
            view = miLayout.inflate(R.layout.spinner_filtro_motivo, null);
        }
        TextView txtTitulo = view.findViewById(R.id.texto);
        txtTitulo.setText(datos.get(position));

        return view;
    }

    @Override
    public View getDropDownView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            LayoutInflater miLayout = (LayoutInflater) context.getSystemService(Context. LAYOUT_INFLATER_SERVICE);
            view = miLayout.inflate(R.layout.spinner_list_filtro_motivo, parent, false);
        }
        // A freshly inflated row has no tag, so the holder is built once and later binds of that
        // recycled row reuse it.
        if (view.getTag() == null) {
            FiltroPlatillosHolder hold = new FiltroPlatillosHolder();

            hold.setTextView((TextView) view.findViewById(R.id.texto));
            hold.setLlContent(view.findViewById(R.id.llContent));
            view.setTag(hold);
        }

        ((FiltroPlatillosHolder) view.getTag()).getTextView().setText(datos.get(position));

        // Every branch sets both the background and the text color, so a recycled row never keeps
        // the highlight from another position.
        if (position == opcSelect) {
            ((FiltroPlatillosHolder) view.getTag()).getLlContent().setBackgroundColor(context.getResources().getColor(R.color.azul_texto));
            ((FiltroPlatillosHolder) view.getTag()).getTextView().setTextColor(context.getResources().getColor(R.color.blanco));
        } else {
            // Even and odd positions get different selector drawables to alternate the row
            // shading.
            if (position % 2 == 0) {
                ((FiltroPlatillosHolder) view.getTag()).getLlContent().setBackground(
                        context.getResources().getDrawable(R.drawable.spinner_item_selector));
                ((FiltroPlatillosHolder) view.getTag()).getTextView().setTextColor(
                        context.getResources().getColor(R.color.gris_texto_lista));
            }else {
                ((FiltroPlatillosHolder) view.getTag()).getLlContent().setBackground(
                        context.getResources().getDrawable(R.drawable.spinner_item_selector_motivo));
                ((FiltroPlatillosHolder) view.getTag()).getTextView().setTextColor(
                        context.getResources().getColor(R.color.gris_texto_lista));
            }
        }

        return view;
    }

    /**
     * Only stores the index; it shows on the dropdown rows drawn after this call.
     */
    public void setOpcSelect(int opcSelect) {
        this.opcSelect = opcSelect;
    }

    /**
     * Holds the row's container and label so getDropDownView can restyle them without calling
     * findViewById again.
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

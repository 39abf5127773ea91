/*
 * Fills a Spinner with connection alias strings. The closed spinner shows the chosen alias in a
 * plain row. Dropdown rows highlight the item at opcSelect and alternate two backgrounds for the
 * rest. Each dropdown row has a delete label that passes its position to
 * FragmentConexionesGuardadas.actualizarLista. The owner must keep opcSelect in step through
 * setOpcSelect, because the adapter never changes it by itself.
 */
package com.jalralio.comandero.modulos.conexionesGuardadas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalralio.comandero.R;

import java.util.List;

public class AdapterConexion extends ArrayAdapter<String> {

    private Activity context;
    List<String> datos;
    /**
     * Position drawn with the highlight colours in the dropdown; it is set at construction and
     * afterwards only through setOpcSelect.
     */
    private int opcSelect;
    private Spinner spinner;
    private long onClick;

    public AdapterConexion(Activity context, List<String> datos, int opcSelect, Spinner spinner) {
        super(context, R.layout.spinner_filtro_motivo, datos);
        this.context = context;
        this.datos = datos;
        this.opcSelect = opcSelect;
        this.spinner = spinner;
        onClick = 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vista = convertView;
        if (vista == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.spinner_filtro_motivo, null);
        }
        TextView textView = vista.findViewById(R.id.texto);
        textView.setText(datos.get(position));
        return vista;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        View vista = convertView;
        if (vista == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.spinner_list_conexion, parent, false);
        }
        // The holder is cached in the row's tag, so the three findViewById lookups run once per
        // row view instead of on every bind.
        if (vista.getTag() == null) {
            FiltroPlatillosHolder holder = new FiltroPlatillosHolder();
            holder.setTextView((TextView) vista.findViewById(R.id.texto));
            holder.setLlContent((RelativeLayout) vista.findViewById(R.id.llContent));
            holder.setTxtEliminar((TextView) vista.findViewById(R.id.txtElimianr));
            vista.setTag(holder);
        }
        ((FiltroPlatillosHolder) vista.getTag()).getTextView().setText(datos.get(position));

        // Example: with opcSelect 2, row 2 is blue with white text, rows 0 and 4 use
        // spinner_item_selector, and rows 1 and 3 use spinner_item_selector_motivo.
        if (position == opcSelect) {
            ((FiltroPlatillosHolder) vista.getTag()).getLlContent().setBackgroundColor(context.getResources().getColor(R.color.azul_texto));
            ((FiltroPlatillosHolder) vista.getTag()).getTextView().setTextColor(context.getResources().getColor(R.color.blanco));
        } else {
            if (position % 2 == 0) {
                ((FiltroPlatillosHolder) vista.getTag()).getLlContent().setBackground(context.getResources().getDrawable(R.drawable.spinner_item_selector));
            } else {
                ((FiltroPlatillosHolder) vista.getTag()).getLlContent().setBackground(context.getResources().getDrawable(R.drawable.spinner_item_selector_motivo));
            }
            ((FiltroPlatillosHolder) vista.getTag()).getTextView().setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
        }

        ((FiltroPlatillosHolder) vista.getTag()).getTxtEliminar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every bind, so a recycled row view always deletes
                // the position it currently shows.
                FragmentConexionesGuardadas.actualizarLista(position);
            }
        });
        return vista;
    }

    /**
     * Only stores the value; dropdown rows pick it up the next time they are drawn.
     */
    public void setOpcSelect(int opcSelect) {
        this.opcSelect = opcSelect;
    }

    public static class FiltroPlatillosHolder {
        private TextView textView;
        private RelativeLayout llContent;
        private TextView txtEliminar;

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public RelativeLayout getLlContent() {
            return llContent;
        }

        public void setLlContent(RelativeLayout llContent) {
            this.llContent = llContent;
        }

        public TextView getTxtEliminar() {
            return txtEliminar;
        }

        public void setTxtEliminar(TextView txtEliminar) {
            this.txtEliminar = txtEliminar;
        }
    }

}

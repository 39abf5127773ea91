/*
 * Renders a spinner of FiltroPlatillos entries, each as an icon plus its name. The closed spinner
 * uses the spinner_filtro_platillos layout and looks up its views on each call. The open list uses
 * spinner_list_filtro_platillos and caches its views in a holder kept as the row's tag.
 */
package com.jalralio.comandero.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.comandero.R;

import java.util.List;

public class AdapterFiltroPlatillos extends ArrayAdapter<FiltroPlatillos> {

    private Context context;
    /**
     * Both views index this list by position, so positions must lie within its size.
     */
    List<FiltroPlatillos> datos;

    public AdapterFiltroPlatillos(Context context, List<FiltroPlatillos> datos) {

        super(context, R.layout.spinner_filtro_platillos, datos);
        this.context = context;
        this.datos = datos;
    }

    /**
     * A recycled convertView is reused; only its text and icon are replaced.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            //Relacionamos la clase con su layout xml
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout parameters of the XML root are not applied.
            convertView = inflater.inflate(R.layout.spinner_filtro_platillos, null);
        }

        //Modificamos el valor que se muestra como item seleccionado.
        TextView textView = (TextView) convertView.findViewById(R.id.texto);
        textView.setText(this.datos.get(position).getNombre());

        //Modificamos el valor que se muestra como item seleccionado.
        ImageView icono = (ImageView) convertView.findViewById(R.id.icono);
        icono.setImageResource(this.datos.get(position).getIcono());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // The parent is used to resolve layout parameters, but the row is not attached, since
            // the spinner adds it itself.
            convertView = inflater.inflate(R.layout.spinner_list_filtro_platillos, parent, false);

        }

        // Only a freshly inflated row lacks a holder, so the findViewById lookups run once per row
        // view.
        if (convertView.getTag() == null) {

            FiltroPlatillosHolder holder = new FiltroPlatillosHolder();

            holder.setIcono((ImageView) convertView.findViewById(R.id.icono));
            holder.setTextView((TextView) convertView.findViewById(R.id.texto));

            convertView.setTag(holder);

        }

        FiltroPlatillos platillos = this.datos.get(position);

        ((FiltroPlatillosHolder)convertView.getTag()).getIcono().setImageResource(platillos.getIcono());

        ((FiltroPlatillosHolder)convertView.getTag()).getTextView().setText(platillos.getNombre());



        return convertView;

    }


    /**
     * Keeps one dropdown row's icon and text views so that rebinding skips the lookups.
     */
    private static class FiltroPlatillosHolder {
        private ImageView icono;
        private TextView textView;

        public ImageView getIcono() {
            return icono;
        }

        public void setIcono(ImageView icono) {
            this.icono = icono;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }
}

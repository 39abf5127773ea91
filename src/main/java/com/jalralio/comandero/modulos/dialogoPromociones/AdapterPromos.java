/*
 * Shows a list of promotions in a RecyclerView and tracks which single row, if any, the user has
 * picked. Each row shows its type label, its name and a validity text. That text is the end date
 * when the promotion has no schedule, otherwise today's time window built by horarioValido from
 * the promotion's details in VariablesGlobales. Tapping a row toggles the selection and redraws
 * every row, and the hosting dialog reads the result through getPromoSelect.
 */
package com.jalralio.comandero.modulos.dialogoPromociones;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.GetDetallePromociones;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.Date;

public class AdapterPromos extends RecyclerView.Adapter<AdapterPromos.ViewHolder> {

    private Context context;
    /**
     * Adapter position of the selected row, or -1 when nothing is selected.
     */
    private int promoSelect;

    /**
     * Starts empty so getItemCount works before setmDataSet; after that it is the caller's own
     * list, assigned by reference.
     */
    private ArrayList<GetPromociones.Promos> listPromo;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tipoPromo, tvNomPromo, tvValido, tvFecha;
        public LinearLayout llPromo, llDetallePromo, llTipoPromo;

        public ViewHolder(View v) {
            super(v);
            tipoPromo = (TextView) v.findViewById(R.id.tipoPromo);
            tvNomPromo = (TextView) v.findViewById(R.id.tvNomPromo);
            tvValido = (TextView) v.findViewById(R.id.tvValido);
            tvFecha = (TextView) v.findViewById(R.id.tvFecha);
            llPromo = (LinearLayout) v.findViewById(R.id.llPromo);
            llDetallePromo = (LinearLayout) v.findViewById(R.id.llDetallePromo);
            llTipoPromo = (LinearLayout) v.findViewById(R.id.llTipoPromo);
        }
    }

    public AdapterPromos(Context context) {
        this.context = context;
        this.promoSelect = -1;
        this.listPromo = new ArrayList<>();
    }

    public void setmDataSet(ArrayList<GetPromociones.Promos> listPromo) {
        this.listPromo = listPromo;
        // Full refresh because the whole list is replaced at once.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_promos, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int x) {
        holder.tipoPromo.setText(listPromo.get(x).getTipoStringPromo());
        holder.tvNomPromo.setText(listPromo.get(x).getNombre());

        // Promotions without a schedule show only their end date; scheduled ones show today's
        // hours.
        if(listPromo.get(x).getHorarioPromo() == null){
            holder.tvValido.setText("Valido hasta");
            holder.tvFecha.setText(listPromo.get(x).getFechaFin());
        }else{
            holder.tvValido.setText("Valido de");
            // Schedule details are looked up by the promotion's id in the shared VariablesGlobales
            // collection.
            GetDetallePromociones detallePromociones = VariablesGlobales.getInstance().getListDetallesPromos().get(listPromo.get(x).getProId());
            holder.tvFecha.setText(horarioValido(detallePromociones));
        }

        // The selected row gets a blue detail background and white text; the type strip keeps its
        // type colour in both states.
        if(promoSelect == x){
            holder.llDetallePromo.setBackgroundColor(context.getResources().getColor(R.color.azul_texto));
            holder.llTipoPromo.setBackgroundColor(Color.parseColor(getColorPromo(listPromo.get(x).getTipoPromo())));
            holder.tvFecha.setTextColor(Color.WHITE);
            holder.tvValido.setTextColor(Color.WHITE);
            holder.tvNomPromo.setTextColor(Color.WHITE);
        }else{
            holder.llDetallePromo.setBackgroundColor(Color.WHITE);
            holder.llTipoPromo.setBackgroundColor(Color.parseColor(getColorPromo(listPromo.get(x).getTipoPromo())));
            holder.tvFecha.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
            holder.tvValido.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
            holder.tvNomPromo.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
        }

        // x is the position at bind time. Tapping the selected row clears the pick to -1, and
        // tapping another row moves it. notifyDataSetChanged rebinds every visible row, which is
        // what repaints the previous selection white.
        holder.llPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(x == promoSelect){
                    promoSelect = -1;
                }else{
                    promoSelect = x;
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listPromo.size();
    }

    public int getPromoSelect(){
        return promoSelect;
    }

    /**
     * Picks today's day-of-week fields from the server time in VariablesGlobales, read in the
     * device's default time zone, then formats start and end as 12-hour times. For example, 9:00
     * to 17:30 gives "09:00 AM - 05:30 PM". Returns "No VALIDO" when the promotion is not enabled
     * for today.
     */
    public String horarioValido(GetDetallePromociones promo){
        GetDetallePromociones.InicioFinDia inicioDia;
        GetDetallePromociones.InicioFinDia finDia;
        boolean isValido = false;

        // Date.getDay(): 0 = domingo ... 6 = sabado
        switch (new Date(VariablesGlobales.getInstance().getHoraServidor()).getDay()){
            case 0:
                inicioDia = promo.getIniDom();
                finDia = promo.getFinDom();
                isValido = promo.isDomingo();
                break;

            case 1:
                inicioDia = promo.getIniLun();
                finDia = promo.getFinLun();
                isValido = promo.isLunes();
                break;

            case 2:
                inicioDia = promo.getIniMar();
                finDia = promo.getFinMar();
                isValido = promo.isMartes();
                break;

            case 3:
                inicioDia = promo.getIniMie();
                finDia = promo.getFinMie();
                isValido = promo.isMiercoles();
                break;

            case 4:
                inicioDia = promo.getIniJue();
                finDia = promo.getFinJue();
                isValido = promo.isJueves();
                break;

            case 5:
                inicioDia = promo.getIniVie();
                finDia = promo.getFinVie();
                isValido = promo.isViernes();
                break;

            case 6:
                inicioDia = promo.getIniSab();
                finDia = promo.getFinSab();
                isValido = promo.isSabado();
                break;

            // getDay only yields 0 to 6; this branch exists so both locals are definitely
            // assigned.
            default:
                isValido = false;
                inicioDia = null;
                finDia = null;
                break;
        }

        if(isValido){

            String AmPmIni = "";
            String AmPmFin = "";

            // The suffix comes from the raw 24-hour value: 0–11 is AM and 12 and above is PM, so
            // 12:15 becomes "12:15 PM".
            if (inicioDia.getHour() >= 0 && inicioDia.getHour() < 12) {
                AmPmIni = " AM";
            }else{
                AmPmIni = " PM";
            }

            if (finDia.getHour() >= 0 && finDia.getHour() < 12) {
                AmPmFin = " AM";
            } else {
                AmPmFin = " PM";
            }

            return getFormatoHora(inicioDia.getHour(), inicioDia.getMinute())
                    + AmPmIni + " - "
                    + getFormatoHora(finDia.getHour(), finDia.getMinute())
                    + AmPmFin;
        }else{
            return "No VALIDO";
        }
    }

    /**
     * Converts a 24-hour hour to a zero-padded 12-hour clock without a suffix: 0 becomes 12, 1–12
     * stay, and 13–23 drop 12. For example, (0, 5) gives "12:05" and (14, 30) gives "02:30".
     */
    public String getFormatoHora(int hora, int minuto){
        if (hora <= 12) {
            if(hora == 0){
                hora = 12;
            }
        }else{
            hora -= 12;
        }

        String horario = (hora < 10 ? "0" : "") + hora
                +":"
                + (minuto < 10 ? "0" : "") + minuto;
        return horario;
    }

    /**
     * Returns hex strings for Color.parseColor; any type other than the two named ones gets the
     * green.
     */
    public String getColorPromo(String tipoPromo) {
        if (tipoPromo.equals("DOS_POR_UNO_Y_MEDIO")) {
            return "#e64a19";
        } else if (tipoPromo.equals("DOS_POR_UNO")) {
            return "#d32f2f";
        } else {
            return "#469043";
        }
    }
}

/*
 * Lists the dish options of one combo group in a grid and turns taps into selections stored in the
 * shared combo list from VariablesGlobales. Tapping a card adds the dish at once through
 * addPlatilloDirecto, or opens the AddPlatillo dialog for dishes that need preparation. Tapping
 * the delete icon removes a single selection or opens the AddCombos list dialog. The option list,
 * the selected index and the activity are static, so the static add and remove methods work on
 * whichever adapter last received setmDataSet. Each change to a pick count is reported to
 * ViewPagerGruposCom.actualizarSeleccion, which tracks how many picks the group still allows.
 */
package com.jalralio.comandero.modulos.addCombos;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Iterator;

public class AdapterSelectPltCom extends RecyclerView.Adapter<AdapterSelectPltCom.ViewHolder>
{
    /**
     * Index in listaOpciones of the row last tapped; the static add and remove methods read it to
     * know which option's totalSelect to change, so it must be set before they run.
     */
    private static int opcSelect;
    private static Activity activity;
    static int pos;
    /**
     * Static, so each newly created adapter replaces the list that earlier instances and the
     * static methods see.
     */
    private static ArrayList<BaseData> listaOpciones;
    private boolean isPlatillo;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds, shared by both listeners of
     * every row, so a tap anywhere in this adapter blocks another tap anywhere until tiempoEspera
     * has passed.
     */
    private long onClick;
    private static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private FragmentManager fragmentManager;

    public AdapterSelectPltCom(Activity activity, boolean boolVal, FragmentManager fragmentManager)
    {
        AdapterSelectPltCom.activity = activity;
        isPlatillo = boolVal;
        this.fragmentManager = fragmentManager;
        // Zero lets the first tap through, since elapsedRealtime counts from boot and is already
        // far past any short wait.
        onClick = 0;
    }

    /**
     * Must be called before the list is laid out, because getItemCount and onBindViewHolder read
     * listaOpciones directly.
     */
    public void setmDataSet(ArrayList<BaseData> listaOpciones, int pos)
    {
        AdapterSelectPltCom.listaOpciones = listaOpciones;
        AdapterSelectPltCom.pos = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdapterSelectPltCom.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_select_cp, parent, false);
        return new AdapterSelectPltCom.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final BaseData objPlatillo = listaOpciones.get(position);
        holder.tvNombrePlatillo.setText(objPlatillo.getNombre());


        // Compared as a double so a zero of any scale, such as 0.00, still hides the extra-cost
        // badge, which BigDecimal.equals against zero would not.
        if(objPlatillo.getCostoExtra().doubleValue() == 0)
        {
            holder.rlExtra.setVisibility(View.GONE);
        }
        else
        {
            holder.rlExtra.setVisibility(View.VISIBLE);
            // The currency symbol comes from the global currency list at index idMoneda, so that
            // index must exist in the list.
            holder.tvCostoExtra.setText(" C.E. " + ((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getCaracter() + " " + METODOS_GENERALES.getFormatoDinero(objPlatillo.getCostoExtra()) + " ");
        }

        if(!objPlatillo.getImagen().equals(""))
        {
            holder.ivPlatillo.setVisibility(View.VISIBLE);
            holder.tvLetra.setVisibility(View.GONE);

            VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
            // The image is fetched over HTTPS from the host stored by HttpsApiAdapter with the
            // image name as the query value; Picasso shows a loading picture meanwhile and an
            // error picture if the load fails.
            String url = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=";
            url += objPlatillo.getImagen();
            VARGLOBAL.getPicasso().load(url).placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(holder.ivPlatillo);
        }
        else
        {
            holder.ivPlatillo.setVisibility(View.GONE);
            holder.tvLetra.setVisibility(View.VISIBLE);

            // Without an image the card shows the name's first letter in upper case, so the name
            // must hold at least one character.
            char letra = objPlatillo.getNombre().toUpperCase().charAt(0);
            holder.tvLetra.setText("" + letra);
        }

        holder.lLItems.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Debounce: a tap closer than tiempoEspera milliseconds to the last accepted one
                // is dropped; for example, with a value of 500, taps at 1000 and 1300 ms leave
                // only the first.
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera))
                {
                    return;
                }

                onClick = SystemClock.elapsedRealtime();

                // Picks are accepted only while the group is not yet full; otherwise a short toast
                // is shown and nothing changes.
                if(ViewPagerGruposCom.disponiblesCategoria())
                {
                    if(!objPlatillo.isRequerirPreparacion())
                    {
                        // opcSelect is set first so addPlatilloDirecto increments this row's
                        // counter.
                        opcSelect = position;
                        addPlatilloDirecto((BaseData) objPlatillo);
                    }
                    else
                    {
                        opcSelect = position;

                        // The dialog receives the option as a Parcelable, its row index and the
                        // origin tag selectPGrupoCombo; opcSelect was set first so the static
                        // methods below target this row.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("objeto", (Parcelable) listaOpciones.get(position));
                        bundle.putInt("pos", position);
                        bundle.putString("origen", "selectPGrupoCombo");

                        AddPlatillo newFragment = new AddPlatillo();
                        newFragment.setArguments(bundle);
                        newFragment.show(fragmentManager, "add_platillo");
                    }
                }
                else
                {
                    METODOS_GENERALES.mostrarToast("Platillos completos", "short", activity);
                }
            }
        });

        // The quantity badge shows how many times this option has been picked in the group.
        if (objPlatillo.getTotalSelect().intValue() > 0)
        {
            holder.lLCantidad.setVisibility(View.VISIBLE);
            holder.tvCantidad.setText(String.valueOf(objPlatillo.getTotalSelect()));
        }
        else
        {
            holder.lLCantidad.setVisibility(View.GONE);
        }

        holder.ivEliminar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera))
                {
                    return;
                }

                onClick = SystemClock.elapsedRealtime();

                // With a single pick the row is cleared here: the counter drops to zero, the group
                // count falls by one, and every combo entry with this group's order and this
                // article id is removed.
                if (objPlatillo.getTotalSelect().intValue() == 1)
                {
                    objPlatillo.setTotalSelect(objPlatillo.getTotalSelect().subtract(new BigDecimal(1)));
                    ViewPagerGruposCom.actualizarSeleccion(-1);

                    // An Iterator is used so entries can be removed during the scan without a
                    // ConcurrentModificationException.
                    Iterator<BaseData> it = VARGLOBAL.getListPlatillosComboBase().iterator();

                    while (it.hasNext())
                    {
                        BaseData obj = it.next();
                        if (obj.getOrden() == ViewPagerGruposCom.getOrden() && obj.getIdArticulo() == objPlatillo.getIdArticulo())
                        {
                            it.remove();
                        }
                    }

                    notifyDataSetChanged();
                }
                else
                {
                    opcSelect = position;
                    // With several picks the AddCombos dialog is opened with this option and the
                    // group's order instead of removing anything here.
                    AddCombos.mostrarDialogoListaCombo(activity, objPlatillo, ViewPagerGruposCom.getOrden());
                }
            }
        });
    }

    /**
     * Counts one more pick of the option at opcSelect, appends entries for it to the global combo
     * list, then reports one selection to the pager. objPlatillo supplies the quantity, comment,
     * order data and flags to copy, while the stored entries start from a clone of the listed
     * option. Bulk dishes, and plain dishes without ingredients, become one entry carrying the
     * whole quantity. Optional dishes, and dishes with ingredients or a preparation, are split
     * into one entry per unit.
     */
    public static void addPlatilloDirecto(BaseData objPlatillo)
    {
        listaOpciones.get(opcSelect).setTotalSelect(listaOpciones.get(opcSelect).getTotalSelect().add(new BigDecimal(1)));

        BaseData objPlatilloClon = null;

        // Cloning leaves the listed option untouched while the copy's fields are overwritten
        // below.
        try
        {
            objPlatilloClon = listaOpciones.get(opcSelect).clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        // Bulk dishes keep their quantity and extra cost as given, in a single entry.
        if(objPlatillo.isGranel())
        {
            objPlatilloClon.setTotalSelect(objPlatillo.getCantidad());
            objPlatilloClon.setCantidad(objPlatillo.getCantidad());
            objPlatilloClon.setOrden(ViewPagerGruposCom.getOrden());
            objPlatilloClon.setComentario(objPlatillo.getComentario());
            objPlatilloClon.setIdMezclador(objPlatillo.getIdMezclador());
            objPlatilloClon.setCostoExtra(objPlatillo.getCostoExtra());
            objPlatilloClon.setPedido(objPlatillo.getPedido());
            objPlatilloClon.setOpcional(objPlatillo.isOpcional());

            try
            {
                VARGLOBAL.getListPlatillosComboBase().add(objPlatilloClon.clone());
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if(objPlatillo.isOpcional())
            {
                int idMezclador = -1;

                // When more than one unit is added, a new id from the global mixer counter ties
                // the units of this pick together; a single unit keeps -1.
                if (objPlatilloClon.getCantidad().intValue() > 1)
                {
                    VARGLOBAL.setIdMezclador(VARGLOBAL.getIdMezclador() + 1);
                    idMezclador = VARGLOBAL.getIdMezclador();
                }

                // The extra cost is split per unit before the loop, because the loop resets
                // cantidad to one; an extra cost of 30 over a cantidad of 3 gives three entries of
                // 10 each. A cantidad of zero makes divide throw ArithmeticException.
                BigDecimal costo = objPlatilloClon.getCostoExtra().divide(objPlatilloClon.getCantidad(),MathContext.DECIMAL128);

                for (int i = 0; i < objPlatillo.getCantidad().intValue(); i++)
                {
                    // The same clone is reconfigured on every pass and each add stores a fresh
                    // clone of it, so the list entries are separate objects.
                    objPlatilloClon.setTotalSelect(BigDecimal.ONE);
                    objPlatilloClon.setCantidad(BigDecimal.ONE);
                    objPlatilloClon.setOrden(ViewPagerGruposCom.getOrden());
                    objPlatilloClon.setComentario(objPlatillo.getComentario());
                    objPlatilloClon.setIdMezclador(idMezclador);
                    objPlatilloClon.setCostoExtra(costo);
                    objPlatilloClon.setPedido(objPlatillo.getPedido());
                    objPlatilloClon.setOpcional(objPlatillo.isOpcional());

                    try
                    {
                        VARGLOBAL.getListPlatillosComboBase().add(objPlatilloClon.clone());
                    }
                    catch (CloneNotSupportedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else//plantillo normal
            {
                if (objPlatillo.getMyPreparacion() != -1 || objPlatillo.getListIngredientes().size() > 0)//platillo con ingredientes se guardan uno por uno con idMezclador
                {
                    // Same per-unit split and shared mixer id as the optional branch above.
                    int idMezclador = -1;
                    if (objPlatilloClon.getCantidad().intValue() > 1)
                    {
                        VARGLOBAL.setIdMezclador(VARGLOBAL.getIdMezclador() + 1);
                        idMezclador = VARGLOBAL.getIdMezclador();
                    }

                    BigDecimal costo = objPlatilloClon.getCostoExtra().divide(objPlatilloClon.getCantidad(),MathContext.DECIMAL128);

                    for (int i = 0; i < objPlatillo.getCantidad().intValue(); i++)
                    {
                        objPlatilloClon.setTotalSelect(BigDecimal.ONE);
                        objPlatilloClon.setCantidad(BigDecimal.ONE);
                        objPlatilloClon.setOrden(ViewPagerGruposCom.getOrden());
                        objPlatilloClon.setComentario(objPlatillo.getComentario());
                        objPlatilloClon.setIdMezclador(idMezclador);
                        objPlatilloClon.setCostoExtra(costo);
                        objPlatilloClon.setPedido(objPlatillo.getPedido());
                        objPlatilloClon.setOpcional(objPlatillo.isOpcional());

                        try
                        {
                            VARGLOBAL.getListPlatillosComboBase().add(objPlatilloClon.clone());
                        }
                        catch (CloneNotSupportedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else//platillo sin ingredientes se guarda con la cantidad
                {
                    // One entry carries the whole quantity but the per-unit extra cost; with
                    // cantidad 2 and an extra cost of 20 it stores 10 with cantidad 2.
                    BigDecimal costo = objPlatilloClon.getCostoExtra().divide(objPlatilloClon.getCantidad(), MathContext.DECIMAL128);
                    objPlatilloClon.setTotalSelect(objPlatillo.getCantidad());
                    objPlatilloClon.setCantidad(objPlatillo.getCantidad());
                    objPlatilloClon.setOrden(ViewPagerGruposCom.getOrden());
                    objPlatilloClon.setComentario(objPlatillo.getComentario());
                    objPlatilloClon.setIdMezclador(objPlatillo.getIdMezclador());
                    objPlatilloClon.setCostoExtra(costo);
                    objPlatilloClon.setPedido(objPlatillo.getPedido());
                    objPlatilloClon.setOpcional(objPlatillo.isOpcional());

                    try
                    {
                        VARGLOBAL.getListPlatillosComboBase().add(objPlatilloClon.clone());
                    }
                    catch (CloneNotSupportedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        // One selection is counted per call whatever the quantity, which can make the pager move
        // to the next group once this one is full.
        ViewPagerGruposCom.actualizarSeleccion(1);
    }

    /**
     * Records a pick made of several dishes: bumps the counter of the option at opcSelect, appends
     * a clone of each given dish stamped with the current group's order, then counts one
     * selection. An empty list still counts the pick.
     */
    public static void agregarPlatilloCombo(ArrayList<BaseData> platillos)
    {
        listaOpciones.get(opcSelect).setTotalSelect(listaOpciones.get(opcSelect).getTotalSelect().add(new BigDecimal(1)));

        for (BaseData objPltComb : platillos)
        {
            try
            {
                BaseData obj = objPltComb.clone();
                obj.setOrden(ViewPagerGruposCom.getOrden());
                VARGLOBAL.getListPlatillosComboBase().add(obj);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }

        ViewPagerGruposCom.actualizarSeleccion(1);
    }

    @Override
    public int getItemCount()
    {
        return listaOpciones.size();
    }

    /**
     * Undoes one pick of the option at opcSelect in the counters only; this method does not touch
     * the global combo list.
     */
    public static void eliminarPlatillo()
    {
        listaOpciones.get(opcSelect).setTotalSelect(listaOpciones.get(opcSelect).getTotalSelect().subtract(new BigDecimal(1)));
        ViewPagerGruposCom.actualizarSeleccion(-1);
    }

    /**
     * Holds the views of one view_list_select_cp card, looked up once per created holder so
     * binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvNombrePlatillo, tvDisponibles, tvLetra, tvCostoExtra, tvCantidad;
        public ImageView ivPlatillo, ivEliminar;
        public RelativeLayout lLItems, rlExtra, lLCantidad;

        public ViewHolder(View v)
        {
            super(v);
            tvNombrePlatillo = (TextView) v.findViewById(R.id.tvNombrePlatillo);
            tvDisponibles = (TextView) v.findViewById(R.id.tvDisponibles);
            ivPlatillo = (ImageView) v.findViewById(R.id.ivPlatillo);
            tvLetra = (TextView) v.findViewById(R.id.tvLetra);
            tvCostoExtra = (TextView) v.findViewById(R.id.tvCostoExtra);
            lLItems = (RelativeLayout) v.findViewById(R.id.lLItems);
            rlExtra = (RelativeLayout) v.findViewById(R.id.rlExtra);
            tvCantidad = (TextView) v.findViewById(R.id.tvCantidad);
            lLCantidad = (RelativeLayout) v.findViewById(R.id.lLCantidad);
            ivEliminar = (ImageView) v.findViewById(R.id.ivEliminar);
        }
    }
}

/*
 * Lists the dishes of an order in a RecyclerView, lets the user mark whole or partial quantities
 * to cancel, and turns those marks into CancelacionPlatillo entries. setmDataSet loads the list
 * and gives each promo group a color, and onBindViewHolder draws each row and installs tap and
 * long-press handlers. Those handlers change cantidadEliminar on the shared EstadoPlatillo objects
 * or open dialogoCantidad. ordenarFiltro narrows the visible list by status while mAdapterOriginal
 * keeps the full one, and getPlatillosCancelar reads the marks back. When origen is "MC" the rows
 * cannot be marked, and the filter result goes to FragmentMonitoCocina instead of
 * FragmentImprimirCuenta.
 */
package com.jalralio.comandero.modulos.cerrarCuenta;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.CancelacionPlatillo;
import com.jalralio.comandero.modelo.EstadoPlatillo;
import com.jalralio.comandero.modulos.monitorCocina.FragmentMonitoCocina;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterListaEliminarPlatillo extends RecyclerView.Adapter<AdapterListaEliminarPlatillo.ViewHolder> {
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private Activity activity;
    private ArrayList<EstadoPlatillo> mAdapter;
    /**
     * Full unfiltered list. mAdapter is either this same list or a filtered list of the same item
     * objects, so marks set through one show in the other.
     */
    private ArrayList<EstadoPlatillo> mAdapterOriginal;
    /**
     * Time of the last accepted tap, in SystemClock.elapsedRealtime milliseconds, used to drop
     * taps that come too quickly.
     */
    private long onClick;
    /**
     * Position whose ingredient line is expanded by a long press; -1 means none.
     */
    private int opcSelect;
    private String origen;
    /**
     * Maps each promo group number to the color of the side stripe shown on that group's rows.
     */
    private SparseIntArray listNumPromo;
    private TypedArray colors;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCantidad, tvDescripcion, tvEliminar, tvIngredientes, tvNomSeparador;
        public ImageView ivSelect;
        public LinearLayout llContent, llEliminar, llDetalle, llSeparador;
        public View lienaStatus;

        public ViewHolder(View view) {
            super(view);
            tvCantidad = view.findViewById(R.id.tvCantidad);
            tvDescripcion = view.findViewById(R.id.tvDescripcion);
            tvEliminar = view.findViewById(R.id.tvEliminar);
            ivSelect = view.findViewById(R.id.ivSelect);
            llContent = view.findViewById(R.id.llContent);
            llEliminar = view.findViewById(R.id.llEliminar);
            tvIngredientes = view.findViewById(R.id.tvIngredientes);
            lienaStatus =view.findViewById(R.id.lienaStatus);
            llDetalle =view.findViewById(R.id.llDetalle);
            llSeparador =view.findViewById(R.id.llSeparador);
            tvNomSeparador =view.findViewById(R.id.tvNomSeparador);
        }
    }

    public AdapterListaEliminarPlatillo(Activity activity, String origen) {
        this.activity = activity;
        this.origen = origen;
        // Promo stripe colors come from this array in order. setmDataSet cycles through its first
        // ten entries.
        this.colors = activity.getResources().obtainTypedArray(R.array.colores_promociones);
        mAdapter = new ArrayList<>();
        mAdapterOriginal = new ArrayList<>();
        opcSelect = -1;
        onClick = 0;
    }

    /**
     * Must be called before the adapter is bound. It replaces both lists with the given one, which
     * clears any active filter, and rebuilds the promo color map.
     */
    public void setmDataSet(ArrayList<EstadoPlatillo> mAdapter) {
        this.mAdapterOriginal = mAdapter;
        this.mAdapter = mAdapter;
        listNumPromo = new SparseIntArray();
        // Counts distinct promo groups from -1, so the first group found gets color index 0.
        int cont = -1;
        for (EstadoPlatillo item : this.mAdapter) {
            if (item.getGrupoPromo() != null) {
                if (listNumPromo.indexOfKey(item.getGrupoPromo()) < 0) {
                    cont++;
                    // Wraps after index 9. For example, the eleventh distinct group reuses color
                    // 0, so two groups can share a stripe color.
                    if (cont > 9) {
                        cont = 0;
                    }
                    //El array de colores se colocan obtinen iniciando por el 0 por lo que estas variables son empesadas desde 0 tambien
                    int color = this.colors.getColor(cont, 0);
                    this.listNumPromo.put(item.getGrupoPromo(), color);
                }
            }
        }
        // Redraws every row because the list and the stripe colors may both have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_lista_eliminar_platillo, viewGroup, false);
        return new AdapterListaEliminarPlatillo.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterListaEliminarPlatillo.ViewHolder holder, final int position) {
        // Separator rows show only their name and use the plain alternating gray. Dish rows show
        // the name colored by status.
        if(mAdapter.get(position).isSeparador()){
            holder.llDetalle.setVisibility(View.GONE);
            holder.llSeparador.setVisibility(View.VISIBLE);
            holder.tvNomSeparador.setText(mAdapter.get(position).getNombre());
            holder.llContent.setBackgroundResource(position % 2 != 0 ? R.color.gris_fuerte : R.color.gris_claro);
        }else {
            holder.llDetalle.setVisibility(View.VISIBLE);
            holder.llSeparador.setVisibility(View.GONE);
            holder.tvDescripcion.setText(mAdapter.get(position).getNombre());
            // Status coloring is used only when the general permission allows it. Status 0 is
            // waiting, 1 is in preparation, 2 is prepared. Another status leaves the colors the
            // recycled view already had.
            if (VARGLOBAL.getPermisos().getGeneral().isEstadoPlatillos()) {
                if (mAdapter.get(position).getStatus() == 0) {//ESPERA
                    holder.tvCantidad.setTextColor(Color.parseColor("#0082f0"));
                    holder.tvDescripcion.setTextColor(Color.parseColor("#0082f0"));
                    holder.llContent.setBackgroundResource(position % 2 == 0 ? R.color.azul_claro : R.color.azul_fuerte);
                } else if (mAdapter.get(position).getStatus() == 1) {//PREPARANDO
                    holder.tvCantidad.setTextColor(Color.parseColor("#ff962d"));
                    holder.tvDescripcion.setTextColor(Color.parseColor("#ff962d"));
                    holder.llContent.setBackgroundResource(position % 2 == 0 ? R.color.amarillo_claro : R.color.amarillo_fuerte);
                } else if (mAdapter.get(position).getStatus() == 2) {//PREPARADOS
                    holder.tvCantidad.setTextColor(Color.parseColor("#00a014"));
                    holder.tvDescripcion.setTextColor(Color.parseColor("#00a014"));
                    holder.llContent.setBackgroundResource(position % 2 == 0 ? R.color.verde_claro : R.color.verde_fuerte);
                }
            } else {
                // Without the permission, odd positions get the darker gray, the reverse of the
                // even/odd choice used for the status colors.
                holder.llContent.setBackgroundResource(position % 2 != 0 ? R.color.gris_fuerte : R.color.gris_claro);
                holder.tvCantidad.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
                holder.tvDescripcion.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            }
        }

        // Shown quantity is what remains after the marked cancellation. For example, 3 minus 1
        // gives 2.00, shown as "2" for a normal dish. A bulk (granel) dish keeps the decimals, so
        // 1.5 minus 0 shows "1.50".
        BigDecimal auxCantidad = mAdapter.get(position).getCantidad().subtract(mAdapter.get(position).getCantidadEliminar()).setScale(2, RoundingMode.HALF_UP);
        holder.tvCantidad.setText("" +
                (mAdapter.get(position).isGranel()?auxCantidad :auxCantidad.intValue()));
        // Rows of a promo share the stripe color assigned in setmDataSet. Other rows hide the
        // stripe but keep its space (INVISIBLE, not GONE).
        if (mAdapter.get(position).getGrupoPromo() != null) {
            holder.lienaStatus.setVisibility(View.VISIBLE);
            holder.lienaStatus.setBackgroundColor(listNumPromo.get(mAdapter.get(position).getGrupoPromo()));
        } else {
            holder.lienaStatus.setVisibility(View.INVISIBLE);
        }

        // In "MC" mode the delete count and checkbox are removed entirely. Elsewhere the checkbox
        // reflects whether any amount is marked.
        if (origen.equals("MC")) {
            holder.llEliminar.setVisibility(View.GONE);
            holder.ivSelect.setVisibility(View.GONE);
        } else {
            // compareTo is used instead of equals, so a zero with any scale, such as 0.00, counts
            // as nothing marked.
            if (mAdapter.get(position).getCantidadEliminar().compareTo(BigDecimal.ZERO) == 0) {
                holder.llEliminar.setVisibility(View.INVISIBLE);
                holder.ivSelect.setImageResource(R.mipmap.unselect_cuadro);
            } else {
                holder.llEliminar.setVisibility(View.VISIBLE);
                holder.ivSelect.setImageResource(R.mipmap.select_cuadro);
                auxCantidad = mAdapter.get(position).getCantidadEliminar().setScale(2, RoundingMode.HALF_UP);
                holder.tvEliminar.setText("" +
                        (mAdapter.get(position).isGranel()?auxCantidad :auxCantidad.intValue()));
            }
        }
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tiempoEspera is an integer resource in milliseconds. A tap within that time of
                // the previous one is ignored.
                if ((SystemClock.elapsedRealtime() - onClick) < activity.getResources().getInteger(R.integer.tiempoEspera)){
                    //Si el clic es muy rapido que espere un poco
                    return;
                }
                onClick = SystemClock.elapsedRealtime();
                // A tap first collapses any ingredient line opened by a long press, then goes on
                // to the mark logic.
                if (opcSelect != -1) {
                    opcSelect = -1;
                    notifyDataSetChanged();
                }

                if (!origen.equals("MC")) {
                    if (mAdapter.get(position).getGrupoPromo() == null) {
                        // A bulk dish, or a dish with a quantity of exactly 1, toggles between all
                        // and nothing. Larger counted quantities open the quantity dialog.
                        if(mAdapter.get(position).isGranel() || mAdapter.get(position).getCantidad().compareTo(BigDecimal.ONE) == 0) {
                            if (mAdapter.get(position).getCantidadEliminar().compareTo(BigDecimal.ZERO) == 0) {
                                holder.llEliminar.setVisibility(View.VISIBLE);
                                // Marks the full quantity and updates only this row's views
                                // instead of redrawing the list. The remaining count is shown as
                                // 0.
                                mAdapter.get(position).setCantidadEliminar(mAdapter.get(position).getCantidad());
                                holder.ivSelect.setImageResource(R.mipmap.select_cuadro);
                                holder.tvCantidad.setText(String.valueOf(0));
                                BigDecimal auxCantidad = mAdapter.get(position).getCantidad().setScale(2, RoundingMode.HALF_UP);
                                holder.tvEliminar.setText(String.valueOf((mAdapter.get(position).isGranel()?auxCantidad :auxCantidad.intValue())));
                            } else {
                                // Unmarks the dish: the checkbox clears and the remaining count
                                // goes back to the full quantity.
                                holder.llEliminar.setVisibility(View.INVISIBLE);
                                mAdapter.get(position).setCantidadEliminar(BigDecimal.ZERO);
                                holder.ivSelect.setImageResource(R.mipmap.unselect_cuadro);
                                BigDecimal auxCantidad = mAdapter.get(position).getCantidad().setScale(2, RoundingMode.HALF_UP);
                                holder.tvCantidad.setText(String.valueOf((mAdapter.get(position).isGranel()?auxCantidad :auxCantidad.intValue())));
                                holder.tvEliminar.setText(String.valueOf(0));
                            }
                        }else{
                            // The chosen amount is saved and the list redrawn only when the dialog
                            // is accepted.
                            dialogoCantidad(position);
                        }
                    } else {
                        // Promo dishes are marked or unmarked as a whole group. If the tapped row
                        // has nothing marked, every member gets its full quantity; otherwise every
                        // member is reset to zero.
                        boolean isOk = mAdapter.get(position).getCantidadEliminar().compareTo(BigDecimal.ZERO) == 0;

                        for (EstadoPlatillo item : mAdapter) {
                            if (mAdapter.get(position).getGrupoPromo().equals(item.getGrupoPromo())) {
                                item.setCantidadEliminar(isOk ? item.getCantidad() : BigDecimal.ZERO);
                            }
                        }
                        // Repeats the loop on the full list so group members hidden by the current
                        // status filter are changed too. Items in both lists are the same objects,
                        // so setting them twice does no harm.
                        for (EstadoPlatillo item : mAdapterOriginal) {
                            if (mAdapter.get(position).getGrupoPromo().equals(item.getGrupoPromo())) {
                                item.setCantidadEliminar(isOk ? item.getCantidad() : BigDecimal.ZERO);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });

        holder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Separators have no ingredients, so a long press on them does not change the
                // expanded row.
                if(!mAdapter.get(position).isSeparador()){
                    opcSelect = (opcSelect == position) ? -1 : position;
                    notifyDataSetChanged();
                }
                // Returning true consumes the long press so the tap handler does not run.
                return true;
            }
        });

        // Hidden by default because recycled rows may have shown it. Only the long-pressed
        // position fills and shows it again.
        holder.tvIngredientes.setVisibility(View.GONE);
        if (opcSelect == position) {
            StringBuilder strNomIngredientes = new StringBuilder();
            for (EstadoPlatillo.Ingredientes item : mAdapter.get(position).getIngredientes()) {
                if (item.getCantidad() > 0) {
                    //Si el ingrediente no puede ser expresado en numeros enteros es por que tiene decimales
                    if (item.getPorcion().subtract(new BigDecimal(item.getPorcion().intValue())).compareTo(BigDecimal.ZERO) > 0) {
                        // When the portion has a fractional part, the total amount is shown with
                        // two decimals. For example, 2 times 0.5 shows "(1.00) name". A whole
                        // portion shows just the ingredient count, so 3 with portion 2 shows
                        // "(3)".
                        BigDecimal resultado = new BigDecimal(item.getCantidad()).multiply(item.getPorcion());

                        strNomIngredientes.append("(");
                        strNomIngredientes.append(resultado.setScale(2, RoundingMode.HALF_UP));
                        strNomIngredientes.append(") ");
                        strNomIngredientes.append(item.getNombre());
                        strNomIngredientes.append(", ");
                    } else {
                        strNomIngredientes.append("(");
                        strNomIngredientes.append(item.getCantidad());
                        strNomIngredientes.append(") ");
                        strNomIngredientes.append(item.getNombre());
                        strNomIngredientes.append(", ");
                    }
                }
            }
            // Drops the trailing ", " and ends the line with a period. When no ingredient has a
            // count above zero, a short toast is shown instead.
            if (!strNomIngredientes.toString().equals("")) {
                holder.tvIngredientes.setVisibility(View.VISIBLE);
                holder.tvIngredientes.setText(activity.getResources().getString(R.string.ingrediente) + " "
                        + strNomIngredientes.substring(0, strNomIngredientes.length() - 2) + ".");
            }else {
                METODOS_GENERALES.mostrarToast("Platillo sin Ingredientes", "short", activity);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }

    /**
     * filtro -1 shows every item. Any other value keeps only items with that status. opcSpinner is
     * the spinner option passed back when the filter finds nothing.
     */
    public void ordenarFiltro(int filtro, int opcSpinner) {
        ArrayList<EstadoPlatillo> mAdapterFiltro = new ArrayList<>();

        if (mAdapterOriginal.size() > 0) {
            if (filtro == -1) {
                mAdapterFiltro.addAll(mAdapterOriginal);
            } else {
                for (EstadoPlatillo acomandar : mAdapterOriginal) {
                    if (acomandar.getStatus() == filtro) {
                        mAdapterFiltro.add(acomandar);
                    }
                }
            }
        }

        // The filtered list holds the same objects as mAdapterOriginal, so marks made while
        // filtered stay on the full list.
        if (mAdapterFiltro.size() > 0) {
            this.mAdapter = mAdapterFiltro;
            notifyDataSetChanged();
            if (origen.equals("MC")) {
                FragmentMonitoCocina.modificarSpinner(true, filtro);
            } else {
                FragmentImprimirCuenta.modificarSpinner(true, filtro);
            }
        } else {
            // An empty result leaves the current list on screen. Only statuses 0, 1 and 2 have a
            // warning, so an empty list with filtro -1 shows none.
            switch (filtro){
                case 0:
                    METODOS_GENERALES.dlgAdvertencia("Atención", "Sin platillos en espera", activity, 0);
                    break;
                case 1:
                    METODOS_GENERALES.dlgAdvertencia("Atención", "Sin platillos en preparación", activity, 0);
                    break;
                case 2:
                    METODOS_GENERALES.dlgAdvertencia("Atención", "Sin platillos preparados", activity, 0);
                    break;
            }

            // Reports the failure with opcSpinner instead of filtro.
            if (origen.equals("MC")) {
                FragmentMonitoCocina.modificarSpinner(false, opcSpinner);
            } else {
                FragmentImprimirCuenta.modificarSpinner(false, opcSpinner);
            }
        }
    }

    public ArrayList<EstadoPlatillo> getArray() {
        return mAdapter;
    }

    /**
     * Builds the cancellation list from the visible items. With cancelarTodo every visible item is
     * included at its full quantity; otherwise only items with a mark above zero are included.
     */
    public ArrayList<CancelacionPlatillo> getPlatillosCancelar(boolean cancelarTodo) {
        SparseArray<CancelacionPlatillo> multiDetalles = new SparseArray<>();
        for (EstadoPlatillo items : mAdapter) {
            if (cancelarTodo || items.getCantidadEliminar().compareTo(BigDecimal.ZERO) > 0) {
                // A promo member pulls in its whole group from the full list, each at its full
                // quantity, even members hidden by the filter.
                if (items.getGrupoPromo() != null) {
                    for (EstadoPlatillo aux : mAdapterOriginal) {
                        if (items.getGrupoPromo().equals(aux.getGrupoPromo())) {
                            multiDetalles.put(aux.getId(), getItemCancelar(aux, true));
                        }
                    }
                } else {
                    // Keying by id keeps one entry per dish when several members of the same group
                    // add the same items. SparseArray keeps its keys sorted, so the result comes
                    // out in ascending id order.
                    multiDetalles.put(items.getId(), getItemCancelar(items, cancelarTodo));
                }
            }
        }

        ArrayList<CancelacionPlatillo> arrayCancelarPlatillo = new ArrayList<>();
        for (int i = 0; i < multiDetalles.size(); i++) {
            arrayCancelarPlatillo.add(multiDetalles.valueAt(i));
        }

        return arrayCancelarPlatillo;
    }

    /**
     * Uses the full quantity when cancelarTodo is true; otherwise it uses the marked amount.
     */
    public CancelacionPlatillo getItemCancelar(EstadoPlatillo items, boolean cancelarTodo) {
        CancelacionPlatillo platillos = new CancelacionPlatillo();
        platillos.setDcmId(items.getId());
        platillos.setCantidad(cancelarTodo ? items.getCantidad() : items.getCantidadEliminar());
        return platillos;
    }

    /**
     * Counted dishes only: starting values are cut to whole numbers with intValue. The + and −
     * icons turn gray at the top and bottom limits.
     */
    public void dialogoCantidad(final int itemPos) {
        View myView = LayoutInflater.from(activity).inflate(R.layout.dialogo_sumar_restar, null);
        // Rotation is locked while the dialog is open and unlocked only when it is accepted.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);

        final LinearLayout btnAceptar = myView.findViewById(R.id.btnAceptar);
        final ImageView btnMenos = myView.findViewById(R.id.btnMenos);
        final ImageView btnMas = myView.findViewById(R.id.btnMas);
        final TextView tvCantidad = myView.findViewById(R.id.tvCantidad);
        int auxCantidadEliminar = mAdapter.get(itemPos).getCantidadEliminar().intValue();
        final int cantidad = mAdapter.get(itemPos).getCantidad().intValue();
        tvCantidad.setText(auxCantidadEliminar + "");
        btnMas.setImageResource(auxCantidadEliminar == cantidad ? R.drawable.mas_gris : R.drawable.boton_mas);
        btnMenos.setImageResource(auxCantidadEliminar == 0 ? R.drawable.menos_gris : R.drawable.boton_menos);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the accept button is the only way to close the dialog and unlock
        // rotation.
        builder.setCancelable(false);
        builder.setView(myView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            Window.Callback callback = dialogWindow.getCallback();
            dialogWindow.setCallback(new UserInteractionAwareCallback(callback,activity));
        }
        // Registers the open dialog in the shared global state.
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog.cancel();
                // The label only ever holds an integer set by the buttons, so it parses directly
                // into the new marked amount.
                mAdapter.get(itemPos).setCantidadEliminar(new BigDecimal(tvCantidad.getText().toString().trim()));
                notifyDataSetChanged();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
            }
        });

        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int cantidade = Integer.parseInt(tvCantidad.getText().toString());
                // Going down from 1 lands on 0 and grays the minus icon. Stepping down from higher
                // counts keeps both icons active.
                if (cantidade > 1) {
                    tvCantidad.setText((--cantidade) + "");
                    btnMenos.setImageResource(R.drawable.boton_menos);
                    btnMas.setImageResource(R.drawable.boton_mas);
                } else {
                    btnMenos.setImageResource(R.drawable.menos_gris);
                    tvCantidad.setText("0");
                }
            }
        });

        btnMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int cantidade = Integer.parseInt(tvCantidad.getText().toString());
                // From 0 the count goes to 1 and the minus icon is enabled again.
                if (cantidade == 0) {
                    tvCantidad.setText((++cantidade) + "");
                    btnMenos.setImageResource(R.drawable.boton_menos);
                    btnMas.setImageResource(R.drawable.boton_mas);
                } else {
                    // The count stops at the dish's whole quantity, and the plus icon grays once
                    // it is reached. For example, with a quantity of 3, the steps go 1, 2, 3 and
                    // then stop.
                    if (cantidade < cantidad) {
                        tvCantidad.setText((++cantidade) + "");
                        if (cantidade == cantidad) {
                            btnMas.setImageResource(R.drawable.mas_gris);
                        }
                    }
                }

            }
        });
    }
}

package com.jalralio.comandero.modulos.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.calculadorMoneda.LogicAdapterClass;
import com.jalralio.comandero.clases.MyMenu;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlatilloAdapter extends RecyclerView.Adapter<PlatilloAdapter.ViewHolder> {

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    String signo;
    private ArrayList<MyMenu> mAdapterMenu;
    private Activity activity;
    private int opc;
    private int opcSelect;
    private Animation animation;
    private ImageView imgAnimacion;
    private Handler handler;
    List<String> listColores = Arrays.asList(
            "#F4D03F", "#DC7633", "#2EFE9A", "#FA5882", "#C0392B",
            "#FE642E", "#F781F3", "#ACFA58", "#2E9AFE", "#8258FA"
    );
    private Animator animacion;

    public PlatilloAdapter(Activity activity, int opc) {
        this.opc = opc;
        // Kept per adapter instance and used to load the selection animation.
        this.activity = activity;
        mAdapterMenu = new ArrayList<MyMenu>();
        //se cierra el teclado
        FragmentMenu.ocultarTeclado();
    }

    public void setmDataSet(ArrayList<MyMenu> mDataSet) {
        this.mAdapterMenu = mDataSet;
        //ordenamos la lista de categorias o platillos
        Collections.sort(mAdapterMenu);
        notifyDataSetChanged();
        // Sorting moves items, so an old selected position would mark the wrong row; binding runs
        // on the next layout pass, so this reset still applies to it.
        opcSelect = -1;
    }

    @Override
    public PlatilloAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // opc == 0 selects dish rows, in list or grid layout by preference; any other value
        // selects category rows.
        if (opc == 0) {
            //mandamos llamar el layout dependiendo si la lista es en cuadricula o de forma lineal
            if (!MySharedPreferences.getInstance().isListaCuadricula())
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_platillo, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_platillos_cuadricula, parent, false);
        } else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_categoria, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, opc);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //se toma la categoria por el adapter
        MyMenu menu = mAdapterMenu.get(position);
        //se le coloca el nombre dependiende si es categoria o platillo
        holder.tvNombrePlatillo.setText(opc == 0 ? mAdapterMenu.get(position).getNombre() : mAdapterMenu.get(position).getNombre().toUpperCase());

        if (opc == 0) {
            // Rows are recycled, so every bind sets each visibility again instead of relying on
            // the inflated default.
            holder.ivSelect.setVisibility(View.GONE);
            if (opcSelect == position) {
                //Creamos la animación del Circle
                holder.ivSelect.setVisibility(View.VISIBLE);
                // Posted to the main looper so the animation starts after this bind returns and
                // the row is in place.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        animacionImagen(holder.ivSelect);
                    }
                });
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }

            BigDecimal precio = CalculadorRestaurant.getPrecio(LogicAdapterClass.getDetalleCom(mAdapterMenu.get(position)), LogicAdapterClass.getMoneda(), VARGLOBAL.getNumPrecio());
            // Rounds half up to two decimals, e.g. 12.345 becomes 12.35.
            holder.tvPrecioPlatillo.setText(METODOS_GENERALES.getPatternDinero(precio.setScale(2, RoundingMode.HALF_UP)));
            // getIdMoneda is used as an index into the currency list, so it must be within its
            // bounds.
            holder.tvSigno.setText(((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getCaracter() + " ");

            //se valida si el platillo es un mas pedido
            if (mAdapterMenu.get(position).isMasPedido()) {
                holder.ivMasPedidos.setVisibility(View.VISIBLE);
            } else {
                holder.ivMasPedidos.setVisibility(View.GONE);
            }

            holder.ivPromo.setVisibility(menu.isPromo() ? View.VISIBLE : View.GONE);
        } else {
            // Category rows only show the promo mark; price, currency sign and best-seller mark
            // exist only in dish layouts.
            holder.ivPromo.setVisibility(menu.isPromo() ? View.VISIBLE : View.GONE);
        }
        //si el menu es platillo
        if (mAdapterMenu.get(position).isPlatillo() && mAdapterMenu.get(position).getImagen() != null && !mAdapterMenu.get(position).getImagen().equals("")) {
            //se establece la imagen al hovier
            holder.ivPlatillo.setVisibility(View.VISIBLE);
            //se oculta la letra
            holder.tvLetra.setVisibility(View.GONE);
            //se obtiene la url para mandar a llamar la imagen
            String url = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + mAdapterMenu.get(position).getImagen();
            //se obtiene la imagen
            VariablesGlobales.getInstance().getPicasso().load(url)
                    .placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(holder.ivPlatillo);
        } else if (mAdapterMenu.get(position).isPlatillo()) {
            //se oculta la imagen
            holder.ivPlatillo.setVisibility(View.GONE);
            //se muestra la letra
            holder.tvLetra.setVisibility(View.VISIBLE);
            //se obtiene la letra
            String letra = mAdapterMenu.get(position).getNombre().toUpperCase().substring(0, 1);
            //si no es la lista por cuadricula se le asigna la letra, si es por cuadricula se le asigna la letra si tiene activo el switch de la configuración
            letra = !MySharedPreferences.getInstance().isListaCuadricula() || MySharedPreferences.getInstance().isVerPrimerLetra() ? letra : "";
            // The letter comes from substring(0, 1), so a dish without an image needs a non-empty
            // name.
            holder.tvLetra.setText(letra);
            // Cycles through the ten colors by position, e.g. position 13 takes index 3,
            // "#FA5882".
            holder.tvLetra.setBackgroundColor(Color.parseColor(listColores.get(position % 10)));
            holder.tvLetra.setTextColor(Color.parseColor("#" + "FFFFFF"));
        } else if (mAdapterMenu.get(position).getImagen() != null && !mAdapterMenu.get(position).getImagen().equals("")) {
            //se establece la imagen al hovier
            holder.ivPlatillo.setVisibility(View.VISIBLE);
            //se oculta la letra
            holder.tvLetra.setVisibility(View.GONE);
            //se obtiene la url para mandar a llamar la imagen
            String url = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + mAdapterMenu.get(position).getImagen();
            //se obtiene la imagen
            VariablesGlobales.getInstance().getPicasso().load(url)
                    .placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(holder.ivPlatillo);
        } else if (getImagenCategoria(mAdapterMenu.get(position).getNombre()) != -1) {
            //se establece la imagen al hovier
            holder.ivPlatillo.setVisibility(View.VISIBLE);
            //se oculta la letra
            holder.tvLetra.setVisibility(View.GONE);
            //se obtiene la imagen del resource
            VariablesGlobales.getInstance().getPicasso().cancelRequest(holder.ivPlatillo);
            holder.ivPlatillo.setImageResource(getImagenCategoria(mAdapterMenu.get(position).getNombre()));
        } else {
            //se oculta la imagen
            holder.ivPlatillo.setVisibility(View.GONE);
            //se muestra la letra
            holder.tvLetra.setVisibility(View.VISIBLE);
            //se asigna el color de fondo de la letra
            holder.tvLetra.setBackgroundColor(Color.parseColor(listColores.get(position % 10)));
        }
    }

    @Override
    public int getItemCount() {
        return mAdapterMenu.size();
    }

    //se obtiene la imagen de la categoria
    public int getImagenCategoria(String categoria) {
        int idImage = -1;
        // Matching ignores case; any name outside this list returns -1, which the bind treats as
        // "no built-in picture".
        switch (categoria.toLowerCase()) {
            case "aguas":
                idImage = R.drawable.cat_aguas;
                break;
            case "cervezas":
                idImage = R.drawable.cat_cerveza;
                break;
            case "cenas":
                idImage = R.drawable.cat_cenas;
                break;
            case "combos":
                idImage = R.drawable.cat_combos;
                break;
            case "comidas":
                idImage = R.drawable.cat_comidas;
                break;
            case "desayunos":
                idImage = R.drawable.cat_desayunos;
                break;
            case "jugos":
                idImage = R.drawable.cat_jugos;
                break;
            case "licores":
                idImage = R.drawable.cat_licor;
                break;
            case "postres":
                idImage = R.drawable.cat_postres;
                break;
            case "refrescos":
                idImage = R.drawable.cat_refresco;
                break;
            case "vinos":
                idImage = R.drawable.cat_vino;
                break;
        }
        return idImage;
    }

    /***
     * Metodo que permite crear la animación para ocultar la imagen que contiene el circulo con el check
     * @param imagen
     */
    public void ocultarImagen(final ImageView imagen) {
        // The reveal shrinks the check from its full width to 0, centred in the list layout and
        // from the top-left corner in the grid layout.
        if (!MySharedPreferences.getInstance().isListaCuadricula())
            animacion = ViewAnimationUtils.createCircularReveal(imagen, imagen.getWidth() / 2, imagen.getHeight() / 2, imagen.getWidth(), 0);
        else
            animacion = ViewAnimationUtils.createCircularReveal(imagen, 0, 0, imagen.getWidth(), 0);
        animacion.setDuration(350);
        animacion.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imagen.setVisibility(View.INVISIBLE);
                // Clearing the field and the selection once hidden lets the next selection start
                // from a clean state.
                animacion = null;
                opcSelect = -1;
            }
        });
        animacion.start();
    }

    public void setOpcSelect(int opcSelect) {
        //se cierra el teclado
        FragmentMenu.ocultarTeclado();
        if (animation != null) {
            detenerAnimacion();
        }
        // The running check animation is stopped first, because its view may be recycled to
        // another row once the data is rebound.
        this.opcSelect = opcSelect;
        notifyDataSetChanged();
    }

    /***
     * Metodo que permite crear la animación para ocultar la imagen que contiene el circulo con el check
     * @param imagen
     */
    public void segundaAnimacion(final ImageView imagen) {
        Animator animator;
        if (!MySharedPreferences.getInstance().isListaCuadricula())
            animator = ViewAnimationUtils.createCircularReveal(imagen, imagen.getWidth() / 2, imagen.getHeight() / 2, imagen.getWidth(), 0);
        else
            animator = ViewAnimationUtils.createCircularReveal(imagen, 0, 0, imagen.getWidth(), 0);
        // Same shrinking reveal as ocultarImagen but twice as long, and it does not keep the
        // animator in a field, so it cannot be stopped from outside.
        animator.setDuration(700);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e("*********************", "33333333333333");
                imagen.setVisibility(View.INVISIBLE);
                opcSelect = -1;
            }
        });
        animator.start();
    }

    /***
     * Animacion de la imagen que conntiene el check
     */
    public void animacionImagen(ImageView imagen) {
        //obtenemos el imageview y creamos la animación
        imgAnimacion = imagen;
        animation = AnimationUtils.loadAnimation(activity, R.anim.animacion_select);
        //establecemos la duración
        animation.setDuration(500);
        imgAnimacion.startAnimation(animation);
        //cancelamos el runnable pendiente e inicializamos el handler
        if (handler != null) {
            // Cancels the timer of any earlier selection so only the latest one clears the check;
            // the 500 ms delay matches the animation length, so the stop runs as it finishes.
            handler.removeCallbacks(runnable);
        }
        // Handler() binds to the calling thread's looper; this method is reached from the
        // main-looper post in the bind, so the runnable also runs on the main thread.
        handler = new Handler();
        //ejecutamos el runnable que ejecuta el stop de la animación
        handler.postDelayed(runnable, 500);
    }

    /**
     * Runnable que limpia la selección y detiene la animación
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Clears the selection without notifying, so the check only disappears when the row is
            // next bound.
            opcSelect = -1;
            if (animation != null) {
                detenerAnimacion();
            }
        }
    };

    /***
     * Metodo que detiene la animación
     */
    public void detenerAnimacion() {
        // Expects imgAnimacion to be set; callers check animation first, and both fields are set
        // in animacionImagen and cleared together below.
        imgAnimacion.clearAnimation();
        imgAnimacion.animate().cancel();
        animation.setAnimationListener(null);
        //la ocultamos y limpiamos las variables
        imgAnimacion.setVisibility(View.GONE);
        imgAnimacion = null;
        animation = null;
    }

    /**
     * The type View holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNombrePlatillo;
        public TextView tvLetra;
        public TextView tvPrecioPlatillo;
        public RelativeLayout rlPrincipal;
        public RelativeLayout rlPlatillo;
        public TextView tvSigno;

        public ImageView ivPromo;

        public ImageView ivSelect;
        public ImageView ivMasPedidos;
        public ImageView ivPlatillo;

        public ViewHolder(View itemView, int opc) {
            super(itemView);
            rlPrincipal = (RelativeLayout) itemView.findViewById(R.id.rlPrincipal);
            rlPlatillo = (RelativeLayout) itemView.findViewById(R.id.rlPlatillo);
            tvNombrePlatillo = (TextView) itemView.findViewById(R.id.tvNombrePlatillo);
            ivPlatillo = (ImageView) itemView.findViewById(R.id.ivPlatillo);
            ivPromo = (ImageView) itemView.findViewById(R.id.ivPromo);
            ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
            ivMasPedidos = (ImageView) itemView.findViewById(R.id.ivMasPedidos);
            tvLetra = (TextView) itemView.findViewById(R.id.tvLetra);
            tvPrecioPlatillo = (TextView) itemView.findViewById(R.id.tvPrecioPlatillo);
            // tvSigno is only looked up for dish rows and stays null for categories, so only the
            // opc == 0 branch of the bind may touch it.
            if (opc == 0) {
                tvSigno = (TextView) itemView.findViewById(R.id.tvSigno);
            }
        }
    }
}

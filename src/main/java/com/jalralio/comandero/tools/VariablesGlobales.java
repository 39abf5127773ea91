/*
 * Keeps the app's shared session state in one process-wide object that is created on first use.
 * The state covers dialogs, permissions, configuration, login data, cached lists of currencies,
 * promotions, suggestions and delivery services, and the current order, table and price
 * selections. Callers get the object from getInstance and then read or replace each value through
 * its getter and setter pair. No accessor computes, copies or validates anything: getters hand
 * back the stored reference, so a collection changed through a getter is changed for every caller.
 * Only getInstance is synchronized, and the other accessors take no lock.
 */
package com.jalralio.comandero.tools;

import android.app.Dialog;
import android.util.ArrayMap;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.clases.Configuracion;
import com.jalralio.comandero.clases.MyListas;
import com.jalralio.comandero.clases.Notificaciones;
import com.jalralio.comandero.clases.Permisos;
import com.jalralio.comandero.clases.WSLogin;
import com.jalralio.comandero.modelo.ComandaEspera;
import com.jalralio.comandero.modelo.ConfImpresora;
import com.jalralio.comandero.modelo.CuentaDatosVenta;
import com.jalralio.comandero.modelo.GetArticulosEnPromocion;
import com.jalralio.comandero.modelo.GetDetallePromociones;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.Grupos;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modelo.PermisosComandero;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.sqlite.ConexionSQLiteHelper;
import com.jalralio.comandero.sqlite.modelo.Conexiones;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * No constructor is declared, so Java supplies a public no-argument one; only objects reached
 * through getInstance share this state.
 */
public class VariablesGlobales {
    /**
     * Stays null until the first getInstance call, then holds the same object for as long as the
     * class stays loaded.
     */
    private static VariablesGlobales instance;
    private AlertDialog alertDialog;//Control de dialogos
    private Dialog dialog; //Control dialogos
    private Permisos permisos;//Control de permisos
    /**
     * Holds 0 until setPing stores a value.
     */
    private int ping;//Ping de comunicación
    /**
     * Starts false; read through isBillar and written through setBillar.
     */
    private boolean isBillar = false;
    /**
     * Both flags start false, the default for boolean fields, until their setters run.
     */
    private boolean comandaPedido, pedidoIsBarra;

    private Configuracion confi;//Datos de configuración
    private FragmentZonasMesas fragmentZonas;
    private Notificaciones notificaciones;//Control de notificaciones
    private String token;
    private boolean miniPrinterDisponible;
    private String comentarioComanda;
    private WSLogin wsLogin;
    /**
     * Both strings are null until set, so callers must set them before using their contents.
     */
    private String basicAuth, vista;
    /**
     * Both ids start at 0, the int default, before any zone or location is stored.
     */
    private int idZonaSelect, ubicacion;

    private MyListas myListas; //Lista de datos generales
    private Picasso picasso; //Manejo de imagenes

    /**
     * Both positions start at -1, below any valid list index, until a position is stored. They are
     * package-private, so classes in this package can also read them without the getters.
     */
    int posPlatilloResumen = -1, posPtlPromoRes = -1;
    private int numCombo;
    /**
     * Starts as an empty list, not null. setListComandaEspera replaces the reference, so a list
     * fetched before that call keeps pointing at the old contents.
     */
    ArrayList<ComandaEspera> listComandaEspera = new ArrayList<>();
    private ObjClienteSelect clienteEnvio;
    //*** VARIABLES DE PEDIDO ***
    private MesasTotalesMsr myMesas;
    /**
     * Starts at 0 until setIdMezclador runs.
     */
    private int idMezclador = 0;
    //**** VARIABLES DE COMANDA ****
    private PermisosComandero permisosComandero = new PermisosComandero(); //Permisos a las opciones de comandero
    /**
     * Stays null until setConfImpresora runs, unlike the comanda permissions above, which start as
     * an object.
     */
    private ConfImpresora confImpresora;
    //************** SUGERIDOS **************
    private LongSparseArray<ArrayList<Integer>> listaMasPedidos = new LongSparseArray<>();
    /**
     * Maps long keys to lists of Integer ids and starts empty, like listaMasPedidos above it.
     */
    private LongSparseArray<ArrayList<Integer>> listaSugeridos = new LongSparseArray<>();
    //************** MONEDAS **************
    private SparseArray<Monedas> listaMonedas = new SparseArray<>();
    /**
     * Starts at 0 and is stored apart from listaMonedas, so nothing here checks that the id is a
     * key in that array.
     */
    private int idMoneda;
    /**
     * Starts as an empty string rather than null, so string methods called on it before
     * setCheckSum do not throw.
     */
    private String checkSum = "";
    //************* PROMOCIONES *****************
    private Long horaServidor;
    /**
     * Starts at 0 until setIdGrupoProm runs.
     */
    private int idGrupoProm;
    //Grupos de datos de insumo que pertenecen a las promociones
    private SparseArray<GetDetallePromociones> listDetallesPromos = new SparseArray<>();
    /**
     * SparseBooleanArray.get returns false for a missing key, so any article never stored here
     * reads as false.
     */
    private SparseBooleanArray listArticuloPromo = new SparseBooleanArray();
    /**
     * Behaves the same as listArticuloPromo: a key that was never stored reads as false.
     */
    private SparseBooleanArray listCatePromo = new SparseBooleanArray();
    /**
     * Behaves the same as listArticuloPromo: a key that was never stored reads as false.
     */
    private SparseBooleanArray listDepaPromo = new SparseBooleanArray();
    /**
     * Keyed by int. get on a missing key returns null, so callers must check for null.
     */
    private SparseArray<GetArticulosEnPromocion> listArticulosEnPromo = new SparseArray<>();
    //Promociones según id_articulo
    private ArrayMap<Integer, ArrayList<GetPromociones.Promos>> arrayMapPromosEnArtiuclo = new ArrayMap<>();
    //************* PRODUCTOS A LA VENTA ***************
    private Grupos gruposPlatillos = null;
    //************* CONTROLADOR DE MULTIPLE CLICK ***************
    private long mLastClickTime = 0;
    //************* SERVICIOS DE ENTREGA ***************
    private SparseArray<ServiciosEntrega> listaServiciosEntrega = new SparseArray<>();
    /**
     * Both numbers start at 1. setNumPrecio changes only the number in use, so the default number
     * survives for later resets by callers.
     */
    private int NumPrecio = 1, numPrecioPredeterminado = 1; //Número de precio en uso y número de precio predeterminado
    //****** CONEXIONES ********
    public Conexiones conexion; // Conexión de la sesión abierta
    /**
     * Starts at 0 and changes only through setNumConexiones; nothing here counts the sessions.
     */
    private int numConexiones = 0; //Numero de sesiones abiertas
    //************* SERVICIOS DE ENTREGA ***************
    private Integer idServicioEntrega = null; //Id de servicio de entrega usado en esta sesion de pedido
    //************ FRAGMENT MENU ***************
    public ArrayList<Fragment> listFragmentMenu;
    //************ DESCOMPOSICIÓN DE COMANDA **************
    private ArrayList<BaseComanda> listBaseComanda  = new ArrayList<>();
    /**
     * Stays null until set, unlike listBaseComanda above it, which starts as an empty list.
     */
    private ArrayList<BaseData> listPlatillosComboBase;

    //BD SQLITE
    private ConexionSQLiteHelper conexionDB;//control de base de datos interna de app.

    //************   PREFERENCIAS   *******************
    private CuentaDatosVenta cuentaDatosVenta = new CuentaDatosVenta();
    /**
     * Starts as an empty string rather than null.
     */
    private String datosUsuario = "";
    /**
     * synchronized locks on the class, so two threads making the first call cannot each build
     * their own object.
     */
    public static synchronized VariablesGlobales getInstance() { //Global, Singleton, Instancia
        // The null check runs under the lock, so exactly one construction happens per loaded
        // class.
        if (instance == null) {
            instance = new VariablesGlobales();
        }
        return instance;
    }
    //********** Metodos GET y SET *********
    public boolean isBillar() {
        // Plain read; nothing resets this flag apart from setBillar.
        return isBillar;
    }
    public void setBillar(boolean billar) {
        isBillar = billar;
    }
    public Dialog getDialog() {
        // Returns whatever Dialog was last stored, or null if none was.
        return dialog;
    }
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    public AlertDialog getAlertDialog() {
        // Returns the last stored AlertDialog, or null if none was set.
        return alertDialog;
    }
    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }
    public Permisos getPermisos() {
        // Stays null until setPermisos runs.
        return permisos;
    }
    public void setPermisos(Permisos permisos) {
        this.permisos = permisos;
    }
    public int getPing() {
        // Returns the last stored value, or 0 if none was stored.
        return ping;
    }
    public void setPing(int ping) {
        this.ping = ping;
    }
    public boolean isComandaPedido() {
        // Returns false until setComandaPedido(true) is called.
        return comandaPedido;
    }
    public void setComandaPedido(boolean comandaPedido) {
        this.comandaPedido = comandaPedido;
    }
    public Configuracion getConfi() {
        // Stays null until setConfi runs, so callers reading configuration must run after it is
        // loaded.
        return confi;
    }
    public void setConfi(Configuracion confi) {
        this.confi = confi;
    }
    public boolean isPedidoIsBarra() {
        // Returns false until setPedidoIsBarra(true) is called.
        return pedidoIsBarra;
    }

    public void setPedidoIsBarra(boolean pedidoIsBarra) {
        this.pedidoIsBarra = pedidoIsBarra;
    }
    public FragmentZonasMesas getFragmentZonas() {
        // Stays null until a FragmentZonasMesas is stored; the reference stays reachable here
        // until it is replaced.
        return fragmentZonas;
    }
    public void setFragmentZonas(FragmentZonasMesas fragmentZonas) {
        this.fragmentZonas = fragmentZonas;
    }
    public Notificaciones getNotificaciones() {
        return notificaciones;
    }
    public void setNotificaciones(Notificaciones notificaciones) {
        this.notificaciones = notificaciones;
    }
    public String getToken() {
        // Stays null until setToken runs.
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public boolean isMiniPrinterDisponible() {
        return miniPrinterDisponible;
    }
    public void setMiniPrinterDisponible(boolean miniPrinterDisponible) {
        this.miniPrinterDisponible = miniPrinterDisponible;
    }
    public String getComentarioComanda() {
        return comentarioComanda;
    }
    public void setComentarioComanda(String comentarioComanda) {
        this.comentarioComanda = comentarioComanda;
    }
    public WSLogin getWsLogin() {
        return wsLogin;
    }
    public void setWsLogin(WSLogin wsLogin) {
        this.wsLogin = wsLogin;
    }
    public String getBasicAuth() {
        // Returns null until setBasicAuth runs.
        return basicAuth;
    }

    public void setBasicAuth(String basicAuth) {
        this.basicAuth = basicAuth;
    }

    public int getIdZonaSelect() {
        return idZonaSelect;
    }

    public void setIdZonaSelect(int idZonaSelect) {
        this.idZonaSelect = idZonaSelect;
    }

    public MyListas getMyListas() {
        return myListas;
    }

    public void setMyListas(MyListas myListas) {
        this.myListas = myListas;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    public void setPicasso(Picasso picasso) {
        this.picasso = picasso;
    }

    public int getPosPlatilloResumen() {
        // Returns -1 when no position has been stored.
        return posPlatilloResumen;
    }

    public void setPosPlatilloResumen(int posPlatilloResumen) {
        this.posPlatilloResumen = posPlatilloResumen;
    }

    public int getPosPtlPromoRes() {
        // Returns -1 when no position has been stored.
        return posPtlPromoRes;
    }

    public void setPosPtlPromoRes(int posPtlPromoRes) {
        this.posPtlPromoRes = posPtlPromoRes;
    }

    public int getNumCombo() {
        return numCombo;
    }

    public void setNumCombo(int numCombo) {
        this.numCombo = numCombo;
    }

    public ArrayList<ComandaEspera> getListComandaEspera() {
        // Returns the stored list itself, so adds and removes made by a caller change the shared
        // state.
        return listComandaEspera;
    }

    public void setListComandaEspera(ArrayList<ComandaEspera> listComandaEspera) {
        // Replaces the reference; a null argument makes later getListComandaEspera calls return
        // null.
        this.listComandaEspera = listComandaEspera;
    }

    public ObjClienteSelect getClienteEnvio() {
        return clienteEnvio;
    }

    public void setClienteEnvio(ObjClienteSelect clienteEnvio) {
        this.clienteEnvio = clienteEnvio;
    }

    public int getIdMezclador() {
        return idMezclador;
    }

    public void setIdMezclador(int idMezclador) {
        this.idMezclador = idMezclador;
    }

    public MesasTotalesMsr getMyMesas() {
        // Stays null until setMyMesas runs.
        return myMesas;
    }

    public void setMyMesas(MesasTotalesMsr myMesas) {
        this.myMesas = myMesas;
    }
    public PermisosComandero getPermisosComandero() {
        // Never null at startup, because the field starts as a new PermisosComandero; it is null
        // only if null is passed to the setter.
        return permisosComandero;
    }
    public void setPermisosComandero(PermisosComandero permisosComandero) {
        this.permisosComandero = permisosComandero;
    }
    public ConfImpresora getConfImpresora() {
        return confImpresora;
    }
    public void setConfImpresora(ConfImpresora confImpresora) {
        this.confImpresora = confImpresora;
    }

    public LongSparseArray<ArrayList<Integer>> getListaMasPedidos() {
        // Returns the live array, so its contents are shared by every caller.
        return listaMasPedidos;
    }

    public void setListaMasPedidos(LongSparseArray<ArrayList<Integer>> listaMasPedidos) {
        this.listaMasPedidos = listaMasPedidos;
    }

    public LongSparseArray<ArrayList<Integer>> getListaSugeridos() {
        return listaSugeridos;
    }

    public void setListaSugeridos(LongSparseArray<ArrayList<Integer>> listaSugeridos) {
        this.listaSugeridos = listaSugeridos;
    }

    public SparseArray<Monedas> getListaMonedas() {
        // Returns the live array, which starts empty.
        return listaMonedas;
    }

    public void setListaMonedas(SparseArray<Monedas> listaMonedas) {
        this.listaMonedas = listaMonedas;
    }

    public int getIdMoneda() {
        return idMoneda;
    }

    public void setIdMoneda(int idMoneda) {
        this.idMoneda = idMoneda;
    }

    public String getCheckSum() {
        // Returns the empty string until a checksum is stored.
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public Long getHoraServidor() {
        // Returns a boxed Long that is null until set, so unboxing it into a long before
        // setHoraServidor runs throws NullPointerException.
        return horaServidor;
    }

    public void setHoraServidor(Long horaServidor) {
        this.horaServidor = horaServidor;
    }

    public int getIdGrupoProm() {
        return idGrupoProm;
    }

    public void setIdGrupoProm(int idGrupoProm) {
        this.idGrupoProm = idGrupoProm;
    }

    public SparseArray<GetDetallePromociones> getListDetallesPromos() {
        return listDetallesPromos;
    }

    public void setListDetallesPromos(SparseArray<GetDetallePromociones> listDetallesPromos) {
        this.listDetallesPromos = listDetallesPromos;
    }

    public SparseBooleanArray getListArticuloPromo() {
        // Returns the live array, so a lookup reads whatever promotion flags were last put into
        // it.
        return listArticuloPromo;
    }

    public void setListArticuloPromo(SparseBooleanArray listArticuloPromo) {
        this.listArticuloPromo = listArticuloPromo;
    }

    public SparseBooleanArray getListCatePromo() {
        return listCatePromo;
    }

    public void setListCatePromo(SparseBooleanArray listCatePromo) {
        this.listCatePromo = listCatePromo;
    }

    public SparseBooleanArray getListDepaPromo() {
        return listDepaPromo;
    }

    public void setListDepaPromo(SparseBooleanArray listDepaPromo) {
        this.listDepaPromo = listDepaPromo;
    }

    public SparseArray<GetArticulosEnPromocion> getListArticulosEnPromo() {
        return listArticulosEnPromo;
    }

    public void setListArticulosEnPromo(SparseArray<GetArticulosEnPromocion> listArticulosEnPromo) {
        this.listArticulosEnPromo = listArticulosEnPromo;
    }

    public ArrayMap<Integer, ArrayList<GetPromociones.Promos>> getArrayMapPromosEnArtiuclo() {
        // No setter exists for this map, so the one map created at startup is filled and cleared
        // in place through this getter.
        return arrayMapPromosEnArtiuclo;
    }

    public Grupos getGruposPlatillos() {
        // Stays null until setGruposPlatillos runs.
        return gruposPlatillos;
    }

    public void setGruposPlatillos(Grupos gruposPlatillos) {
        this.gruposPlatillos = gruposPlatillos;
    }

    public long getmLastClickTime() {
        // Returns the stored click time, which starts at 0.
        return mLastClickTime;
    }

    public void setmLastClickTime(long mLastClickTime) {
        // Stores whatever time the caller passes; nothing here reads a clock.
        this.mLastClickTime = mLastClickTime;
    }

    public SparseArray<ServiciosEntrega> getListaServiciosEntrega() {
        return listaServiciosEntrega;
    }

    public void setListaServiciosEntrega(SparseArray<ServiciosEntrega> listaServiciosEntrega) {
        this.listaServiciosEntrega = listaServiciosEntrega;
    }

    public int getNumPrecio() {
        // Returns 1 until setNumPrecio changes it.
        return NumPrecio;
    }

    public void setNumPrecio(int numPrecio) {
        // Assigns the capitalised field NumPrecio and leaves numPrecioPredeterminado alone.
        NumPrecio = numPrecio;
    }

    public int getNumPrecioPredeterminado() {
        // Returns 1 until setNumPrecioPredeterminado changes it.
        return numPrecioPredeterminado;
    }

    public void setNumPrecioPredeterminado(int numPrecioPredeterminado) {
        this.numPrecioPredeterminado = numPrecioPredeterminado;
    }

    public int getNumConexiones() {
        return numConexiones;
    }

    public void setNumConexiones(int numConexiones) {
        this.numConexiones = numConexiones;
    }

    public Integer getIdServicioEntrega() {
        // Returns a boxed Integer that is null until a delivery service is chosen.
        return idServicioEntrega;
    }

    public void setIdServicioEntrega(Integer idServicioEntrega) {
        // Accepts null, which clears the chosen delivery service.
        this.idServicioEntrega = idServicioEntrega;
    }

    public ArrayList<Fragment> getListFragmentMenu() {
        // The field is also public, so direct field access and this getter both give the same
        // list, which is null until set.
        return listFragmentMenu;
    }

    public void setListFragmentMenu(ArrayList<Fragment> listFragmentMenu) {
        this.listFragmentMenu = listFragmentMenu;
    }

    public ArrayList<BaseComanda> getListBaseComanda() {
        return listBaseComanda;
    }

    public void setListBaseComanda(ArrayList<BaseComanda> listBaseComanda) {
        this.listBaseComanda = listBaseComanda;
    }

    public ArrayList<BaseData> getListPlatillosComboBase() {
        return listPlatillosComboBase;
    }

    public void setListPlatillosComboBase(ArrayList<BaseData> listPlatillosComboBase) {
        this.listPlatillosComboBase = listPlatillosComboBase;
    }

    public ConexionSQLiteHelper getConexionDB() {
        return conexionDB;
    }

    public void setConexionDB(ConexionSQLiteHelper conexionDB) {
        this.conexionDB = conexionDB;
    }

    public Conexiones getConexion() {
        // The conexion field is public, so direct assignments elsewhere also change what this
        // getter returns.
        return conexion;
    }

    public void setConexion(Conexiones conexion) {
        this.conexion = conexion;
    }

    public CuentaDatosVenta getCuentaDatosVenta() {
        // Starts as a new CuentaDatosVenta, so it is not null before the setter runs.
        return cuentaDatosVenta;
    }
    public void setCuentaDatosVenta(CuentaDatosVenta cuentaDatosVenta) {
        this.cuentaDatosVenta = cuentaDatosVenta;
    }
    public String getDatosUsuario() {
        // Returns the empty string until setDatosUsuario runs.
        return datosUsuario;
    }

    public void setDatosUsuario(String datosUsuario) {
        this.datosUsuario = datosUsuario;
    }
    public int getUbicacion() {
        // Returns 0 until setUbicacion runs.
        return ubicacion;
    }
    public void setUbicacion(int ubicacion) {
        this.ubicacion = ubicacion;
    }

    public String getVista() {
        // Returns null until setVista runs.
        return vista;
    }
    public void setVista(String vista) {
        this.vista = vista;
    }

}

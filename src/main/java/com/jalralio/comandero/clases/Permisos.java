/*
 * Groups a user's on/off permission flags into sections, one object per area, all held by a single
 * Permisos instance. Each section is created by its field initializer, so a fresh Permisos never
 * returns null from a getter, and every boolean flag starts false, meaning everything is denied
 * until a setter grants it. Seven sections are non-static inner classes declared here, and the
 * clients, sales and cash sections come from the pojoPermisos package. Callers read a flag by
 * chaining, as in permisos.getZonaMesa().isQr(), and grant one with the matching setter on that
 * same section object.
 */
package com.jalralio.comandero.clases;

import com.jalralio.comandero.pojoPermisos.PermisoCaja;
import com.jalralio.comandero.pojoPermisos.PermisoClientes;
import com.jalralio.comandero.pojoPermisos.PermisoVentas;

public class Permisos {
    /**
     * The inline new ZonaMesa() compiles because an inner class instance needs an enclosing
     * object, and this Permisos supplies it implicitly; the same holds for every inner section
     * field below.
     */
    private ZonaMesa zonaMesa = new ZonaMesa();

    public ZonaMesa getZonaMesa() {
        // Returns the live section object, not a copy, so setting a flag on the returned value
        // changes this Permisos directly.
        return zonaMesa;
    }

    /**
     * No null check: passing null makes getZonaMesa return null, and any chained flag read then
     * throws NullPointerException. Every section setter in this class behaves the same way.
     */
    public void setZonaMesa(ZonaMesa zonaMesa) {
        // A ZonaMesa created by another Permisos keeps its hidden reference to that other
        // enclosing instance after being stored here; only the field assignment changes.
        this.zonaMesa = zonaMesa;
    }

    /**
     * Like every section field, it is created eagerly so getComandero is non-null from
     * construction.
     */
    private Comandero comandero = new Comandero();

    public Comandero getComandero() {
        return comandero;
    }

    public void setComandero(Comandero comandero) {
        this.comandero = comandero;
    }

    private Editor editor = new Editor();

    public Editor getEditor() {
        return editor;
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
    }

    private Pedidos pedidos = new Pedidos();

    public Pedidos getPedidos() {
        return pedidos;
    }

    public void setPedidos(Pedidos pedidos) {
        this.pedidos = pedidos;
    }

    /**
     * Built with its no-arg constructor at construction time, so getClientes starts non-null like
     * the inner sections.
     */
    private PermisoClientes clientes=new PermisoClientes();

    public PermisoClientes getClientes() {
        return clientes;
    }

    public void setClientes(PermisoClientes clientes) {
        this.clientes = clientes;
    }

    private General general=new General();

    public General getGeneral() {
        return general;
    }

    public void setGeneral(General general) {
        this.general = general;
    }

    private Menu menu=new Menu();

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    private Cobrar cobrar=new Cobrar();

    public Cobrar getCobrar() {
        return cobrar;
    }

    public void setCobrar(Cobrar cobrar) {
        this.cobrar = cobrar;
    }

    /**
     * Built at construction time just like the clients and cash sections, so none of the three
     * pojoPermisos getters starts out returning null.
     */
    private PermisoVentas ventas=new PermisoVentas();

    public PermisoVentas getVentas() {
        return ventas;
    }

    public void setVentas(PermisoVentas ventas) {
        this.ventas = ventas;
    }

    private PermisoCaja caja=new PermisoCaja();

    public PermisoCaja getCaja() {
        return caja;
    }

    public void setCaja(PermisoCaja caja) {
        this.caja = caja;
    }

    /**
     * Flags for the table area. As a non-static inner class it needs an enclosing Permisos, so
     * outside code must write permisos.new ZonaMesa(); a plain new ZonaMesa() compiles only inside
     * Permisos.
     */
    public class ZonaMesa {

        /**
         * All thirteen flags of this section start false, so a ZonaMesa made by Permisos grants
         * nothing until a setter runs.
         */
        private boolean cambiarStatusMesa = false;
        private boolean cambiarNombre = false;
        private boolean cerrarCuenta = false;
        private boolean comanda = false;
        private boolean crearMesaTemporal = false;
        private boolean eliminarMesaTemporal = false;
        private boolean qr = false;
        private boolean juntarMesas = false;
        /**
         * general and pedidos here are plain booleans of this section; they are unrelated to the
         * General and Pedidos section objects of Permisos despite sharing names.
         */
        private boolean general=false;
        private boolean pedidos=false;
        private boolean reabrirCuenta=false;
        private boolean separarMesas=false;
        private boolean mesas=false;

        public boolean isCambiarStatusMesa() {
            return cambiarStatusMesa;
        }

        public void setCambiarStatusMesa(boolean cambiarStatusMesa) {
            this.cambiarStatusMesa = cambiarStatusMesa;
        }

        public boolean isCambiarNombre() {
            return cambiarNombre;
        }

        public void setCambiarNombre(boolean cambiarNombre) {
            this.cambiarNombre = cambiarNombre;
        }

        public boolean isCerrarCuenta() {
            return cerrarCuenta;
        }

        public void setCerrarCuenta(boolean cerrarCuenta) {
            this.cerrarCuenta = cerrarCuenta;
        }

        public boolean isComanda() {
            return comanda;
        }

        public void setComanda(boolean comanda) {
            this.comanda = comanda;
        }

        public boolean isCrearMesaTemporal() {
            return crearMesaTemporal;
        }

        public void setCrearMesaTemporal(boolean crearMesaTemporal) {
            this.crearMesaTemporal = crearMesaTemporal;
        }

        public boolean isEliminarMesaTemporal() {
            return eliminarMesaTemporal;
        }

        public void setEliminarMesaTemporal(boolean eliminarMesaTemporal) {
            this.eliminarMesaTemporal = eliminarMesaTemporal;
        }

        public boolean isQr() {
            return qr;
        }

        public void setQr(boolean qr) {
            this.qr = qr;
        }

        public boolean isJuntarMesas() {
            return juntarMesas;
        }

        public void setJuntarMesas(boolean juntarMesas) {
            this.juntarMesas = juntarMesas;
        }

        public boolean isGeneral() {
            return general;
        }

        public void setGeneral(boolean general) {
            this.general = general;
        }

        public boolean isPedidos() {
            return pedidos;
        }

        public void setPedidos(boolean pedidos) {
            this.pedidos = pedidos;
        }

        public boolean isReabrirCuenta() {
            return reabrirCuenta;
        }

        public void setReabrirCuenta(boolean reabrirCuenta) {
            this.reabrirCuenta = reabrirCuenta;
        }

        public boolean isSepararMesas() {
            return separarMesas;
        }

        public void setSepararMesas(boolean separarMesas) {
            this.separarMesas = separarMesas;
        }

        public boolean isMesas() {
            return mesas;
        }

        public void setMesas(boolean mesas) {
            this.mesas = mesas;
        }
    }

    /**
     * cambiarMoneda in this section is independent of Cobrar.cambiarMoneda; granting one leaves
     * the other false.
     */
    public class Comandero {

        /**
         * The five flags start false; each setter writes only its own flag, so no flag implies
         * another.
         */
        private boolean pedido = false;
        private boolean comentario = false;
        private boolean cambiarMoneda = false;
        private boolean cambiarCliente = false;
        private boolean numeroDePrecio = false;

        public boolean isPedido() {
            return pedido;
        }

        public void setPedido(boolean pedido) {
            this.pedido = pedido;
        }

        public boolean isComentario() {
            return comentario;
        }

        public void setComentario(boolean comentario) {
            this.comentario = comentario;
        }

        public boolean isCambiarMoneda() {
            return cambiarMoneda;
        }

        public void setCambiarMoneda(boolean cambiarMoneda) {
            this.cambiarMoneda = cambiarMoneda;
        }

        public boolean isCambiarCliente() {
            return cambiarCliente;
        }

        public void setCambiarCliente(boolean cambiarCliente) {
            this.cambiarCliente = cambiarCliente;
        }

        public boolean isNumeroDePrecio() {
            return numeroDePrecio;
        }

        public void setNumeroDePrecio(boolean numeroDePrecio) {
            this.numeroDePrecio = numeroDePrecio;
        }
    }

    /**
     * Holds two flags, both false at start; like the other sections it is reached through
     * getEditor, not built on its own.
     */
    public class Editor {

        private boolean paraLlevar = false;
        private boolean comentarioPlatillo = false;

        public boolean isParaLlevar() {
            return paraLlevar;
        }

        public void setParaLlevar(boolean paraLlevar) {
            this.paraLlevar = paraLlevar;
        }

        public boolean isComentarioPlatillo() {
            return comentarioPlatillo;
        }

        public void setComentarioPlatillo(boolean comentarioPlatillo) {
            this.comentarioPlatillo = comentarioPlatillo;
        }
    }

    /**
     * Several names here run words together in lowercase, such as cambiarestadoenvio and
     * agregaraenvio; the accessors copy that spelling exactly, so the getter is
     * isCambiarestadoenvio, not isCambiarEstadoEnvio.
     */
    public class Pedidos{

        /**
         * Eight flags, all false until set.
         */
        private boolean cancelarEnvio = false;
        private boolean nuevoEnvio = false;
        private boolean cambiarestadoenvio = false;
        private boolean cambiarRepartidor = false;
        private boolean agregaraenvio = false;
        private boolean modificarTiempoMesas = false;
        private boolean reimprimircuenta = false;
        private boolean cambiarcambio = false;

        public boolean isCancelarEnvio() {
            return cancelarEnvio;
        }

        public void setCancelarEnvio(boolean cancelarEnvio) {
            this.cancelarEnvio = cancelarEnvio;
        }

        public boolean isNuevoEnvio() {
            return nuevoEnvio;
        }

        public void setNuevoEnvio(boolean nuevoEnvio) {
            this.nuevoEnvio = nuevoEnvio;
        }

        public boolean isCambiarestadoenvio() {
            return cambiarestadoenvio;
        }

        public void setCambiarestadoenvio(boolean cambiarestadoenvio) {
            this.cambiarestadoenvio = cambiarestadoenvio;
        }

        public boolean isCambiarRepartidor() {
            return cambiarRepartidor;
        }

        public void setCambiarRepartidor(boolean cambiarRepartidor) {
            this.cambiarRepartidor = cambiarRepartidor;
        }

        public boolean isAgregaraenvio() {
            return agregaraenvio;
        }

        public void setAgregaraenvio(boolean agregaraenvio) {
            this.agregaraenvio = agregaraenvio;
        }

        public boolean isModificarTiempoMesas() {
            return modificarTiempoMesas;
        }

        public void setModificarTiempoMesas(boolean modificarTiempoMesas) {
            this.modificarTiempoMesas = modificarTiempoMesas;
        }

        public boolean isReimprimircuenta() {
            return reimprimircuenta;
        }

        public void setReimprimircuenta(boolean reimprimircuenta) {
            this.reimprimircuenta = reimprimircuenta;
        }

        public boolean isCambiarcambio() {
            return cambiarcambio;
        }

        public void setCambiarcambio(boolean cambiarcambio) {
            this.cambiarcambio = cambiarcambio;
        }
    }

    /**
     * Unlike the other sections, these eight fields are public, so code can read or assign them
     * directly as well as through the accessors; both routes touch the same field.
     */
    public class General{

        public boolean cancelarCuenta = false;
        public boolean estadoPlatillos = false;
        public boolean eliminarClienteComentario = false;
        public boolean separarCuenta = false;
        public boolean separarcobrarcuenta = false;
        public boolean registrarpropina = false;
        public boolean propinas = false;
        public boolean registrarPeso = false;

        public boolean isCancelarCuenta() {
            return cancelarCuenta;
        }

        public void setCancelarCuenta(boolean cancelarCuenta) {
            this.cancelarCuenta = cancelarCuenta;
        }

        public boolean isEstadoPlatillos() {
            return estadoPlatillos;
        }

        public void setEstadoPlatillos(boolean estadoPlatillos) {
            this.estadoPlatillos = estadoPlatillos;
        }

        public boolean isEliminarClienteComentario() {
            return eliminarClienteComentario;
        }

        public void setEliminarClienteComentario(boolean eliminarClienteComentario) {
            this.eliminarClienteComentario = eliminarClienteComentario;
        }

        public boolean isSepararCuenta() {
            return separarCuenta;
        }

        public void setSepararCuenta(boolean separarCuenta) {
            this.separarCuenta = separarCuenta;
        }

        public boolean isSepararcobrarcuenta() {
            return separarcobrarcuenta;
        }

        public void setSepararcobrarcuenta(boolean separarcobrarcuenta) {
            this.separarcobrarcuenta = separarcobrarcuenta;
        }

        public boolean isRegistrarpropina() {
            return registrarpropina;
        }

        public void setRegistrarpropina(boolean registrarpropina) {
            this.registrarpropina = registrarpropina;
        }

        public boolean isPropinas() {
            return propinas;
        }

        public void setPropinas(boolean propinas) {
            this.propinas = propinas;
        }

        public boolean isRegistrarPeso() {
            return registrarPeso;
        }

        public void setRegistrarPeso(boolean registrarPeso) {
            this.registrarPeso = registrarPeso;
        }
    }

    /**
     * The cobrar flag here is a boolean of this section and is separate from the Cobrar section
     * object held by Permisos; setting one does not change the other.
     */
    public class Menu{

        /**
         * All seven flags start false.
         */
        private boolean cajaRapida = false;
        private boolean calificaciones = false;
        private boolean configuracion = false;
        private boolean hostess = false;
        private boolean cancelaciones = false;
        private boolean segundaPantalla = false;
        private boolean cobrar = false;

        public boolean isCajaRapida() {
            return cajaRapida;
        }

        public void setCajaRapida(boolean cajaRapida) {
            this.cajaRapida = cajaRapida;
        }

        public boolean isCalificaciones() {
            return calificaciones;
        }

        public void setCalificaciones(boolean calificaciones) {
            this.calificaciones = calificaciones;
        }

        public boolean isConfiguracion() {
            return configuracion;
        }

        public void setConfiguracion(boolean configuracion) {
            this.configuracion = configuracion;
        }

        public boolean isHostess() {
            return hostess;
        }

        public void setHostess(boolean hostess) {
            this.hostess = hostess;
        }

        public boolean isCancelaciones() {
            return cancelaciones;
        }

        public void setCancelaciones(boolean cancelaciones) {
            this.cancelaciones = cancelaciones;
        }

        public boolean isSegundaPantalla() {
            return segundaPantalla;
        }

        public void setSegundaPantalla(boolean segundaPantalla) {
            this.segundaPantalla = segundaPantalla;
        }

        public boolean isCobrar() {
            return cobrar;
        }

        public void setCobrar(boolean cobrar) {
            this.cobrar = cobrar;
        }
    }

    /**
     * Three flags, all false at start; its cambiarMoneda is separate from the Comandero flag of
     * the same name.
     */
    public class Cobrar{

        private boolean asignarCredito = false;
        private boolean cambiarMoneda = false;
        private boolean cambiarVendedor = false;

        public boolean isAsignarCredito() {
            return asignarCredito;
        }

        public void setAsignarCredito(boolean asignarCredito) {
            this.asignarCredito = asignarCredito;
        }

        public boolean isCambiarMoneda() {
            return cambiarMoneda;
        }

        public void setCambiarMoneda(boolean cambiarMoneda) {
            this.cambiarMoneda = cambiarMoneda;
        }

        public boolean isCambiarVendedor() {
            return cambiarVendedor;
        }

        public void setCambiarVendedor(boolean cambiarVendedor) {
            this.cambiarVendedor = cambiarVendedor;
        }
    }

}

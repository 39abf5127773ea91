/*
 * The constructor sets each of the 28 fields once, and the class declares no getters or setters,
 * so once an instance is built its values can be read only through reflection.
 */
package com.jalralio.comandero.clases;

/**
 * Body of clientes/crearCliente: a new customer's record. The field names are those of
 * EditarCliente, less cliId (the server assigns it) and usoCfdi.
 */
public class AgregarCliente {

    private String nombre;
    private String representante;
    private String domicilio;
    private String noExt;
    private String noInt;
    private String localidad;
    private String ciudad;
    private String estado;
    private String pais;
    private String codigoPostal;
    private String colonia;
    private String rfc;
    private String curp;
    private String telefono;
    private String celular;
    private String mail;
    private String comentario;
    /**
     * Primitive fields cannot be null, so status, limite, precio, diasCredito and the three flags
     * below always carry a value; only the String fields can hold null.
     */
    private int status;
    /**
     * This is a float, while EditarCliente holds the same value as a BigDecimal; a decimal such as
     * 0.1 is kept here as its nearest binary value.
     */
    private float limite;
    private int precio;
    private int diasCredito;
    private boolean retener;
    private boolean desglosarIEPS;
    private boolean notificar;
    private String clave;
    private String foto;
    private String huella;
    private String muestra;

    /**
     * Parameters follow declaration order. Same-typed neighbours such as localidad, ciudad and
     * estado compile in any order, so a swapped argument shows up only in the data. Null Strings
     * are stored as given.
     */
    public AgregarCliente(String nombre, String representante, String domicilio, String noExt, String noInt, String localidad, String ciudad, String estado, String pais, String codigoPostal, String colonia, String rfc, String curp, String telefono, String celular, String mail, String comentario, int status, float limite, int precio, int diasCredito, boolean retener, boolean desglosarIEPS, boolean notificar, String clave, String foto, String huella, String muestra) {
        this.nombre = nombre;
        this.representante = representante;
        this.domicilio = domicilio;
        this.noExt = noExt;
        this.noInt = noInt;
        this.localidad = localidad;
        this.ciudad = ciudad;
        this.estado = estado;
        this.pais = pais;
        this.codigoPostal = codigoPostal;
        this.colonia = colonia;
        this.rfc = rfc;
        this.curp = curp;
        this.telefono = telefono;
        this.celular = celular;
        this.mail = mail;
        this.comentario = comentario;
        this.status = status;
        this.limite = limite;
        this.precio = precio;
        this.diasCredito = diasCredito;
        this.retener = retener;
        this.desglosarIEPS = desglosarIEPS;
        this.notificar = notificar;
        this.clave = clave;
        this.foto = foto;
        this.huella = huella;
        this.muestra = muestra;
    }
}

/*
 * Plain mutable record for one delivery-service option: an id, a name, an integer price, a
 * selection flag, a linked ListarPlatillos item, an image string and a flag for whether a home
 * address is required. The only behaviour beyond getters and setters is clone, which copies the
 * fields through the full constructor.
 */
package com.jalralio.comandero.modelo;

public class ServiciosEntrega implements Cloneable{

    private int senId;
    private String nombre;
    private int precio;
    /**
     * Selection state lives on the object itself, so a copy made by clone starts with the same
     * selection but can then be toggled on its own.
     */
    private boolean selected;
    private ListarPlatillos extraArticulo;
    private String image;
    private boolean requerirDomicilio;


    public ServiciosEntrega() {
    }

    public ServiciosEntrega(int senId, String nombre, int precio, boolean selected, ListarPlatillos extraArticulo, String image, boolean requerirDomicilio) {
        this.senId = senId;
        this.nombre = nombre;
        this.precio = precio;
        this.selected = selected;
        this.extraArticulo = extraArticulo;
        this.image = image;
        this.requerirDomicilio = requerirDomicilio;
    }



    /**
     * The copy is built through the all-args constructor rather than Object.clone, so it never
     * actually throws despite the declared exception. extraArticulo is shared by reference, so a
     * change made to that ListarPlatillos through the copy is seen by the original too.
     */
    @Override
    public ServiciosEntrega clone() throws CloneNotSupportedException {
        return new ServiciosEntrega(senId,nombre,precio,selected,extraArticulo,image,requerirDomicilio);
    }

    public int getSenId() {
        return senId;
    }

    public void setSenId(int senId) {
        this.senId = senId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getPrecio() {
        return precio;
    }

    public void setPrecio(int precio) {
        this.precio = precio;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ListarPlatillos getExtraArticulo() {
        return extraArticulo;
    }

    public void setExtraArticulo(ListarPlatillos extraArticulo) {
        this.extraArticulo = extraArticulo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isRequerirDomicilio() {
        return requerirDomicilio;
    }

    public void setRequerirDomicilio(boolean requerirDomicilio) {
        this.requerirDomicilio = requerirDomicilio;
    }
}

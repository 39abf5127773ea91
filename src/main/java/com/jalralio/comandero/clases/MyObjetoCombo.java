/*
 * Models a combo as a tree: the combo holds a list of Categorias, each Categorias holds a list of
 * Platillos, and each Platillos holds a list of ListarIngredientes. clone() works top-down, with
 * each level cloning its own children and passing the copies to its full constructor.
 * MyObjetoCombo and Platillos are Parcelable and write only their scalar and string fields;
 * Categorias is not Parcelable at all. A tree rebuilt from a Parcel therefore needs its lists set
 * through the setters before clone() can run.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.modelo.ListarIngredientes;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A combo holds categories, each category holds dishes, and each dish holds ingredients. clone()
 * copies that whole tree. A Parcel carries only the id, name, image and precio, so categorias
 * comes back null after unparceling.
 */
public class MyObjetoCombo implements Cloneable, Parcelable {

    private int idCombo;
    private String nombreCombo;
    /**
     * Carried through a Parcel with writeSerializable and readSerializable rather than as a string
     * or number.
     */
    private BigDecimal precio;
    private String imagen;
    /**
     * Null after the no-arg constructor or unparceling; clone() calls size() on it, so it must be
     * set first.
     */
    private ArrayList<Categorias> categorias;


    @Override
    public MyObjetoCombo clone() throws CloneNotSupportedException {
        // The copy gets new lists at every level down to the ingredients, so adding or removing
        // items in the copy does not touch the original. The id, name, price and image are handed
        // over as the same references.
        ArrayList<Categorias>categoriasTmp=new ArrayList<>();
        for(int i=0;i<this.categorias.size();i++){
            Categorias categoria= this.categorias.get(i).clone();
            categoriasTmp.add(categoria);
        }
        return new MyObjetoCombo(this.idCombo,this.nombreCombo,this.precio,this.imagen,categoriasTmp);
    }

    /**
     * Leaves precio, imagen, nombreCombo and categorias null and idCombo 0.
     */
    public MyObjetoCombo(){}

    /**
     * Keeps the given list reference as is, so later changes the caller makes to that list show up
     * in this combo.
     */
    public MyObjetoCombo(int idCombo, String nombreCombo, BigDecimal precio, String imagen, ArrayList<Categorias> categorias) {
        this.idCombo = idCombo;
        this.nombreCombo = nombreCombo;
        this.precio = precio;
        this.imagen = imagen;
        this.categorias = categorias;
    }

    /**
     * A dish inside a category; idCategoria stores a category id as a plain int, with no link to
     * any Categorias object.
     */
    public static class Platillos implements Parcelable,Cloneable {

        private int artId;
        private String nombrePlatillo;
        private String imagenPlatillo;
        private ArrayList<ListarIngredientes> ingredientes;
        private int totalSelect ;
        private int idCategoria;
        private int preparaciones;
        /**
         * Starts at -1 for dishes built with the no-arg constructor; the other constructors
         * replace it with whatever they are given.
         */
        private int myPreparacion=-1;


        @Override
        public Platillos clone() throws CloneNotSupportedException {
            // Each ingredient is copied with its own clone(); ingredientes must be non-null, which
            // it is not after unparceling.
            ArrayList<ListarIngredientes>nuevosIngredientes=new ArrayList<>();
            for(int j=0;j<this.ingredientes.size();j++){
                ListarIngredientes objeto=this.ingredientes.get(j).clone();
                nuevosIngredientes.add(objeto);
            }

            // Passes the scalar fields through unchanged, so the copy keeps the same totalSelect
            // and myPreparacion as the source.
            return new Platillos(this.artId,this.nombrePlatillo,this.imagenPlatillo,nuevosIngredientes,this.totalSelect, this.idCategoria, this.preparaciones, this.myPreparacion);
        }

        public Platillos(){}

        public Platillos(int artId, String nombrePlatillo, String imagenPlatillo, ArrayList<ListarIngredientes> ingredientes,int totalSelect,int idCategoria,int preparaciones,int myPreparacion) {
            this.artId = artId;
            this.nombrePlatillo = nombrePlatillo;
            this.imagenPlatillo = imagenPlatillo;
            this.ingredientes = ingredientes;
            this.totalSelect=totalSelect;
            this.idCategoria=idCategoria;
            this.preparaciones=preparaciones;
            this.myPreparacion=myPreparacion;
        }


        /**
         * Reads seven values in exactly the order writeToParcel writes them; ingredientes is not
         * in the Parcel and stays null.
         */
        protected Platillos(Parcel in) {
            artId = in.readInt();
            nombrePlatillo = in.readString();
            imagenPlatillo = in.readString();
            totalSelect=in.readInt();
            idCategoria=in.readInt();
            preparaciones=in.readInt();
            myPreparacion=in.readInt();
        }

        public int getArtId() {
            return artId;
        }

        public void setArtId(int artId) {
            this.artId = artId;
        }

        public String getNombrePlatillo() {
            return nombrePlatillo;
        }

        public void setNombrePlatillo(String nombrePlatillo) {
            this.nombrePlatillo = nombrePlatillo;
        }

        public String getImagenPlatillo() {
            return imagenPlatillo;
        }

        public void setImagenPlatillo(String imagenPlatillo) {
            this.imagenPlatillo = imagenPlatillo;
        }

        public ArrayList<ListarIngredientes> getIngredientes() {
            return ingredientes;
        }

        public void setIngredientes(ArrayList<ListarIngredientes> ingredientes) {
            this.ingredientes = ingredientes;
        }


        public int getTotalSelect() {
            return totalSelect;
        }

        public void setTotalSelect(int totalSelect) {
            this.totalSelect = totalSelect;
        }

        public int getIdCategoria() {
            return idCategoria;
        }

        public void setIdCategoria(int idCategoria) {
            this.idCategoria = idCategoria;
        }

        public int getPreparaciones() {
            return preparaciones;
        }

        public void setPreparaciones(int preparaciones) {
            this.preparaciones = preparaciones;
        }

        public int getMyPreparacion() {
            return myPreparacion;
        }

        public void setMyPreparacion(int myPreparacion) {
            this.myPreparacion = myPreparacion;
        }

        /**
         * Any field added here must also be read at the same position in the Parcel constructor,
         * or every later field shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(artId);
            dest.writeString(nombrePlatillo);
            dest.writeString(imagenPlatillo);
            dest.writeInt(totalSelect);
            dest.writeInt(idCategoria);
            dest.writeInt(preparaciones);
            dest.writeInt(myPreparacion);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this static field by name when it unpacks a Platillos from a Parcel or
         * Bundle.
         */
        public static final Creator<Platillos> CREATOR = new Creator<Platillos>() {
            @Override
            public Platillos createFromParcel(Parcel in) {
                return new Platillos(in);
            }

            @Override
            public Platillos[] newArray(int size) {
                return new Platillos[size];
            }
        };
    }

    /**
     * Not Parcelable, so categories cannot travel through a Parcel with their combo.
     * totalDisponible and totalSelect are stored as given, and nothing here compares them.
     */
    public static class Categorias implements Cloneable {
        private int catId;
        private String nombreCat;
        private int totalDisponible;
        private int totalSelect;
        private ArrayList<Platillos> platillos;

        @Override
        public Categorias clone() throws CloneNotSupportedException {
            // Clones every dish, and through it every ingredient; platillos must be non-null.
            ArrayList<Platillos>platillosTmp=new ArrayList<>();
            for(int i=0;i<this.platillos.size();i++){
                Platillos platillo= this.platillos.get(i).clone();
                platillosTmp.add(platillo);
            }
            return new Categorias(this.catId,this.nombreCat,this.totalDisponible,this.totalSelect,platillosTmp);
        }

        public Categorias(){}

        /**
         * Stores the given dish list itself, not a copy.
         */
        public Categorias(int catId, String nombreCat, int totalDisponible,int totalSelect, ArrayList<Platillos> platillos) {
            this.catId = catId;
            this.nombreCat = nombreCat;
            this.totalDisponible = totalDisponible;
            this.totalSelect=totalSelect;
            this.platillos = platillos;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public String getNombreCat() {
            return nombreCat;
        }

        public void setNombreCat(String nombreCat) {
            this.nombreCat = nombreCat;
        }

        public int getTotalDisponible() {
            return totalDisponible;
        }

        public void setTotalDisponible(int totalDisponible) {
            this.totalDisponible = totalDisponible;
        }

        public int getTotalSelect() {
            return totalSelect;
        }

        public void setTotalSelect(int totalSelect) {
            this.totalSelect = totalSelect;
        }

        public ArrayList<Platillos> getPlatillos() {
            return platillos;
        }

        public void setPlatillos(ArrayList<Platillos> platillos) {
            this.platillos = platillos;
        }
    }

    /**
     * Must read in the order writeToParcel writes: id, name, image, precio. categorias stays
     * null.
     */
    protected MyObjetoCombo(Parcel in) {
        idCombo = in.readInt();
        nombreCombo = in.readString();
        imagen = in.readString();
        // readSerializable returns a Serializable, so the cast restores the BigDecimal written by
        // writeToParcel.
        precio = (BigDecimal) in.readSerializable();
    }


    public int getIdCombo() {
        return idCombo;
    }

    public void setIdCombo(int idCombo) {
        this.idCombo = idCombo;
    }

    public String getNombreCombo() {
        return nombreCombo;
    }

    public void setNombreCombo(String nombreCombo) {
        this.nombreCombo = nombreCombo;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public ArrayList<Categorias> getCategorias() {
        return categorias;
    }

    public void setCategorias(ArrayList<Categorias> categorias) {
        this.categorias = categorias;
    }

    /**
     * categorias is not written, so a combo passed through an Intent or Bundle arrives with
     * categorias null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idCombo);
        dest.writeString(nombreCombo);
        dest.writeString(imagen);
        dest.writeSerializable(precio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild combos and combo arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<MyObjetoCombo> CREATOR = new Creator<MyObjetoCombo>() {
        @Override
        public MyObjetoCombo createFromParcel(Parcel in) {
            return new MyObjetoCombo(in);
        }

        @Override
        public MyObjetoCombo[] newArray(int size) {
            return new MyObjetoCombo[size];
        }
    };
}

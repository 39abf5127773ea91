/*
 * Carries a promotion action String and a list of Promos so they can be written into an Android
 * Parcel and rebuilt from one. writeToParcel puts promoAction first and then hands the list to
 * writeTypedList, which calls Promos.writeToParcel for each element; reading runs the Parcel
 * constructors through the CREATOR fields in the same order. A Parcel is a flat stream with no
 * field names, so each Parcel constructor must read exactly the sequence its writeToParcel wrote,
 * and one extra or missing read shifts every later value. Promos also holds nullable Integer
 * fields and a BigDecimal, which its parcel code encodes with presence bytes and Java
 * serialization.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Wraps a promotion action string and a list of Promos. As a Parcelable it writes and reads
 * promoAction and then the promos list. The promos list is carried as a typed list, so a null list
 * comes back null.
 */
public class GetPromociones implements Parcelable {
    /**
     * May be null; writeString and readString carry a null String through the parcel.
     */
    private String promoAction;
    private ArrayList<Promos> promos;

    public GetPromociones() {
    }

    public GetPromociones(String promoAction, ArrayList<Promos> promos) {
        this.promoAction = promoAction;
        this.promos = promos;
    }


    /**
     * Reads in the same order writeToParcel writes: promoAction, then the typed list, whose
     * elements Promos.CREATOR builds one by one through Promos(Parcel).
     */
    protected GetPromociones(Parcel in) {
        promoAction = in.readString();
        promos = in.createTypedArrayList(Promos.CREATOR);
    }

    public String getPromoAction() {
        return promoAction;
    }

    public void setPromoAction(String promoAction) {
        this.promoAction = promoAction;
    }

    public ArrayList<Promos> getPromos() {
        return promos;
    }

    public void setPromos(ArrayList<Promos> promos) {
        this.promos = promos;
    }

    /**
     * flags is not used. The list is written after the string so that the read order in the Parcel
     * constructor matches.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promoAction);
        dest.writeTypedList(promos);
    }

    /**
     * Returns 0 because neither class writes file descriptors into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild GetPromociones; newArray
     * returns an array of the given size with every slot null.
     */
    public static final Creator<GetPromociones> CREATOR = new Creator<GetPromociones>() {
        @Override
        public GetPromociones createFromParcel(Parcel in) {
            return new GetPromociones(in);
        }

        @Override
        public GetPromociones[] newArray(int size) {
            return new GetPromociones[size];
        }
    };

    /**
     * Static, so CREATOR can build it without an outer GetPromociones. horarioPromo is not written
     * to the parcel, so it comes back null after a round trip.
     */
    public static class Promos implements Parcelable {
        private HorarioPromo horarioPromo;
        private String nombre;
        private String fechaIni;
        private String fechaFin;
        /**
         * Declared fifth but written last in the parcel, after artRed, through writeSerializable;
         * the reading side casts the result back to BigDecimal.
         */
        private BigDecimal descuento;

        /**
         * These Integer fields may be null, unlike the int and boolean fields; the parcel code
         * preserves that by writing a presence byte before each value.
         */
        private Integer pago;
        private Integer salida;
        private Integer precio;
        private boolean condicion;
        private Integer totalMin;
        private Integer piezasMin;
        private Integer piezasReq;
        private Integer piezasPromo;
        private boolean cascada;
        private int status;
        private boolean mixto;
        private String tipoStringPromo;
        private String tipoPromo;
        private int proId;
        private boolean artReqMixto;
        private boolean artRed;

        /**
         * Leaves every Integer, String, BigDecimal and horarioPromo null, every boolean false and
         * every int 0.
         */
        public Promos() {
        }

        /**
         * Takes 21 values in declaration order, which is not the parcel order. Many neighbouring
         * parameters are Integer or boolean, so a swapped pair compiles and is stored without
         * error.
         */
        public Promos(HorarioPromo horarioPromo, String nombre, String fechaIni, String fechaFin,
                      BigDecimal descuento, Integer pago, Integer salida, Integer precio,
                      boolean condicion, Integer totalMin, Integer piezasMin, Integer piezasReq,
                      Integer piezasPromo, boolean cascada, int status, boolean mixto,
                      String tipoStringPromo, String tipoPromo, int proId, boolean artReqMixto,
                      boolean artRed) {
            this.horarioPromo = horarioPromo;
            this.nombre = nombre;
            this.fechaIni = fechaIni;
            this.fechaFin = fechaFin;
            this.descuento = descuento;
            this.pago = pago;
            this.salida = salida;
            this.precio = precio;
            this.condicion = condicion;
            this.totalMin = totalMin;
            this.piezasMin = piezasMin;
            this.piezasReq = piezasReq;
            this.piezasPromo = piezasPromo;
            this.cascada = cascada;
            this.status = status;
            this.mixto = mixto;
            this.tipoStringPromo = tipoStringPromo;
            this.tipoPromo = tipoPromo;
            this.proId = proId;
            this.artReqMixto = artReqMixto;
            this.artRed = artRed;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them. Trace for pago: a marker byte
         * of 0 means the writer had null and no int follows, so pago stays null; a marker of 1 is
         * followed by the int, so the bytes 1 then 40 give pago = 40.
         */
        protected Promos(Parcel in) {
            nombre = in.readString();
            fechaIni = in.readString();
            fechaFin = in.readString();
            if (in.readByte() == 0) {
                pago = null;
            } else {
                pago = in.readInt();
            }
            if (in.readByte() == 0) {
                salida = null;
            } else {
                salida = in.readInt();
            }
            if (in.readByte() == 0) {
                precio = null;
            } else {
                precio = in.readInt();
            }
            // condicion sits between precio and totalMin in the stream, so moving this read would
            // make it consume a presence byte instead.
            condicion = in.readByte() != 0;
            if (in.readByte() == 0) {
                totalMin = null;
            } else {
                totalMin = in.readInt();
            }
            if (in.readByte() == 0) {
                piezasMin = null;
            } else {
                piezasMin = in.readInt();
            }
            if (in.readByte() == 0) {
                piezasReq = null;
            } else {
                piezasReq = in.readInt();
            }
            if (in.readByte() == 0) {
                piezasPromo = null;
            } else {
                piezasPromo = in.readInt();
            }
            // status and proId are plain ints written without a marker byte, so they are read
            // directly.
            cascada = in.readByte() != 0;
            status = in.readInt();
            mixto = in.readByte() != 0;
            tipoStringPromo = in.readString();
            tipoPromo = in.readString();
            proId = in.readInt();
            artReqMixto = in.readByte() != 0;
            artRed = in.readByte() != 0;
            // Last in the stream, to match the final writeSerializable call.
            descuento = (BigDecimal) in.readSerializable();
        }

        public HorarioPromo getHorarioPromo() {
            return horarioPromo;
        }

        public void setHorarioPromo(HorarioPromo horarioPromo) {
            this.horarioPromo = horarioPromo;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getFechaIni() {
            return fechaIni;
        }

        public void setFechaIni(String fechaIni) {
            this.fechaIni = fechaIni;
        }

        public String getFechaFin() {
            return fechaFin;
        }

        public void setFechaFin(String fechaFin) {
            this.fechaFin = fechaFin;
        }

        /**
         * The stored reference is returned; BigDecimal values are immutable, so sharing the
         * reference cannot change this field's value.
         */
        public BigDecimal getDescuento() {
            return descuento;
        }

        public void setDescuento(BigDecimal descuento) {
            this.descuento = descuento;
        }

        /**
         * May return null; unboxing the result into an int, as in int p = getPago(), throws
         * NullPointerException when no value was set.
         */
        public Integer getPago() {
            return pago;
        }

        public void setPago(Integer pago) {
            this.pago = pago;
        }

        public Integer getSalida() {
            return salida;
        }

        public void setSalida(Integer salida) {
            this.salida = salida;
        }

        public Integer getPrecio() {
            return precio;
        }

        public void setPrecio(Integer precio) {
            this.precio = precio;
        }

        public boolean isCondicion() {
            return condicion;
        }

        public void setCondicion(boolean condicion) {
            this.condicion = condicion;
        }

        public Integer getTotalMin() {
            return totalMin;
        }

        public void setTotalMin(Integer totalMin) {
            this.totalMin = totalMin;
        }

        public Integer getPiezasMin() {
            return piezasMin;
        }

        public void setPiezasMin(Integer piezasMin) {
            this.piezasMin = piezasMin;
        }

        public Integer getPiezasReq() {
            return piezasReq;
        }

        public void setPiezasReq(Integer piezasReq) {
            this.piezasReq = piezasReq;
        }

        public Integer getPiezasPromo() {
            return piezasPromo;
        }

        public void setPiezasPromo(Integer piezasPromo) {
            this.piezasPromo = piezasPromo;
        }

        public boolean isCascada() {
            return cascada;
        }

        public void setCascada(boolean cascada) {
            this.cascada = cascada;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isMixto() {
            return mixto;
        }

        public void setMixto(boolean mixto) {
            this.mixto = mixto;
        }

        public String getTipoStringPromo() {
            return tipoStringPromo;
        }

        public void setTipoStringPromo(String tipoStringPromo) {
            this.tipoStringPromo = tipoStringPromo;
        }

        public String getTipoPromo() {
            return tipoPromo;
        }

        public void setTipoPromo(String tipoPromo) {
            this.tipoPromo = tipoPromo;
        }

        public int getProId() {
            return proId;
        }

        public void setProId(int proId) {
            this.proId = proId;
        }

        public boolean isArtReqMixto() {
            return artReqMixto;
        }

        public void setArtReqMixto(boolean artReqMixto) {
            this.artReqMixto = artReqMixto;
        }

        public boolean isArtRed() {
            return artRed;
        }

        public void setArtRed(boolean artRed) {
            this.artRed = artRed;
        }

        /**
         * The write order is the contract with Promos(Parcel): three strings, three marked
         * Integers, condicion, four marked Integers, cascada, status, mixto, two strings, proId,
         * two flags, then descuento. Example: with pago null and salida 2, the stream gets 0, then
         * 1 and 2, and no int for pago.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nombre);
            dest.writeString(fechaIni);
            dest.writeString(fechaFin);
            if (pago == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(pago);
            }
            if (salida == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(salida);
            }
            if (precio == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(precio);
            }
            // Booleans are written as 1 or 0, and the reader turns any nonzero byte back into
            // true.
            dest.writeByte((byte) (condicion ? 1 : 0));
            if (totalMin == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(totalMin);
            }
            if (piezasMin == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(piezasMin);
            }
            if (piezasReq == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(piezasReq);
            }
            if (piezasPromo == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(piezasPromo);
            }
            dest.writeByte((byte) (cascada ? 1 : 0));
            dest.writeInt(status);
            dest.writeByte((byte) (mixto ? 1 : 0));
            dest.writeString(tipoStringPromo);
            dest.writeString(tipoPromo);
            dest.writeInt(proId);
            dest.writeByte((byte) (artReqMixto ? 1 : 0));
            dest.writeByte((byte) (artRed ? 1 : 0));
            // Uses Java serialization, which works here because BigDecimal implements
            // Serializable.
            dest.writeSerializable(descuento);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by GetPromociones' createTypedArrayList to rebuild each element, so it must stay
         * public, static and named CREATOR.
         */
        public static final Creator<Promos> CREATOR = new Creator<Promos>() {
            @Override
            public Promos createFromParcel(Parcel in) {
                return new Promos(in);
            }

            @Override
            public Promos[] newArray(int size) {
                return new Promos[size];
            }
        };
    }
}

/*
 * Groups a comensal flag, an artId, a list of Combos and a HorarioPromo. As a Parcelable it writes
 * only comensal, artId and combos, in that order, so horarioPromo is null in any copy rebuilt from
 * a Parcel. clone builds a new list of cloned Combos but shares the same HorarioPromo object.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Model de combos
 */

public class GetCombos implements Parcelable, Cloneable {
    private boolean comensal;
    private long artId;
    private ArrayList<Combos> combos;
    /**
     * Not written to the Parcel, so it does not survive a parcel round trip.
     */
    private HorarioPromo horarioPromo;

    public GetCombos() {
    }

    /**
     * Reads comensal, artId and combos in the order writeToParcel writes them; horarioPromo is
     * left null.
     */
    protected GetCombos(Parcel in) {
        comensal = in.readByte() != 0;
        artId = in.readLong();
        combos = in.createTypedArrayList(Combos.CREATOR);
    }

    /**
     * Builds a fresh list by calling clone on each Combos, so edits to the copy's combos do not
     * reach the original, while horarioPromo is passed by reference. If combos is null, as after
     * the no-arg constructor, combos.size() throws NullPointerException.
     */
    public GetCombos clone() throws CloneNotSupportedException {
        ArrayList<Combos> com = new ArrayList<>();

        for (int i = 0; i < combos.size(); i++) {
            com.add(combos.get(i).clone());
        }

        return new GetCombos(comensal, artId, com, horarioPromo);
    }

    public GetCombos(boolean comensal, long artId, ArrayList<Combos> combos, HorarioPromo horarioPromo) {
        this.comensal = comensal;
        this.artId = artId;
        this.combos = combos;
        this.horarioPromo = horarioPromo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (comensal ? 1 : 0));
        dest.writeLong(artId);
        // Each Combos is written through its own writeToParcel and read back with Combos.CREATOR.
        dest.writeTypedList(combos);
    }

    public static final Creator<GetCombos> CREATOR = new Creator<GetCombos>() {
        @Override
        public GetCombos createFromParcel(Parcel in) {
            return new GetCombos(in);
        }

        @Override
        public GetCombos[] newArray(int size) {
            return new GetCombos[size];
        }
    };

    /**
     * Metodos get & set
     */

    public boolean isComensal() {
        return comensal;
    }

    public void setComensal(boolean comensal) {
        this.comensal = comensal;
    }

    public long getArtId() {
        return artId;
    }

    public void setArtId(long artId) {
        this.artId = artId;
    }

    public ArrayList<Combos> getCombos() {
        return combos;
    }

    public void setCombos(ArrayList<Combos> combos) {
        this.combos = combos;
    }

    public HorarioPromo getHorarioPromo() {
        return horarioPromo;
    }

    public void setHorarioPromo(HorarioPromo horarioPromo) {
        this.horarioPromo = horarioPromo;
    }

}

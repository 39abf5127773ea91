/*
 * Describes a weekly schedule as seven on/off day flags, Monday (lunes) to Sunday (domingo). Each
 * day also has a start and an end time, stored as InicioFinDia objects that hold hour, minute,
 * second and nano as plain ints. The class only stores values. Nothing here checks that a flagged
 * day has times, that a start comes before its end, or that the numbers are in clock range. Those
 * checks, and any decision whether a moment falls inside the schedule, are left to the caller.
 * InicioFinDia is an inner class and needs an enclosing HorarioPromo to be created.
 */
package com.jalralio.comandero.modelo;

public class HorarioPromo {

    /**
     * Start and end times per day, named ini and fin plus a three-letter day prefix; each is null
     * until set.
     */
    private InicioFinDia iniLun;
    private InicioFinDia finLun;
    private InicioFinDia iniMar;
    private InicioFinDia finMar;
    private InicioFinDia iniMie;
    private InicioFinDia finMie;
    private InicioFinDia iniJue;
    private InicioFinDia finJue;
    private InicioFinDia iniVie;
    private InicioFinDia finVie;
    private InicioFinDia iniSab;
    private InicioFinDia finSab;
    private InicioFinDia iniDom;
    private InicioFinDia finDom;
    /**
     * The day flags are package-private, not private, so classes in com.jalralio.comandero.modelo can
     * read and write them without the accessors.
     */
    boolean lunes;
    boolean martes;
    boolean miercoles;
    boolean jueves;
    boolean viernes;
    boolean sabado;
    boolean domingo;

    /**
     * Leaves every day flag false and all fourteen time fields null.
     */
    public HorarioPromo() {
    }

    /**
     * Parameters come in groups of three per day, flag then start then end, from Monday to Sunday.
     * This order differs from the field declaration order, so a call must follow this signature
     * and not the field list. Swapping the start and end arguments is not detected.
     */
    public HorarioPromo(boolean lunes, InicioFinDia iniLun, InicioFinDia finLun, boolean martes, InicioFinDia iniMar, InicioFinDia finMar, boolean miercoles, InicioFinDia iniMie, InicioFinDia finMie, boolean jueves, InicioFinDia iniJue, InicioFinDia finJue, boolean viernes, InicioFinDia iniVie, InicioFinDia finVie, boolean sabado, InicioFinDia iniSab, InicioFinDia finSab, boolean domingo, InicioFinDia iniDom, InicioFinDia finDom) {
        this.lunes = lunes;
        this.iniLun = iniLun;
        this.finLun = finLun;
        this.martes = martes;
        this.iniMar = iniMar;
        this.finMar = finMar;
        this.miercoles = miercoles;
        this.iniMie = iniMie;
        this.finMie = finMie;
        this.jueves = jueves;
        this.iniJue = iniJue;
        this.finJue = finJue;
        this.viernes = viernes;
        this.iniVie = iniVie;
        this.finVie = finVie;
        this.sabado = sabado;
        this.iniSab = iniSab;
        this.finSab = finSab;
        this.domingo = domingo;
        this.iniDom = iniDom;
        this.finDom = finDom;
    }

    /**
     * Returns the package-visible flag; code in the same package may also read lunes directly,
     * with the same result.
     */
    public boolean isLunes() {
        return lunes;
    }

    public void setLunes(boolean lunes) {
        this.lunes = lunes;
    }

    public InicioFinDia getIniLun() {
        return iniLun;
    }

    public void setIniLun(InicioFinDia iniLun) {
        this.iniLun = iniLun;
    }

    public InicioFinDia getFinLun() {
        return finLun;
    }

    public void setFinLun(InicioFinDia finLun) {
        this.finLun = finLun;
    }

    public boolean isMartes() {
        return martes;
    }

    public void setMartes(boolean martes) {
        this.martes = martes;
    }

    public InicioFinDia getIniMar() {
        return iniMar;
    }

    public void setIniMar(InicioFinDia iniMar) {
        this.iniMar = iniMar;
    }

    public InicioFinDia getFinMar() {
        return finMar;
    }

    public void setFinMar(InicioFinDia finMar) {
        this.finMar = finMar;
    }

    public boolean isMiercoles() {
        return miercoles;
    }

    public void setMiercoles(boolean miercoles) {
        this.miercoles = miercoles;
    }

    public InicioFinDia getIniMie() {
        return iniMie;
    }

    public void setIniMie(InicioFinDia iniMie) {
        this.iniMie = iniMie;
    }

    public InicioFinDia getFinMie() {
        return finMie;
    }

    public void setFinMie(InicioFinDia finMie) {
        this.finMie = finMie;
    }

    public boolean isJueves() {
        return jueves;
    }

    public void setJueves(boolean jueves) {
        this.jueves = jueves;
    }

    public InicioFinDia getIniJue() {
        return iniJue;
    }

    public void setIniJue(InicioFinDia iniJue) {
        this.iniJue = iniJue;
    }

    public InicioFinDia getFinJue() {
        return finJue;
    }

    public void setFinJue(InicioFinDia finJue) {
        this.finJue = finJue;
    }

    public boolean isViernes() {
        return viernes;
    }

    public void setViernes(boolean viernes) {
        this.viernes = viernes;
    }

    public InicioFinDia getIniVie() {
        return iniVie;
    }

    public void setIniVie(InicioFinDia iniVie) {
        this.iniVie = iniVie;
    }

    public InicioFinDia getFinVie() {
        return finVie;
    }

    public void setFinVie(InicioFinDia finVie) {
        this.finVie = finVie;
    }

    public boolean isSabado() {
        return sabado;
    }

    public void setSabado(boolean sabado) {
        this.sabado = sabado;
    }

    public InicioFinDia getIniSab() {
        return iniSab;
    }

    public void setIniSab(InicioFinDia iniSab) {
        this.iniSab = iniSab;
    }

    public InicioFinDia getFinSab() {
        return finSab;
    }

    public void setFinSab(InicioFinDia finSab) {
        this.finSab = finSab;
    }

    public boolean isDomingo() {
        return domingo;
    }

    public void setDomingo(boolean domingo) {
        this.domingo = domingo;
    }

    public InicioFinDia getIniDom() {
        return iniDom;
    }

    public void setIniDom(InicioFinDia iniDom) {
        this.iniDom = iniDom;
    }

    public InicioFinDia getFinDom() {
        return finDom;
    }

    public void setFinDom(InicioFinDia finDom) {
        this.finDom = finDom;
    }

    /**
     * Time of day as four separate ints; it must be created as horario.new InicioFinDia() because
     * it is not static.
     */
    public class InicioFinDia {
        private int hour;
        private int minute;
        private int second;
        private int nano;

        /**
         * All four parts are 0, which reads as 00:00:00.0.
         */
        public InicioFinDia() {
        }

        /**
         * Stores the values as given, with no range check; for example, hour 25 or minute -1 is
         * kept unchanged.
         */
        public InicioFinDia(int hour, int minute, int second, int nano) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.nano = nano;
        }

        public int getHour() {
            return hour;
        }

        /**
         * Like the other setters in this class, it accepts any int.
         */
        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public int getNano() {
            return nano;
        }

        /**
         * Sets the sub-second part; no unit or range is enforced here.
         */
        public void setNano(int nano) {
            this.nano = nano;
        }

    }
}

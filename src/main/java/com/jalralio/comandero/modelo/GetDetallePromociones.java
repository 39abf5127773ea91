/*
 * Holds a flat record: five integer ids, a tipo and a status, seven day flags each paired with a
 * start and an end InicioFinDia, three boolean switches and a Horario. All state sits in private
 * fields that plain getters and setters read and write, with no checks, conversions or derived
 * values anywhere. InicioFinDia keeps a time as four separate ints, while Horario keeps its own
 * day flags with start and end times as Strings, so one weekly window can be held twice in two
 * forms that nothing keeps in step. Both nested classes are inner classes, so every instance of
 * them is tied to an enclosing GetDetallePromociones.
 */
package com.jalralio.comandero.modelo;

public class GetDetallePromociones {
    /**
     * Id fields default to 0 under the no-argument constructor, so reading one of them cannot tell
     * a stored 0 apart from a value that was never set.
     */
    private int dprId;
    private int proId;
    private int artId;
    private int catId;
    private int depId;
    /**
     * tipo and status are plain ints that nothing in this class checks or interprets.
     */
    private int tipo;
    private int status;
    /**
     * Each day has a flag and a start/end pair that are independent of each other, so a day can be
     * false yet still carry times, or true with null times; callers must decide which one counts.
     */
    private boolean lunes;
    /**
     * Object fields default to null after the no-argument constructor, so every ini/fin getter can
     * return null until a setter or the full constructor fills it.
     */
    private InicioFinDia iniLun;
    private InicioFinDia finLun;
    private boolean martes;
    private InicioFinDia iniMar;
    private InicioFinDia finMar;
    private boolean miercoles;
    private InicioFinDia iniMie;
    private InicioFinDia finMie;
    private boolean jueves;
    private InicioFinDia iniJue;
    private InicioFinDia finJue;
    private boolean viernes;
    private InicioFinDia iniVie;
    private InicioFinDia finVie;
    private boolean sabado;
    private InicioFinDia iniSab;
    private InicioFinDia finSab;
    private boolean domingo;
    private InicioFinDia iniDom;
    private InicioFinDia finDom;
    /**
     * These three switches are only stored; no method here reads them to change any other field.
     */
    private boolean mostrarComensal;
    private boolean validarClientes;
    private boolean validarGrupos;
    /**
     * A second copy of a weekly schedule, with String times; it is not derived from the day fields
     * above, and setting one never updates the other.
     */
    private Horario horario;

    /**
     * Leaves every int at 0, every boolean false and every reference null; setters fill the fields
     * in afterwards.
     */
    public GetDetallePromociones() {
    }

    /**
     * Takes 32 values by position in field order. Many neighbouring parameters share a type (a run
     * of seven ints, then boolean, InicioFinDia, InicioFinDia for each day), so swapped arguments
     * still compile and are stored without error. References are stored as given, so a caller that
     * later mutates a passed InicioFinDia or Horario also changes this object.
     */
    public GetDetallePromociones(int dprId, int proId, int artId, int catId, int depId, int tipo, int status, boolean lunes, InicioFinDia iniLun, InicioFinDia finLun, boolean martes, InicioFinDia iniMar, InicioFinDia finMar, boolean miercoles, InicioFinDia iniMie, InicioFinDia finMie, boolean jueves, InicioFinDia iniJue, InicioFinDia finJue, boolean viernes, InicioFinDia iniVie, InicioFinDia finVie, boolean sabado, InicioFinDia iniSab, InicioFinDia finSab, boolean domingo, InicioFinDia iniDom, InicioFinDia finDom, boolean mostrarComensal, boolean validarClientes, boolean validarGrupos, Horario horario) {
        this.dprId = dprId;
        this.proId = proId;
        this.artId = artId;
        this.catId = catId;
        this.depId = depId;
        this.tipo = tipo;
        this.status = status;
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
        this.mostrarComensal = mostrarComensal;
        this.validarClientes = validarClientes;
        this.validarGrupos = validarGrupos;
        this.horario = horario;
    }

    public int getDprId() {
        return dprId;
    }

    public void setDprId(int dprId) {
        this.dprId = dprId;
    }

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public int getArtId() {
        return artId;
    }

    public void setArtId(int artId) {
        this.artId = artId;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLunes() {
        return lunes;
    }

    public void setLunes(boolean lunes) {
        this.lunes = lunes;
    }

    /**
     * Returns the stored object itself, so changing its hour or minute through the result also
     * changes the lunes start held here.
     */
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

    /**
     * Like every setter here it accepts null, which clears the stored time.
     */
    public void setFinDom(InicioFinDia finDom) {
        this.finDom = finDom;
    }

    public boolean isMostrarComensal() {
        return mostrarComensal;
    }

    public void setMostrarComensal(boolean mostrarComensal) {
        this.mostrarComensal = mostrarComensal;
    }

    public boolean isValidarClientes() {
        return validarClientes;
    }

    public void setValidarClientes(boolean validarClientes) {
        this.validarClientes = validarClientes;
    }

    public boolean isValidarGrupos() {
        return validarGrupos;
    }

    public void setValidarGrupos(boolean validarGrupos) {
        this.validarGrupos = validarGrupos;
    }

    /**
     * Returns the same Horario instance that is held here, so edits made through it show up in
     * this object too.
     */
    public Horario getHorario() {
        return horario;
    }

    public void setHorario(Horario horario) {
        this.horario = horario;
    }

    /**
     * An inner (non-static) class, so creating one needs an enclosing instance, as in detalle.new
     * InicioFinDia(8, 30, 0, 0), and each instance keeps a hidden reference to that outer object.
     */
    public class InicioFinDia {
        /**
         * The four parts are stored as given, with no range checks, so values such as hour 25 or a
         * negative nano are kept unchanged; combining them into one time is left to callers.
         */
        private int hour;
        private int minute;
        private int second;
        private int nano;

        public InicioFinDia() {
        }

        /**
         * Example: new InicioFinDia(13, 45, 0, 0) puts 13 in hour, 45 in minute and 0 in both
         * second and nano.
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

        public void setNano(int nano) {
            this.nano = nano;
        }
    }

    /**
     * Also an inner class, so like InicioFinDia it needs an enclosing GetDetallePromociones; its
     * id, name and status are separate from the outer class's fields.
     */
    public class Horario {
        private int horId;
        private String nombre;
        private boolean lunes;
        /**
         * Times here are Strings rather than InicioFinDia and are never parsed, so they keep
         * whatever format the caller gave, or null.
         */
        private String iniLun;
        private String finLun;
        private boolean martes;
        private String iniMar;
        private String finMar;
        private boolean miercoles;
        private String iniMie;
        private String finMie;
        private boolean jueves;
        private String iniJue;
        private String finJue;
        private boolean viernes;
        private String iniVie;
        private String finVie;
        private boolean sabado;
        private String iniSab;
        private String finSab;
        private boolean domingo;
        private String iniDom;
        private String finDom;
        /**
         * Separate from the outer class's status, so changing one leaves the other as it was.
         */
        private int status;

        /**
         * Every day flag starts false and every String starts null.
         */
        public Horario() {
        }

        /**
         * Takes 24 values by position: horId, nombre, then a flag, a start and an end for each day
         * from lunes to domingo, then status. Adjacent String parameters can be swapped without a
         * compile error.
         */
        public Horario(int horId, String nombre, boolean lunes, String iniLun, String finLun, boolean martes, String iniMar, String finMar, boolean miercoles, String iniMie, String finMie, boolean jueves, String iniJue, String finJue, boolean viernes, String iniVie, String finVie, boolean sabado, String iniSab, String finSab, boolean domingo, String iniDom, String finDom, int status) {
            this.horId = horId;
            this.nombre = nombre;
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
            this.status = status;
        }

        public int getHorId() {
            return horId;
        }

        public void setHorId(int horId) {
            this.horId = horId;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public boolean isLunes() {
            return lunes;
        }

        public void setLunes(boolean lunes) {
            this.lunes = lunes;
        }

        /**
         * Returns the String as stored, so a caller that needs a time must parse it and handle
         * null itself.
         */
        public String getIniLun() {
            return iniLun;
        }

        public void setIniLun(String iniLun) {
            this.iniLun = iniLun;
        }

        public String getFinLun() {
            return finLun;
        }

        public void setFinLun(String finLun) {
            this.finLun = finLun;
        }

        public boolean isMartes() {
            return martes;
        }

        public void setMartes(boolean martes) {
            this.martes = martes;
        }

        public String getIniMar() {
            return iniMar;
        }

        public void setIniMar(String iniMar) {
            this.iniMar = iniMar;
        }

        public String getFinMar() {
            return finMar;
        }

        public void setFinMar(String finMar) {
            this.finMar = finMar;
        }

        public boolean isMiercoles() {
            return miercoles;
        }

        public void setMiercoles(boolean miercoles) {
            this.miercoles = miercoles;
        }

        public String getIniMie() {
            return iniMie;
        }

        public void setIniMie(String iniMie) {
            this.iniMie = iniMie;
        }

        public String getFinMie() {
            return finMie;
        }

        public void setFinMie(String finMie) {
            this.finMie = finMie;
        }

        public boolean isJueves() {
            return jueves;
        }

        public void setJueves(boolean jueves) {
            this.jueves = jueves;
        }

        public String getIniJue() {
            return iniJue;
        }

        public void setIniJue(String iniJue) {
            this.iniJue = iniJue;
        }

        public String getFinJue() {
            return finJue;
        }

        public void setFinJue(String finJue) {
            this.finJue = finJue;
        }

        public boolean isViernes() {
            return viernes;
        }

        public void setViernes(boolean viernes) {
            this.viernes = viernes;
        }

        public String getIniVie() {
            return iniVie;
        }

        public void setIniVie(String iniVie) {
            this.iniVie = iniVie;
        }

        public String getFinVie() {
            return finVie;
        }

        public void setFinVie(String finVie) {
            this.finVie = finVie;
        }

        public boolean isSabado() {
            return sabado;
        }

        public void setSabado(boolean sabado) {
            this.sabado = sabado;
        }

        public String getIniSab() {
            return iniSab;
        }

        public void setIniSab(String iniSab) {
            this.iniSab = iniSab;
        }

        public String getFinSab() {
            return finSab;
        }

        public void setFinSab(String finSab) {
            this.finSab = finSab;
        }

        public boolean isDomingo() {
            return domingo;
        }

        public void setDomingo(boolean domingo) {
            this.domingo = domingo;
        }

        public String getIniDom() {
            return iniDom;
        }

        public void setIniDom(String iniDom) {
            this.iniDom = iniDom;
        }

        public String getFinDom() {
            return finDom;
        }

        public void setFinDom(String finDom) {
            this.finDom = finDom;
        }

        /**
         * As in the outer class, these accessors only read and write the field, with no checks.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

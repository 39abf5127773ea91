package com.jalralio.comandero.sqlite.Utilidades;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalralio.comandero.sqlite.modelo.Conexiones;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

/***************************************************************
 *  Utilidades para crear la DB con SQLiteOpenHelper
 * Esta define: *
 * NOMBRES de columna                 valores
 * ___________________              _____________
 * CONNID                             INT
 * ALIAS,NOMBRE,LOGO,LOCALIP,GLOBVALDNS,TELEFONO     TEXT
 *
 **************************************************************/
public class UtilidadesConexiones {

    /*
    CONEXIONES: es la tabla a la cual haremos referencia para extraer los datos referentes
    a las diferentes conexiones disponibles con las que contamos.
    * CONNID: es el id de la conexion, el cual sera un campo autoincremental.
    * ALIAS: sera el nombre corto de la conexión.
    * NOMBRE sera el nombre en extenso de la conexión.
    * LOGO sera el logo de la conexión.
    * LOCALIP sera la ip con la cual accederemos a la conexion dentro de la red local.
    * GLOBALDNS sera el DNS de la conexión.
    * TELEFONO sera el numero telefonico de la conexión.
     */
   //Nombre de la tabla:
    public static final String TABLA_CONEXIONES = "conexiones";
    /*Nombre de las columnas*/
    public static final String CONNID = "connId";
    public static final String ALIAS = "alias";
    public static final String NOMBRE = "nombre";
    public static final String LOGO = "logo";
    public static final String LOCALIP = "localIp";
    public static final String GLOBALDNS = "globvalDNS";
    public static final String TELEFONO = "telefono";

    //Script de creacion de la tabla conexiones
    public static  final String CREAR_TABLA_CONEXIONES = "CREATE TABLE IF NOT EXISTS "+
            TABLA_CONEXIONES + " ("+
            CONNID+ " INTEGER primary key autoincrement, " +
            ALIAS + " TEXT, "+
            NOMBRE + " TEXT, "+
            LOGO + " TEXT, "+
            LOCALIP + " TEXT, "+
            GLOBALDNS + " TEXT, "+
            TELEFONO + " TEXT)";

    //SELECT que nos permite obtener las conexiones.
    public static final String SELECT_ALL ="SELECT * FROM "+UtilidadesConexiones.TABLA_CONEXIONES;
    //SELECT que nos permite buscar por dns un registro.
    public  static final String SELECT_DNS = "SELECT *FROM "+UtilidadesConexiones.TABLA_CONEXIONES
            +" c WHERE c."+UtilidadesConexiones.GLOBALDNS+" = '";
    public static final String CONTADOR_CONEXIONES = "SELECT count(*) FROM " +
            UtilidadesConexiones.TABLA_CONEXIONES;

    /**
     * Returns the number of rows in conexiones, or zero when the table is empty.
     */
    public static int consultarConexiones(){
        SQLiteDatabase db=VariablesGlobales.getInstance().getConexionDB().getReadableDatabase();
        Cursor cursor=db.rawQuery(UtilidadesConexiones.SELECT_ALL, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Reads every row. Each row is mapped by Conexiones(Cursor), which depends on SELECT *
     * returning columns in creation order.
     */
    public static ArrayList<Conexiones> getListConexiones(){
        SQLiteDatabase db=VariablesGlobales.getInstance().getConexionDB().getReadableDatabase();
        Conexiones cone;
        ArrayList<Conexiones> listConexiones = new ArrayList<>();
        Cursor cursor=db.rawQuery(UtilidadesConexiones.SELECT_ALL, null);
        while (cursor.moveToNext()){
            cone = new Conexiones(cursor);
            listConexiones.add(cone);
        }
        cursor.close();
        db.close();
        return listConexiones;
    }

    /**
     * Returns the connId of the first row whose globvalDNS equals dns, or null when no row
     * matches.
     */
    public static Integer getConIdDns(String dns) {

        SQLiteDatabase db=VariablesGlobales.getInstance().getConexionDB().getReadableDatabase();
        String [] params= {dns};
        String [] fields= {CONNID};
        Cursor cursor = null;
        try{
           cursor = db.query(TABLA_CONEXIONES,fields,GLOBALDNS+"= ?", params, null,null,null );

            // On an empty result moveToFirst returns false and getInt throws. The catch logs the
            // error, and the method then returns null.
            cursor.moveToFirst();
            int conId = cursor.getInt(0);
            cursor.close();
            return conId;
        }catch (Exception e){
            Log.e("ERROR", "El mensaje es "+e.getMessage() );
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first row matching dns, or null. String.valueOf turns a null dns into the text
     * "null", which then only matches that literal value.
     */
    public static Conexiones getConexionDNS(String dns){
        SQLiteDatabase db=VariablesGlobales.getInstance().getConexionDB().getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM " + UtilidadesConexiones.TABLA_CONEXIONES
                + " c WHERE c." + UtilidadesConexiones.GLOBALDNS + " = ?", new String[]{String.valueOf(dns)});
        cursor.moveToFirst();
        Conexiones cone = null;

        // This check protects the constructor, which reads the current row and cannot do so on an
        // empty cursor.
        if(cursor.getCount()>0){
            cone = new Conexiones(cursor);
        }

        cursor.close();
        db.close();
        return cone;
    }

    /**
     * Deletes by connId. It returns true even when no row had that id, because the delete count is
     * not checked. It returns false only if opening the database or deleting throws.
     */
    public static boolean eliminarRegistro(int id){
        try {
            SQLiteDatabase db = VariablesGlobales.getInstance().getConexionDB().getWritableDatabase();
            db.delete(UtilidadesConexiones.TABLA_CONEXIONES, CONNID + " = ? ", new String[]{String.valueOf(id)});
            Log.e("*********","El registro se elimino correctamente ");
            db.close();
            return true;

        }catch (Exception e){
            return false;
        }
    }

}

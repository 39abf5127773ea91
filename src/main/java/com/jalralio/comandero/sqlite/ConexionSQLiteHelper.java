/*
 * Opens the local comandero2 SQLite database. When the file is first created, it builds the
 * connections table from the script in UtilidadesConexiones.
 */
package com.jalralio.comandero.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalralio.comandero.sqlite.Utilidades.UtilidadesConexiones;

public class ConexionSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this sends existing databases through onUpgrade instead of onCreate, so the creation
     * script does not run for them.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "comandero2" ;
    private String TAG = "** ConexionSQLiteHelper **";

    public ConexionSQLiteHelper(Context context ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
       Log.e(TAG, "---------------------OnCReate ---------------------");
       //Creamos las tablas que tendra nuestro DB
       sqLiteDatabase.execSQL(UtilidadesConexiones.CREAR_TABLA_CONEXIONES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Solo registra la actualización; no modifica las tablas.
        Log.e(TAG, "----------------onUpgrade --------------------- 1");
    }
}

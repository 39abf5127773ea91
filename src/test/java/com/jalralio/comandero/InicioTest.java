/*
 * Checks the app's start screen under Robolectric. With no stored connection, the screen asks for
 * an IP and shows a test button. Once a connection row is written to the database, a fresh launch
 * lists it in the spinner and shows its name.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalralio.comandero.sqlite.Utilidades.UtilidadesConexiones;
import com.jalralio.comandero.tools.VariablesGlobales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start routes to a new connection, or to the saved ones when there are some. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    @Test
    public void sinConexionPideUnaYConConexionesMuestraLasGuardadas() {
        MainActivity nueva = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued on the main looper, so the views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nueva.findViewById(R.id.edtIp));
        assertNotNull(nueva.findViewById(R.id.btnProbarConexion));

        // Writes the row straight into the connections table through the shared database helper,
        // without going through the screen.
        ContentValues fila = new ContentValues();
        fila.put(UtilidadesConexiones.ALIAS, "Centro");
        fila.put(UtilidadesConexiones.NOMBRE, "Restaurante Centro");
        fila.put(UtilidadesConexiones.LOCALIP, "127.0.0.1");
        VariablesGlobales.getInstance().getConexionDB().getWritableDatabase()
                .insert(UtilidadesConexiones.TABLA_CONEXIONES, null, fila);

        // A second launch is needed because the first activity has already chosen its layout.
        MainActivity guardadas = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = guardadas.findViewById(R.id.spinner);
        assertEquals(1, spinner.getCount());
        // The label shows the NOMBRE column, not the ALIAS, for the only saved row.
        assertEquals("Restaurante Centro", ((TextView) guardadas.findViewById(R.id.tvNombreEmpresa)).getText().toString());
    }
}

/*
 * Checks, under Robolectric, the colour GetImgMesa gives a table card and the drawable
 * MetodosGenerales gives a table, both from status codes alone. The colour helper builds a bare
 * table holding only a status, a group status and a transfer flag, and asks GetImgMesa for its
 * colour with the application as context.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modulos.mesas.GetImgMesa;
import com.jalralio.comandero.tools.MetodosGenerales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the tables screen draws by: a card's colour and a table's image from its status. */
@RunWith(RobolectricTestRunner.class)
public class ReglasMesasTest {

    @Test
    public void colorPorStatusDelGrupoOLaMesaYTransferenciaEncima() {
        // With grupoStatus -1 the table's own status picks the colour: 0, 1, 3 and 5 each map to
        // their own constant.
        assertEquals(MesasTest.LIBRE, color(0, -1, false));
        assertEquals(MesasTest.OCUPADA, color(1, -1, false));
        assertEquals(MesasTest.ESPERA, color(3, -1, false));
        assertEquals(MesasTest.RESERVADA, color(5, -1, false));
        assertEquals(MesasTest.POR_COBRAR, color(1, 4, false)); // the group's status, when there is one
        // A group status of 0 wins over the table's 3, giving the free colour.
        assertEquals(MesasTest.LIBRE, color(3, 0, false));
        int azul = Color.parseColor("#0282BD");
        // Statuses 2, 6 and 9 all share one blue.
        assertEquals(azul, color(2, -1, false));
        assertEquals(azul, color(6, -1, false));
        assertEquals(azul, color(9, -1, false));
        assertEquals(Color.parseColor("#6a6b6b"), color(4, 4, true)); // a transfer hides the status
    }

    @Test
    public void imagenPorStatusYForma() {
        MetodosGenerales mg = MetodosGenerales.getInstance();
        // The shape can be a digit or a word: '1' and 'CUADRADA' give the same square drawable,
        // '2' gives a round one and '3' a group one.
        assertEquals(R.drawable.sinatencion_cuadrada, mg.getImagen(3, "1"));
        assertEquals(R.drawable.sinatencion_cuadrada, mg.getImagen(3, "CUADRADA"));
        assertEquals(R.drawable.preparando_redonda, mg.getImagen(1, "2"));
        assertEquals(R.drawable.pagando_redonda, mg.getImagen(4, "REDONDA"));
        assertEquals(R.drawable.pedido_cuadrada, mg.getImagen(6, "1"));
        assertEquals(R.drawable.reservado_grupo, mg.getImagen(5, "GRUPO"));
        assertEquals(R.drawable.libre_grupo, mg.getImagen(0, "3"));
        // A status with no drawable gives 0.
        assertEquals(0, mg.getImagen(8, "1"));
    }

    private static int color(int status, int grupoStatus, boolean transferencia) {
        MesasTotalesMsr m = new MesasTotalesMsr();
        m.setStatus(status);
        m.setGrupoStatus(grupoStatus);
        m.setTienTransferencia(transferencia);
        return new GetImgMesa(RuntimeEnvironment.getApplication(), m).getColorMesa();
    }
}

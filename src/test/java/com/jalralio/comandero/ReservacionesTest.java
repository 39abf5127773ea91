/*
 * Drives the reservations screen, reached from the tables screen, under Robolectric: the waiting
 * list, dated reservations with their tables, and the customer book they take names from. Each
 * test taps and types through PruebaMesas' helpers and waits with esperar for the lists to settle.
 * It then checks both the screen and the stored state that reservacion() and cliente() search by
 * id. The two panes are R.id.fragmentsUno for the waiting list and fragmentsDos for dated
 * reservations. lista() reaches a pane's current page by reflection, and clientes() and fila()
 * read names off its attached rows.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.ViewPagerReservaciones;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Reservations, the waiting list and the customers they name, from the tables screen. */
public class ReservacionesTest extends PruebaMesas {

    @Test
    public void listaDeEsperaBuscarYAgregar() {
        aReservaciones();
        // The waiting-list row shows the diner count and the status text of this entry.
        assertEquals("3", texto(fila("Familia Ruiz").findViewById(R.id.tvNumComensal)));
        assertEquals("Vigente", texto(fila("Familia Ruiz").findViewById(R.id.tvStatusRes)));
        // The search ignores letter case: 'RUIZ' finds 'Familia Ruiz', and the close-search button
        // appears.
        buscar("RUIZ");
        esperar("búsqueda", () -> vista(R.id.btnCerrarB).getVisibility() == View.VISIBLE && clientes().equals(List.of("Familia Ruiz")));
        buscar("Méndez"); // a dated one: not on this list
        esperar("sin resultados", () -> "No se encontraron resultados.".equals(aviso()));

        tocar(R.id.btnNuevoEspera);
        Dialog alta = dialogo(R.id.btnAddEspera);
        // Five diners but no name: the add is refused before anything is stored.
        escribir(alta.findViewById(R.id.edtNumComensal), "5");
        tocar(alta.findViewById(R.id.btnAddEspera));
        assertEquals("El nombre del cliente no puede estar en blanco.", aviso());
        escribir(alta.findViewById(R.id.edtNombre), "Pablo Torres");
        escribir(alta.findViewById(R.id.edtTelefono), "5553334455");
        tocar(alta.findViewById(R.id.btnAddEspera));
        // The new entry is listed after the existing one.
        esperar("en la lista", () -> clientes().equals(List.of("Familia Ruiz", "Pablo Torres")));
        // The stored entry gets id 4. tipo 1 marks the waiting list, against tipo 0 for the dated
        // reservation created in crearReservacionConClienteMesaFechaYHora. With no customer picked
        // from the book it is saved under cliId 1, and the phone is kept as typed.
        JsonObject nueva = reservacion(4);
        assertEquals(1, nueva.get("tipo").getAsInt());
        assertEquals(5, nueva.get("comensales").getAsInt());
        assertEquals(1, nueva.get("cliId").getAsInt());
        assertEquals("5553334455", nueva.get("telefono").getAsString());
    }

    @Test
    public void listaDeEsperaCancelarRecuperarYUsar() {
        aReservaciones();
        // Opens reservation #2, Familia Ruiz, from the waiting list.
        Dialog detalle = detalle(R.id.fragmentsUno, "Familia Ruiz");
        assertEquals("Reservación #2", texto(detalle.findViewById(R.id.tvRsva)));
        assertEquals("5552223344", texto(detalle.findViewById(R.id.tvTelefono)));
        assertEquals(View.GONE, detalle.findViewById(R.id.tvNumMesas).getVisibility()); // no tables on the waiting list
        // Status codes as these checks read them: -1 cancelled, 0 current, 2 used, 3 expired.
        tocar(detalle.findViewById(R.id.btnCancelar));
        assertEquals("¿Quieres cancelar la reservación?", advertencia());
        aceptar();
        // fila is checked for null first, because while the list reloads the row can be missing.
        esperar("cancelada", () -> fila("Familia Ruiz") != null && "Cancelada".equals(texto(fila("Familia Ruiz").findViewById(R.id.tvStatusRes))));
        assertEquals(-1, reservacion(2).get("status").getAsInt());
        // The Vigente tab now shows its empty message, and the Cancelada tab lists the entry.
        tocar(R.id.btnVigente);
        esperar("sin vigentes", () -> "Sin Reservaciones Vigentes.".equals(aviso()));
        tocar(R.id.btnCancelada);
        esperar("canceladas", () -> clientes().equals(List.of("Familia Ruiz")));

        detalle = detalle(R.id.fragmentsUno, "Familia Ruiz");
        // A cancelled entry offers no Utilizar; it has to be recovered first.
        assertEquals(View.GONE, detalle.findViewById(R.id.btnUtilizar).getVisibility());
        tocar(detalle.findViewById(R.id.btnRecuperar));
        aceptar();
        // Recovering sets status 0 again, so the Cancelada tab empties.
        esperar("recuperada, fuera de las canceladas", () -> "Sin Reservaciones Canceladas.".equals(aviso()) && clientes().isEmpty());
        assertEquals(0, reservacion(2).get("status").getAsInt());
        tocar(R.id.btnVigente);
        esperar("vigente", () -> clientes().equals(List.of("Familia Ruiz")));
        // Using it sets status 2 and takes it off the current list.
        tocar(detalle(R.id.fragmentsUno, "Familia Ruiz").findViewById(R.id.btnUtilizar));
        assertEquals("¿Quieres utilizar la reservación?", advertencia());
        aceptar();
        esperar("utilizada, fuera de las vigentes", () -> "Sin Reservaciones Vigentes.".equals(aviso()) && clientes().isEmpty());
        assertEquals(2, reservacion(2).get("status").getAsInt());

        // Index 1 of the stored array is the entry with id 2, the one asserted on below.
        editar("reservaciones.1.status", "3"); // an expired entry is recovered too
        tocar(R.id.btnCaducada);
        esperar("caducadas", () -> clientes().equals(List.of("Familia Ruiz")));
        // Recovering an expired entry also sets status 0 and takes it off the Caducada tab.
        tocar(detalle(R.id.fragmentsUno, "Familia Ruiz").findViewById(R.id.btnRecuperar));
        aceptar();
        esperar("recuperada, fuera de las caducadas", () -> "Sin Reservaciones Caducadas.".equals(aviso()) && clientes().isEmpty());
        assertEquals(0, reservacion(2).get("status").getAsInt());
    }

    @Test
    public void reservacionConMesaUsarYOtraRecuperar() {
        long ahora = System.currentTimeMillis();
        editar("reservaciones.0.fechaRes", String.valueOf(ahora + 3600000)); // Jorge's, of table 3: in an hour
        editar("reservaciones.2.fechaRes", String.valueOf(ahora - 7200000)); // Sofía's, two hours ago: expired
        // Sofía's entry gets status 0 with a time already past; the buttons checked later show the
        // screen treating it as expired.
        editar("reservaciones.2.status", "0");
        // The edits come before aLasMesas, so the screens load the changed times.
        aLasMesas("3333");
        assertEquals(MesasTest.RESERVADA, color("3"));
        tocar(R.id.btnReservar);
        esperarPantalla(FragmentContentReservasion.class);
        tocar(R.id.btnReservacion);
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        // Moving the start back a day widens the dated list to cover both entries.
        fecha(vista(R.id.fragmentsDos).findViewById(R.id.tvFechaInicial), ayer.get(Calendar.YEAR), ayer.get(Calendar.MONTH), ayer.get(Calendar.DAY_OF_MONTH));
        esperar("de ayer a hoy", () -> clientes(R.id.fragmentsDos).size() == 2);

        Dialog detalle = detalle(R.id.fragmentsDos, "Jorge Hernández");
        assertEquals("1", texto(detalle.findViewById(R.id.tvNumMesas)));
        assertEquals("Aniversario", texto(detalle.findViewById(R.id.tvComentario)));
        // The tables dialog lists the reservation's one table; its Aceptar returns to the detail,
        // which is still open.
        tocar(detalle.findViewById(R.id.btnVerMesas));
        esperar("sus mesas", () -> dialogo(R.id.tvCantidad) != null);
        assertEquals("1 Mesas asignadas.", texto(dialogo(R.id.tvCantidad).findViewById(R.id.tvCantidad)));
        tocar(dialogo(R.id.tvCantidad).findViewById(R.id.btnAceptar)); // back to the detail
        tocar(dialogo(R.id.tvRsva).findViewById(R.id.btnUtilizar));
        aceptar();
        esperar("utilizada", () -> "Reservación utilizada correctamente.".equals(aviso()));
        // Jorge's entry, id 1, is now used.
        assertEquals(2, reservacion(1).get("status").getAsInt());
        // Lets the list's reload after the use finish before the row is opened again.
        calma();
        detalle = detalle(R.id.fragmentsDos, "Jorge Hernández"); // used: nothing more to do with it
        // A used reservation offers only Aceptar; use, recovery and cancellation are all hidden.
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.btnAceptar).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.btnUtilizar).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.btnRecuperar).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.btnCancelar).getVisibility());
        tocar(detalle.findViewById(R.id.btnAceptar));

        // Sofía's expired: it can be cancelled or recovered, for tomorrow at 8:30 p.m.
        detalle = detalle(R.id.fragmentsDos, "Sofía Méndez");
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.btnCancelar).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.btnUtilizar).getVisibility());
        // Recovering an expired entry asks for confirmation and then opens a date and time dialog
        // for its new time.
        tocar(detalle.findViewById(R.id.btnRecuperar));
        aceptar();
        Dialog cambio = dialogo(R.id.calendarView);
        Calendar manana = Calendar.getInstance();
        manana.add(Calendar.DAY_OF_MONTH, 1);
        ((MaterialCalendarView) cambio.findViewById(R.id.calendarView)).setSelectedDate(manana.getTime());
        TimePicker hora = cambio.findViewById(R.id.datePicker1);
        hora.setHour(20);
        hora.setMinute(30);
        tocar(cambio.findViewById(R.id.btnAceptar));
        esperar("recuperada", () -> "Reservación recuperada correctamente.".equals(texto(cambio.findViewById(R.id.tvInfo))));
        // The expected time has zero seconds and milliseconds, so it can equal the stored fechaRes
        // exactly, in local time.
        manana.set(Calendar.HOUR_OF_DAY, 20);
        manana.set(Calendar.MINUTE, 30);
        manana.set(Calendar.SECOND, 0);
        manana.set(Calendar.MILLISECOND, 0);
        assertEquals(0, reservacion(3).get("status").getAsInt());
        assertEquals(manana.getTimeInMillis(), reservacion(3).get("fechaRes").getAsLong());
        // Closing the dialog returns to the detail, which shows the new date with a 12-hour clock.
        tocar(cambio.findViewById(R.id.btnAceptar));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(manana.getTime()) + " 08:30 PM", texto(dialogo(R.id.tvRsva).findViewById(R.id.tvFechaRes)));
        tocar(dialogo(R.id.tvRsva).findViewById(R.id.btnCerrar));

        // table 3 is free again on the tables screen
        tocar(R.id.btnBack);
        tocar(R.id.btnBack);
        esperarPantalla(FragmentZonasMesas.class);
        // With its reservation used, table 3 is drawn in the free colour; the card is checked for
        // null first while the screen loads.
        esperar("mesa 3 libre", () -> tarjeta("3") != null && color("3") == MesasTest.LIBRE);
    }

    @Test
    public void reservacionesPorFechasEstadoYTexto() {
        aReservaciones();
        tocar(R.id.btnReservacion);
        // The dated list starts on today's range, which holds no reservation.
        esperar("hoy, ninguna", () -> "Sin Reservaciones.".equals(aviso()));
        View fechas = vista(R.id.fragmentsDos);
        fecha(fechas.findViewById(R.id.tvFechaInicial), 2030, Calendar.JANUARY, 2); // the end follows a later start
        esperar("del 2 de enero", () -> "Sin Reservaciones.".equals(aviso()));
        assertEquals("2 Ene, 2030", texto(fechas.findViewById(R.id.tvFechaFinal)));
        fecha(fechas.findViewById(R.id.tvFechaFinal), 2029, Calendar.DECEMBER, 30); // the start follows an earlier end
        esperar("del 30 de diciembre", () -> "30 Dic, 2029".equals(texto(fechas.findViewById(R.id.tvFechaInicial))));
        fecha(fechas.findViewById(R.id.tvFechaFinal), 2030, Calendar.JANUARY, 2);
        // End first, then start, so neither pick pushes the other; the range then holds both
        // stored reservations.
        fecha(fechas.findViewById(R.id.tvFechaInicial), 2029, Calendar.DECEMBER, 31);
        esperar("de fin de año", () -> clientes(R.id.fragmentsDos).equals(List.of("Jorge Hernández", "Sofía Méndez")));
        // The row's time is the stored fechaRes formatted as dd/MM/yyyy hh:mm a with Locale.US, so
        // AM and PM come out in English.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(new Date(1893474000000L)), texto(fila(R.id.fragmentsDos, "Jorge Hernández").findViewById(R.id.tvFecha)));
        assertEquals("4", texto(fila(R.id.fragmentsDos, "Jorge Hernández").findViewById(R.id.tvNumCom)));
        // The status filters narrow the same date range: Cancelada leaves only Sofía's entry,
        // Todas brings both back.
        tocar(fechas.findViewById(R.id.btnCancelada));
        esperar("canceladas", () -> clientes(R.id.fragmentsDos).equals(List.of("Sofía Méndez")));
        tocar(fechas.findViewById(R.id.btnTodas));
        esperar("todas", () -> clientes(R.id.fragmentsDos).size() == 2);
        calma(); // the tab's reload is answered before the search
        tocar(fechas.findViewById(R.id.btnBuscar));
        // The text search also matches the comment and ignores case: 'aniversario' finds Jorge's
        // 'Aniversario' reservation.
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "aniversario");
        aceptar();
        esperar("búsqueda", () -> clientes(R.id.fragmentsDos).equals(List.of("Jorge Hernández")));
        // Closing the search restores the unfiltered range.
        tocar(fechas.findViewById(R.id.btnCerrarB));
        esperar("sin búsqueda", () -> clientes(R.id.fragmentsDos).size() == 2);
    }

    @Test
    public void crearReservacionConClienteMesaFechaYHora() {
        aReservaciones();
        tocar(R.id.btnReservacion);
        esperar("hoy, ninguna", () -> "Sin Reservaciones.".equals(aviso()));
        tocar(vista(R.id.fragmentsDos).findViewById(R.id.btnReservacion));
        Dialog forma = dialogo(R.id.edtNumPersonas);
        // The empty form is refused, the missing name being reported first.
        tocar(forma.findViewById(R.id.btnAceptar));
        assertEquals("El nombre del cliente no puede estar en blanco.", aviso());

        tocar(forma.findViewById(R.id.btnBuscar)); // the customer, from the book
        // 'hernandez' without the accent finds 'Jorge Hernández', so the book's search ignores
        // accents as well as case.
        buscarCliente("hernandez");
        esperar("el cliente", () -> nombresClientes().equals(List.of("Jorge Hernández")));
        tocar(((RecyclerView) vista(R.id.rvClientes)).getChildAt(0).findViewById(R.id.llCliente));
        esperar("de vuelta", () -> dialogo(R.id.edtNumPersonas) != null);
        // The form is looked up again after coming back from the book rather than through the old
        // reference.
        forma = dialogo(R.id.edtNumPersonas);
        assertEquals("Jorge Hernández", texto(forma.findViewById(R.id.edtNombre)));
        assertEquals("5559876543", texto(forma.findViewById(R.id.edtTelefono)));
        escribir(forma.findViewById(R.id.edtNumPersonas), "4");

        tocar(forma.findViewById(R.id.btnMesas)); // a table of the terrace
        esperar("mesas", () -> dialogo(R.id.tvCantidad) != null && tarjeta(mesasDialogo(), "T1") != null);
        // Tapping the T1 card selects it, and the dialog counts the selection.
        tocarMesa(mesasDialogo(), "T1");
        assertEquals("1 mesa seleccionada.", texto(dialogo(R.id.tvCantidad).findViewById(R.id.tvCantidad)));
        tocar(dialogo(R.id.tvCantidad).findViewById(R.id.btnAceptar));
        assertEquals("1", texto(dialogo(R.id.edtNumPersonas).findViewById(R.id.tvNumMesas)));
        // The time is picked before the date; the checks below show the form keeps both.
        tocar(dialogo(R.id.edtNumPersonas).findViewById(R.id.btnHora));
        TimePicker hora = dialogo(R.id.datePicker1).findViewById(R.id.datePicker1);
        hora.setHour(21);
        hora.setMinute(15);
        tocar(dialogo(R.id.datePicker1).findViewById(R.id.btnAceptar));
        Calendar manana = Calendar.getInstance();
        manana.add(Calendar.DAY_OF_MONTH, 1);
        fecha(dialogo(R.id.edtNumPersonas).findViewById(R.id.btnFecha), manana.get(Calendar.YEAR), manana.get(Calendar.MONTH), manana.get(Calendar.DAY_OF_MONTH));
        forma = dialogo(R.id.edtNumPersonas);
        assertEquals("09:15 PM", texto(forma.findViewById(R.id.tvHora)));
        assertEquals("4", texto(forma.findViewById(R.id.edtNumPersonas)));
        tocar(forma.findViewById(R.id.btnAceptar));
        // Waits until the form has closed and id 4 is stored.
        esperar("guardada", () -> dialogo(R.id.edtNumPersonas) == null && reservacion(4) != null);
        JsonObject r = reservacion(4);
        // tipo 0 is a dated reservation, cliId 2 is the customer picked from the book, and table
        // T1 is stored in mesas as 5.
        assertEquals(0, r.get("tipo").getAsInt());
        assertEquals(2, r.get("cliId").getAsInt());
        assertEquals(4, r.get("comensales").getAsInt());
        assertEquals("[5]", r.get("mesas").toString());
        Calendar guardada = Calendar.getInstance();
        guardada.setTimeInMillis(r.get("fechaRes").getAsLong());
        // Day and time are compared field by field in local time, not as milliseconds.
        assertEquals(manana.get(Calendar.DAY_OF_YEAR), guardada.get(Calendar.DAY_OF_YEAR));
        assertEquals(21, guardada.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, guardada.get(Calendar.MINUTE));

        // the date range works as before: tomorrow's list has it
        fecha(vista(R.id.fragmentsDos).findViewById(R.id.tvFechaFinal), manana.get(Calendar.YEAR), manana.get(Calendar.MONTH), manana.get(Calendar.DAY_OF_MONTH));
        esperar("hasta mañana", () -> clientes(R.id.fragmentsDos).equals(List.of("Jorge Hernández")));
    }

    /**
     * Waits until the book lists someone, types the text and fires the keyboard's done action to
     * start the search; idling the main looper lets the result post.
     */
    private void buscarCliente(String texto) {
        esperar("lista de clientes", () -> vista(R.id.edtBuscar) != null && !nombresClientes().isEmpty());
        EditText campo = vista(R.id.edtBuscar);
        campo.setText(texto);
        campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names of the attached customer rows; empty while the list is not on screen, so esperar
     * conditions can poll it without failing.
     */
    private List<String> nombresClientes() {
        List<String> l = new ArrayList<>();
        RecyclerView rv = vista(R.id.rvClientes);
        // Rows lacking a name view are skipped.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++)
            if (rv.getChildAt(i).findViewById(R.id.tvNomCliente) != null) l.add(texto(rv.getChildAt(i).findViewById(R.id.tvNomCliente)));
        return l;
    }

    /**
     * The tables list inside the open tables dialog, the one whose tvCantidad counts the
     * selection.
     */
    private static RecyclerView mesasDialogo() { return dialogo(R.id.tvCantidad).findViewById(R.id.rvMesas); }

    @Test
    public void buscarClientesPorPaginasYElegirUno() {
        aClientes();
        RecyclerView lista = vista(R.id.rvClientes);
        // At the start only the first page, ten customers, is in the adapter.
        assertEquals(10, lista.getAdapter().getItemCount()); // a page
        // Scrolling to the last row asks for the next page, which brings the count to 13.
        lista.scrollToPosition(9);
        esperar("la otra página", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // it is shown half a second later
            return lista.getAdapter().getItemCount() == 13;
        });
        // 'cafe' finds 'Café Central', the accent ignored.
        buscarCliente("cafe");
        esperar("el cliente", () -> nombresClientes().equals(List.of("Café Central")));
        // A customer picked from the book opened from the waiting list goes back to that list's
        // add dialog, name and phone filled in.
        tocar(lista.getChildAt(0).findViewById(R.id.llCliente));
        esperar("de vuelta a la lista de espera", () -> dialogo(R.id.btnAddEspera) != null);
        Dialog alta = dialogo(R.id.btnAddEspera);
        assertEquals("Café Central", texto(alta.findViewById(R.id.edtNombre)));
        assertEquals("5551000012", texto(alta.findViewById(R.id.edtTelefono)));
        escribir(alta.findViewById(R.id.edtNumComensal), "6");
        tocar(alta.findViewById(R.id.btnAddEspera));
        esperar("en la lista", () -> clientes().contains("Café Central"));
        // The new entry is saved under the picked customer's cliId 12.
        assertEquals(12, reservacion(4).get("cliId").getAsInt());
    }

    @Test
    public void agregarEditarYEliminarClientes() {
        aClientes();
        tocar(R.id.btnCrearCliente);
        View forma = vista(R.id.fragmentsUno);
        // Validation checks the representative's name before the customer's own.
        tocar(forma.findViewById(R.id.btnAceptar));
        assertEquals("Debes completar el nombre del representante.", advertencia());
        aceptar();
        escribir(forma.findViewById(R.id.edtRepresentante), "Karla Ibarra");
        tocar(forma.findViewById(R.id.btnAceptar));
        assertEquals("Debes completar el nombre del cliente.", advertencia());
        aceptar();
        escribir(forma.findViewById(R.id.edtNombre), "Karla Ibarra");
        escribir(forma.findViewById(R.id.edtTel), "5557778899");
        escribir(forma.findViewById(R.id.edtCurp), "IIBK900101MDFBRR05");
        escribir(forma.findViewById(R.id.edtMail), "karla@correo.example");
        tocar(forma.findViewById(R.id.btnAceptar));
        esperar("de vuelta con el cliente nuevo", () -> dialogo(R.id.btnAddEspera) != null);
        assertEquals("Karla Ibarra", texto(dialogo(R.id.btnAddEspera).findViewById(R.id.edtNombre)));
        // The new customer gets cliId 20 and is stored with precio 1, though no price was typed.
        JsonObject karla = cliente(20);
        assertEquals("5557778899", karla.get("telefono").getAsString());
        assertEquals(1, karla.get("precio").getAsInt());
        assertEquals("IIBK900101MDFBRR05", karla.get("curp").getAsString());

        tocar(dialogo(R.id.btnAddEspera).findViewById(R.id.btnBuscarCliente)); // edit her
        buscarCliente("karla");
        esperar("el cliente", () -> nombresClientes().equals(List.of("Karla Ibarra")));
        // The pencil icon on the row opens the customer form with the stored data.
        tocar(((RecyclerView) vista(R.id.rvClientes)).getChildAt(0).findViewById(R.id.ivEditar));
        esperar("sus datos", () -> vista(R.id.edtTel) != null && "5557778899".equals(texto(vista(R.id.edtTel))));
        // The customer number field shows the cliId.
        assertEquals("20", texto(vista(R.id.edtNoCliente)));
        escribir(vista(R.id.edtCel), "5550001111");
        tocar(vista(R.id.fragmentsUno).findViewById(R.id.btnAceptar));
        esperar("guardado", () -> "Cambios guardados".equals(aviso()) && vista(R.id.rvClientes) != null);
        karla = cliente(20);
        assertEquals("5550001111", karla.get("celular").getAsString());
        assertEquals("karla@correo.example", karla.get("mail").getAsString()); // the rest as it was
        assertEquals("Karla Ibarra", karla.get("representante").getAsString());

        esperar("la lista", () -> nombresClientes().contains("PÚBLICO EN GENERAL")); // delete one
        // Tapping the swipe area asks to delete; the general-public customer is refused by name.
        tocar(filaCliente("PÚBLICO EN GENERAL").findViewById(R.id.llSwipe));
        assertEquals("No puedes eliminar al cliente: Público en General", advertencia());
        aceptar();
        buscarCliente("bodega");
        esperar("el cliente", () -> nombresClientes().equals(List.of("Bodega del Sur")));
        tocar(filaCliente("Bodega del Sur").findViewById(R.id.llSwipe));
        assertEquals("¿Estás seguro de eliminar el cliente seleccionado?", advertencia());
        aceptar();
        esperar("eliminado", () -> nombresClientes().isEmpty());
        // Deletion keeps the record in the stored customers and sets its status to 0.
        assertEquals(0, cliente(11).get("status").getAsInt());
    }

    /** The waiting list's new entry, its customer search: the customer book. */
    private void aClientes() {
        aReservaciones();
        tocar(R.id.btnNuevoEspera);
        tocar(dialogo(R.id.btnAddEspera).findViewById(R.id.btnBuscarCliente));
        // Waits until at least one customer row is drawn.
        esperar("lista de clientes", () -> vista(R.id.rvClientes) != null && !nombresClientes().isEmpty());
    }

    /**
     * Only the rows the RecyclerView has attached are searched, so a customer scrolled out of view
     * gives null.
     */
    private View filaCliente(String nombre) {
        RecyclerView rv = vista(R.id.rvClientes);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (nombre.equals(texto(rv.getChildAt(i).findViewById(R.id.tvNomCliente)))) return rv.getChildAt(i);
        return null;
    }

    /**
     * Linear search of the stored customers; null when the id is absent.
     */
    private static JsonObject cliente(int cliId) {
        for (var c : estado().getAsJsonArray("clientes")) if (c.getAsJsonObject().get("cliId").getAsInt() == cliId) return c.getAsJsonObject();
        return null;
    }

    /** Taps a date field and picks the day in its calendar. */
    private static void fecha(View campo, int anio, int mes, int dia) {
        tocar(campo);
        // Calendar.set keeps the current time of day and takes a 0-based month, which is why
        // callers pass Calendar constants.
        Calendar c = Calendar.getInstance();
        c.set(anio, mes, dia);
        ((MaterialCalendarView) dialogo(R.id.calendarView).findViewById(R.id.calendarView)).setSelectedDate(c.getTime());
        tocar(dialogo(R.id.calendarView).findViewById(R.id.btnAceptar));
    }

    /** Taps a reservation of a pane's list and gives its detail. */
    private Dialog detalle(int panel, String cliente) {
        tocar(fila(panel, cliente).findViewById(R.id.llReservacion));
        return dialogo(R.id.tvRsva);
    }

    /** The tables screen of a captain (permiso hostess), its reservations button, the waiting list loaded. */
    private void aReservaciones() {
        aLasMesas("3333");
        tocar(R.id.btnReservar);
        esperarPantalla(FragmentContentReservasion.class);
        // Waits for the waiting list to show an entry, so each test starts with it loaded.
        esperar("lista de espera", () -> !clientes().isEmpty());
    }

    /**
     * The search dialog's field is edtNombreMesa; aceptar runs the search.
     */
    private void buscar(String texto) {
        tocar(R.id.btnBuscar);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), texto);
        aceptar();
    }

    /** The list shown by the current tab of a pane: R.id.fragmentsUno (waiting list) or fragmentsDos (dated). */
    private RecyclerView lista(int panel) {
        try {
            ViewPager vp = vista(panel).findViewById(R.id.vpReservacion);
            // ViewPagerReservaciones keeps its page views in the private myListView, so the
            // current page's rvPedidosVP is reached by reflection.
            java.lang.reflect.Field paginas = ViewPagerReservaciones.class.getDeclaredField("myListView");
            paginas.setAccessible(true);
            return ((List<View>) paginas.get(vp.getAdapter())).get(vp.getCurrentItem()).findViewById(R.id.rvPedidosVP);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, failing the test without a checked
            // exception in every caller.
            throw new AssertionError(e);
        }
    }

    private List<String> clientes() { return clientes(R.id.fragmentsUno); }

    /**
     * Names on the attached rows of the pane's current tab, in screen order.
     */
    private List<String> clientes(int panel) {
        List<String> l = new ArrayList<>();
        RecyclerView rv = lista(panel);
        for (int i = 0; i < rv.getChildCount(); i++) l.add(texto(rv.getChildAt(i).findViewById(R.id.tvCliente)));
        return l;
    }

    private View fila(String cliente) { return fila(R.id.fragmentsUno, cliente); }

    /**
     * null when no attached row has that name; callers that poll check for null first.
     */
    private View fila(int panel, String cliente) {
        RecyclerView rv = lista(panel);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (cliente.equals(texto(rv.getChildAt(i).findViewById(R.id.tvCliente)))) return rv.getChildAt(i);
        return null;
    }

    /**
     * Linear search of the stored reservations by id; it is null until the id exists, which lets
     * esperar wait for a creation.
     */
    private static JsonObject reservacion(int id) {
        for (var r : estado().getAsJsonArray("reservaciones")) if (r.getAsJsonObject().get("id").getAsInt() == id) return r.getAsJsonObject();
        return null;
    }
}

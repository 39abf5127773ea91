/*
 * Shows reservations fetched for a date range in a five-page ViewPager whose pages act as status
 * filters, and drives the chain of dialogs used to build a new reservation. Most state lives in
 * static fields, so the static methods (actualizarFecha, cambiarDatos, setMesasSelect,
 * regresarDialogo and others) can reach the views, presenters and FragmentManager stored by the
 * latest onCreateView. Those methods need onCreateView to have run first. Requests leave through
 * llamadasWS to a Presentador and return in setDataToArrayList or setDataToBoolean, which filter
 * by opcFiltro and refill the page adapter. The addReservacion field changes what a picked date
 * means: while it is null the date moves the list range, otherwise it edits the reservation being
 * built and ReservacionFecha is reopened.
 */
package com.jalralio.comandero.modulos.reservaciones.crearReservacion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.AddReservacion;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modulos.cambiarFechaHora.CambiarFechaHora;
import com.jalralio.comandero.modulos.mesasReservacion.MesasReservacion;
import com.jalralio.comandero.modulos.reservacionFecha.ReservacionFecha;
import com.jalralio.comandero.modulos.reservaciones.DialogoDetalleReservacion;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.modulos.reservaciones.ViewPagerReservaciones;
import com.jalralio.comandero.modulos.reservaciones.calendario.Calendario;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CrearReservacion extends Fragment implements View.OnClickListener, Peticiones.MainViewList, Peticiones.MainViewBoolean
{
	private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
	private static final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
	/**
	 * Month labels indexed by Date.getMonth(), which is zero-based, so index 0 gives the first
	 * label and 11 the last.
	 */
	private static final List<String> LISTA_MES = Arrays.asList("Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic");

	// region VARIABLES
	private TextView tvTodas, tvCancelada, tvVigente, tvUtilizada, tvCaducada;
	private LinearLayout btnTodas, btnCancelada, btnVigente, btnUtilizada, btnCaducada, btnReservacion;
	/**
	 * Static so the static methods can update these labels; each onCreateView replaces them with
	 * the new view's instances.
	 */
	private static TextView tvFechaFinal, tvFechaInicial;
	/**
	 * Bounds of the queried range; actualizarFecha keeps fechaI from falling after fechaF.
	 */
	private static Date fechaF, fechaI;
	private static ImageView btnBuscar, btnCerrarB;
	private static ArrayList<View> listPantallas;
	/**
	 * The list currently shown, already filtered by opcFiltro; null means no fetch has stored a
	 * list yet, which inicializarArreglo checks.
	 */
	private static ArrayList<ListaEspera> listReservaciones;
	private static Presentador presentador, presBoolean;
	/**
	 * isBusqueda records whether the close-search button is showing; isBusquedaFecha lets an empty
	 * getReservaciones answer clear the shown list instead of leaving the old one.
	 */
	private static Boolean isBusqueda, isBusquedaFecha;
	private static String busReservacion;
	private CallWS callWS;
	private ViewPager viewPager;
	private static ProgressDialog progressDialog;
	private static Activity activity;
	/**
	 * opcFiltro equals the selected page: 0 for every status, 1 to 4 for a single status.
	 */
	private int opcFiltro, orientacion;
	/**
	 * Stays false until onStart, so page changes made while the view is being built do not start a
	 * fetch.
	 */
	private boolean banderaInicio;
	/**
	 * Tells actualizarFecha which bound the calendar was opened for.
	 */
	private static boolean isFechaInicial;
	/**
	 * Reservation being built; while it is non-null, picked dates edit it rather than the list
	 * range. cambiarDatos is the only method here that assigns it.
	 */
	private static AddReservacion addReservacion;
	private static ObjClienteSelect selectCliente;
	private static FragmentManager fragmentManager;
	private static ViewPagerReservaciones page;
	// endregion

	@Override
	public void onStart()
	{
		super.onStart();
		// From this point on, onPageSelected refetches on every page change.
		banderaInicio = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.crear_reservacion, container, false);
		orientacion = getResources().getConfiguration().orientation;
		// Stored statically for the static dialog methods, which then use whichever activity the
		// latest view was created in.
		activity = getActivity();
		fragmentManager = getFragmentManager();
		banderaInicio = false;
		callWS = new CallWS(getActivity());
		// Two presenters share one CallWS: list replies arrive in setDataToArrayList and boolean
		// replies in setDataToBoolean.
		presentador = new Presentador((Peticiones.MainViewList) this, callWS);
		presBoolean = new Presentador((Peticiones.MainViewBoolean) this, callWS);
		opcFiltro = 0;
		isBusqueda = false;
		isBusquedaFecha = false;
		inicializarComponentes(view);

		// On a fresh start the range is set to today and the first page is selected; after
		// recreation, onViewStateRestored restores these values instead.
		if (savedInstanceState == null)
		{
			llenarDatos();
			// Null here lets a later inicializarArreglo call trigger the first fetch.
			listReservaciones = null;

			viewPager.setCurrentItem(0);
			page.cargarDatosCrearRes(0);

			// Only the landscape layout fetches at once; in other orientations the list stays
			// empty until inicializarArreglo, a page change or a button asks for data.
			if (orientacion == Configuration.ORIENTATION_LANDSCAPE)
			{
				llamadasWS("getReservaciones");
			}
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// The saved list is the filtered one shown at save time, not the full server reply.
		savedInstanceState.putLong("FechaI", fechaI.getTime());
		savedInstanceState.putLong("FechaF", fechaF.getTime());
		savedInstanceState.putInt("opcFiltro", opcFiltro);
		savedInstanceState.putParcelableArrayList("listReservaciones", listReservaciones);
		savedInstanceState.putInt("posViewPager", viewPager.getCurrentItem());
		savedInstanceState.putBoolean("isBusqueda", isBusqueda);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null)
		{
			// The range is restored and redrawn before any fetch, because llamadasWS formats these
			// dates.
			fechaI = new Date(savedInstanceState.getLong("FechaI"));
			fechaF = new Date(savedInstanceState.getLong("FechaF"));

			mostrarFecha();

			ArrayList<ListaEspera> listaEspera = savedInstanceState.getParcelableArrayList("listReservaciones");

			// No saved list means nothing had been fetched, so the list starts empty and a request
			// goes out; the filter loop below then runs over the empty list.
			if (listaEspera == null)
			{
				listReservaciones = new ArrayList<>();
				llamadasWS("getReservaciones");
			}
			else
			{
				listReservaciones = savedInstanceState.getParcelableArrayList("listReservaciones");
			}

			opcFiltro = savedInstanceState.getInt("opcFiltro");
			cambiarBotones();
			cambiarBtnBusqueda(savedInstanceState.getBoolean("isBusqueda"));
			page.cargarDatosCrearRes(savedInstanceState.getInt("posViewPager"));

			ArrayList<ListaEspera> list;
			list = new ArrayList<>();

			int estado = 0;

			// Maps the page to a server status: 1 to -1, 2 to 0, 3 to 2, 4 to 3. The -5 default is
			// never compared, because page 0 takes every item.
			switch (opcFiltro)
			{
				case 1:
					estado = -1;
					break;
				case 2:
					estado = 0;
					break;
				case 3:
					estado = 2;
					break;
				case 4:
					estado = 3;
					break;
				default:
					estado = -5;
					break;
			}

			if (opcFiltro != 0)
			{
				for (ListaEspera obj : listReservaciones)
				{
					if (obj.getStatus() == estado)
					{
						list.add(obj);
					}
				}
			}
			else
			{
				list.addAll(listReservaciones);
			}

			// The field is replaced by a new list holding only the kept items before it is handed
			// to the adapter.
			listReservaciones = new ArrayList<>();
			listReservaciones.addAll(list);
			page.llenarListaCrearRes(listReservaciones);
		}

		// If FragmentContentReservasion flagged the reservation dialog as open, it is reopened
		// with the held addReservacion and the flag is cleared.
		if (FragmentContentReservasion.getShowdialog())
		{
			regresarDialogo();
			FragmentContentReservasion.setShowDialog(false);
		}
	}

	// region INICIALIZAR
	public void inicializarComponentes(View view)
	{
		viewPager = view.findViewById(R.id.vpReservacion);
		tvTodas = view.findViewById(R.id.tvTodas);
		tvCancelada = view.findViewById(R.id.tvCancelada);
		tvVigente = view.findViewById(R.id.tvVigente);
		tvUtilizada = view.findViewById(R.id.tvUtilizada);
		tvCaducada = view.findViewById(R.id.tvCaducada);

		btnReservacion = view.findViewById(R.id.btnReservacion);
		btnTodas = view.findViewById(R.id.btnTodas);
		btnCancelada = view.findViewById(R.id.btnCancelada);
		btnVigente = view.findViewById(R.id.btnVigente);
		btnUtilizada = view.findViewById(R.id.btnUtilizada);
		btnCaducada = view.findViewById(R.id.btnCaducada);

		tvFechaFinal = view.findViewById(R.id.tvFechaFinal);
		tvFechaInicial = view.findViewById(R.id.tvFechaInicial);

		btnBuscar = view.findViewById(R.id.btnBuscar);
		btnCerrarB = view.findViewById(R.id.btnCerrarB);

		tvFechaInicial.setOnClickListener(this);
		tvFechaFinal.setOnClickListener(this);

		btnTodas.setOnClickListener(this);
		btnCancelada.setOnClickListener(this);
		btnVigente.setOnClickListener(this);
		btnUtilizada.setOnClickListener(this);
		btnCaducada.setOnClickListener(this);

		btnBuscar.setOnClickListener(this);
		btnCerrarB.setOnClickListener(this);
		btnReservacion.setOnClickListener(this);

		inicializarTabs();
	}

	/**
	 * Builds five identical page views, one per filter, and gives them to ViewPagerReservaciones.
	 * Selecting a page sets opcFiltro to its index and fetches again.
	 */
	public void inicializarTabs()
	{
		listPantallas = new ArrayList<>();
		int i = 0;

		while (i < 5)
		{
			listPantallas.add(LayoutInflater.from(getContext()).inflate(R.layout.view_pager_pedidos, null));
			i++;
		}

		page = new ViewPagerReservaciones(getActivity(), listPantallas, getActivity().getSupportFragmentManager());
		viewPager.setAdapter(page);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// Once the fragment has started, the page index becomes opcFiltro, the buttons are
				// recoloured and the range is fetched again, so the new filter is applied to fresh
				// data.
				if (banderaInicio)
				{
					page.cargarDatosCrearRes(position);
					opcFiltro = position;
					cambiarBotones();

					llamadasWS("getReservaciones");
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}
	// endregion

	// region MOSTRAR FECHAS
	private void llenarDatos()
	{
		// Both bounds start at the current moment; since requests send only yyyy-MM-dd, the first
		// query covers a single day.
		fechaF = new Date();
		fechaI = new Date();

		mostrarFecha();
	}

	/**
	 * Writes each bound as day, month label and year. For example, day 5 with getMonth() 2 renders
	 * as "5 Mar, " followed by the four-digit year. Needs the labels that onCreateView set.
	 */
	public static void mostrarFecha()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.getDefault());
		tvFechaFinal.setText(fechaF.getDate() + " " + LISTA_MES.get(fechaF.getMonth()) + ", " + format.format(fechaF));
		tvFechaInicial.setText(fechaI.getDate() + " " + LISTA_MES.get(fechaI.getMonth()) + ", " + format.format(fechaI));
	}
	// endregion

	// region DIALOGOS
	@Override
	public void onClick(View view)
	{
		// Debounce shared with other screens through VariablesGlobales: with a wait of 1000 ms, a
		// tap 400 ms after the last accepted one is dropped and does not update the stored time.
		if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
		{
			return;
		}

		VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

		// The five filter buttons only move the pager; the fetch happens in onPageSelected.
		if (view.equals(btnTodas))
		{
			viewPager.setCurrentItem(0);
		}
		else if (view.equals(btnCancelada))
		{
			viewPager.setCurrentItem(1);
		}
		else if (view.equals(btnVigente))
		{
			viewPager.setCurrentItem(2);
		}
		else if (view.equals(btnUtilizada))
		{
			viewPager.setCurrentItem(3);
		}
		else if (view.equals(btnCaducada))
		{
			viewPager.setCurrentItem(4);
		}
		else if (view.equals(btnBuscar))
		{
			// The close button is shown before the dialog opens, and cancelling the dialog brings
			// the search button back.
			cambiarBtnBusqueda(true);
			dialogoGetDato();
		}
		else if (view.equals(btnCerrarB))
		{
			// A range fetch also ends search mode, because llamadasWS hides the close button for
			// getReservaciones.
			llamadasWS("getReservaciones");
		}
		else if (view.equals(btnReservacion))
		{
			// Starts a new reservation: the global client is cleared and ReservacionFecha receives
			// an empty AddReservacion and no client.
			VARGLOBAL.setClienteEnvio(null);

			Bundle bundle = new Bundle();
			bundle.putString("origen", "inicio");
			bundle.putParcelable("objeto", new AddReservacion());
			bundle.putParcelable("cliente", null);

			FragmentManager fragmentManager = getFragmentManager();
			ReservacionFecha dialogo = new ReservacionFecha();
			dialogo.setArguments(bundle);
			dialogo.show(fragmentManager, "reservacion_fecha");
		}
		else if (view.equals(tvFechaInicial))
		{
			// isFechaInicial is set before the calendar opens, so actualizarFecha knows which
			// bound the picked date replaces.
			isFechaInicial = true;
			Bundle bundle = new Bundle();
			bundle.putString("origen", "principal");

			Calendario dialogoCRM = new Calendario();
			dialogoCRM.setArguments(bundle);
			dialogoCRM.show(getFragmentManager(), "calendario");
		}
		else if (view.equals(tvFechaFinal))
		{
			isFechaInicial = false;
			Bundle bundle = new Bundle();
			bundle.putString("origen", "principal");

			Calendario dialogoCRM = new Calendario();
			dialogoCRM.setArguments(bundle);
			dialogoCRM.show(getFragmentManager(), "calendario");
		}
	}

	/**
	 * Resets all five tabs to grey text on white, then highlights the one matching opcFiltro. A
	 * value outside 0 to 4 leaves none highlighted.
	 */
	public void cambiarBotones()
	{
		tvTodas.setTextColor(getResources().getColor(R.color.gris_texto_lista));
		tvCancelada.setTextColor(getResources().getColor(R.color.gris_texto_lista));
		tvVigente.setTextColor(getResources().getColor(R.color.gris_texto_lista));
		tvUtilizada.setTextColor(getResources().getColor(R.color.gris_texto_lista));
		tvCaducada.setTextColor(getResources().getColor(R.color.gris_texto_lista));

		btnTodas.setBackgroundColor(Color.parseColor("#FFFFFF"));
		btnCancelada.setBackgroundColor(Color.parseColor("#FFFFFF"));
		btnVigente.setBackgroundColor(Color.parseColor("#FFFFFF"));
		btnUtilizada.setBackgroundColor(Color.parseColor("#FFFFFF"));
		btnCaducada.setBackgroundColor(Color.parseColor("#FFFFFF"));

		switch (opcFiltro)
		{
			case 0:
				tvTodas.setTextColor(Color.parseColor("#FFFFFF"));
				btnTodas.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
				break;
			case 1:
				tvCancelada.setTextColor(Color.parseColor("#FFFFFF"));
				btnCancelada.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
				break;
			case 2:
				tvVigente.setTextColor(Color.parseColor("#FFFFFF"));
				btnVigente.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
				break;
			case 3:
				tvUtilizada.setTextColor(Color.parseColor("#FFFFFF"));
				btnUtilizada.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
				break;
			case 4:
				tvCaducada.setTextColor(Color.parseColor("#FFFFFF"));
				btnCaducada.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
				break;
		}
	}

	/**
	 * Makes exactly one of the search and close-search buttons visible and records the mode in
	 * isBusqueda.
	 */
	public static void cambiarBtnBusqueda(Boolean isBusquedaC)
	{
		isBusqueda = isBusquedaC;

		if (isBusqueda)
		{
			btnBuscar.setVisibility(View.GONE);
			btnCerrarB.setVisibility(View.VISIBLE);
		}
		else
		{
			btnCerrarB.setVisibility(View.GONE);
			btnBuscar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks for a search term and runs buscarReservacionesFecha inside the current range. The
	 * rotation helper is called with 0 when the dialog opens and with 1 only on Cancel.
	 */
	public void dialogoGetDato()
	{
		View vista = LayoutInflater.from(activity).inflate(R.layout.dialogo_add_dato, null);

		METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);

		final LinearLayout btnCancelar, btnAceptar;
		final EditText edtBus;
		ImageView ivDialogo;
		TextView tvTitulo;

		btnCancelar = vista.findViewById(R.id.btnCancelar);
		btnAceptar = vista.findViewById(R.id.btnAceptar);
		edtBus = vista.findViewById(R.id.edtNombreMesa);
		ivDialogo = vista.findViewById(R.id.ivDialogo);
		tvTitulo = vista.findViewById(R.id.tvTitulo);

		edtBus.setHint("Búsqueda");
		edtBus.setInputType(96);

		tvTitulo.setText("Buscar Reservación");
		ivDialogo.setImageDrawable(activity.getResources().getDrawable(R.mipmap.buscar_azul));

		AlertDialog.Builder alertaS = new AlertDialog.Builder(activity, R.style.dialog_completo);
		alertaS.setCancelable(false);
		alertaS.setView(vista);

		final AlertDialog alertDialog = alertaS.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();

		if (window != null)
		{
			window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
		}

		// Stores this dialog in the global singleton, replacing any dialog stored before.
		VARGLOBAL.setAlertDialog(alertDialog);

		// Escuchador que espera la accion enter hecha por el usuario.
		edtBus.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			// One flag per dialog, so editor actions after a submitted search do nothing;
			// returning true then reports the action as handled.
			boolean isEnterGetDato = false;

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			{
				if (!isEnterGetDato)
				{
					// An empty field shows a toast and keeps the dialog open for another try.
					if (!edtBus.getText().toString().equals(""))
					{
						METODOS_GENERALES.ocultraTeclado(activity, edtBus);
						// The term is trimmed and kept in busReservacion, which llamadasWS reads.
						busReservacion = edtBus.getText().toString().trim();
						llamadasWS("buscarReservacionesFecha");
						isEnterGetDato = true;
						alertDialog.cancel();
					}
					else
					{
						METODOS_GENERALES.mostrarToast("Búsqueda vacía.", "short", getActivity());
					}
				}

				return isEnterGetDato;
			}
		});

		// Evento que se efectua cuando se da clic en el botón CANCELAR.
		btnCancelar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				METODOS_GENERALES.ocultraTeclado(activity, edtBus);
				alertDialog.cancel();
				// Cancelling restores the search button, since no search was made.
				cambiarBtnBusqueda(false);
				METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
			}
		});

		// Evento que se efectua cuando se da clic en el botón ACEPTAR.
		btnAceptar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same submission as the Enter path, but without the one-shot flag.
				if (!edtBus.getText().toString().equals(""))
				{
					METODOS_GENERALES.ocultraTeclado(activity, edtBus);
					busReservacion = edtBus.getText().toString().trim();
					llamadasWS("buscarReservacionesFecha");
					alertDialog.cancel();
				}
				else
				{
					METODOS_GENERALES.mostrarToast("Búsqueda vacía.", "short", getActivity());
				}
			}
		});
	}

	/**
	 * Confirms an action on one reservation. With isUtilizar false, Accept cancels the reservation
	 * on the server. With isUtilizar true, Accept either consumes it or, for some statuses, opens
	 * CambiarFechaHora instead. Cancel goes back to the reservation's detail dialog.
	 */
	public static void dialogoConfirmacion(String mensaje, String titulo, ListaEspera obj, Boolean isUtilizar)
	{
		METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);

		View vista = LayoutInflater.from(activity).inflate(R.layout.dialogo_confirmacion, null);
		LinearLayout btnAceptar, btnCancelar;
		TextView tvTitulo, tvInfo;
		ImageView ivDialogo;

		btnAceptar = vista.findViewById(R.id.btnAceptar);
		btnCancelar = vista.findViewById(R.id.btnCancelar);
		tvTitulo = vista.findViewById(R.id.tvTitulo);
		tvInfo = vista.findViewById(R.id.tvInfo);
		ivDialogo = vista.findViewById(R.id.ivDialogo);

		tvInfo.setText(mensaje);
		tvTitulo.setText(titulo);
		ivDialogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ayuda));

		AlertDialog.Builder alertaS = new AlertDialog.Builder(activity);
		alertaS.setCancelable(false);
		alertaS.setView(vista);

		final AlertDialog alertDialog = alertaS.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();

		if (window != null)
		{
			window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
		}

		VARGLOBAL.setAlertDialog(alertDialog);

		btnAceptar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.cancel();
				// Set before the request, so the refetch after a successful reply empties the
				// shown list even when the new result is empty.
				isBusquedaFecha = true;

				if (!isUtilizar)
				{
					METODOS_GENERALES.progressCircularStar(activity, "Cancelando Reservación.");

					// The cancel request carries only the id; the reply reaches setDataToBoolean,
					// which stops this progress dialog and refetches on success.
					ObjectPeticion objP = new ObjectPeticion(obj.getId(), "cancelarReservacion", activity);
					presBoolean.requestBooleanFromServer(objP, "cancelarReservacion");
				}
				else if (obj.getStatus() == -1 || obj.getStatus() == 2 || obj.getStatus() == 3)
				{
					Bundle bundle = new Bundle();
					bundle.putString("origen", "fecha");
					bundle.putParcelable("objrsva", obj);

					CambiarFechaHora dialogo = new CambiarFechaHora();
					dialogo.setArguments(bundle);
					dialogo.show(fragmentManager, "cambiar_fecha_hora");
				}
				else
				{
					METODOS_GENERALES.progressCircularStar(activity, "Utilizando Reservación.");

					// Only the id varies between consume requests; the second and third values are
					// fixed here.
					ArrayList<Object> list = new ArrayList<>();
					list.add(obj.getId());
					list.add(2);
					list.add(null);

					ObjectPeticion objP = new ObjectPeticion(list, "consumirReservacion", activity);
					presBoolean.requestBooleanFromServer(objP, "consumirReservacion");
				}
			}
		});

		btnCancelar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.cancel();

				Bundle bundle = new Bundle();
				bundle.putParcelable("reservacion", obj);
				bundle.putString("origen", "fecha");

				DialogoDetalleReservacion detalleReservacion = new DialogoDetalleReservacion();
				detalleReservacion.setArguments(bundle);
				detalleReservacion.show(fragmentManager, "detalle_reservacion_espera");
			}
		});
	}

	/**
	 * Receives a picked date. With no reservation in progress, it replaces the bound chosen by
	 * isFechaInicial and drags the other bound along when they cross: with a range of 5 to 10 and
	 * a new start of 12, the end also becomes 12. It then refetches and redraws the labels.
	 */
	public static void actualizarFecha(Date fechaN)
	{
		if (addReservacion == null)
		{
			if (isFechaInicial)
			{
				fechaI = fechaN;

				if (fechaI.after(fechaF))
				{
					fechaF = fechaI;
				}
			}
			else
			{
				fechaF = fechaN;

				if (fechaI.after(fechaF))
				{
					fechaI = fechaF;
				}
			}

			// Marks the fetch as a date change, so an empty answer clears the shown list.
			isBusquedaFecha = true;
			llamadasWS("getReservaciones");
			mostrarFecha();
		}
		else
		{
			// In creation mode only the calendar day changes; the stored time of day is kept.
			Date date = new Date(addReservacion.getFechaRes());
			// Moving to day 1 first keeps the month and year changes from rolling over: a stored
			// 31st moved into a 30-day month would spill into the following month before setDate
			// could apply the new day.
			date.setDate(1);
			date.setYear(fechaN.getYear());
			date.setMonth(fechaN.getMonth());
			date.setDate(fechaN.getDate());
			addReservacion.setFechaRes(date.getTime());

			// Reopens ReservacionFecha with the updated date.
			regresarDialogo();
		}
	}

	/**
	 * Stores the reservation being built, then opens the step named by the operation code: -1
	 * calls the rotation helper with 1, 1 opens the calendar at the reservation's date, 2 opens
	 * the time picker, and 3 opens the table picker with the current tables. Any other code only
	 * stores the object.
	 */
	public static void cambiarDatos(int operacion, AddReservacion objeto)
	{
		addReservacion = objeto;

		if (operacion == -1)
		{
			METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
		}
		else if (operacion == 1)
		{
			Bundle bundle = new Bundle();
			bundle.putString("origen", "addReservacion");
			bundle.putLong("fecha", addReservacion.getFechaRes());

			Calendario dialogoCRM = new Calendario();
			dialogoCRM.setArguments(bundle);
			dialogoCRM.show(fragmentManager, "calendario");
		}
		else if (operacion == 2)
		{
			dialogoSelectHora();
		}
		else if (operacion == 3)
		{
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("lista", addReservacion.getMesas());
			bundle.putString("origen", "crearRsva");
			bundle.putLong("fecha", addReservacion.getFechaRes());

			MesasReservacion dialogoCRM = new MesasReservacion();
			dialogoCRM.setArguments(bundle);
			dialogoCRM.show(fragmentManager, "mesas_Reservacion");
		}
	}

	/**
	 * Handles a calendar closed without a date: in range mode it calls the rotation helper with 1,
	 * and in creation mode it reopens ReservacionFecha unchanged.
	 */
	public static void cancelarSetFecha()
	{
		if (addReservacion == null)
		{
			METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
		}
		else
		{
			regresarDialogo();
		}
	}

	/**
	 * Sets the time on the reservation being built; Accept reads addReservacion, so it must be
	 * non-null by then.
	 */
	public static void dialogoSelectHora()
	{
		METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);

		View addHorario = LayoutInflater.from(activity).inflate(R.layout.select_hora, null);

		final LinearLayout agregarCuenta, cancelarCuenta;
		final TimePicker picker;

		agregarCuenta = addHorario.findViewById(R.id.btnAceptar);
		cancelarCuenta = addHorario.findViewById(R.id.btnCancelar);
		picker = addHorario.findViewById(R.id.datePicker1);

		// Display only: the picker still reports hours 0 to 23.
		picker.setIs24HourView(false);

		AlertDialog.Builder alertaS = new AlertDialog.Builder(activity);
		alertaS.setCancelable(false);
		alertaS.setView(addHorario);

		final AlertDialog alertDialog = alertaS.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();

		if (window != null)
		{
			window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
		}

		VARGLOBAL.setAlertDialog(alertDialog);

		agregarCuenta.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int hour, minute;

				// getHour and getMinute exist from API 23; older versions use the deprecated
				// getters, which return the same values.
				if (Build.VERSION.SDK_INT >= 23)
				{
					hour = picker.getHour();
					minute = picker.getMinute();
				}
				else
				{
					hour = picker.getCurrentHour();
					minute = picker.getCurrentMinute();
				}

				// Only hours and minutes are replaced; the day and the stored seconds stay as they
				// were.
				Date date = new Date(addReservacion.getFechaRes());
				date.setHours(hour);
				date.setMinutes(minute);
				addReservacion.setFechaRes(date.getTime());

				regresarDialogo();
				// The global reference is cleared before cancelling, so it no longer points at
				// this dialog.
				VARGLOBAL.setAlertDialog(null);
				alertDialog.cancel();
			}

		});

		cancelarCuenta.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VARGLOBAL.setAlertDialog(null);
				alertDialog.cancel();

				regresarDialogo();
			}
		});
	}

	/**
	 * Client passed back to ReservacionFecha each time regresarDialogo reopens it.
	 */
	public static void setCliente(ObjClienteSelect cliente)
	{
		selectCliente = cliente;
	}

	/**
	 * Needs a reservation in progress, since it writes the tables into addReservacion before
	 * reopening the dialog.
	 */
	public static void setMesasSelect(ArrayList<Integer> mesas)
	{
		addReservacion.setMesas(mesas);

		regresarDialogo();
	}

	/**
	 * Reopens ReservacionFecha in reload mode with the reservation and client held here, so each
	 * sub-dialog returns to it with its edits in place. It then calls ocultarToolBart with false.
	 */
	public static void regresarDialogo()
	{
		Bundle bundle = new Bundle();
		bundle.putString("origen", "recargar");
		bundle.putParcelable("objeto", addReservacion);
		bundle.putParcelable("cliente", selectCliente);

		ReservacionFecha reservacionFecha = new ReservacionFecha();
		reservacionFecha.setArguments(bundle);
		reservacionFecha.show(fragmentManager, "reservacion_fecha");

		FragmentContentReservasion.ocultarToolBart(false);
	}

	/**
	 * Reopens the detail dialog for the given reservation with the same arguments the
	 * confirmation's Cancel button uses.
	 */
	public static void regresarDetalleRsva(ListaEspera obj)
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable("reservacion", obj);
		bundle.putString("origen", "fecha");

		DialogoDetalleReservacion detalleReservacion = new DialogoDetalleReservacion();
		detalleReservacion.setArguments(bundle);
		detalleReservacion.show(fragmentManager, "detalle_reservacion_espera");
	}
	// endregion

	// region PROGRESS BAR
	public static void progressCircularStar(String textoMostrar)
	{

		// Starts the blocking progress dialog used for list fetches and calls the rotation helper
		// with 0. progressDialog keeps only the newest dialog.
		METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);
		progressDialog = new ProgressDialog(activity);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// show() comes before setContentView because a ProgressDialog builds its own layout when
		// first shown, which would replace a layout set earlier.
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress_bar_circular);
		TextView tvTarea = progressDialog.findViewById(R.id.tvTarea);
		tvTarea.setText(textoMostrar);
		progressDialog.setCancelable(false);
	}

	/**
	 * Cancels the dialog last started by progressCircularStar, so one must have been created
	 * earlier. isRotado decides whether the rotation helper is called with 1.
	 */
	public static void progressCircularStop(boolean isRotado)
	{
		if (isRotado)
		{
			METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
		}

		progressDialog.cancel();
	}
	// endregion

	// region WEB SERVICES
	public static void inicializarArreglo()
	{
		// Fetches only while no list has been stored; a range fetch that returned nothing and was
		// not a date change leaves the field null, so a later call fetches again.
		if (listReservaciones == null)
		{
			llamadasWS("getReservaciones");
		}
	}

	/**
	 * Formats both bounds as yyyy-MM-dd and sends one of two list requests. Any other request name
	 * sends nothing.
	 */
	public static void llamadasWS(String peticion)
	{
		ObjectPeticion objPeticion;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		// Despite the local names, sFechaF holds the start bound fechaI and sFechaI holds the end
		// bound fechaF, so both requests send the start date before the end date.
		String sFechaF = format.format(fechaI);
		String sFechaI = format.format(fechaF);

		Log.e("La fecha ", "final es" + sFechaI);
		Log.e("La fecha ", "Inicial es" + sFechaF);

		if (peticion.equals("getReservaciones"))
		{
			// Only the range fetch shows this progress dialog and leaves search mode.
			progressCircularStar("Consultando Reservaciones...");

			ArrayList<String> atributos = new ArrayList<>();
			atributos.add(sFechaF);
			atributos.add(sFechaI);

			objPeticion = new ObjectPeticion(atributos, peticion, activity);
			cambiarBtnBusqueda(false);
			presentador.requestArrayListFromServer(objPeticion, peticion);
		}
		else if (peticion.equals("buscarReservacionesFecha"))
		{
			ArrayList<String> atributos = new ArrayList<>();
			// Search attributes are the term first, then the start and end dates.
			atributos.add(busReservacion);
			atributos.add(sFechaF);
			atributos.add(sFechaI);
			objPeticion = new ObjectPeticion(atributos, peticion, activity);
			presentador.requestArrayListFromServer(objPeticion, peticion);
		}
	}

	/**
	 * Handles list replies. On 200 it parses the JSON into ListaEspera items, drops each item with
	 * tipo 1 and passes the rest on. Other codes show a toast or warning, except 666, which shows
	 * nothing. progressCircularStop(true) runs after every branch.
	 */
	@Override
	public void setDataToArrayList(String response, String statusCode, String peticion)
	{
		String error;
		Gson gson = new Gson();

		if (statusCode.equals("200"))
		{
			if (peticion.equals("getReservaciones") || peticion.equals("buscarReservacionesFecha"))
			{
				Type typeToken = new TypeToken<ArrayList<ListaEspera>>()
				{
				}.getType();
				ArrayList<ListaEspera> listResp = new ArrayList<>(gson.fromJson(response, typeToken));

				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the list.
				Iterator<ListaEspera> iter = listResp.iterator();

				while (iter.hasNext())
				{
					if (iter.next().getTipo() == 1)
					{
						iter.remove();
					}
				}

				mostrarReservaciones(listResp, peticion);
			}
		}
		else if (statusCode.equals("onFailure"))
		{
			error = getString(R.string.error_conexion_ws_toast);
			METODOS_GENERALES.mostrarToast(error, "short", getActivity());
		}
		else if (statusCode.equals("401"))
		{
			METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
		}
		else if (!statusCode.equals("666"))
		{
			METODOS_GENERALES.dlgAdvertencia("", "Error: " + statusCode, getActivity(), 3);
		}

		progressCircularStop(true);
	}

	/**
	 * Filters the reply by the current page and decides whether it replaces the shown list. For
	 * example, on page 2 a reply with statuses 0, -1 and 0 keeps two items.
	 */
	public void mostrarReservaciones(ArrayList<ListaEspera> response, String peticion)
	{
		ArrayList<ListaEspera> list;
		list = new ArrayList<>();
		String status = "";
		int estado = 0;

		switch (opcFiltro)
		{
			case 1:
				status = " Canceladas.";
				estado = -1;
				break;
			case 2:
				status = " Vigentes.";
				estado = 0;
				break;
			case 3:
				status = " Utilizadas";
				estado = 2;
				break;
			case 4:
				status = " Caducadas.";
				estado = 3;
				break;
			default:
				status = ".";
				estado = -5;
				break;
		}

		if (opcFiltro != 0)
		{
			for (ListaEspera obj : response)
			{
				if (obj.getStatus() == estado)
				{
					list.add(obj);
				}
			}
		}
		else
		{
			list.addAll(response);
		}

		if (peticion.equals("getReservaciones"))
		{
			// An empty range result keeps the old list unless isBusquedaFecha is set; in that case
			// the list is emptied and the flag cleared.
			if (list.size() == 0)
			{
				METODOS_GENERALES.mostrarToast("Sin Reservaciones" + status, "short", getActivity());

				if (isBusquedaFecha)
				{
					listReservaciones = new ArrayList<>();
					page.llenarListaCrearRes(listReservaciones);
					isBusquedaFecha = false;
				}
			}
			else
			{
				listReservaciones = new ArrayList<>();
				listReservaciones.addAll(list);
				page.llenarListaCrearRes(listReservaciones);
			}
		}
		else
		{
			// An empty search leaves the shown list as it was and returns to normal mode; a
			// non-empty one replaces the list while the close button stays visible.
			if (list.size() == 0)
			{
				METODOS_GENERALES.mostrarToast("No se encontraron resultados.", "short", getActivity());
				cambiarBtnBusqueda(false);
			}
			else
			{
				listReservaciones = new ArrayList<>();
				listReservaciones.addAll(list);
				page.llenarListaCrearRes(listReservaciones);
			}
		}
	}

	/**
	 * Handles the cancel and consume replies sent from dialogoConfirmacion. It first stops the
	 * progress dialog started there through MetodosGenerales. On a true reply the list is fetched
	 * again, which starts its own progress dialog. On a false reply or a connection failure the
	 * rotation helper is called with 1. A 401 or any other code only shows a warning.
	 */
	@Override
	public void setDataToBoolean(Boolean response, String statusCode, String peticion)
	{
		// region VARIABLES
		String error;
		// endregion

		METODOS_GENERALES.dialogoProgressCircularStop();

		if (statusCode.equals("200"))
		{
			if (peticion.equals("cancelarReservacion"))
			{
				if (response)
				{
					METODOS_GENERALES.mostrarToast("Reservación cancelada correctamente", "short", getActivity());
					llamadasWS("getReservaciones");
				}
				else
				{
					METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
					METODOS_GENERALES.mostrarToast("Error al eliminar la Reservación.", "short", getActivity());
				}
			}
			else if (peticion.equals("consumirReservacion"))
			{
				if (response)
				{
					METODOS_GENERALES.mostrarToast("Reservación utilizada correctamente.", "short", getActivity());
					llamadasWS("getReservaciones");
				}
				else
				{
					METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
					METODOS_GENERALES.mostrarToast("Error al utilizar la Reservación.", "short", getActivity());
				}
			}
		}
		else if (statusCode.equals("onFailure"))
		{
			METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
			error = getString(R.string.error_conexion_ws_toast);
			METODOS_GENERALES.mostrarToast(error, "short", getActivity());
		}
		else if (statusCode.equals("401"))
		{
			METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
		}
		else
		{
			METODOS_GENERALES.dlgAdvertencia("", "Error: " + statusCode, getActivity(), 3);
		}
	}
	// endregion
}

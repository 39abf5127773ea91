package com.jalralio.comandero.dialogos.asignarCredito;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker for a credit's due date. The argument "dias" is the client's maximum credit days:
 * only dates from today to today + dias can be picked, and the picker opens on the last one,
 * the default due date that DialogoAsignarCreditoCliente shows.
 */
public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int dias = getArguments() != null ? getArguments().getInt("dias") : 0;
        Calendar hoy = Calendar.getInstance();
        Calendar limite = Calendar.getInstance();
        limite.add(Calendar.DAY_OF_YEAR, dias);
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), listener,
                limite.get(Calendar.YEAR), limite.get(Calendar.MONTH), limite.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(hoy.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(limite.getTimeInMillis());
        return dialog;
    }
}

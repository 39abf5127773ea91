/*
 * Base dialog fragment that gives its subclasses one shared window setup and a slot for each kind
 * of answer callback. Each constructor fills only the callback field that matches its argument.
 * onCreate applies the full dialog style. onCreateDialog routes window input through
 * UserInteractionAwareCallback and records the dialog in VariablesGlobales. onStart sizes the
 * window to its content and turns off cancelling. onDismiss clears the global reference again, so
 * it points at a dialog only while one is on screen.
 */
package com.jalralio.comandero.dialogos;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBigDecimal;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBoolean;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaOK;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaObject;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaString;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class MyDialog extends DialogFragment {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * Only the field matching the constructor used is set and the rest stay null, so subclasses
     * must null-check before calling back.
     */
    public RespuestaBoolean respuestaBoolean;
    public RespuestaBigDecimal respuestaBigDecimal;
    public RespuestaOK respuestaOK;
    public RespuestaString respuestaString;
    public RespuestaObject respuestaObject;

    public MyDialog() {
    }

    public MyDialog(RespuestaOK respuestaOK) {
        this.respuestaOK = respuestaOK;
    }

    public MyDialog(RespuestaString respuestaString) {
        this.respuestaString = respuestaString;
    }

    public MyDialog(RespuestaObject respuestaObject) {
        this.respuestaObject = respuestaObject;
    }

    public MyDialog(RespuestaBoolean respuestaBoolean) {
        this.respuestaBoolean = respuestaBoolean;
    }

    public MyDialog(RespuestaBigDecimal respuestaBigDecimal) {
        this.respuestaBigDecimal = respuestaBigDecimal;
    }

    /**
     * The string argument is ignored; like the no-argument constructor, this leaves every callback
     * null.
     */
    public MyDialog(String string)
    {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window's existing callback is handed to UserInteractionAwareCallback along with the
        // activity, so user input on the dialog reaches that wrapper.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            //**** Con esto interceptamos las llamadas del usuario ****
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        //Le decimos a la variable global que hay un dialogo en pantalla
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called here, before onCreateDialog builds the dialog, or the style is
        // not applied to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Ajustar el tamaño del dialogo al contenido del layout
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(false); //No cerrar dialogo dando click fuera
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, so the global reference is cleared even when a subclass
        // already cleared it before calling dismiss().
        super.onDismiss(dialog);
        //Le decimos a la variable global que ya no hay un dialogo en pantalla
        VARGLOBAL.setDialog(null);
    }
}

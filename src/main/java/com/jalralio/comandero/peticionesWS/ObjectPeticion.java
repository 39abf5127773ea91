/*
 * Holds the payload object, the tipo request-kind string and the Activity for one request. CallWS
 * hands it to GeneradorLlamadas to build the call and, on a 550 reply, to
 * MainActivity.getTokenJALRALIO together with the listener.
 */
package com.jalralio.comandero.peticionesWS;

import android.app.Activity;

public class ObjectPeticion {

    private Object object;
    private String tipo;
    private Activity activity;

    public ObjectPeticion(Object object, String tipo, Activity activity) {
        this.object = object;
        this.tipo = tipo;
        this.activity = activity;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

}

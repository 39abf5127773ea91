/*
 * Connects one view to an interactor. Each request method forwards its ObjectPeticion and address
 * to the interactor, with this presenter as the listener. Each onFinished callback then passes the
 * data, message and error on to the view of the same kind. A presenter is built with exactly one
 * view, so only one of the five view fields is set, and results of any other kind reach a null
 * field and are dropped by the null checks. The interactor must be given at construction, because
 * every request calls it.
 */
package com.jalralio.comandero.peticionesWS;

public class Presentador implements Peticiones.presenter, Peticiones.GetNoticeIntractor.OnFinishedListener {

    /**
     * Only the field matching the constructor used is non-null; the others stay null for the
     * object's whole life.
     */
    private Peticiones.MainViewList mainViewList;
    private Peticiones.MainViewString mainViewString;
    private Peticiones.MainViewBoolean mainViewBoolean;
    private Peticiones.MainViewInteger mainViewInteger;
    private Peticiones.GetNoticeIntractor getNoticeIntractor;
    private Peticiones.MainViewObject mainViewObject;

    public Presentador(Peticiones.MainViewString mainViewString, Peticiones.GetNoticeIntractor getNoticeIntractor) {
        this.getNoticeIntractor = getNoticeIntractor;
        this.mainViewString = mainViewString;
    }

    public Presentador(Peticiones.MainViewList mainViewList, Peticiones.GetNoticeIntractor getNoticeIntractor) {
        this.getNoticeIntractor = getNoticeIntractor;
        this.mainViewList = mainViewList;
    }

    public Presentador(Peticiones.MainViewBoolean mainViewBoolean, Peticiones.GetNoticeIntractor getNoticeIntractor) {
        this.getNoticeIntractor = getNoticeIntractor;
        this.mainViewBoolean = mainViewBoolean;
    }

    public Presentador(Peticiones.MainViewInteger mainViewInteger, Peticiones.GetNoticeIntractor getNoticeIntractor) {
        this.getNoticeIntractor = getNoticeIntractor;
        this.mainViewInteger = mainViewInteger;
    }

   public Presentador(Peticiones.MainViewObject mainViewObject, Peticiones.GetNoticeIntractor getNoticeIntractor){
       this.getNoticeIntractor = getNoticeIntractor;
       this.mainViewObject = mainViewObject;
   }

    @Override
    public void requestArrayListFromServer(ObjectPeticion objectPeticion, String urlAdress) {
        // Every request kind passes false as the interactor's last flag and this presenter as the
        // listener that will receive the answer.
        getNoticeIntractor.getRespuestaArrayList(this, objectPeticion,urlAdress, false);
    }

    @Override
    public void requestStringFromServer(ObjectPeticion objectPeticion, String urlAdress) {
        getNoticeIntractor.getRespuestaString(this, objectPeticion,urlAdress, false);
    }

    @Override
    public void requestBooleanFromServer(ObjectPeticion objectPeticion, String urlAdress) {
        getNoticeIntractor.getRespuestaBoolean(this, objectPeticion,urlAdress, false);
    }

    @Override
    public void requestIntegerFromServer(ObjectPeticion objectPeticion, String urlAdress) {
        getNoticeIntractor.getRespuestaInteger(this, objectPeticion,urlAdress, false);
    }

    @Override
    public void requestObjectFromServer(ObjectPeticion objectPeticion, String urlAdress) {
        getNoticeIntractor.getRespuestaObject(this, objectPeticion, urlAdress, false);
    }

    @Override
    public void onFinishedArrayList(String serializarDatos, String mensaje, String error) {
        // This guard is needed because a presenter built for another view kind has no list view;
        // the answer is then ignored instead of throwing.
        if(mainViewList!=null) {
            mainViewList.setDataToArrayList(serializarDatos, mensaje, error);
        }
    }

    @Override
    public void onFinishedString(String serializarDatos, String mensaje, String error) {
        if(mainViewString!=null) {
            // The view's third parameter receives the error string given by the interactor.
            mainViewString.setDataToString(serializarDatos, mensaje, error);
        }
    }

    @Override
    public void onFinishedBoolean(Boolean serializarDatos, String mensaje, String error) {
        if(mainViewBoolean!=null) {
            mainViewBoolean.setDataToBoolean(serializarDatos, mensaje, error);
        }
    }

    @Override
    public void onFinishedInteger(Integer serializarDatos, String mensaje, String error) {
        if(mainViewInteger!=null) {
            mainViewInteger.setDataToInteger(serializarDatos, mensaje, error);
        }
    }

    @Override
    public void onFinishedObject(String serializarDatos, String mensaje, String error) {
        if(mainViewObject!=null) {
            mainViewObject.setDataToObject(serializarDatos, mensaje, error);
        }
    }

    @Override
    public void onFailure(Throwable t) {
    }
}

/*
 * Declares the contracts of a request cycle in three layers: a view asks a presenter for data, the
 * presenter hands the request to an interactor together with a listener, and the interactor
 * answers through that listener, which passes the result on to a view. Each result kind (list,
 * string, boolean, integer, object) has its own matching method at every layer. List, string and
 * object results travel as String values, while boolean and integer results travel as boxed
 * values.
 */
package com.jalralio.comandero.peticionesWS;

public interface Peticiones {

    /**
     * View callbacks take the result, a message and a third string; Presentador fills that third
     * argument from the listener's error parameter.
     */
    public interface MainViewString<T> {
        void setDataToString(String serializarDatos, String mensaje, String actividad);
    }

    public interface MainViewList<T> {
        void setDataToArrayList(String serializarDatos, String mensaje, String actividad);
    }

    public interface MainViewBoolean {
        void setDataToBoolean(Boolean serializarDatos, String mensaje, String actividad);
    }

    public interface MainViewInteger {
        void setDataToInteger(Integer serializarDatos, String mensaje, String actividad);
    }

    public interface MainViewObject {
        void setDataToObject(String serializarDatos, String mensaje, String actividad);
    }

    public interface presenter {
        void requestArrayListFromServer(ObjectPeticion objectPeticion, String urlAdress);

        void requestStringFromServer(ObjectPeticion objectPeticion, String urlAdress);

        void requestBooleanFromServer(ObjectPeticion objectPeticion, String urlAdress);

        void requestIntegerFromServer(ObjectPeticion objectPeticion, String urlAdress);

        void requestObjectFromServer(ObjectPeticion objectPeticion, String name);
    }

    public interface GetNoticeIntractor {
        /**
         * The listener given first receives the answer through its onFinished method of the same
         * kind as the request.
         */
        void getRespuestaArrayList(OnFinishedListener onFinishedListener, ObjectPeticion objectPeticion, String urlAdress, boolean mostrarMensaje);
        void getRespuestaString(OnFinishedListener onFinishedListener, ObjectPeticion objectPeticion, String urlAdress, boolean mostrarMensaje);
        void getRespuestaBoolean(OnFinishedListener onFinishedListener, ObjectPeticion objectPeticion, String urlAdress, boolean mostrarMensaje);
        void getRespuestaInteger(OnFinishedListener onFinishedListener, ObjectPeticion objectPeticion, String urlAdress, boolean mostrarMensaje);
        void getRespuestaObject(OnFinishedListener onFinishedListener, ObjectPeticion objectPeticion, String urlAdress, boolean mostrarMensaje);

        public interface OnFinishedListener<T> {
            void onFinishedArrayList(String serializarDatos, String mensaje, String error);
            void onFinishedString(String serializarDatos, String mensaje, String error);
            void onFinishedBoolean(Boolean serializarDatos, String mensaje, String error);
            void onFinishedInteger(Integer serializarDatos, String mensaje, String error);
            void onFinishedObject(String serializarDatos, String mensaje, String error);
            void onFailure(Throwable t);
        }
    }

}

/*
 * Sends each web-service request through Retrofit and turns the reply into one of five listener
 * callbacks (ArrayList, String, Boolean, Integer, Object), each given a status string and the
 * request's tipo. The static callNew* methods are the entry points. They use the instance stored
 * by setCalWS, which must run after the constructor, because it reads the static activity, and
 * before any request. Each getRespuesta* method first updates the shared static urlIP through
 * getTipoConexion, builds the call with GeneradorLlamadas from the ObjectPeticion and urlIP, and
 * enqueues it. Replies are sorted by HTTP code, and a transport failure gets one retry when DNS is
 * enabled, with urlIP moved on first.
 */
package com.jalralio.comandero.peticionesWS;

import android.app.Activity;

import com.google.gson.Gson;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.NetworkChangeReceiver;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All fields are static, so every instance shares activity and urlIP; constructing another CallWS
 * replaces the activity used for string resources and connection checks.
 */
public class CallWS implements Peticiones.GetNoticeIntractor{

    /**
     * This is the instance the static callNew* methods delegate to. It stays null until setCalWS
     * runs, and before that those methods throw NullPointerException.
     */
    private static CallWS callWSClass;
    /**
     * Although static, it is written by the constructor. It supplies R.string.saltoLinea for error
     * statuses and is passed to NetworkChangeReceiver.inicializarConexion.
     */
    private static Activity activity;
    /**
     * Tri-state selector shared by all requests: true and false are passed to GeneradorLlamadas
     * when a call is built, and null means no call is made and the listener gets "onFailure"
     * without any network I/O.
     */
    public static Boolean urlIP;

    public CallWS(Activity activity){
        this.activity = activity;
    }

    /**
     * Reads the static activity, so the constructor must have run first. It also seeds urlIP from
     * the current network state before the first request.
     */
    public static void setCalWS(CallWS callClass) {
        callWSClass = callClass;
        urlIP = NetworkChangeReceiver.inicializarConexion(activity);
    }

    /**
     * rellamarWS is false on a first attempt and true on the single retry made from onFailure;
     * getTipoConexion uses it to decide how urlIP moves.
     */
    @Override
    public void getRespuestaArrayList(OnFinishedListener onFinishedListener, final ObjectPeticion objectPeticion, final String tipo, boolean rellamarWS) {

        // This must run before the null check below, because it may switch urlIP to another value
        // or to null, and null skips the request.
        getTipoConexion(rellamarWS);

        if (urlIP != null) {
            // The new instance is not stored. The next line reads the Call from GeneradorLlamadas'
            // static getter after this construction with objectPeticion and urlIP.
            new GeneradorLlamadas(objectPeticion, urlIP);

            Call<ArrayList> callArrayList = GeneradorLlamadas.getCallArray();
            // When the getter returns null, nothing is enqueued and the listener is never called
            // for this request.
            if (callArrayList != null) {
                callArrayList.enqueue(new Callback<ArrayList>() {
                    @Override
                    public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {

                        if (response.isSuccessful()) {
                            // The parsed body is serialized back to JSON so the listener always
                            // receives a String; with Gson a null body becomes the text "null".
                            Gson gson = new Gson();
                            String responseString = gson.toJson(response.body());
                            // The status is the HTTP code as text, for example "200". Listeners
                            // tell success from the error forms below by this status.
                            onFinishedListener.onFinishedArrayList(responseString, response.code() + "", tipo);
                        } else {

                            // For a 409 reply the status is "409", then the saltoLinea string,
                            // then the server's error body. If reading the body throws, only the
                            // code and saltoLinea remain.
                            if (response.code() == 409) {
                                String mensaje = "409" + activity.getString(R.string.saltoLinea);
                                try {
                                    mensaje += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedArrayList(null, mensaje, tipo);
                            } else if (response.code() == 550) {
                                // 550 hands the request and its listener to getTokenJALRALIO; the 1
                                // marks the ArrayList variant (2 String, 3 Boolean, 4 Integer, 5
                                // Object). The listener is not called here.
                                MainActivity.getTokenJALRALIO(tipo, 1, onFinishedListener, objectPeticion);
                            } else if (response.code() == 666) {
                                // Code 666 only shows the dialog. The listener gets no callback,
                                // so a caller waiting on it never sees a result.
                                MainActivity.dialogoConexionesExcedidas();
                            } else if (response.code() == 530 || response.code() == 503 || response.code() == 502) {
                                // Codes 502, 503 and 530 are reported with the same "onFailure"
                                // status as a transport failure, but unlike one they are not
                                // retried.
                                onFinishedListener.onFinishedArrayList(null, "onFailure", tipo);
                            } else {
                                // Any other code, for example 404, gives the status "404" followed
                                // by saltoLinea and the error body text.
                                String error = response.code() + activity.getString(R.string.saltoLinea);
                                try {
                                    error += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedArrayList(null, error + "", tipo);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList> call, Throwable t) {

                        // There is only one retry: the recursive call passes rellamarWS true, so
                        // its own failure falls to the else branch. Before resending,
                        // getTipoConexion moves urlIP from true to false, or from false to null. A
                        // failed request on true is therefore resent on false, while one already
                        // on false ends as "onFailure" because null skips the call.
                        if (MySharedPreferences.getInstance().isDNSActivado() && !rellamarWS) {
                            getRespuestaArrayList(onFinishedListener, objectPeticion, tipo, true);
                        } else {
                            onFinishedListener.onFinishedArrayList(null, "onFailure", tipo);
                        }
                    }
                });
            }
        } else {
            // When getTipoConexion leaves no usable value, the listener is told "onFailure"
            // synchronously, before this method returns.
            onFinishedListener.onFinishedArrayList(null, "onFailure", tipo);
        }
    }

    @Override
    public void getRespuestaString(OnFinishedListener onFinishedListener, final ObjectPeticion objectPeticion, final String tipo, boolean rellamarWS) {

        getTipoConexion(rellamarWS);

        if (urlIP != null) {
            new GeneradorLlamadas(objectPeticion, urlIP);

            Call<String> call = GeneradorLlamadas.getCallString();
            if (call != null) {
                call.enqueue(new Callback<String>(){
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        if (response.isSuccessful()) {
                            // The String body is passed on as received, unlike the ArrayList and
                            // Object variants, which re-serialize it with Gson.
                            onFinishedListener.onFinishedString(response.body(), response.code() + "", tipo);
                        } else {

                            if (response.code() == 409) {
                                String mensaje = "409" + activity.getString(R.string.saltoLinea);
                                try {
                                    mensaje += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedString(null, mensaje, tipo);
                            } else if (response.code() == 550) {
                                MainActivity.getTokenJALRALIO(tipo, 2, onFinishedListener, objectPeticion);
                            } else if (response.code() == 666) {
                                MainActivity.dialogoConexionesExcedidas();
                            } else if (response.code() == 530 || response.code() == 503 || response.code() == 502) {
                                onFinishedListener.onFinishedString(null, "onFailure", tipo);
                            } else {
                                String error = response.code() + activity.getString(R.string.saltoLinea);
                                try {
                                    error += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedString(null, error + "", tipo);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        if (MySharedPreferences.getInstance().isDNSActivado() && !rellamarWS) {
                            getRespuestaString(onFinishedListener, objectPeticion, tipo, true);
                        } else {
                            onFinishedListener.onFinishedString(null, "onFailure", tipo);
                        }
                    }
                });
            }
        } else {
            onFinishedListener.onFinishedString(null, "onFailure", tipo);
        }
    }

    @Override
    public void getRespuestaBoolean(OnFinishedListener onFinishedListener, final ObjectPeticion objectPeticion, final String tipo, boolean rellamarWS) {

        getTipoConexion(rellamarWS);

        if (urlIP != null) {
            new GeneradorLlamadas(objectPeticion, urlIP);

            Call<Boolean> call = GeneradorLlamadas.getCallBoolean();
            if (call != null) {
                call.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                        if (response.isSuccessful()) {
                            onFinishedListener.onFinishedBoolean(response.body(), response.code() + "", tipo);
                        } else {

                            if (response.code() == 409) {
                                String mensaje = "409" + activity.getString(R.string.saltoLinea);
                                try {
                                    mensaje += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Every error path in this method reports false. The value alone
                                // cannot tell a server false from an error, so only the status
                                // string carries the difference.
                                onFinishedListener.onFinishedBoolean(false, mensaje, tipo);
                            } else if (response.code() == 550) {
                                MainActivity.getTokenJALRALIO(tipo, 3, onFinishedListener, objectPeticion);
                            } else if (response.code() == 666) {
                                MainActivity.dialogoConexionesExcedidas();
                            } else if (response.code() == 530 || response.code() == 503 || response.code() == 502) {
                                onFinishedListener.onFinishedBoolean(false, "onFailure", tipo);
                            } else {
                                String error = response.code() + activity.getString(R.string.saltoLinea);
                                try {
                                    error += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedBoolean(false, error + "", tipo);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {

                        if (MySharedPreferences.getInstance().isDNSActivado() && !rellamarWS) {
                            getRespuestaBoolean(onFinishedListener, objectPeticion, tipo, true);
                        } else {
                            onFinishedListener.onFinishedBoolean(false, "onFailure", tipo);
                        }

                    }
                });
            }
        } else {
            // Here the value is null rather than the false used for server and transport errors,
            // so a listener receives null in this case.
            onFinishedListener.onFinishedBoolean(null, "onFailure", tipo);
        }
    }

    @Override
    public void getRespuestaInteger(OnFinishedListener onFinishedListener, final ObjectPeticion objectPeticion, final String tipo, boolean rellamarWS) {

        getTipoConexion(rellamarWS);

        if (urlIP != null) {
            new GeneradorLlamadas(objectPeticion, urlIP);

            Call<Integer> call = GeneradorLlamadas.getCallInteger();
            if (call != null) {
                call.enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {

                        if (response.isSuccessful()) {
                            onFinishedListener.onFinishedInteger(response.body(), response.code() + "", tipo);
                        } else {

                            if (response.code() == 409) {
                                String mensaje = "409" + activity.getString(R.string.saltoLinea);
                                try {
                                    mensaje += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // -1 is the value for every failed reply and every transport
                                // failure in this method.
                                onFinishedListener.onFinishedInteger(-1, mensaje, tipo);
                            } else if (response.code() == 550) {
                                MainActivity.getTokenJALRALIO(tipo, 4, onFinishedListener, objectPeticion);
                            } else if (response.code() == 666) {
                                MainActivity.dialogoConexionesExcedidas();
                            } else if (response.code() == 530 || response.code() == 503 || response.code() == 502) {
                                onFinishedListener.onFinishedInteger(-1, "onFailure", tipo);
                            } else if (response.code() == 500) {
                                String message = response.code() + activity.getString(R.string.saltoLinea);
                                try {
                                    message += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedInteger(-1, message, tipo);
                            } else {
                                String error = response.code() + activity.getString(R.string.saltoLinea);
                                try {
                                    error += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedInteger(-1, error, tipo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {

                        if (MySharedPreferences.getInstance().isDNSActivado() && !rellamarWS) {
                            getRespuestaInteger(onFinishedListener, objectPeticion, tipo, true);
                        } else {
                            onFinishedListener.onFinishedInteger(-1, "onFailure", tipo);
                        }

                    }
                });
            }
        } else {
            // In contrast to the -1 used above, the case with no usable urlIP passes a null
            // Integer.
            onFinishedListener.onFinishedInteger(null, "onFailure", tipo);
        }
    }

    @Override
    public void getRespuestaObject(OnFinishedListener onFinishedListener, final ObjectPeticion objectPeticion, final String tipo, boolean rellamarWS) {

        getTipoConexion(rellamarWS);
        if (urlIP != null) {
            new GeneradorLlamadas(objectPeticion, urlIP);

            Call<Object> call = GeneradorLlamadas.getCallObject();
            if (call != null) {
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {

                        if (response.isSuccessful()) {
                            // As in the ArrayList variant, the body is re-serialized to a JSON
                            // string before onFinishedObject receives it.
                            Gson gson = new Gson();
                            String responseString = gson.toJson(response.body());
                            onFinishedListener.onFinishedObject(responseString, response.code() + "", tipo);
                        } else {

                            if (response.code() == 409) {
                                String mensaje = "409" + activity.getString(R.string.saltoLinea);
                                try {
                                    mensaje += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedObject(null, mensaje, tipo);
                            } else if (response.code() == 550) {
                                MainActivity.getTokenJALRALIO(tipo, 5, onFinishedListener, objectPeticion);
                            } else if (response.code() == 666) {
                                MainActivity.dialogoConexionesExcedidas();
                            } else if (response.code() == 530 || response.code() == 503 || response.code() == 502) {
                                onFinishedListener.onFinishedObject(null, "onFailure", tipo);
                            } else {
                                String error = response.code() + activity.getString(R.string.saltoLinea);
                                try {
                                    error += response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onFinishedListener.onFinishedObject(null, error + "", tipo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {

                        if (MySharedPreferences.getInstance().isDNSActivado() && !rellamarWS) {
                            getRespuestaObject(onFinishedListener, objectPeticion, tipo, true);
                        } else {
                            onFinishedListener.onFinishedObject(null, "onFailure", tipo);
                        }
                    }
                });
            }
        } else {
            onFinishedListener.onFinishedObject(null, "onFailure", tipo);
        }
    }

    /**
     * Maps tipo 0 to false, 1 to true, and anything else, null included, to null, then calls
     * HttpsApiAdapter.setCambioConexion. Unlike actualizarConexion, it does not check the DNS
     * setting and does not call HttpsApiAdapter.setIP.
     */
    public static void actualizarConexionAntes(Integer tipo) {

        if (tipo != null && tipo == 0) {
            urlIP = false;
        } else if (tipo != null && tipo == 1) {
            urlIP = true;
        } else {
            urlIP = null;
        }
        HttpsApiAdapter.setCambioConexion();
    }

    /**
     * Performs only two steps: true becomes false on a retry, and a fresh call reseeds urlIP when
     * it is null. A retry on false keeps false, and the DNS setting is not consulted.
     */
    public void getTipoConexionAntes(boolean rellamarWS) {

        if (urlIP != null) {
            if (rellamarWS && urlIP) {
                urlIP = false;
            }
        } else {
            if (!rellamarWS) {
                urlIP = NetworkChangeReceiver.inicializarConexion(activity);
            }
        }
    }

    /**
     * Sets urlIP from tipo and mirrors it into HttpsApiAdapter.setIP. Tipo 0 counts only when DNS
     * is enabled: actualizarConexion(0) with DNS off falls to the null branch, which makes no
     * setIP call. setCambioConexion runs in every case.
     */
    public static void actualizarConexion(Integer tipo) {

        if (tipo != null && tipo == 0 && MySharedPreferences.getInstance().isDNSActivado()) {
            urlIP = false;
            HttpsApiAdapter.setIP(false);
        } else if (tipo != null && tipo == 1) {
            urlIP = true;
            HttpsApiAdapter.setIP(true);
        } else {
            urlIP = null;
        }
        HttpsApiAdapter.setCambioConexion();
    }

    /**
     * Decides urlIP for the request about to be built. With DNS enabled, a retry steps true to
     * false and false to null. A fresh call (rellamarWS false) keeps the current value, or reseeds
     * it from NetworkChangeReceiver when null, and a retry while null stays null. With DNS
     * disabled, the stored value is ignored and recomputed on each call: a true check gives true,
     * while false or null gives null, so false is never used then.
     */
    public void getTipoConexion(boolean rellamarWS) {

        if (MySharedPreferences.getInstance().isDNSActivado()) {
            if (urlIP != null) {
                if (rellamarWS) {
                    if (urlIP) {
                        urlIP = false;
                    } else {
                        urlIP = null;
                    }
                }
            } else {
                if (!rellamarWS) {
                    urlIP = NetworkChangeReceiver.inicializarConexion(activity);
                }
            }
        } else {
            Boolean conexion = NetworkChangeReceiver.inicializarConexion(activity);
            if (conexion == null || !conexion) {
                urlIP = null;
            } else {
                urlIP = true;
            }
        }
    }

    /**
     * These are the static entry points. Each starts a first attempt (rellamarWS false) on the
     * instance set by setCalWS. Results arrive later through the listener, except when no usable
     * urlIP exists, in which case the listener runs before the method returns.
     */
    public static void callNewArrayList(ObjectPeticion objectPeticion, String tipo, Peticiones.GetNoticeIntractor.OnFinishedListener onFinishedListener) {
        callWSClass.getRespuestaArrayList(onFinishedListener, objectPeticion, tipo, false);
    }

    public static void callNewObject(ObjectPeticion objectPeticion, String tipo, Peticiones.GetNoticeIntractor.OnFinishedListener onFinishedListener) {
        callWSClass.getRespuestaObject(onFinishedListener, objectPeticion, tipo, false);
    }

    public static void callNewBoolean(ObjectPeticion objectPeticion, String tipo, Peticiones.GetNoticeIntractor.OnFinishedListener onFinishedListener) {
        callWSClass.getRespuestaBoolean(onFinishedListener, objectPeticion, tipo, false);
    }

    public static void callNewInteger(ObjectPeticion objectPeticion, String tipo, Peticiones.GetNoticeIntractor.OnFinishedListener onFinishedListener) {
        callWSClass.getRespuestaInteger(onFinishedListener, objectPeticion, tipo, false);
    }

    public static void callNewString(ObjectPeticion objectPeticion, String tipo, Peticiones.GetNoticeIntractor.OnFinishedListener onFinishedListener) {
        callWSClass.getRespuestaString(onFinishedListener, objectPeticion, tipo, false);
    }
}

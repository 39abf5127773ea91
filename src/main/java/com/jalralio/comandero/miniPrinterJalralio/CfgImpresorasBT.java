/*
 * Keeps one Bluetooth printer connection in static fields shared by all callers. tieneBT must run
 * first, because it is the only place the adapter is set. buscarConexion or impresoraVinculada
 * then picks the paired device whose name equals the printer name stored in MySharedPreferences.
 * After that, abrirConexion opens an RFCOMM socket and keeps its streams, imprimir writes each
 * copy wrapped in fixed start and end bytes, and cerrarConexion closes it all. Most failures are
 * printed or returned as false rather than thrown.
 */
package com.jalralio.comandero.miniPrinterJalralio;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalralio.comandero.tools.MySharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

public class CfgImpresorasBT extends FragmentActivity {

    // proveedor BT
    static BluetoothAdapter mBluetoothAdapter;
    // dispositivo de BT
    static BluetoothDevice mmDevice;
    // canal de comunicacion a la impresora
    private static BluetoothSocket mmSocket;
    // flujo de salida desde el dispositivo a la impresora
    private static OutputStream mmOutputStream;
    // flujo de entrada desde la impresora al dispositivo
    private static InputStream mmInputStream;
    // encargado de obtener informacion de la impresora
    private static Thread workerThread;
    // almacena los bytes resultantes de la espera de resultados de la impresion
    private static byte[] readBuffer;
    // posicion dentro del readBuffer al leer resultados
    private static int readBufferPosition;
    /**
     * Volatile so the reader thread sees the value cerrarConexion sets; the thread also sets it
     * itself on a read error.
     */
    private static volatile boolean stopWorker;

    /**
     * Returns null if tieneBT found no adapter. On API level S or later, when BLUETOOTH_CONNECT is
     * not granted and no rationale is due, it requests the permission with request code 5 and also
     * returns null. The answer arrives later in the activity's permission callback, so the list
     * has to be asked for again after a grant.
     */
    public static Set<BluetoothDevice> getDispositivos(Activity contexto) {
        Set<BluetoothDevice> result = null;
        if (null != mBluetoothAdapter) {
            if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(contexto, android.Manifest.permission.BLUETOOTH_CONNECT)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(contexto, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 5);
                        return null;
                    }
                }
            }
            result = mBluetoothAdapter.getBondedDevices();
        }
        return result;
    }

    /**
     * Returns true if this device has a Bluetooth adapter.
     */
    public static boolean tieneBT() {

        try {
            // getDefaultAdapter returns null on hardware without Bluetooth, and that null is what
            // makes this return false.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // Este dispositivo tiene BT
            return mBluetoothAdapter != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean estadoBT() {
        try {
            // Any exception, including the null adapter seen before tieneBT has run, gives false.
            return mBluetoothAdapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes the same permission request as getDispositivos but does not return early; it goes on
     * to read the paired devices. On an exact name match it sets mmDevice for abrirConexion and
     * returns true.
     */
    public static boolean impresoraVinculada(Activity contexto) {
        try {
            if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(contexto, android.Manifest.permission.BLUETOOTH_CONNECT)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(contexto, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 5);
                    }
                }
            }

            // Buscar un dispositivo vinculado a este equipo
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(MySharedPreferences.getInstance().getNombrePrinter())) {
                        mmDevice = device;
                        return true;
                    }
                }
            }
            // No se encontro una impresora vinculada
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries to turn on BT
     */
    public static boolean activarBluetooth(Activity contexto) {
        try {
            if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(contexto, android.Manifest.permission.BLUETOOTH_CONNECT)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(contexto, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 5);
                    }
                }
            }
            // enable() only starts switching the adapter on, and that finishes later. So an
            // isEnabled check right after it can be false while the adapter is still turning on.
            mBluetoothAdapter.enable();
            return mBluetoothAdapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets callers disconnect without handling the IOException that cerrarConexion declares.
     */
    public static void desconectar() {
        try {
            cerrarConexion();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Disconnect printer
     */
    public static void cerrarConexion() throws IOException {
        try {
            // If this one-second wait is interrupted, the catch below is taken before anything is
            // closed, and the reader flag stays unchanged.
            Thread.sleep(1000);
            // Set before the input stream closes so the reader loop stops checking that stream.
            stopWorker = true;
            if (mmOutputStream != null)
                mmOutputStream.close();
            if (mmInputStream != null)
                mmInputStream.close();
            if (mmSocket != null)
                mmSocket.close();
            // These resets run only if every close succeeded. Once mmSocket is null, isConnected
            // reports false and enviarDatos falls into its catch and returns false.
            mmSocket = null;
            mmOutputStream = null;
            mmInputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * buscarConexion leaves mmDevice unchanged when no name matches. In that case abrirConexion
     * reuses the device picked earlier, or fails inside its own catch if none was ever picked.
     */
    public static void conexion(Activity contexto) {
        try {
            buscarConexion(contexto);
            abrirConexion(contexto);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while a socket exists and reports itself connected.
     */
    public static boolean isConnected() {
        return mmSocket != null? mmSocket.isConnected(): false;
    }
    /**
     * Open connection printer
     */
    static void abrirConexion(Activity contexto) throws IOException {
        try {
            if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(contexto, android.Manifest.permission.BLUETOOTH_CONNECT)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(contexto, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 5);
                    }
                }
            }
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Codigo UUID Para dispostivos serial
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks the calling thread until the link is made or fails. If it throws,
            // mmSocket keeps the unconnected socket and the streams keep their old values.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Search for the printer.
     */
    static void buscarConexion(Activity contexto) {
        try {
            if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(contexto, android.Manifest.permission.BLUETOOTH_CONNECT)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(contexto, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 5);
                    }
                }
            }
            // Buscar un dispositivo vinculado a este equipo
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(MySharedPreferences.getInstance().getNombrePrinter())) {
                        mmDevice = device;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Start a thread that reads the printer's responses.
     */
    static void beginListenForData() {
        try {
            final Handler handler = new Handler();

            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            // available() does not block, so each pass of the loop checks
                            // stopWorker and the interrupt flag again.
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        // Copies the bytes gathered since the last newline,
                                        // leaving the newline itself out.
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                encodedBytes.length);
                                        final String data = new String(encodedBytes, StandardCharsets.US_ASCII);
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {

                                            }
                                        });
                                    } else if (readBufferPosition < readBuffer.length) {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // A read error, such as the stream closing under cerrarConexion, ends
                            // the loop.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on any failure. With copias 0 or less nothing is written, yet it still returns
     * true when the socket is connected.
     */
    public static boolean imprimir(byte[] byteComando, int copias){
        try {
            return enviarDatos(byteComando, copias);
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Method send print data
     */
    private static boolean enviarDatos(byte[] byteComando, int copias) throws IOException {
        try {

            boolean result = false;
            // Throws if no socket exists (before abrirConexion or after cerrarConexion); the catch
            // turns that into false.
            if (mmSocket.isConnected()) {
                byte[] byteInicioImprimir = new byte[]{0x1B, 0x76, 0x10 };
                byte[] byteFinImpresion = new byte[]{ 0x1B, 0x40 };

                //hacemos esto por cada documento
                for (int i = 0; i < copias; i++) {
                    mmOutputStream.write(byteInicioImprimir);       // Abrir
                    mmOutputStream.flush();
                    mmOutputStream.write(byteComando);              // Documento
                    mmOutputStream.flush();
                    mmOutputStream.write(byteFinImpresion);         // CLOSE
                    mmOutputStream.flush();
                    Thread.sleep(2000);
                }

                result = true;
            }
            return result;
        } catch (Exception e) {
            // Any failure, including an interrupted pause, prints only the message and returns
            // false, even if some copies were already sent.
            System.out.println(e.getMessage());
            return false;
        }
    }

}

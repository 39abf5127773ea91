/*
 * Opens the camera inside a dialog to read a single barcode, then passes its decoded text to the
 * RespuestaString callback and closes; Cancelar closes without calling back. The scanner view is
 * found in onCreateView, resumed and paused along with the fragment, and paused and released on
 * dismissal. The null checks let lifecycle calls that arrive before the view exists, or after
 * dismissal, do nothing.
 */
package com.jalralio.comandero.dialogos.lecturaQR;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaString;

import java.util.List;

public class DialogoLecturaQR extends MyDialog {
    /**
     * Null until onCreateView runs and again after onDismiss.
     */
    private DecoratedBarcodeView qrView;

    public DialogoLecturaQR(RespuestaString listener) {
        super(listener);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (qrView != null) {
            // onResume comes after onCreateView, so this starts the preview once the view exists
            // and again each time the fragment returns.
            qrView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrView != null) {
            // Pausing stops the camera while the dialog is not in the foreground.
            qrView.pause();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialogo_scanner, container, false);
        inicializarComponentes(root);
        return root;
    }

    //Configura el escáner para leer un solo código con la cámara 0
    private void inicializarComponentes(View root) {

        root.findViewById(R.id.btnCancelar).setOnClickListener(v -> dismiss());
        qrView = root.findViewById(R.id.qr_scanner_view);
        qrView.setVisibility(View.VISIBLE);
        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setRequestedCameraId(0);
        qrView.getBarcodeView().setCameraSettings(cameraSettings);
        // An empty status text removes the default prompt drawn over the preview.
        qrView.setStatusText("");
        // decodeSingle stops after the first barcode, so this callback runs at most once per
        // dialog.
        qrView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (respuestaString != null)
                    respuestaString.respuestaString(result.toString());
                dismiss();
            }

            // Candidate points are ignored, so no feedback is drawn while searching.
            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (qrView != null) {
            // The camera is paused before the reference is dropped, and the null check stops a
            // later onPause from touching it.
            qrView.pause();
            qrView = null;
        }
    }

}

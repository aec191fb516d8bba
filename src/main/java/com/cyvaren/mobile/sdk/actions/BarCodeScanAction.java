package com.cyvaren.mobile.sdk.actions;

import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarCodeSource;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.CancellableAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

/** Reads the fields of the barcode in one side's image and reports them or the error. */
public class BarCodeScanAction extends CancellableAction {
    public interface BarCodeImageCallback {
        Image getImage(IdExtractionContext result);

        String getDocType(IdExtractionContext result);

        String getCountryCode(IdExtractionContext result);

        void onBarCodeRead(IdExtractionContext result, List<DataField> fields, Exception error);
    }

    private final BarCodeSource source;
    private final BarCodeImageCallback callback;

    public BarCodeScanAction(BarCodeSource source, BarCodeImageCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        Image image = callback.getImage(result);
        if (image == null) {
            return;
        }
        Task<List<DataField>> task = source.extractFromImage(callback.getDocType(result), callback.getCountryCode(result), image);
        try {
            task.waitForCompletion();
            callback.onBarCodeRead(result, task.getResult(), task.getError());
        } catch (InterruptedException e) {
            callback.onBarCodeRead(result, null, e);
        }
    }
}

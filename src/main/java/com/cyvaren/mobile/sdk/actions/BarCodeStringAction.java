package com.cyvaren.mobile.sdk.actions;

import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarCodeSource;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.CancellableAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

/** Reads the fields of a barcode whose text one side already has, and reports them or the error. */
public class BarCodeStringAction extends CancellableAction {
    public interface BarCodeStringCallback {
        String getBarCode(IdExtractionContext result);

        BarCodeType getBarCodeType(IdExtractionContext result);

        String getDocType(IdExtractionContext result);

        String getCountryCode(IdExtractionContext result);

        void onBarCodeRead(IdExtractionContext result, List<DataField> fields, Exception error);
    }

    private final BarCodeSource source;
    private final BarCodeStringCallback callback;

    public BarCodeStringAction(BarCodeSource source, BarCodeStringCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        String value = callback.getBarCode(result);
        if (value == null) {
            return;
        }
        Task<List<DataField>> task = source.extractFromBarcode(callback.getDocType(result), callback.getCountryCode(result),
                value, callback.getBarCodeType(result));
        try {
            task.waitForCompletion();
            callback.onBarCodeRead(result, task.getResult(), task.getError());
        } catch (InterruptedException e) {
            callback.onBarCodeRead(result, null, e);
        }
    }
}

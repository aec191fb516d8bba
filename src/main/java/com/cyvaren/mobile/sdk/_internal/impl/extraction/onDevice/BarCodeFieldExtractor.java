/*
 * Turns barcodes into lists of DataField, either by reading a barcode from an image or by taking a
 * value and type that were already decoded. Both paths end in parseFields, which Base64-decodes
 * the value when the decoder recognises it and then hands it to the parser. The image path first
 * asks the parser which symbologies apply to the document type and country. It returns a null list
 * without reading when there is no image or no symbology. Results are bolts Tasks, so errors
 * raised inside the continuations reach callers as faulted tasks rather than thrown exceptions.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.Base64Decoder;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarCodeParser;
import com.cyvaren.mobile.sdk._internal.extraction.id.IBarCodeFieldExtractor;
import com.cyvaren.mobile.sdk.barcode.BarCodeReader;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Utility for extracting data fields from the barcodes
 */
public class BarCodeFieldExtractor implements IBarCodeFieldExtractor {
    private final BarCodeParser parser;
    private final Base64Decoder base64Decoder;
    private final BarCodeReader reader;

    /**
     * Null collaborators are rejected here with IllegalArgumentException, so the other methods use
     * the fields without further checks.
     */
    @Inject
    BarCodeFieldExtractor(BarCodeReader reader,
                          BarCodeParser parser,
                          Base64Decoder base64Decoder) {
        checkNotNull(reader, "reader");
        checkNotNull(parser, "parser");
        checkNotNull(base64Decoder, "base64Decoder");

        this.reader = reader;
        this.parser = parser;
        this.base64Decoder = base64Decoder;
    }

    @Override
    public Task<List<DataField>> extractFromImage(final String docType,
                                                  final String countryCode,
                                                  Image image) {
        // A null image gives a completed task holding null, not a faulted one, so callers must
        // treat a null list as nothing extracted.
        if (image == null) {
            return Task.forResult(null);
        }

        // The symbology set limits which barcode kinds the reader searches for. An empty set means
        // the parser supports none for this document and country, so reading is skipped and null
        // is returned the same way.
        final Set<BarCodeType> symbologies = parser.getSymbologies(docType, countryCode);
        if (symbologies.isEmpty()) {
            return Task.forResult(null);
        }

        // onSuccess runs only when the read succeeded; a faulted or cancelled read passes through
        // unchanged. A null result becomes a no-barcode-found error, so here "nothing found"
        // faults the task instead of yielding null.
        return reader.read(image, docType, countryCode, symbologies)
                .onSuccess(new Continuation<BarCodeResult, List<DataField>>() {
                    @Override
                    public List<DataField> then(Task<BarCodeResult> task) throws Exception {
                        BarCodeResult result = task.getResult();
                        if (result == null) {
                            throw new KmcRuntimeException(ErrorInfo.KMC_BC_NO_BARCODE_FOUND);
                        }

                        return parseFields(docType, countryCode, result.getValue(), result.getType());
                    }
                });
    }

    @Override
    public Task<List<DataField>> extractFromBarcode(final String docType,
                                                    final String countryCode,
                                                    final String value,
                                                    final BarCodeType type) {
        // Task.call captures any exception from parseFields in the returned task instead of
        // throwing it to the caller.
        return Task.call(new Callable<List<DataField>>() {
            @Override
            public List<DataField> call() throws Exception {
                return parseFields(docType, countryCode, value, type);
            }
        });
    }

    private List<DataField> parseFields(String docType,
                                        String countryCode,
                                        String value,
                                        BarCodeType type) {
        // A value the decoder reports as Base64 is decoded before parsing, while any other string
        // is parsed exactly as given.
        String dataToParse = value;
        if (base64Decoder.isBase64(value)) {
            dataToParse = base64Decoder.decode(value);
        }

        // Only the parse call is inside the try; an exception from isBase64 or decode propagates
        // as it is. A KmcRuntimeException from the parser is rethrown unchanged so its specific
        // error survives. Any other exception is wrapped as an invalid-barcode-string error, with
        // the original exception kept as its cause.
        try {
            return parser.parse(docType, countryCode, type, dataToParse);
        } catch (KmcRuntimeException kmcRE) {
            throw kmcRE;
        } catch (Exception ex) {
            throw new KmcRuntimeException(ErrorInfo.KMC_CL_INVALID_BARCODE_STRING, ex);
        }
    }

    /**
     * For example, a null reader produces the message "reader cannot be null".
     */
    private static void checkNotNull(final Object value,
                                     final String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }
    }
}

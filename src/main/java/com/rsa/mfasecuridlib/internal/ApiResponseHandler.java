/*
 * Turns the outcome of a server call into callbacks on a ResultCallback. A status code passed to
 * onStatusCode is logged and forwarded to onError unchanged. A response body is parsed into
 * responseType and handed to errorMapper. It is then reported as success when its error code is 0,
 * or as failure with a mapped library status otherwise. A body that cannot be parsed goes to
 * onError with 4240, and every callback is skipped when listener is null.
 */
package com.rsa.mfasecuridlib.internal;

public class ApiResponseHandler implements ResultListener {

    public final AbstractServerCall errorMapper;
    /**
     * Must name a BaseResponse subtype, since the parsed object is cast to BaseResponse.
     */
    public final Class responseType;
    public final ResultCallback listener;

    public ApiResponseHandler(final AbstractServerCall errorMapper,
                              final Class responseType,
                              final ResultCallback listener) {
        this.errorMapper = errorMapper;
        this.responseType = responseType;
        this.listener = listener;
    }

    @Override
    public void onStatusCode(final int statusCode) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.q7", "post error response : " + statusCode);
        if (null != listener) {
            listener.onError(statusCode);
        }
    }

    @Override
    public void onResponse(NetworkResult result) {
        // result.tag is the JSON body; GsonParser returns null on malformed JSON, which leads to
        // the onError(4240) branch below.
        BaseResponse baseresponse = (BaseResponse) GsonParser.fromJson(result.tag, responseType);
        int errorFromServer = 4240;

        if (null != baseresponse) {
            // errorMapper sees every parsed response before the listener does, whatever its error
            // code, even when listener is null.
            errorMapper.handleResult(baseresponse);
            if (baseresponse.getErrorCode() == 0) {
                if (null != listener)
                    listener.onSuccess(baseresponse);
            } else {
                if (null != listener) {
                    // map the server's error code to the library's status code
                    switch (baseresponse.getErrorCode()) {
                        case -999: errorFromServer = 4271; break;
                        case -998: errorFromServer = 4270; break;
                        case -122: errorFromServer = 4269; break;
                        case -40: errorFromServer = 4268; break;
                        case -39: errorFromServer = 4267; break;
                        case -38: errorFromServer = 4266; break;
                        case -37: errorFromServer = 4265; break;
                        case -36: errorFromServer = 4264; break;
                        case -35: errorFromServer = 4263; break;
                        case -34: errorFromServer = 4262; break;
                        case -33: errorFromServer = 4261; break;
                        case -32: errorFromServer = 4260; break;
                        case -29: errorFromServer = 4259; break;
                        case -28: errorFromServer = 4258; break;
                        case -25: errorFromServer = 4257; break;
                        case -23: errorFromServer = 4256; break;
                        case -19: errorFromServer = 4255; break;
                        case -16: errorFromServer = 4254; break;
                        case -15: errorFromServer = 4253; break;
                        case -14: errorFromServer = 4252; break;
                        case -13: errorFromServer = 4251; break;
                        case -12: errorFromServer = 4250; break;
                        case -11: errorFromServer = 4249; break;
                        case -10: errorFromServer = 4248; break;
                        case -9: errorFromServer = 4247; break;
                        case -8: errorFromServer = 4246; break;
                        case -7: errorFromServer = 4245; break;
                        case -6: errorFromServer = 4244; break;
                        case -5: errorFromServer = 4243; break;
                        case -4: errorFromServer = 4242; break;
                        case -2: errorFromServer = 4241; break;
                        case -1: errorFromServer = 4240; break;
                        case 0: errorFromServer = 0; break;
                        // Server codes 1 and 2 share status 4220, so the two can't be told apart
                        // after mapping.
                        case 1:
                        case 2: errorFromServer = 4220; break;
                        case 3: errorFromServer = 4221; break;
                        case 4: errorFromServer = 4222; break;
                        case 5: errorFromServer = 4223; break;
                        case 6: errorFromServer = 4224; break;
                        case 7: errorFromServer = 4225; break;
                        case 8: errorFromServer = 4226; break;
                        case 9: errorFromServer = 4227; break;
                        case 10: errorFromServer = 4228; break;
                        case 11: errorFromServer = 4229; break;
                        default: errorFromServer = 4299; break;
                    }
                    // The mapped status is written into the response object itself, so onFailure
                    // receives the same instance errorMapper saw, now carrying the library code.
                    baseresponse.setStatus(errorFromServer);
                    listener.onFailure(baseresponse);
                }
            }
        } else {
            if (null != listener) {
                // A missing or unparseable body reuses 4240, the code that server error -1 maps
                // to, but it arrives through onError rather than onFailure and with no response
                // object.
                listener.onError(4240);
            }
        }
    }
}

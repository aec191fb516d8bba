/*
 * Builds the cellular Connection for the pre-check step and throws a specific FlowException when
 * the device cannot use cellular data. createStep checks airplane mode, acquires a network handle
 * of the configured type, wraps it in one of two Connection implementations, configures it and
 * verifies it is connected over cellular. When no cellular radio or connection is found, a WiFi
 * check runs first, so an active WiFi network is reported instead; WiFi calling has its own code.
 */
package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.api.AuthConfig;
import com.raltevo.android.vhbuildertools.api.ErrorCode;
import com.raltevo.android.vhbuildertools.connection.AlternateCellularConnection;
import com.raltevo.android.vhbuildertools.connection.ConnectionChecker;
import com.raltevo.android.vhbuildertools.connection.DefaultCellularConnection;
import com.raltevo.android.vhbuildertools.network.NetworkHandle;
import com.raltevo.android.vhbuildertools.network.NetworkManager;
import com.raltevo.android.vhbuildertools.network.NetworkType;
import com.raltevo.android.vhbuildertools.steps.Connection;

public class CellularPreCheck implements PreCheckFactory {
    private final NetworkManager radio;
    private final NetworkType networkType;
    private final AuthConfig config;
    private final boolean useAlternate;
    private final ConnectionChecker cellularChecker;

    public CellularPreCheck(boolean useAlternate,
                            NetworkManager radio,
                            NetworkType networkType,
                            AuthConfig config,
                            ConnectionChecker cellularChecker) {
        this.radio = radio;
        this.networkType = networkType;
        this.config = config;
        this.useAlternate = useAlternate;
        this.cellularChecker = cellularChecker;
    }

    /**
     * Returns normally when WiFi is inactive and throws otherwise, so callers follow it with their
     * own cellular error.
     */
    private void checkWifi() throws FlowException {
        if (radio.isActive(NetworkType.WIFI)) {
            if (radio.isWifiCallingEnabled()) {
                throw new FlowException(ErrorCode.PRE_CHECK_WIFI_CALLING_ENABLED);
            }
            throw new FlowException(ErrorCode.PRE_CHECK_WIFI_CANNOT_BE_OVERRIDDEN);
        }
    }

    private NetworkHandle checkRadio() throws FlowException {
        if (radio.isAirplaneModeEnabled()) {
            throw new FlowException(ErrorCode.PRE_CHECK_AIRPLANE_MODE_ENABLED);
        }

        // A null handle means no cellular radio could be acquired.
        NetworkHandle radioInfo = radio.acquire(networkType, config.getRadioSetting());

        if (radioInfo == null) {
            checkWifi();
            throw new FlowException(ErrorCode.PRE_CHECK_NO_CELLULAR_RADIO);
        }

        return radioInfo;
    }

    private void checkCellular(Connection step) throws FlowException {
        if (!cellularChecker.isCellularConnected(step)) {
            checkWifi();
            throw new FlowException(ErrorCode.PRE_CHECK_NO_CELLULAR_CONNECTION);
        }
    }

    @Override
    public Connection createStep() throws FlowException {
        Connection cellularStep;
        // The handle is acquired outside the try, so a failed radio check leaves nothing to
        // release.
        NetworkHandle radioInfo = checkRadio();
        try {
            // useAlternate only chooses which Connection implementation wraps the same handle.
            if (useAlternate) {
                cellularStep = new AlternateCellularConnection(radioInfo);
            } else {
                cellularStep = new DefaultCellularConnection(radioInfo);
            }

            cellularStep.configure(config.getConnectionSetting());

            // This runs after configure, so the connectivity check sees the configured connection.
            checkCellular(cellularStep);

            return cellularStep;
        } catch (FlowException | RuntimeException e) {
            // the acquired network is released whenever the check fails
            radioInfo.release();
            throw e;
        }
    }
}

package mobi.obletix.camera.classic;

import mobi.obletix.common.Logger;

/**
 * Checks that camera operations come in a legal order (prepare, start, stop, prepare...) and logs
 * any that doesn't, so a broken recording can be traced back to the call that broke it.
 */
public class CameraFlowVerifier {
    private static final Logger logger = Logger.getLogger();

    public enum CameraOperation {PREPARE_RECORDING, START_RECORDING, STOP_RECORDING}

    private static CameraOperation last = null;

    public static synchronized void emit(CameraOperation operation) {
        boolean legal;
        switch (operation) {
            case PREPARE_RECORDING:
                legal = last == null || last == CameraOperation.STOP_RECORDING || last == CameraOperation.PREPARE_RECORDING;
                break;
            case START_RECORDING:
                legal = last == CameraOperation.PREPARE_RECORDING;
                break;
            default:
                legal = last == CameraOperation.START_RECORDING;
                break;
        }
        if (!legal) {
            logger.warn("Camera flow: " + operation + " after " + last);
        }
        last = operation;
    }
}

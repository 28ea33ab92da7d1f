package com.torrovex.launcher.locker;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Listens for a fingerprint through the platform FingerprintManager. Without fingerprint
 * hardware, an enrolled finger or the permission, it reports that it could not start.
 */
@SuppressWarnings("deprecation")
public class FingerprintCore {
    public interface IFingerprintResultListener {
        void onStartAuthenticateResult(boolean isSuccess);

        void onAuthenticateSuccess();

        void onAuthenticateFailed(int helpId);

        void onAuthenticateError(int errMsgId, CharSequence errString);
    }

    private final FingerprintManager mFingerprintManager;
    private IFingerprintResultListener mListener;
    private CancellationSignal mCancellationSignal;

    public FingerprintCore(Activity activity) {
        mFingerprintManager = activity.getSystemService(FingerprintManager.class);
    }

    /** Starts listening and reports to listener. */
    public void setFingerprintManager(IFingerprintResultListener listener) {
        mListener = listener;
        boolean started = false;
        try {
            if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected()
                    && mFingerprintManager.hasEnrolledFingerprints()) {
                mCancellationSignal = new CancellationSignal();
                mFingerprintManager.authenticate(null, mCancellationSignal, 0, new AuthenticationCallback(), null);
                started = true;
            }
        } catch (SecurityException e) {
            started = false;
        }
        listener.onStartAuthenticateResult(started);
    }

    public void onDestroy() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
        mListener = null;
    }

    private class AuthenticationCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            if (mListener != null) {
                mListener.onAuthenticateSuccess();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (mListener != null) {
                mListener.onAuthenticateFailed(0);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            if (mListener != null) {
                mListener.onAuthenticateFailed(helpCode);
            }
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (mListener != null) {
                mListener.onAuthenticateError(errorCode, errString);
            }
        }
    }
}

// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.lightnetwork.protocols.http;

public class HttpError {
    public int mCode;
    public String mMessage;

    public HttpError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "HttpError " + mCode + ": " + mMessage;
    }
}

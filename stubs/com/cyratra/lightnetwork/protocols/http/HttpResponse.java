// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.lightnetwork.protocols.http;

public class HttpResponse {
    public int mCode;
    public String mMessage;
    public byte[] mMessageAsBytes;
}

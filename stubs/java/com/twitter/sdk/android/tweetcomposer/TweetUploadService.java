// Stand-in for Twitter Kit's tweet composer 3.3.0 (com.twitter.sdk.android.tweetcomposer.TweetUploadService):
// not the SDK, only the broadcast actions this code names. The SDK sends them after its own
// composer screen posts a tweet.
package com.twitter.sdk.android.tweetcomposer;

public class TweetUploadService {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
}

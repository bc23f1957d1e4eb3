package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Stand-in for Twitter's TweetComposer (its kit is not served): the Builder makes a share intent
 * for the Twitter app with the tweet's text, link and image.
 */
public class TweetComposer {

    public static class Builder {
        private String text = "";
        private URL url;
        private Uri image;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            // This stub always aims the intent at the Twitter app, while the library falls back to
            // a web intent when the app is missing.
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android")
                    .putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url)
                    .setType(image == null ? "text/plain" : "image/jpeg");
            return image == null ? intent : intent.putExtra(Intent.EXTRA_STREAM, image);
        }
    }
}

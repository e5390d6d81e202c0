// Stand-in for the VAST/MRAID helper library: one VAST creative, parsed for its media file and click-through.
package com.appodeal.iab.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.appodeal.iab.vast.activity.VastActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class VastRequest {
    public static final int ERROR_XML_PARSING = 100;
    public static final int ERROR_NO_MEDIA_FILE = 403;

    private int closeTime;
    private boolean autoClose;
    private String mediaFileUrl;
    private String clickThroughUrl;
    private boolean loaded;
    private VideoType videoType;
    private VastActivityListener activityListener;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final VastRequest request = new VastRequest();

        // The media is streamed from its URL when shown; nothing is cached ahead.
        public Builder setPreCache(boolean preCache) {
            return this;
        }

        /** Seconds before a non-rewarded video may be closed. */
        public Builder setCloseTime(int closeTime) {
            request.closeTime = closeTime;
            return this;
        }

        public Builder setAutoClose(boolean autoClose) {
            request.autoClose = autoClose;
            return this;
        }

        public VastRequest build() {
            return request;
        }
    }

    /** Parses the creative now and reports the result later on the main looper. */
    public void loadVideoWithData(final Context context, String vastXml, final VastRequestListener listener) {
        final int error = parse(vastXml);
        VastLog.d(error == 0 ? "media file " + mediaFileUrl : "VAST error " + error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    loaded = true;
                    listener.onVastLoaded(VastRequest.this);
                } else {
                    listener.onVastError(context, VastRequest.this, error);
                }
            }
        });
    }

    private int parse(String vastXml) {
        if (vastXml == null || vastXml.trim().isEmpty()) {
            return ERROR_XML_PARSING;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(vastXml));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (mediaFileUrl == null && "MediaFile".equals(parser.getName())) {
                    mediaFileUrl = nonEmpty(parser.nextText());
                } else if (clickThroughUrl == null && "ClickThrough".equals(parser.getName())) {
                    clickThroughUrl = nonEmpty(parser.nextText());
                }
            }
        } catch (Exception e) {
            return ERROR_XML_PARSING;
        }
        return mediaFileUrl == null ? ERROR_NO_MEDIA_FILE : 0;
    }

    private static String nonEmpty(String text) {
        text = text.trim();
        return text.isEmpty() ? null : text;
    }

    public boolean checkFile() {
        return loaded;
    }

    public void display(Context context, VideoType type, VastActivityListener listener) {
        videoType = type;
        activityListener = listener;
        Intent intent = VastActivity.intentFor(context, this);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public int getCloseTime() {
        return closeTime;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public VastActivityListener getActivityListener() {
        return activityListener;
    }
}

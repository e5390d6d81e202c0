// Stand-in for the VAST/MRAID helper library: plays a VastRequest's media file full screen.
package com.appodeal.iab.vast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.appodeal.iab.vast.VastActivityListener;
import com.appodeal.iab.vast.VastClickCallback;
import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VastUrlProcessorRegistry;
import com.appodeal.iab.vast.VideoType;

public class VastActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        View.OnClickListener, VastClickCallback {
    private static final String EXTRA_REQUEST_ID = "vast_request_id";
    private static final SparseArray<VastRequest> pending = new SparseArray<>();
    private static int nextId;

    private VastRequest request;
    private VastActivityListener listener;
    private Button closeButton;
    private boolean completed;
    private boolean clickInProgress;
    private boolean dismissed;

    public static Intent intentFor(Context context, VastRequest request) {
        pending.put(++nextId, request);
        return new Intent(context, VastActivity.class).putExtra(EXTRA_REQUEST_ID, nextId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        request = pending.get(id);
        pending.remove(id);
        if (request == null) {
            finish();
            return;
        }
        listener = request.getActivityListener();
        FrameLayout layout = new FrameLayout(this);
        VideoView video = new VideoView(this);
        video.setOnCompletionListener(this);
        video.setOnErrorListener(this);
        video.setVideoURI(Uri.parse(request.getMediaFileUrl()));
        layout.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        View clickArea = new View(this);
        clickArea.setOnClickListener(this);
        layout.addView(clickArea, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        closeButton = new Button(this);
        closeButton.setText("X");
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        layout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(layout);
        // A rewarded video may be closed only once it has played to the end.
        if (request.getVideoType() != VideoType.Rewarded) {
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, request.getCloseTime() * 1000L);
        }
        video.start();
        listener.onVastShown(this, request);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        } else if (!clickInProgress) {
            String url = request.getClickThroughUrl();
            if (url != null) {
                url = VastUrlProcessorRegistry.process(url);
                clickInProgress = true;
            }
            listener.onVastClick(this, request, this, url);
        }
    }

    @Override
    public void clickHandled() {
        clickInProgress = false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        completed = true;
        closeButton.setVisibility(View.VISIBLE);
        listener.onVastComplete(this, request);
        if (request.isAutoClose()) {
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        closeButton.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (closeButton.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    @Override
    public void finish() {
        dismiss();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        dismiss();
        super.onDestroy();
    }

    private void dismiss() {
        if (request != null && !dismissed) {
            dismissed = true;
            listener.onVastDismiss(this, request, completed);
        }
    }
}

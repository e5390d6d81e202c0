// Stand-in for the myTarget SDK: a banner view for a slot that loads for the slot or from a bid.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.my.target.common.CustomParams;
import android.view.View;

/**
 * A blank view, whereas the real one renders the loaded banner.
 */
public class MyTargetView extends View {
    private int slotId;
    private MyTargetViewListener listener;
    private final CustomParams customParams = new CustomParams();

    public MyTargetView(Context context) {
        super(context);
    }

    public void init(int slotId) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void load() {
        load(false, null);
    }

    public void loadFromBid(String bidId) {
        load(true, bidId);
    }

    /** Answers later on the main looper: loaded for a slot id above zero and, from a bid, a non-empty bid, else no ad; once loaded, the view reports a click when clicked. */
    private void load(final boolean fromBid, final String bidId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slotId <= 0 || fromBid && TextUtils.isEmpty(bidId)) {
                    listener.onNoAd("No slot id or bid", MyTargetView.this);
                    return;
                }
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(MyTargetView.this);
                        }
                    }
                });
                listener.onLoad(MyTargetView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
        setOnClickListener(null);
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }
}

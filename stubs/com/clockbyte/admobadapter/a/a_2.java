// Stand-in for the admobadapter library's AdmobExpressRecyclerAdapterWrapper (class a.a of its
// build): wraps an adapter and inserts a row among its rows for each NativeExpressAdView that has
// loaded. Ads never load here, so the wrapped adapter's rows keep their positions.
package com.clockbyte.admobadapter.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class a_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int AD_VIEW_TYPE = 900;

    private final Context context;
    private final String adUnitId;
    private final AdSize adSize;
    private final List<NativeExpressAdView> loadedAds = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private int noOfDataBetweenAds = 10;
    private int firstAdIndex = 0;
    private int limitOfAds = 3;

    // testDevices is never read, so requests are built without test devices, unlike the library,
    // which adds them to each AdRequest.
    public a_2(Context context, String adUnitId, String[] testDevices, AdSize adSize) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    /** getAdViewWrapper: the row view an ad is put in. */
    protected abstract ViewGroup a(ViewGroup parent);

    /** recycleAdViewWrapper: takes the old ad out of a row before another is put in. */
    protected abstract void b(ViewGroup wrapper, NativeExpressAdView ad);

    /** addAdViewToWrapper */
    protected abstract void a(ViewGroup wrapper, NativeExpressAdView ad);

    /** setAdapter */
    public void a(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
        fetchAd();
    }

    /** setNoOfDataBetweenAds */
    public void d(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    /** setFirstAdIndex */
    public void e(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    /** setLimitOfAds */
    public void f(int limitOfAds) {
        this.limitOfAds = limitOfAds;
    }

    // Ad k stands at firstAdIndex + k * (noOfDataBetweenAds + 1), while the data reaches that far
    // and that many ads have loaded.
    private int adCount() {
        int dataCount = adapter.getItemCount();
        if (dataCount < firstAdIndex || dataCount == 0) {
            return 0;
        }
        return Math.min(Math.min(limitOfAds, loadedAds.size()), (dataCount - firstAdIndex) / noOfDataBetweenAds + 1);
    }

    private boolean isAd(int position) {
        int offset = position - firstAdIndex;
        return offset >= 0 && offset % (noOfDataBetweenAds + 1) == 0
                && offset / (noOfDataBetweenAds + 1) < adCount();
    }

    private int dataIndex(int position) {
        int adsBefore = position < firstAdIndex ? 0
                : Math.min(adCount(), (position - firstAdIndex) / (noOfDataBetweenAds + 1) + 1);
        return position - adsBefore;
    }

    // Asks for one ad; each ad that loads is kept and the next is asked for, up to limitOfAds.
    private void fetchAd() {
        final NativeExpressAdView ad = new NativeExpressAdView(context);
        ad.setAdUnitId(adUnitId);
        ad.setAdSize(adSize);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedAds.add(ad);
                notifyDataSetChanged();
                if (loadedAds.size() < limitOfAds) {
                    fetchAd();
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount() + adCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? AD_VIEW_TYPE : adapter.getItemViewType(dataIndex(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_VIEW_TYPE) {
            return new RecyclerView.ViewHolder(a(parent)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isAd(position)) {
            adapter.onBindViewHolder(holder, dataIndex(position));
            return;
        }
        ViewGroup wrapper = (ViewGroup) holder.itemView;
        NativeExpressAdView ad = loadedAds.get((position - firstAdIndex) / (noOfDataBetweenAds + 1));
        b(wrapper, ad);
        if (ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        a(wrapper, ad);
    }
}

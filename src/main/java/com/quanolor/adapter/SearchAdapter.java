/*
 * Feeds a RecyclerView of search auto-suggestions, with category header rows and native ads mixed
 * in after each group of suggestions. Each adapter position maps either to an ad slot, answered
 * from NativeAdLoader, or to an index in the suggestion list. getItemViewType, onCreateViewHolder
 * and onBindViewHolder share that mapping, with codes 1 for a suggestion, 2 for a header, 3 for a
 * content ad and 4 for an install ad. Suggestion rows highlight the query given through setQuery
 * and report taps to the fragment. When the loader reports new ads, the whole list is rebound so
 * the ad slots appear.
 */
package com.quanolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolor.activities.R;
import com.quanolor.helpers.AdViewPopulator;
import com.quanolor.helpers.MusicRetriever;
import com.quanolor.helpers.NativeAdLoader;
import com.quanolor.model.NativeAdContentViewHolder;
import com.quanolor.model.NativeAppInstallViewHolder;
import com.quanolor.model.SearchAutoSuggest;
import com.quanolor.log.Logger;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.Normalizer;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NativeAdLoader.AdLoadListener {
    /**
     * This is the fragment from the constructor, cast to the interface. SuggestionClickListener
     * reads it directly and skips the call when it is null.
     */
    OnSuggestionClickListener listener;
    com.quanolor.helpers.NativeAdLoader adLoader;
    private List<SearchAutoSuggest> suggestions;
    private Transformation imageTransformation;
    private Context context;
    /**
     * Set through setQuery before binding; highlightQuery looks for it in each row's title.
     */
    private String query;
    private int adFrequency;
    private int maxAds;
    private int contentAdLayout;
    private int installAdLayout;

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * The fragment must implement OnSuggestionClickListener, or the cast throws
     * ClassCastException. With the defaults set here, one ad follows each ten suggestions, and
     * there are at most three ads.
     */
    public SearchAdapter(Context context, List<SearchAutoSuggest> suggestions, Fragment fragment) {
        this.suggestions = suggestions;
        this.listener = (OnSuggestionClickListener) fragment;
        this.context = context;
        this.imageTransformation = new RoundedTransformationBuilder()
                .borderColor(Color.LTGRAY)
                .borderWidthDp(1)
                .cornerRadiusDp(10)
                .oval(false)
                .build();
        setAdFrequency(10);
        setMaxAds(3);
        setContentAdLayout(R.layout.ad_content);
        setInstallAdLayout(R.layout.ad_app_install);

        // The loader reports back through onAdsLoaded on this adapter, and it is started with the
        // application context.
        adLoader = new com.quanolor.helpers.NativeAdLoader();
        adLoader.setAdLoadListener(this);
        adLoader.initialize(context.getApplicationContext());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // These codes match those from getItemViewType; any other code throws.
        switch (viewType) {
            case 1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_auto_suggest_item, parent, false);
                return new SuggestionViewHolder(context, v);
            }
            case 2: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_auto_suggest_header, parent, false);
                return new HeaderViewHolder(context, v);
            }
            case 3:
            case 4: {
                return createAdViewHolder(parent, viewType);
            }


            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Suggestion and header rows both read suggestions at getSuggestionIndex, so the ad slots
        // before this position are skipped.
        switch (getItemViewType(position)) {
            case 1: {
                bindSuggestion((SuggestionViewHolder) holder, suggestions.get(getSuggestionIndex(position)));
                break;
            }
            case 2: {
                ((HeaderViewHolder) holder).headerText.setText(suggestions.get(getSuggestionIndex(position)).getCategory());
                break;
            }
            case 3: {
                AdViewPopulator.populateContentAd((NativeContentAdView) holder.itemView,
                        (NativeContentAd) getItem(position));
                break;
            }
            case 4: {
                AdViewPopulator.populateInstallAd((NativeAppInstallAdView) holder.itemView,
                        (NativeAppInstallAd) getItem(position));
                break;
            }
            default:
                break;
        }
    }

    private void bindSuggestion(SuggestionViewHolder viewHolder, SearchAutoSuggest suggest) {
        Logger.log("SearchAdapter", "Search populate " + suggest, 11);
        // The logo loads asynchronously. fallback_song is shown while loading and on error, and
        // each image gets the rounded-corner transformation.
        Picasso.with(context)
                .load(suggest.getSuggestion().getMetadata().getLogo())
                .placeholder(R.drawable.fallback_song)
                .error(R.drawable.fallback_song)
                .fit()
                .transform(imageTransformation)
                .into(viewHolder.image);

        // Each category chooses which metadata field is the highlighted title and what shows
        // beneath it. Artists and Albums count their songs from MusicRetriever, so 12 songs show
        // "12 Music".
        switch (suggest.getCategory()) {
            case "Songs": {
                viewHolder.name.setText(
                        highlightQuery(query, suggest.getSuggestion().getTitle()));
                viewHolder.subtext.setText(
                        suggest.getSuggestion().getMetadata().getArtist());
                break;
            }
            case "Artists": {
                viewHolder.name.setText(
                        highlightQuery(query, suggest.getSuggestion().getMetadata().getArtist()));
                viewHolder.subtext.setText(
                        MusicRetriever.getInstance().getArtistSongs(
                                suggest.getSuggestion().getMetadata().getArtist()).size()
                                + " Music");
                break;
            }
            case "Albums": {
                viewHolder.name.setText(
                        highlightQuery(query, suggest.getSuggestion().getMetadata().getAlbum()));
                viewHolder.subtext.setText(
                        MusicRetriever.getInstance().getAlbumSongs(
                                suggest.getSuggestion().getMetadata().getAlbum()).size()
                                + " Music");
                break;
            }
            case "Folders": {
                viewHolder.name.setText(
                        highlightQuery(query, suggest.getSuggestion().getMetadata().getFolder()));
                viewHolder.subtext.setText(null);
                break;
            }
            // The subtext is the first genre, so a radio with an empty genre list throws
            // IndexOutOfBoundsException.
            case "Radios": {
                viewHolder.name.setText(
                        highlightQuery(query, suggest.getSuggestion().getTitle()));
                viewHolder.subtext.setText(
                        suggest.getSuggestion().getMetadata().getGenre().get(0));
                break;
            }
        }
        bindClickListener(viewHolder, suggest);
    }

    private void bindClickListener(SuggestionViewHolder viewHolder, SearchAutoSuggest suggest) {
        // A new listener is set on each bind, replacing the one from the row's earlier use, so a
        // recycled row reports its current suggestion.
        viewHolder.suggestionLayout
                .setOnClickListener(new SuggestionClickListener(
                        SearchAdapter.this,
                        suggest));
    }

    @Override
    public int getItemCount() {
        // For example, 25 suggestions with 3 ads loaded give min(3, 25/10, 3) = 2 ads and 27 rows.
        int adCount = getAdCount();
        if (adCount > 0) {
            if (suggestions.size() > 0) {
                return suggestions.size() + adCount;
            } else {
                return 0;
            }
        } else {
            return (suggestions != null) ? suggestions.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Ad rows are typed by the loaded ad object: an install ad gives 4, any other ad gives 3.
        if (isAdPosition(position)) {
            int adIndex = getAdIndex(position);
            return adLoader.getAd(adIndex) instanceof NativeAppInstallAd ?
                    4
                    : 3;
        } else {
            int suggestionIndex = getSuggestionIndex(position);
            if (suggestions.get(suggestionIndex).isHeader())
                return 2;
            else
                return 1;
        }
    }

    /**
     * Matching runs on a copy of the suggestion that is decomposed to NFD, stripped of combining
     * marks and lowercased, so "o" matches "Ó". The query is used as given, so only lowercase,
     * unaccented query text can match. Spans go at the same indices in the original text.
     */
    public static CharSequence highlightQuery(String query, String suggestion) {
        String suggestNormalized = Normalizer.normalize(suggestion, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        // query must be non-empty: an empty query is found again at startPos, and the loop never
        // advances.
        int startPos = suggestNormalized.indexOf(query);
        if (startPos < 0) {
            return suggestion;
        } else {
            Spannable spanText = new SpannableString(suggestion);
            while (startPos >= 0) {
                // The normalized copy can differ in length from the original, so both ends are
                // clamped to the original's length. Example: suggestion "Beyoncé" with query "nce"
                // normalizes to "beyonce"; the match is at 4, and the span 4..7 covers "ncé".
                int beginHighlight = Math.min(startPos, suggestion.length());
                int endHighlight = Math.min(startPos + query.length(), suggestion.length());
                spanText.setSpan(new ForegroundColorSpan(Color.BLACK), beginHighlight, endHighlight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after the end of this match, so matches never overlap:
                // "aa" in "aaaa" highlights 0..2 and 2..4.
                startPos = suggestNormalized.indexOf(query, startPos + query.length());
            }
            return spanText;
        }
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    /**
     * Must be positive, because getAdCount and getAdIndex divide by it and zero throws
     * ArithmeticException.
     */
    public void setAdFrequency(int adFrequency) {
        this.adFrequency = adFrequency;
    }

    public int getMaxAds() {
        return maxAds;
    }

    /**
     * Caps the ad count and, through hasAdAt, the highest ad index used.
     */
    public void setMaxAds(int maxAds) {
        this.maxAds = maxAds;
    }

    public int getContentAdLayout() {
        return contentAdLayout;
    }

    /**
     * The layout's root must be a NativeContentAdView, because inflateContentAd casts it.
     */
    public void setContentAdLayout(int contentAdLayout) {
        this.contentAdLayout = contentAdLayout;
    }

    public int getInstallAdLayout() {
        return installAdLayout;
    }

    /**
     * The layout's root must be a NativeAppInstallAdView, because inflateInstallAd casts it.
     */
    public void setInstallAdLayout(int installAdLayout) {
        this.installAdLayout = installAdLayout;
    }

    private RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3: {
                NativeContentAdView adView = inflateContentAd(parent);
                return new NativeAdContentViewHolder(adView);
            }
            case 4: {
                NativeAppInstallAdView adView = inflateInstallAd(parent);
                return new NativeAppInstallViewHolder(adView);
            }

            default:
                return null;
        }
    }

    private NativeContentAdView inflateContentAd(ViewGroup parent) {
        return (NativeContentAdView) ((LayoutInflater)
                parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getContentAdLayout(), parent, false);
    }

    private NativeAppInstallAdView inflateInstallAd(ViewGroup parent) {
        return (NativeAppInstallAdView) ((LayoutInflater)
                parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getInstallAdLayout(), parent, false);
    }

    /**
     * Takes the least of the loaded ads, one ad per full group of adFrequency suggestions, and
     * maxAds. For example, 9 suggestions give 0 ads however many are loaded.
     */
    public int getAdCount() {
        return Math.min(Math.min(
                adLoader.getLoadedAdCount(),
                suggestions.size() / getAdFrequency()),
                getMaxAds());
    }

    public Object getItem(int position) {
        if (isAdPosition(position)) {
            int adIndex = getAdIndex(position);
            return adLoader.getAd(adIndex);
        }
        int suggestionIndex = getSuggestionIndex(position);
        return suggestions.get(suggestionIndex);
    }

    // Skips the ad slots that come before this position
    protected int getSuggestionIndex(int position) {
        int adCount = getAdCount();
        // Ad slots fall at every (adFrequency + 1)th position, so position / (adFrequency + 1)
        // counts the slots up to here, capped by adCount. With frequency 10 and 2 ads, position 9
        // maps to 9, 11 to 10, 22 to 20, and 26 to 24.
        return position - Math.min(position / (getAdFrequency() + 1), adCount);
    }

    protected boolean isAdPosition(int position) {
        // Both tests must hold; a slot position without a usable ad shows a suggestion instead.
        return isAdSlot(position) && hasAdAt(position);
    }

    private int getAdIndex(int position) {
        // At frequency 10, the ad slots 10, 21 and 32 give ad indexes 0, 1 and 2.
        return position / getAdFrequency() - 1;
    }

    private boolean isAdSlot(int position) {
        // At frequency 10 this is true for positions 10, 21, 32 and so on, which are the 11th,
        // 22nd and 33rd rows.
        return (position + 1) % (getAdFrequency() + 1) == 0;
    }

    private boolean hasAdAt(int position) {
        int adIndex = getAdIndex(position);

        // Rejects a slot whose index is below zero or not below maxAds, and a slot whose ad the
        // loader has not yet delivered.
        return (position >= getAdFrequency() &&
                adIndex >= 0
                && (adIndex < getMaxAds())
                && adLoader.getLoadedAdCount() > adIndex);
    }

    @Override
    public void onAdsLoaded() {
        // New ads change getAdCount and so shift suggestions around the new slots, which is why
        // the whole list is rebound.
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one suggestion row; bindClickListener sets the tap handler on
     * suggestionLayout.
     */
    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout suggestionLayout;
        private ImageView image;
        private TextView name;
        private TextView subtext;
        private Context context;

        public SuggestionViewHolder(Context context, View itemView) {
            super(itemView);
            suggestionLayout = itemView.findViewById(R.id.suggest_item_lv);
            image = itemView.findViewById(R.id.iv_song_image);
            name = itemView.findViewById(R.id.tv_song_name);
            subtext = itemView.findViewById(R.id.tv_song_subtext);
            this.context = context;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerText;
        private Context context;

        public HeaderViewHolder(Context context, View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header_text);
            this.context = context;
        }
    }

    /**
     * Implemented by the fragment passed to the constructor; it receives the suggestion of the
     * tapped row.
     */
    public interface OnSuggestionClickListener {
        void onSuggestionClick(SearchAutoSuggest suggestionClicked);
    }
}

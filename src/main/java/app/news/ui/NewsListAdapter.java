/*
 * Shows a paged list of article groups (Regroupement) in a RecyclerView, mixed with ad cells whose
 * types and holders come from the ItemAdapter base. The constructor registers a listener on a
 * RegroupementLoader and requests page 1. Each loaded page is appended, and the result for page 1
 * replaces the whole list. Binding the last row requests the next page, while refresh, search and
 * filterByLoadMode restart from page 1. The listener and the binding code share pageNumber,
 * loading and endReached to decide when another page may be requested. Article rows can open the
 * article, share its link, toggle its saved state and start a translation.
 */
package app.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.AbstractPromoAdHolder;
import app.ads.FacebookAdViewHolder;
import app.ads.ItemAdapter;
import app.ads.ItemViewHolder;
import app.ads.NativeAdViewHolder;
import app.ads.PromoApiClient;
import app.feed.ArticleTranslator;
import app.feed.FeedImporter;
import app.feed.RegroupementLoader;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.StyleHelper;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.astro.ViewActivity;
import rss.digitutile.objet.Article;
import rss.digitutile.objet.Regroupement;
import rss.digitutile.objet.Regroupements;
import rss.digitutile.utils.RssWebService;

public class NewsListAdapter extends ItemAdapter {

	/**
	 * Fetches the pages and holds the query, period and dataService that the row handlers reuse
	 * for saving and translating.
	 */
	private RegroupementLoader articleLoader;

  /**
   * Keeps at most one isCellAjour marker in the list; it is cleared whenever page 1 replaces the
   * list.
   */
  boolean upToDateAdded = false;

	ArticleClickListener clickListener = null;

	/**
	 * Next page to request; every call passes pageNumber++, so after page 1 is requested it holds
	 * 2.
	 */
	private int pageNumber = 1;
	/**
	 * Set when a page comes back with no groups; stops onBindViewHolder from asking for more until
	 * refresh clears it.
	 */
	private boolean endReached = false;
	/**
	 * True while a page request is pending, so binding the last row does not fire a second
	 * request.
	 */
	private boolean loading = false;
	/**
	 * Translation in ArticleHolder.bind runs only while this is true.
	 */
	private boolean translationEnabled = false;
	private String languageCode = "";
	
	StyleHelper styleHelper;

	private GestionActivity activity;

	SwipeRefreshLayout swipeRefresh;


	public NewsListAdapter(RecyclerView recyclerView, final GestionActivity activity, SwipeRefreshLayout swipeRefresh ,RssWebService service,StyleHelper styleHelper, ParamGestionApp prefs, final TextView articlesEmpty) {
		super(prefs,recyclerView);
      // Locale.toString gives a form like "en_US", which becomes "en_us" here.
      String systemLanguage = Locale.getDefault().toString().toLowerCase();
      // Keeps the first two characters, so "en_us" becomes "en"; a value of two characters or
      // fewer is kept whole.
      this.languageCode = systemLanguage.length() > 2 ? systemLanguage.substring(0, 2) : systemLanguage;
		this.styleHelper = styleHelper;
		this.activity = activity;
		this.swipeRefresh = swipeRefresh;
		items = new ArrayList<>(0);

		articleLoader = new RegroupementLoader(service);
		articleLoader.setListener(new RegroupementLoader.RegroupementsListener() {
			@Override
			public void onLoaded(Regroupements regroupements) {
				try {
                  // Cleared first so a later bind of the last row may request the next page.
                  loading = false;
					// pageNumber is 2 only when the page just loaded is page 1, because the
					// request used pageNumber++, so the old rows are dropped and a new marker is
					// allowed.
					if (pageNumber == 2) {
						items.clear();
                      upToDateAdded = false;
					}

					addRegroupements(Arrays.asList(regroupements.REGROUPEMENTS));

					swipeRefresh.setRefreshing(false);

					// An empty page means there are no further pages.
					if (regroupements.REGROUPEMENTS.length == 0) {
						endReached = true;
					}
					// The empty-state text is only updated for page 1, where an empty list means
					// there are no results at all.
					if (pageNumber == 2) {
						articlesEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
					}
					refreshItems();
				} catch(Exception e) {
                  e.printStackTrace();
                }
			}

			@Override
			public void onError(String message) {
              loading = false;
              // The failed page is requested again by the next load.
              pageNumber--;
				swipeRefresh.setRefreshing(false);
			}
		});
      // The favorites flag comes from prefs and the query starts empty, so the first page is
      // unfiltered apart from favorites.
      articleLoader.setFavoritesOnly(activity.prefs.getFavoritesOnly());
		articleLoader.setQuery("");
		// Requests page 1 and leaves pageNumber at 2, which is how onLoaded recognizes the first
		// page.
		articleLoader.loadPage(pageNumber++);
		swipeRefresh.setRefreshing(true);
	}

	/**
	 * Appends one page of groups and sets endReached when the page is empty. The marker cell is
	 * only considered when none has been added yet, the query is empty and the period is LIVE; a
	 * search or any other period appends the page unchanged.
	 */
	private void addRegroupements(List<Regroupement> regroupements) {
		if (regroupements.isEmpty()) {
			endReached = true;
		} else if (!upToDateAdded && articleLoader.query.isEmpty() && articleLoader.period == RegroupementLoader.Period.LIVE) {
			// Insert the "up to date" cell before the first group older than the stored timestamp
			for (Regroupement reg : regroupements) {
				// With lastVisitTime 1000 and FIRST_ARTICLE timestamps 1500, 1200, 900, 800 in
				// page order, the marker goes in just before the 900 group; upToDateAdded stops
				// any further insert.
				if (activity.lastVisitTime > reg.FIRST_ARTICLE.getTimestamp(activity) && !upToDateAdded) {
                  upToDateAdded = true;

					Regroupement upToDate = new Regroupement();
					upToDate.isCellAjour = true;
					items.add(upToDate);
				}
				items.add(reg);
			}
		} else {
			items.addAll(regroupements);
		}
      // Redraws every row because the list may have been cleared and refilled in the same pass.
      notifyDataSetChanged();
	}
	
	/**
	 * Restarts paging from page 1 after the query, period or data has changed. Setting loading
	 * stops a bind of the last row from requesting page 2 before page 1 has arrived.
	 */
	public void refresh() {
      // While a load is in flight, the loader drops its result and loads this first page after it,
      // so two loads never overlap.
      swipeRefresh.setRefreshing(true);
      // Load first page
      pageNumber = 1;
      endReached = false;
      loading = true;
      articleLoader.loadPage(pageNumber++);
      // Returns to the top so the user sees the new first page.
      recyclerView.scrollToPosition(0);
	}
	
	/**
	 * A non-empty query also turns off the marker cell, since addRegroupements only inserts it
	 * while the query is empty.
	 */
	public void search(String query) {
		articleLoader.setQuery(query);
		refresh();
	}
	
	/**
	 * Any period other than LIVE turns off the marker cell in the reloaded list.
	 */
	public void filterByLoadMode(RegroupementLoader.Period period) {
		articleLoader.setPeriod(period);
		refresh();
	}

	/**
	 * The listener is called from each article row's click handler before ViewActivity is started.
	 */
	public void setClickListener(ArticleClickListener clickListener){
		this.clickListener = clickListener;
	}

  /**
   * The base adapter asks for a view and a holder for each of its ad kinds: primary uses
   * cell_ads_admob with AdmobAdHolder, secondary and footer use cell_ads with NativeAdHolder, and
   * item uses cell_ads_facebook with FacebookAdHolder.
   */
  @Override
  public View createPrimaryView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_admob, parent, false);
  }

  @Override
  public View createSecondaryView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
  }

  @Override
  public View createItemView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_facebook, parent, false);
  }

  @Override
  public View createFooterView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
  }

  @Override
  public ItemViewHolder createPrimaryHolder(View view, int type) {
    return new AdmobAdHolder(view, type);
  }

  @Override
  public ItemViewHolder createSecondaryHolder(View view, int type) {
    return new NativeAdHolder(view, type);
  }

  @Override
  public ItemViewHolder createItemHolder(View view, int type) {
    return new FacebookAdHolder(view, type);
  }

  @Override
  public ItemViewHolder createFooterHolder(View view, int type) {
    return new NativeAdHolder(view, type);
  }

  @Override
  public int getItemCount() {
    // Counts every entry in items, including ad entries and the marker cell.
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The base type is computed first so that ad entries keep the type the base adapter uses to
    // build and bind them.
    int type = super.getItemViewType(position);
    if (items.get(position).isAd()) {
      // Ad cells keep the base type.
      return type;
    }
    // Non-ad entries are cast to Regroupement; the marker is type 1 and a normal group is type 0.
    if (((Regroupement) items.get(position)).isCellAjour) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The base binds first, which covers the ad holders it created.
    super.onBindViewHolder(holder, position);
    try {
      // Binding the final row acts as the next-page trigger: with 20 items, binding position 19
      // while idle and not at the end requests page pageNumber and increments it.
      if (position == getItemCount() - 1 && !loading && !endReached) {
        loading = true;
        articleLoader.loadPage(pageNumber++);
      }
      ObjRecyclerViewAbstract item = items.get(position);
      // Only types 0 and 1 are bound here; every other type is left to the base binding above.
      switch (holder.getItemViewType()) {
        case 0: {
          ArticleHolder articleHolder = (ArticleHolder) holder;
          articleHolder.bind((Regroupement) item);
          break;
        }

        case 1: {
          UpToDateHolder upToDateHolder = (UpToDateHolder) holder;
          upToDateHolder.bind();
          break;
        }

        default: {
          break;
        }
      }
    } catch (Exception e) {
      // Errors are printed and swallowed, so a row that fails to bind does not crash the list.
      e.printStackTrace();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The base holder is kept for ad types; types 0 and 1 replace it with the article and marker
    // holders.
    RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
    switch (viewType) {
      case 0: {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_article_big, parent, false);
        viewHolder = new ArticleHolder(view, styleHelper);
        break;
      }

      case 1: {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_a_jour, parent, false);
        viewHolder = new UpToDateHolder(view, styleHelper);
        break;
      }

      default: {
        break;
      }
    }
    return viewHolder;
  }

  /**
   * Holds the marker cell, which is only styled; bind has nothing to fill.
   */
  public class UpToDateHolder extends RecyclerView.ViewHolder {

    View view;

    public UpToDateHolder(View v,  StyleHelper styleHelper) {
      super(v);
      view = v;
      StyleHelper.applyStyle(v, styleHelper.getStyle());

    }

    public void bind() {
    }
  }

  /**
   * View lookups happen once per holder. bind re-attaches every listener on each call because
   * RecyclerView reuses holders across positions, and each listener must act on the article of the
   * latest bind.
   */
  public class ArticleHolder extends RecyclerView.ViewHolder {

    TextView dateView;
    View cellView;
    ImageView imageView;
    ImageView logoView;
    TextView descriptionView;
    TextView titleView;
    TextView sourceView;
    ImageView shareButton;
    ImageView readLaterButton;

    public ArticleHolder(View v, StyleHelper styleHelper) {
      super(v);
      cellView = v;

      imageView = v.findViewById(R.id.iv_image);
      logoView = v.findViewById(R.id.iv_logo_flux);
      shareButton = v.findViewById(R.id.iv_share);
      dateView = v.findViewById(R.id.tv_date);
      readLaterButton = v.findViewById(R.id.iv_read_later);
      descriptionView = v.findViewById(R.id.tv_description);
      titleView = v.findViewById(R.id.tv_titre);
      sourceView = v.findViewById(R.id.tv_source);

      StyleHelper.applyStyle(v, styleHelper.getStyle());
      titleView.setTypeface(styleHelper.getTitleTypeface());

    }

    public void bind(final Regroupement instance) {
      // A group row shows only its FIRST_ARTICLE.
      final Article article = instance.FIRST_ARTICLE;

      shareButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent sendIntent = new Intent(Intent.ACTION_SEND);
          sendIntent.setType("text/plain");
          sendIntent.putExtra(Intent.EXTRA_TEXT, article.LIEN);

          activity.startActivity(sendIntent);
        }
      });
      // The image is hidden when IMAGE is empty or FAILED_TO_DOWNLOAD_IMAGE is set. Otherwise
      // Picasso loads it, and on failure the same URL is loaded again through Glide.
      if (article.IMAGE.equals("")) {
        imageView.setVisibility(View.GONE);
      } else if (article.FAILED_TO_DOWNLOAD_IMAGE) {
        imageView.setVisibility(View.GONE);
      } else {
        imageView.setVisibility(View.VISIBLE);
        Picasso.get()
            .load(article.IMAGE)
            .fit()
            .centerCrop()
            .placeholder(R.drawable.article_image_place_holder)
            .into(imageView, new Callback() {
              @Override
              public void onSuccess() {
              }

              @Override
              public void onError(Exception e) {
                Glide.with(activity)
                    .load(article.IMAGE)
                    .into(imageView);
              }
            });
      }

      // Config read later button
      if (article.SAVED) {
        // The fav_coeur boolean picks between two icon sets; a saved article shows the _off
        // variant of the chosen set.
        if (activity.getResources().getBoolean(R.bool.fav_coeur)) {
          readLaterButton.setImageResource(R.mipmap.read_later_coeur_off);
        }else
          readLaterButton.setImageResource(R.mipmap.read_later_off);
      } else {
        if (activity.getResources().getBoolean(R.bool.fav_coeur)) {
          readLaterButton.setImageResource(R.mipmap.read_later_coeur);
        }else
          readLaterButton.setImageResource(R.mipmap.read_later);

      }
      readLaterButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // SAVED is toggled before save, so the new state is the one sent.
          article.SAVED = !article.SAVED;

          FeedImporter saver = new FeedImporter(activity.prefs, articleLoader.dataService);
          saver.save(article.ID, article.SAVED);

          // Rebinding every row makes this button switch to the other icon at once.
          notifyDataSetChanged();
          // Row taps and read-later toggles are both reported through addAction.
          activity.addAction();
        }
      });

      // Config logo
      if (article.FLUX.URL_LOGO.equals("")) {
        // An empty logo URL falls back to the launcher icon.
        logoView.setImageResource(R.mipmap.ic_launcher);
      } else {
        logoView.setVisibility(View.VISIBLE);
        Picasso.get()
            .load(article.FLUX.URL_LOGO)
            .fit()
            .centerCrop()
            .placeholder(R.mipmap.ic_launcher)
            .into(logoView);
      }

      titleView.setText(article.TITRE);
      descriptionView.setText(article.DESCRIPTION);
      sourceView.setText(article.SOURCE);
      // The countdown text is parsed as HTML, so it may carry markup.
      dateView.setText(Html.fromHtml(article.DATE_COUNTDOWN.getTextAffichage(activity)));

      // A tap notifies the listener, marks the article READED and redraws the rows, then opens
      // ViewActivity with the article serialized by Gson as a JSON string under the key OBJ_ART.
      cellView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          clickListener.onArticleClick();
          article.READED = true;
          notifyDataSetChanged();

          Bundle bundle = new Bundle();
          bundle.putString("OBJ_ART", new Gson().toJson(article));
          Intent nextScreen = new Intent(activity,ViewActivity.class );
          nextScreen.putExtras(bundle);
          activity.startActivity(nextScreen);
          activity.addAction();
        }
      });

      // Translation
      if (!article.TRAD_DONE && !article.TRAD_EN_COURS && translationEnabled && !article.LANGUE_BASE.equals("") && !article.LANGUE_BASE.equals("--")) {
        // TRAD_EN_COURS is set before the request starts, so rebinding this row while the
        // translation is pending does not start a second one. The translation is skipped when
        // LANGUE_BASE is empty or "--".
        article.TRAD_EN_COURS = true;
        ArticleTranslator translator = new ArticleTranslator(articleLoader.dataService, article);
        translator.setListener(new ArticleTranslator.TranslationListener() {
          @Override
          public void onTranslated(Article translated) {
            // The translated title and description overwrite the article in place, and TRAD_DONE
            // stops any later bind from translating again.
            article.TITRE = translated.TITRE;
            article.DESCRIPTION = translated.DESCRIPTION;
            article.TRAD_EN_COURS = false;
            article.TRAD_DONE = true;

            notifyDataSetChanged();
          }

          @Override
          public void onError(String message) {
            // Only the in-progress flag is cleared, so a later bind may try again.
            article.TRAD_EN_COURS = false;
          }
        });
        translator.translate();
      }
    }
  }

  /**
   * Connects the AdMob native ad layout views to the base holder. A font failure is shown as a
   * toast and printed instead of thrown, so the holder is still created.
   */
  public class AdmobAdHolder extends NativeAdViewHolder {

    public AdmobAdHolder(View v, int type) {
      super(activity, v, (ImageView) v.findViewById(R.id.native_icon_image),
          (TextView) v.findViewById(R.id.tv_titre),
          (TextView) v.findViewById(R.id.tv_description),
          (TextView) v.findViewById(R.id.tv_sponsored),
          v.findViewById(R.id.native_ad_call_to_action),
          (com.google.android.gms.ads.formats.MediaView) v.findViewById(R.id.native_media_admob),
          (UnifiedNativeAdView) v.findViewById(R.id.una)
      );

      try {
        applyTypeface(type, activity.getFonts());
      } catch (Exception e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    }
  }


  public class NativeAdHolder extends AbstractPromoAdHolder {

    public NativeAdHolder(View v, int type) {
      // Each holder builds its own PromoApiClient from the device id and the link_api_gestion_app
      // string.
      super(activity, v, new PromoApiClient(activity, activity.prefs.getDeviceId(activity), activity.getString(R.string.link_api_gestion_app)),
          (ImageView) v.findViewById(R.id.native_icon_image),
          (ImageView) v.findViewById(R.id.native_cover_image),
          (TextView) v.findViewById(R.id.tv_titre),
          (TextView) v.findViewById(R.id.tv_description),
          (TextView) v.findViewById(R.id.tv_sponsored),
          v.findViewById(R.id.native_ad_call_to_action),
          (RelativeLayout) v.findViewById(R.id.rl_view),
          (RelativeLayout) v.findViewById(R.id.rl_image)
      );

      try {
        setupViews(type, activity.getFonts());
      } catch (Exception e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    }

    /**
     * The sponsored label shows the app name, and the icon resource is the launcher icon.
     */
    @Override
    public String getSponsoredLabel() {
      return activity.getString(R.string.app_name);
    }

    @Override
    public int getIconResource() {
      return R.mipmap.ic_launcher;
    }
  }
  /**
   * Connects the Facebook native ad layout views to the base holder; a font failure is reported
   * the same way as in the other ad holders.
   */
  public class FacebookAdHolder extends FacebookAdViewHolder {

    public FacebookAdHolder(View v, int type) {
      super(activity, v,
          (TextView) v.findViewById(R.id.tv_titre),
          (TextView) v.findViewById(R.id.tv_description),
          (TextView) v.findViewById(R.id.tv_sponsored),
          v.findViewById(R.id.native_ad_call_to_action),
          (RelativeLayout) v.findViewById(R.id.rl_view),
          (LinearLayout) v.findViewById(R.id.ll_ad_choices_container),
          (MediaView) v.findViewById(R.id.native_media_fb),
          (NativeAdLayout) v.findViewById(R.id.native_ad_container_fb),
          (AdIconView) v.findViewById(R.id.native_icon_image_fb),
          (RelativeLayout) v.findViewById(R.id.rl_image)
      );

      try {
        applyFonts(type, activity.getFonts());
      } catch(Exception e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    }
  }

	/**
	 * Lets the host react when an article row is tapped.
	 */
	public interface ArticleClickListener {
		void onArticleClick();
	}
}

/*
 * Feeds a RecyclerView list of link previews, where each row shows a title, description, picture
 * and the host's first letter. Binding a row also registers its view holder as the
 * LinkUpdateObserver of every presenter link with the same id, so onLinkUpdated rebinds the row
 * when that link changes. The "goToWebsite" text is read once from ResourceService and reused for
 * all rows. Row clicks are handled by an ItemClickListener that gets both the adapter and the
 * holder.
 */
package app.ticket.pager;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.links.LinksPresenterImpl;
import app.helper.image.drawee.DraweeImageLoader;
import app.link.observer.LinkUpdateObserver;
import app.theme.api.ResourceService;



import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import java.util.List;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Link;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * Адаптер списка ссылок
 */
public final class LinkAdapter extends RecyclerView.Adapter implements KoinComponent {
  /**
   * Public callback for link clicks, set from outside this adapter; null until then.
   */
  public Function1<? super Link, Unit> onLinkClick;
  public List<? extends Link> links;
  public LinksPresenterImpl presenter;
  public final String goToWebsiteText;

  public LinkAdapter(Activity activity, List<? extends Link> attachModels, LinksPresenterImpl presenter) {
    links = attachModels;
    this.presenter = presenter;
    goToWebsiteText = ((ResourceService) KoinJavaComponent.getKoin().get(
      Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("goToWebsite");
  }

  @Override public int getItemCount() {
    return links.size();
  }

  @NonNull @Override
  public Koin getKoin() {
    return KoinJavaComponent.getKoin();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final LinkViewHolder linkHolder = (LinkViewHolder) holder;
    // Binding first sets the holder's linkId, which the observer loop below compares against.
    linkHolder.bind(links.get(linkHolder.getAdapterPosition()));
    // Подписываем холдер на обновления ссылки с тем же id
    for (Link link : presenter.links) {
      Long id = link.getId();
      long holderId = linkHolder.getLinkId();
      // Links with no id are skipped. The Long is unboxed for the comparison only after that null
      // check.
      if (id == null || id != holderId) {
        continue;
      }
      // A reused holder is attached to its new link here; nothing shown removes it from links it
      // observed before.
      link.setLinkUpdateObserver(linkHolder);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link, parent, false);
    return new LinkViewHolder(view);
  }

  @Override public long getItemId(int position) {
    // Ids are positions, so they are not stable when links are inserted or removed.
    return position;
  }

  public final class LinkViewHolder extends RecyclerView.ViewHolder implements LinkUpdateObserver {
    public long linkId;
    public SimpleDraweeView linkImage;
    public TextView titleView;
    public TextView descriptionView;
    public TextView firstLetterView;
    public TextView goToWebsiteView;

    public LinkViewHolder(View itemView) {
      super(itemView);
      linkImage = itemView.findViewById(R.id.img_link);
      titleView = itemView.findViewById(R.id.txv_title);
      descriptionView = itemView.findViewById(R.id.txv_description);
      firstLetterView = itemView.findViewById(R.id.txv_first_letter);
      // These two lookups keep no reference, so the views they find are not used by this holder.
      itemView.findViewById(R.id.main_layout);
      itemView.findViewById(R.id.txv_month_and_year);
      goToWebsiteView = itemView.findViewById(R.id.txv_go_to_website);
      itemView.setOnClickListener(new ItemClickListener(LinkAdapter.this, this));
    }

    @Override public void onLinkUpdated(Link link) {
      bind(link);
    }

    @Override public long getLinkId() {
      return linkId;
    }

    public final void bind(Link link) {
      linkId = link.getId();
      goToWebsiteView.setText(goToWebsiteText);
      // Both views are made visible first, because a recycled holder may still have them hidden
      // from an earlier link.
      firstLetterView.setVisibility(View.VISIBLE);
      descriptionView.setVisibility(View.VISIBLE);

      // Первая буква хоста показывается, пока нет картинки
      final String host = link.getHost();
      String firstLetter = null;
      if (host != null) {
        // Takes the first character of the host in upper case, for example "example.org" gives
        // "E". A null host leaves the letter text empty.
        firstLetter = String.valueOf(host.charAt(0)).toUpperCase();
      }
      firstLetterView.setText(firstLetter);

      if (link.getDescription() != null && link.getDescription().length() != 0) {
        descriptionView.setText(link.getDescription());
      } else {
        descriptionView.setVisibility(View.GONE);
      }

      if (link.getTitle() != null && link.getTitle().length() != 0) {
        titleView.setText(link.getTitle());
      } else {
        // A link with no title, or an empty one, shows its path instead.
        titleView.setText(link.getPath());
      }

      System.out.println(link.getPath() + " " + link.getPicLink());

      final DraweeImageLoader loader = DraweeImageLoader.INSTANCE;
      // Clears the previous image first, so a recycled row does not show another link's picture
      // while the new one loads.
      loader.clear(linkImage, 0);
      if (link.getPicLink() == null) {
        firstLetterView.setVisibility(View.VISIBLE);
      } else {
        final Uri uri = Uri.parse(link.getPicLink());
        // The letter stays visible until the final image is set and comes back if loading fails.
        loader.load(uri, linkImage, 0, 0, 0, new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            firstLetterView.setVisibility(View.GONE);
          }

          @Override
          public void onFailure(String id, Throwable throwable) {
            firstLetterView.setVisibility(View.VISIBLE);
          }
        });
      }
    }
  }
}

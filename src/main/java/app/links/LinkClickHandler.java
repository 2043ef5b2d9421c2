package app.links;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.core.InputValidator;
import de.cketti.mailto.EmailIntentBuilder;

import org.talnefen.messenger.database.database.Link;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Click action: email addresses open a mail composer through a mailto: SENDTO intent; any other
 * link opens with ACTION_VIEW.
 */
public final class LinkClickHandler extends Lambda implements Function1 {
    public final LinksPresenterImpl presenter;

    @Override
    public Object invoke(Object o) {
        Link link = (Link) o;
        String sourcePath = link.getSourcePath();
        // A path that passes emailPattern but fails the stricter Patterns.EMAIL_ADDRESS check
        // below throws IllegalArgumentException out of the click.
        if (InputValidator.EMAIL_PATTERN.matches(sourcePath)) {
            String email = link.getSourcePath();
            System.out.println((Object) email);
            /* Create the Intent */
            Activity activity = presenter.view.getActivity();
            /* Fire it off */
            // With no mail app installed, the exception is swallowed and the click does
            // nothing.
            EmailIntentBuilder.from(activity).to(link.getSourcePath()).start();
        } else {
            System.out.println((Object) link.getPath());
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Only the scheme is lowercased, by normalizeScheme. This branch has no catch, so a missing
            // handler throws ActivityNotFoundException.
            i.setData(Uri.parse(link.getPath()).normalizeScheme());
            presenter.view.getActivity().startActivity(i);
        }
        return Unit.INSTANCE;
    }

    public LinkClickHandler(LinksPresenterImpl presenter) {
        super(1);
        this.presenter = presenter;
    }
}

package app.links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import app.core.InputValidator;

import org.talnefen.messenger.database.database.Link;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Click action: email addresses open a mail composer through a mailto: SENDTO intent; any other
 * link opens with ACTION_VIEW.
 */
public final class LinkClickHandler extends Lambda implements Function1 {
    public final LinksPresenter2 presenter;

    @Override
    public Object invoke(Object o) {
        Link link = (Link) o;
        String sourcePath = link.getSourcePath();
        // A path that passes emailPattern but fails the stricter Patterns.EMAIL_ADDRESS check
        // below throws IllegalArgumentException out of the click.
        if (InputValidator.emailPattern.b(sourcePath)) {
            String email = link.getSourcePath();
            System.out.println((Object) email);
            /* Create the Intent */
            Activity activity = presenter.view.getActivity();
            u.a.a.a emailBuilder = new u.a.a.a(activity);
            String address = link.getSourcePath();
            if (address == null) {
                throw new IllegalArgumentException("Argument must not be null");
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                throw new IllegalArgumentException("Argument is not a valid email address (according to Patterns.EMAIL_ADDRESS)");
            }
            emailBuilder.b.add(address);
            StringBuilder builder = new StringBuilder(1024);
            builder.append("mailto:");
            emailBuilder.b(builder, emailBuilder.b);
            // The flag returned by the cc call is passed into the bcc call.
            boolean hasQuery = emailBuilder.a(builder, "cc", emailBuilder.c, false);
            emailBuilder.a(builder, "bcc", emailBuilder.d, hasQuery);
            Uri uri = Uri.parse(builder.toString());
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);

            /* Fire it off */
            try {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(emailBuilder.a instanceof Activity)) {
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // With no mail app installed, the exception is swallowed and the click does
                // nothing.
                emailBuilder.a.startActivity(emailIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            System.out.println((Object) link.getPath());
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The whole path is lowercased before parsing. This branch has no catch, so a missing
            // handler throws ActivityNotFoundException.
            i.setData(Uri.parse(link.getPath().toLowerCase()));
            presenter.view.getActivity().startActivity(i);
        }
        return Unit.INSTANCE;
    }

    public LinkClickHandler(LinksPresenter2 presenter) {
        super(1);
        this.presenter = presenter;
    }
}

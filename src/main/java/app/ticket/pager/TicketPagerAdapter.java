/*
 * ViewPager2 adapter with a fixed count of four pages for one ticket. Each page comes from a Lazy
 * whose factory builds the fragment and stores the ticket id in its arguments. A position's
 * fragment is built on first request, and the same instance is returned after that.
 */
package app.ticket.pager;

import android.os.Bundle;
import kotlin.LazyKt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ticket.attachments.AttachmentsFragment;
import app.attachments.audio.AudioFragment;
import app.attachments.documents.DocumentFragment;
import app.links.LinksFragment;

/**
 * Адаптер четырёх страниц задачи. Каждая страница создаётся лениво и получает идентификатор задачи
 * в аргументе «ticketId».
 */
public final class TicketPagerAdapter extends FragmentStateAdapter {

    public TicketPagerAdapter(FragmentActivity fragmentActivity, long ticketId) {

        super(fragmentActivity);

        this.ticketId = ticketId;
    }

    /**
     * The page factories read this when first invoked, which is after the constructor has set it.
     * So fragments get the real id even though the Lazy fields are initialized before the
     * constructor body runs.
     */
    public final long ticketId;

    public final Fragment getFragmentAt(int position) {

        Fragment fragment = null;

        switch (position) {

            case 0: fragment = (AttachmentsFragment) firstPage.getValue();
                break;
            case 1: fragment = (DocumentFragment) secondPage.getValue();
                break;
            case 2: fragment = (LinksFragment) thirdPage.getValue();
                break;
            case 3: fragment = (AudioFragment) fourthPage.getValue();
                break;
            // Positions outside 0 to 3 leave fragment null, and checkNotNull below then throws a
            // NullPointerException.
            default:
        }

        kotlin.jvm.internal.Intrinsics.checkNotNull(fragment);
        return fragment;
    }

    /**
     * Each Lazy runs its factory at most once, so a second createFragment call for the same
     * position returns the fragment built earlier.
     */
    public final kotlin.Lazy firstPage =
            LazyKt.lazy(new FirstPageFactory());

    public final kotlin.Lazy secondPage =
            LazyKt.lazy(new SecondPageFactory());

    public final kotlin.Lazy thirdPage =
            LazyKt.lazy(new ThirdPageFactory());

    public final kotlin.Lazy fourthPage =
            LazyKt.lazy(new FourthPageFactory());

    @Override
    public Fragment createFragment(int position) {

        return getFragmentAt(position);
    }

    @Override
    public int getItemCount() {

        // Must match the four cases in getFragmentAt; a larger count would reach the default
        // branch and throw.
        return 4;
    }

    /**
     * Creates page 0 with the ticket id under the ticketId argument key. The three factories below
     * differ only in the fragment class they build.
     */
    private final class FirstPageFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

        FirstPageFactory() {
            super(0);
        }

        @Override
        public Object invoke() {

            long localTicketId = ticketId;
            Fragment fragment = new AttachmentsFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("ticketId", localTicketId);
            fragment.setArguments(bundle);

            return fragment;
        }
    }
    private final class SecondPageFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

        SecondPageFactory() {
            super(0);
        }

        @Override
        public Object invoke() {

            long localTicketId = ticketId;
            Fragment fragment = new DocumentFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("ticketId", localTicketId);
            fragment.setArguments(bundle);

            return fragment;
        }
    }
    private final class ThirdPageFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

        ThirdPageFactory() {
            super(0);
        }

        @Override
        public Object invoke() {

            long localTicketId = ticketId;
            Fragment fragment = new LinksFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("ticketId", localTicketId);
            fragment.setArguments(bundle);

            return fragment;
        }
    }
    /**
     * Builds page 3, the last position that getItemCount allows.
     */
    private final class FourthPageFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

        FourthPageFactory() {
            super(0);
        }

        @Override
        public Object invoke() {

            long localTicketId = ticketId;
            Fragment fragment = new AudioFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("ticketId", localTicketId);
            fragment.setArguments(bundle);

            return fragment;
        }
    }
}

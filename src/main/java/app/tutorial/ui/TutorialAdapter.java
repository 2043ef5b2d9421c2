/*
 * Shows each tutorial step as one page: onCreateViewHolder inflates the holder_tutorial card, and
 * onBindViewHolder fills in its step number, name and button texts, inflates the step's own slide
 * layout inside it, builds the styled description and attaches a click listener. Taps go through
 * TutorialItemClickListener, which calls back into the two actions kept here, one to move on from
 * a position and one to finish. The adapter only reads the list and the activity.
 */
package app.tutorial.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mpt.android.stv.SpannableTextView;

import java.util.List;

import org.talnefen.messenger.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder> {
    public final List<? extends TutorialStep> tutorialList;
    public final Activity activity;
    /**
     * Receives the adapter position of the tapped slide.
     */
    public final Function1<Integer, Unit> nextSlideAction;
    /**
     * Called with no argument when the slide at position 3 is tapped.
     */
    public final Function0<Unit> finishLastSlideAction;

    @SuppressWarnings("unchecked")
    public TutorialAdapter(List<? extends TutorialStep> tutorialList, Activity activity,
            Function1<? super Integer, Unit> nextSlideAction, Function0<Unit> finishLastSlideAction) {
        super();
        this.tutorialList = tutorialList;
        this.activity = activity;
        // The unchecked cast narrows a function that accepts any supertype of Integer to one typed
        // on Integer; the only calls pass Integer positions.
        this.nextSlideAction = (Function1<Integer, Unit>) nextSlideAction;
        this.finishLastSlideAction = finishLastSlideAction;
    }

    @Override
    public int getItemCount() {
        return tutorialList.size();
    }

    @Override
    public void onBindViewHolder(TutorialViewHolder holder, int position) {
        TutorialStep tutorial = tutorialList.get(position);
        Context context = activity;

        ((TextView) holder.itemView.findViewById(R.id.txvStepNumber)).setText(tutorial.stepNumber);
        ((TextView) holder.itemView.findViewById(R.id.txvStepName)).setText(tutorial.stepName);
        ((TextView) holder.itemView.findViewById(R.id.txvButtonText)).setText(tutorial.buttonText);

        ((FrameLayout) holder.itemView.findViewById(R.id.flTutorialSlide)).removeAllViews();
        // The frame is emptied first because holders are recycled; without removeAllViews, a
        // rebound holder would stack the new slide layout on top of the old one.
        View.inflate(activity, tutorial.resource, (FrameLayout) holder.itemView.findViewById(R.id.flTutorialSlide));

        CardView item = (CardView) holder.itemView.findViewById(R.id.flItem);
        // A new listener is made on each bind and captures this holder, which reads its adapter
        // position at click time.
        item.setOnClickListener(new TutorialItemClickListener(holder, this));

        if (context != null) {
            TextView description = (SpannableTextView) holder.itemView.findViewById(R.id.txvDescription);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Each piece gets its own span, either bold or the primary-dark colour, and is
            // followed by a space: the pieces ("Tap", not bold) and ("here", bold) give "Tap here
            // " with colour on 0–3 and bold on 4–8.
            for (TutorialDescriptionPiece piece : tutorial.pieceList) {
                if (piece.bold) {
                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                    int start = builder.length();
                    builder.append(piece.text);
                    // SPAN_INCLUSIVE_EXCLUSIVE extends a span to text inserted at its start but
                    // not at its end, so the space appended next stays unstyled.
                    builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    int color = context.getResources().getColor(R.color.colorPrimaryDark);
                    ForegroundColorSpan span = new ForegroundColorSpan(color);
                    int start = builder.length();
                    builder.append(piece.text);
                    builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                builder.append(" ");
            }
            description.setText(builder);
        }
    }

    @Override
    public TutorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the item root's layout params apply.
        return new TutorialViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_tutorial, parent, false));
    }

    public final class TutorialViewHolder extends RecyclerView.ViewHolder {
        public TutorialViewHolder(View itemView) {
            super(itemView);
        }
    }
}

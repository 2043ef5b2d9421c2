package com.fenroro.chips;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.chips.model.Chip;
import lib.chips.model.ChipDataSource;
import lib.chips.model.ChipModel;

/**
 * Stand-in for the chips input widget that the app ships repackaged (no registry serves it).
 * Written from its callers: a row of the selected chips above a text field. {@code dataSource}
 * holds the selected chips, {@code chipsAdapter} shows them and {@code d} is the listener told of
 * typed text. Tapping a chip tells the data source's observers;
 * the delete key in the empty field removes the last chip.
 */
public class ChipsInputLayout extends LinearLayout {

    /** Told when the text typed in the chips input changes. */
    public interface d {
        default void a(ChipsInputLayout layout, CharSequence text) {
        }
    }

    /** How chips are drawn. */
    public static final class ChipOptions {
        public Typeface typeface;
    }

    public final ChipDataSource dataSource = new ChipModel();
    public final ChipsAdapter chipsAdapter = new ChipsAdapter();
    private final ChipOptions chipOptions = new ChipOptions();
    private final RecyclerView chipsList;
    private final AppCompatEditText editText;
    private d textListener;
    private boolean showDetailedChips = true;
    private boolean showChipAvatar = true;

    public ChipsInputLayout(Context context) {
        this(context, null);
    }

    public ChipsInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chipsList = new RecyclerView(context);
        chipsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        chipsList.setAdapter(chipsAdapter);
        addView(chipsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText = new AppCompatEditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textListener != null) textListener.a(ChipsInputLayout.this, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnKeyListener((view, keyCode, event) -> {
            List<Chip> chips = dataSource.getSelectedChips();
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && editText.length() == 0 && !chips.isEmpty()) {
                dataSource.removeSelectedChip(chips.get(chips.size() - 1));
                updateChips();
                return true;
            }
            return false;
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public AppCompatEditText getChipsInputEditText() {
        return editText;
    }

    public ChipDataSource getChipDataSource() {
        return dataSource;
    }

    public ChipOptions getChipOptions() {
        return chipOptions;
    }

    public List<Chip> getSelectedChips() {
        return dataSource.getSelectedChips();
    }

    /** Adds a chip to the selected ones. */
    public void addChip(Chip chip) {
        dataSource.addSelectedChip(chip);
        chipsAdapter.notifyItemInserted(dataSource.getSelectedChips().size() - 1);
    }

    /** Redraws the chips row after its chips changed and shows its end. */
    public void updateChips() {
        chipsAdapter.notifyDataSetChanged();
        int count = dataSource.getSelectedChips().size();
        chipsList.setVisibility(count == 0 ? GONE : VISIBLE);
        if (count > 0) chipsList.scrollToPosition(count - 1);
    }

    public void setOnChipsInputTextChangedListener(d listener) {
        textListener = listener;
    }

    public void setInputHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputTextColor(ColorStateList colors) {
        editText.setTextColor(colors);
    }

    public void setInputHintTextColor(ColorStateList colors) {
        editText.setHintTextColor(colors);
    }

    public void setShowDetailedChipsEnabled(boolean enabled) {
        showDetailedChips = enabled;
    }

    /**
     * The flag is stored but never read when chips are bound, so chips look the same whichever way
     * it is set; in the library this setting turns chip avatars on or off.
     */
    public void setShowChipAvatarEnabled(boolean enabled) {
        showChipAvatar = enabled;
    }

    /** Shows the selected chips: the title, and the subtitle when detailed chips are on. */
    public final class ChipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView chipView = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            chipView.setPadding(pad * 2, pad, pad * 2, pad);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(pad * 3);
            background.setColor(0xFFDDE3EA);
            chipView.setBackground(background);
            chipView.setTextColor(0xFF1F2933);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            chipView.setLayoutParams(params);
            return new RecyclerView.ViewHolder(chipView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Chip chip = dataSource.getSelectedChips().get(position);
            TextView chipView = (TextView) holder.itemView;
            String subtitle = chip.getSubtitle();
            chipView.setText(showDetailedChips && subtitle != null ? chip.getTitle() + " " + subtitle : chip.getTitle());
            if (chipOptions.typeface != null) chipView.setTypeface(chipOptions.typeface);
            chipView.setOnClickListener(view -> dataSource.tapChip(chip));
        }

        @Override
        public int getItemCount() {
            return dataSource.getSelectedChips().size();
        }
    }
}
